/*
 * A Struts 2 JSP tag that creates an ErrorAndMessage component on the value stack and, before
 * rendering, copies its js and escape attributes onto it. js defaults to "buildXHTML" and escape
 * to false when the page omits them.
 */
package net.velnetix.views.jsp;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.components.ErrorAndMessage;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

/**
 * 显示提示,消息等
 */
public class ErrorAndMessageTag extends ComponentTagSupport {

	private String js="buildXHTML";
	private String style="width:100%;";
	private boolean escape = false;

	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new ErrorAndMessage(stack);
	}

	/**
	 * super.populateParams sets the common component attributes first, then this tag's own ones
	 * are copied.
	 */
	protected void populateParams() {
		super.populateParams();
		ErrorAndMessage tag = (ErrorAndMessage) component;
		tag.setJs(js);
		tag.setEscape(escape);
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}
	public void setJs(String js) {
		this.js = js;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
