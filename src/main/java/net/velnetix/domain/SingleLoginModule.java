/*
 * A serializable holder of four strings, each set and read on its own with no checks, so any of
 * them stays null until its setter is called.
 */
package net.velnetix.domain;

import java.io.Serializable;

/**
 * 
 * 功能描述: 单点登录的目标模块: its product (system) id, the product's address, the module's page
 * within it and the product's login page.</p>
 * 
 */
public class SingleLoginModule implements Serializable {

	/**
	 * Fixed at 1 so serialized objects still match this class after changes that keep the field
	 * names and types.
	 */
	private static final long serialVersionUID = 1L;

	private String productId;

	private String productAddress;

	private String address;

	private String productLoginAddress;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductAddress() {
		return productAddress;
	}

	public void setProductAddress(String productAddress) {
		this.productAddress = productAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProductLoginAddress() {
		return productLoginAddress;
	}

	public void setProductLoginAddress(String productLoginAddress) {
		this.productLoginAddress = productLoginAddress;
	}
}
