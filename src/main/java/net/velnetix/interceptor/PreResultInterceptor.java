/*
 * Registers itself as a pre-result listener on the given invocation while it is being constructed;
 * invoke then runs the rest of the chain. If the chain throws before a result was chosen, invoke
 * answers "error". If it throws after beforeResult has recorded the chosen result code, that code
 * is returned instead.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ValidationAware;
import com.opensymphony.xwork2.interceptor.PreResultListener;

import java.util.List;

import net.velnetix.actions.BaseAction;

public class PreResultInterceptor implements PreResultListener {
	private ActionInvocation invocation;
	private boolean beforeResult = true;
	// 设置默认返回值
	private String result = "error";

	public PreResultInterceptor(ActionInvocation invocation) {
		this.invocation = invocation;
		invocation.addPreResultListener(this);
	}

	String invoke() {
		try {
			result = invocation.invoke();
		} catch (Exception e) {
			if (beforeResult) {
				// 设置默认返回值
				return "error";
			} else {
				return result;
			}
		}
		return result;
	}

	public void beforeResult(ActionInvocation invocation, String s) {
		Object action = invocation.getAction();
		try {
			BaseAction baseAction = (BaseAction) invocation.getAction();
			Object obj = baseAction.getValueFromStore("data");
			boolean isList = obj instanceof List;
			// Marks that a result has been selected, so a later exception in invoke returns s
			// rather than "error".
			beforeResult = false;
			result = s;
		} catch (Exception e) {
			if (action instanceof ValidationAware) {
				((ValidationAware) action).addActionError(e.getMessage());
			}
			e.printStackTrace();
		}
	}

}
