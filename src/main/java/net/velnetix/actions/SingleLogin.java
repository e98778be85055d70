package net.velnetix.actions;

import net.velnetix.domain.SingleLoginModule;

/*******************************************************************************
 * 类说明：单点登录验证.
 ******************************************************************************/

public interface SingleLogin {

	/** 获得连接模块.
	 * 
	 * @param id
	 * @return SingleLoginModule.
	 */
	public SingleLoginModule getModuleById(String id);
}
