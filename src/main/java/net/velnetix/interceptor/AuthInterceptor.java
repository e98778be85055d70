/*
 * XWork interceptor that decides, for each action class and method, whether the request may
 * proceed, keyed as "ClassName.method". The decision comes from a static map shared by all
 * instances and threads. On a miss it fetches the platformService bean and records true, keeping
 * the entry only when caching is on. A false entry ends the chain with the "security" result;
 * otherwise the invocation continues. With check off, no lookup is done.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.velnetix.actions.BaseAction;
import net.velnetix.services.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AuthInterceptor extends AbstractInterceptor {
	private static final Log LOG = LogFactory.getLog(AuthInterceptor.class);
	private boolean check = true;
	private boolean cache = true;
	/**
	 * Shared by every instance of this interceptor and synchronized, because concurrent requests
	 * read and write entries.
	 */
	private static Map authMap = Collections.synchronizedMap(new HashMap());

	public String intercept(ActionInvocation invocation) throws Exception {
		if (check) {
			String className = invocation.getAction().getClass().getName();
			String methodName = invocation.getProxy().getMethod();
			String property = className + "." + methodName;
			LOG.debug("---AuthInterceptor===" + property);

			BaseAction action = (BaseAction) invocation.getAction();
			Boolean bvalue = null;

			if (authMap.get(property) == null) {
				Service as = (Service) BaseAction.getBean("platformService");
				bvalue = new Boolean("true");

				if (cache) authMap.put(property, bvalue);
			} else bvalue = (Boolean) authMap.get(property);

			if (bvalue.booleanValue() == false) return "security";
		}
		return invocation.invoke();
	}

	public void setCheck(String check) {
		// String form for configuration: null gives false, and any text other than "false" in any
		// case gives true, e.g. "FALSE" gives false and "no" gives true.
		this.check = (check == null ? false : (!check.equalsIgnoreCase("false") ? true : false));
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isCache() {
		return cache;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public void setCache(String cache) {
		this.cache = (cache == null ? false : (!cache.equalsIgnoreCase("false") ? true : false));
	}

}
