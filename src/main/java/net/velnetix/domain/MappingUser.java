/*
 * Plain bean that pairs an account and password on the product side with an account and password
 * on the target side, scoped by a product id. It only holds values and validates nothing.
 */
package net.velnetix.domain;

public class MappingUser {
	private String productId;
	private String productAccount;
	private String productPassword;
	/**
	 * Target-side account, the counterpart of productAccount for the same productId.
	 */
	private String targetAccount;
	private String targetPassword;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductAccount() {
		return productAccount;
	}

	public void setProductAccount(String productAccount) {
		this.productAccount = productAccount;
	}

	public String getProductPassword() {
		return productPassword;
	}

	public void setProductPassword(String productPassword) {
		this.productPassword = productPassword;
	}

	public String getTargetAccount() {
		return targetAccount;
	}

	public void setTargetAccount(String targetAccount) {
		this.targetAccount = targetAccount;
	}

	public String getTargetPassword() {
		return targetPassword;
	}

	public void setTargetPassword(String targetPassword) {
		this.targetPassword = targetPassword;
	}
}
