/*
 * Interceptor that returns the "timeout" result unless the HTTP session, the user info, its
 * connection session and that session's user id are all present. The checks run in that order, so
 * each later call is made only on a non-null earlier value. With check off, the chain continues
 * unconditionally.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import net.velnetix.actions.BaseAction;

/**
 * 判断Session是否过期
 */
public class CheckTimeoutInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -7410008810920462095L;
	private boolean check = true;

	public String intercept(ActionInvocation invocation) throws Exception {
		if (check) {
			BaseAction baseAction = (BaseAction) invocation.getAction();
			if (BaseAction.getHttpSession() == null) return "timeout";
			if (BaseAction.getUserInfo() == null) return "timeout";
			if (BaseAction.getUserInfo().getConnSession() == null) return "timeout";
			if (BaseAction.getUserInfo().getConnSession().getUserId() == null) return "timeout";
		}

		return invocation.invoke();
	}

	public void setCheck(String check) {
		this.check = (check == null ? false : (!check.equalsIgnoreCase("false") ? true : false));
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
