/*
 * Component whose displayed value is taken from the logged-in user's info rather than from row
 * data.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;

/**
 * session对象
 */
public class Session extends BaseComponent {
	public String getValueString(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp,Object data) throws Exception {
		log.debug(new StringBuffer("-------------------------fromCharset=").append(fromCharset).toString());
		log.debug(new StringBuffer("-------------------------toCharset=").append(toCharset).toString());
		BaseAction action = (BaseAction)invocation.getAction();
		// The data argument is overwritten with BaseAction.getUserInfo(), so the caller's data is
		// ignored. The property named by javaName is then read from that object and cast to
		// String.
		data = BaseAction.getUserInfo();
		log.debug(new StringBuffer("------data=").append(data).toString());
		return (String)this.getValue(this.getJavaName(), data);
	}	
}
