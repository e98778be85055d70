package net.velnetix.domain.security;

/**
 * 数据权限查询接口
 */
public interface SecurityDAO {
	/**
	 * 根据模块名，用户，表名,操作类型,获取用户可以访问的数据其字符串
	 * 
	 * @param moudleName
	 *            模块名
	 * @param userId
	 *            用户ID
	 * @param tableName
	 *            表名
	 * @param operateType
	 *            操作类型
	 * @return
	 */
	public String select(String moudleName, String userId, String tableName,
			String operateType);
}
