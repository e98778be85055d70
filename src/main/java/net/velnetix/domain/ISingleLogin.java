package net.velnetix.domain;

/**
 * Turns a product-side account into the target-side account for password-free login.
 */
public interface ISingleLogin {

	/**
	 * 免密码登录接口 
	 * @param account 账号ID(产品方账号、目标方账号)
	 * @return 目标方账号
	 */
	public String singleLogin(String productId,String account);
	
}
