/*
 * A Struts 2 JSP tag that creates an Xslt component and copies five attributes onto it before
 * rendering: xml, js, style, target and escape. The defaults are "store.xml", "buildXHTML",
 * "width:100%;" and false, while target has no default.
 */
package net.velnetix.views.jsp;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.components.Xslt;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class XsltTag extends ComponentTagSupport {

	private String xml = "store.xml";

	private String target;

	private String js = "buildXHTML";

	private String style = "width:100%;";

	private boolean escape = false;

	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new Xslt(stack);
	}

	/**
	 * Every field is copied on each call, so an attribute the page leaves out reaches the
	 * component as this tag's default, and target as null.
	 */
	protected void populateParams() {
		super.populateParams();
		Xslt tag = (Xslt) component;
		tag.setXml(xml);
		tag.setJs(js);
		tag.setStyle(style);
		tag.setTarget(target);
		tag.setEscape(escape);
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
