/*
 * Before the action runs, looks up the mapping design for the action's class and then the entry
 * for the invoked method. For each parameter that has a ref, it resolves the ref to a pojo and
 * sets the bean named by that pojo's id onto the value stack at the parameter's target expression.
 * A missing design, method or pojo is only logged at debug level. Any exception in this setup is
 * printed and swallowed, so the action is still invoked.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Iterator;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignAction;
import net.velnetix.build.mapping.MapDesignActionMethod;
import net.velnetix.build.mapping.MapDesignParam;
import net.velnetix.build.mapping.MapDesignPojo;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 动态将Bean赋予model
 * 
 */
public class InstanceModelInterceptor extends AbstractInterceptor {
	private static final Log log = LogFactory.getLog(InstanceModelInterceptor.class);
	private boolean initModel = true;

	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			BaseAction baseAction = (BaseAction) invocation.getAction();
			
			ValueStack stack = invocation.getStack();
			if (initModel) {
				CacheDesigns.getMapDesigns();
				MapDesign mapDesign = MapDesigns.getDesignByActionClass(invocation.getAction().getClass().getName());
				if (mapDesign != null) {
					MapDesignAction mapDesignAction = mapDesign.getAction();
					MapDesignActionMethod method = mapDesignAction.getMethod(invocation.getProxy().getMethod());
					if (method != null) {
						Iterator it = method.getParameters();
						while (it.hasNext()) {
							MapDesignParam param = (MapDesignParam) it.next();
							String target = param.getTarget();
							
							// Parameters without a ref are skipped; with target "model" and a pojo
							// id "userBean", the stack value "model" is set to whatever
							// getBean("userBean") returns.
							if (param.getRef() != null) {
								MapDesignPojo mp = MapDesigns.getPojo(mapDesign, param.getRef());
								if (mp != null) {
									log.debug(target + "=" + mp.getId());
									stack.setValue(target, BaseAction.getBean(mp.getId()));
								} else {
									log.debug("ref [" + param.getRef() + "] not find!");
								}
							}
						}
					} else {
						log.debug("method [" + invocation.getProxy().getMethod() + "] not find!");
					}
				} else {
					log.debug("action [" + invocation.getAction().getClass().getName() + "] not find!");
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
		// Null gives false, and any text other than "false" in any case gives true.
		this.initModel = (initModel == null ? false : (!initModel.equalsIgnoreCase("false") ? true : false));
	}

}
