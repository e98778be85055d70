/*
 * Answers BaseSingleLogin's login check against one fixed account and password pair.
 */
package net.velnetix.example;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.servlets.BaseSingleLogin;

/**
 * 示例单点登录校验: the account "mapped" with the password "secret" passes.
 */
public class ExampleSingleLoginServlet extends BaseSingleLogin {

	private static final long serialVersionUID = 1L;

	public String testLogin(HttpServletRequest request, HttpServletResponse response, String account, String password) {
		// The literals come first, so a null account or password is a mismatch, not a
		// NullPointerException; a match gives an empty string.
		return "mapped".equals(account) && "secret".equals(password) ? "" : "badPassword";
	}
}
