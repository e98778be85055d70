/*
 * Sets the action's model from a companion class found by replacing the first "actions" in the
 * action class name with "acos". That class is instantiated through its no-argument constructor.
 * Its getter named "get" + UtilString.firstToUpper(method) + "Param" returns a bean name, and the
 * bean with that name is set as "model" on the value stack. Any failure is printed and swallowed,
 * and the action still runs.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.lang.reflect.Method;

import net.velnetix.actions.BaseAction;
import net.velnetix.util.UtilString;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 动态将Bean赋予model
 * 
 */
public class StaticInstanceModelInterceptor extends AbstractInterceptor {
	private static final Log log = LogFactory.getLog(StaticInstanceModelInterceptor.class);
	private boolean initModel = true;

	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			BaseAction baseAction = (BaseAction) invocation.getAction();
			if (initModel) {
				String ac = invocation.getAction().getClass().getName();
				String mn = invocation.getProxy().getMethod();

				// replaceFirst treats "actions" as a regex and changes only its first occurrence,
				// e.g. net.x.actions.UserAction becomes net.x.acos.UserAction.
				Class c = Class.forName(ac.replaceFirst("actions", "acos"));
				Object obj = c.newInstance();
				Method m = c.getMethod("get" + UtilString.firstToUpper(mn) + "Param");

				String pojo = (String) m.invoke(obj);
				// A null bean name leaves the model untouched.
				if (pojo == null) {
					log.debug("model param not find!");
				} else {
					log.debug("model=" + pojo);
					ValueStack stack = invocation.getStack();
					stack.setValue("model", BaseAction.getBean(pojo));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return invocation.invoke();
	}

	public void setInitModel(boolean initModel) {
		this.initModel = initModel;
	}

	public void setInitModel(String initModel) {
		this.initModel = (initModel == null ? false : (!initModel.equalsIgnoreCase("false") ? true : false));
	}

}
