package net.velnetix.example;

import net.velnetix.actions.SingleLogin;
import net.velnetix.domain.SingleLoginModule;

/**
 * 示例单点登录模块: every module id names a module of product 2, reached through this webapp's
 * single-login servlet.
 */
public class ExampleSingleLogin implements SingleLogin {

	public SingleLoginModule getModuleById(String id) {
		SingleLoginModule module = new SingleLoginModule();
		module.setProductId("2");
		module.setProductAddress("/product2");
		module.setAddress("/module/" + id);
		module.setProductLoginAddress("/singleLogin.s");
		return module;
	}
}
