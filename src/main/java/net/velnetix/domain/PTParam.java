package net.velnetix.domain;

import java.io.Serializable;

/**
 * 功能描述:RMI调用的参数值和类型.</p>
 * 
 */
public class PTParam implements Serializable {
	private static final long serialVersionUID = 4528726858183841136L;
	private Object[] values;// 参数值
	private Class[] types;// 参数类型

	/**
	 * 功能描述:构造类.</p>
	 * 
	 */
	public PTParam() {
	}

	/**
	 * 
	 * 功能描述:构造类.</p>
	 * 
	 * @param values
	 *            Object[] 参数值.
	 */
	private PTParam(Object[] values) {
		// Types come from each value's runtime class. So values and its elements must not be null,
		// and a primitive argument is recorded as its wrapper, for example Integer rather than
		// int.
		this.values = values;
		this.types = new Class[values.length];
		for (int i = 0; i < values.length; i++) {
			types[i] = values[i].getClass();
		}
	}

	/**
	 * 
	 * 功能描述:构造类.</p>
	 * 
	 * @param values
	 *            Object[] 参数值.
	 * @param types
	 *            Class[] 参数类型.
	 */
	private PTParam(Object[] values, Class[] types) {
		// Both arrays are stored as given. Their lengths are not checked against each other.
		this.values = values;
		this.types = types;
	}

	/**
	 * 
	 * 功能描述:构造对象.</p>
	 * 
	 * @param values
	 *            Object[] 参数值.
	 * @return PTParam 对象
	 */
	public static PTParam getPTParam(Object[] values) {
		return new PTParam(values);
	}

	/**
	 * 
	 * 功能描述:构造对象.</p>
	 * 
	 * @param values
	 *            Object[] 参数值.
	 * @param types
	 *            Class[] 参数类型.
	 * @return PTParam 对象
	 */
	public static PTParam getPTParam(Object[] values, Class[] types) {
		return new PTParam(values, types);
	}

	/**
	 * 
	 * 功能描述:获取参数值.</p>
	 * 
	 * @return Object[] 参数值
	 */
	public Object[] getValues() {
		return values;
	}

	/**
	 * 
	 * 功能描述:获取参数类型.</p>
	 * 
	 * @return Class[] 参数类型
	 */
	public Class[] getTypes() {
		return types;
	}

}
