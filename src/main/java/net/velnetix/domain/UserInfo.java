package net.velnetix.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * 
 * 功能描述: 登录用户信息, kept in the http session under "userInfo": the user's ConnSession and
 * attributes of the user's own.</p>
 * 
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** http session中的属性名 */
	public static final String SESSION_KEY = "userInfo";

	private ConnSession connSession;

	private Map attributes = new HashMap();

	public UserInfo() {
	}

	public UserInfo(ConnSession connSession) {
		this.connSession = connSession;
	}

	/**
	 * 取http session中的用户信息; null when no one has logged in.
	 */
	public static UserInfo getUserInfo(HttpSession session) {
		return session == null ? null : (UserInfo) session.getAttribute(SESSION_KEY);
	}

	public ConnSession getConnSession() {
		return connSession;
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public void removeAttribute(String key) {
		attributes.remove(key);
	}
}
