package net.velnetix.domain.ibatis;

import java.lang.reflect.Field;

/**
 * Reflection helpers for plugging LimitSqlExecutor into iBATIS.
 */
public class ReflectUtil {

	/**
	 * Sets the field of the given name and type on target, looking in its class and superclasses,
	 * private fields included.
	 */
	public static void setFieldValue(Object target, String fieldName, Class type, Object value) throws Exception {
		for (Class cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
			try {
				Field field = cls.getDeclaredField(fieldName);
				if (type.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					field.set(target, value);
					return;
				}
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(target.getClass().getName() + "." + fieldName);
	}

	/**
	 * 数据权限的操作类型: the operation of an @{...} block as the security table holds it, trimmed and
	 * upper case for every database.
	 */
	public static String getOperateType(String opType, String dbName) {
		return opType == null ? null : opType.trim().toUpperCase();
	}
}
