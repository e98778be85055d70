/*
 * Request-object component whose value always renders as an empty string, whatever invocation,
 * mapping or data is passed in.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;

/**
 * request对象
 */
public class Request extends BaseComponent {
	public String getValueString(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp,Object data) throws Exception {
		return "";
	}	
}
