/*
 * Builds a list for the current XWork action invocation; may throw any exception.
 */
package net.velnetix.domain;

import com.opensymphony.xwork2.ActionInvocation;

import java.util.List;

public interface SelectInterface {
	List getSelect(ActionInvocation actionInvocation) throws Exception;
}
