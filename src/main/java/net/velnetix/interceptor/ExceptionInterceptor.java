/*
 * Wraps the rest of the chain so that any exception from later interceptors or the action is
 * caught. When logging is on, the exception is written through the exceptionAdviceHandler bean
 * with the action class and method name. The exception is then turned into the "success" result.
 * When check is false, the chain runs without any catching.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import net.velnetix.actions.BaseAction;
import net.velnetix.aop.ExceptionAdviceHandler;

/**
 * 异常Interceptor
 */
public class ExceptionInterceptor extends AbstractInterceptor {
	private boolean check = true;
	private boolean log = true;

	public String intercept(ActionInvocation invocation) throws Exception {
		if (check) {
			try {
				return invocation.invoke();
			} catch (Exception e) {
				BaseAction ba = (BaseAction) invocation.getAction();

				if (log) {
					ExceptionAdviceHandler eah = (ExceptionAdviceHandler) BaseAction.getBean("exceptionAdviceHandler");
					eah.writeLog(invocation.getAction().getClass().getName(), invocation.getProxy().getMethod(), e);
				}

				return "success";
			}
		} else return invocation.invoke();
	}

	public void setCheck(String check) {
		// Unlike the other interceptors here, a null string leaves the flag true; only "false", in
		// any case, turns it off.
		this.check = (check == null ? true : (!check.equalsIgnoreCase("false") ? true : false));
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public void setLog(String log) {
		this.log = (log == null ? true : (!log.equalsIgnoreCase("false") ? true : false));
	}

	public void setLog(boolean log) {
		this.log = log;
	}

}
