/*
 * Concrete serializable UserInfo; both constructors just delegate to UserInfo.
 */
package net.velnetix.domain;

import java.io.Serializable;

public class UserInfoImpl extends UserInfo implements Serializable{
	private static final long	serialVersionUID = -7837562587500609927L;
	public UserInfoImpl(){}
	public UserInfoImpl(ConnSession session) {
		super(session);
	}
	
}
