/*
 * When navigation is on, reads "mkid" from the action's store and, if it is present, records it as
 * the module id on the current user's connection session before the action runs. Failures such as
 * a missing user or session are printed and swallowed, so the chain still continues.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import net.velnetix.actions.BaseAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NavigationInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = 6386210524641814319L;
	private static final Log log = LogFactory.getLog(NavigationInterceptor.class);
	private boolean navigation = true;

	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			if (navigation) {
				BaseAction baseAction = (BaseAction) invocation.getAction();
				String mkid = (String) baseAction.getValueFromStore("mkid");
				log.debug("-moduleid---inter-----" + mkid);
				// A null mkid leaves the module id already on the session unchanged.
				if (mkid != null) {
					BaseAction.getUserInfo().getConnSession().setModuleId(mkid);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return invocation.invoke();
	}

	public void setNavigation(String navigation) {
		this.navigation = (navigation == null ? false : (!navigation.equalsIgnoreCase("false") ? true : false));
	}

}
