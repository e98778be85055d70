/*
 * User-picker input rendered as a self-closing element named by the component id.
 */
package net.velnetix.build.components;

import com.opensymphony.xwork2.ActionInvocation;

import net.velnetix.build.mapping.MapDesign;
import net.velnetix.build.mapping.MapDesignLabelProvider;

/**
 * 用户选择组件
 * 
 */
public class UserSelect extends BaseComponent {
	public UserSelect() {
		setHtmlType("userSelect");
	}
	/**
	 * Writes all properties, plus a keyup handler that passes the typed value to
	 * Util.showUserSelect and the userselect_input class; no options are added.
	 */
	public String getHeadXML(ActionInvocation invocation, MapDesign map,
			MapDesignLabelProvider mdlp) throws Exception {
		return new StringBuffer("<").append(getId()).append(
				getPropertiesToString(mdlp)).append(" onKeyup=\"Util.showUserSelect(this.value);\"").append(" class=\"userselect_input\"/>").toString();
	}
}
