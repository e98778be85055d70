package net.velnetix.example;

import net.velnetix.actions.BaseAction;
import net.velnetix.domain.ServerSession;
import net.velnetix.domain.UserInfoImpl;
import net.velnetix.listener.SessionManager;

/**
 * 示例登录: puts the user (a UserInfoImpl with a ServerSession) in the http session as "userInfo",
 * where BaseAction and the interceptors read it, and enters the session by account.
 */
public class LoginAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	public String login() throws Exception {
		String account = (String) getValueFromStore("account");
		ServerSession session = new ServerSession();
		session.setAttribute("USERID", getValueFromStore("userId") == null ? "1" : getValueFromStore("userId"));
		session.setAttribute("ACCOUNTS", account);
		getHttpSession().setAttribute("userInfo", new UserInfoImpl(session));
		SessionManager.putHttpSession(account, getHttpSession());
		write("{\"login\":\"" + account + "\",\"sessions\":" + SessionManager.getSessionCount() + "}", "application/json");
		return null;
	}
}
