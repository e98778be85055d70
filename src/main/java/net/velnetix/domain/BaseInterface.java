/*
 * Declares one operation that takes an XWork action invocation and returns any object.
 */
package net.velnetix.domain;

import com.opensymphony.xwork2.ActionInvocation;

public interface BaseInterface {
	public Object exec(ActionInvocation actionInv) throws Exception;
}
