/*
 * A Struts 2 JSP tag that creates a Page component and hands it the property attribute, which
 * defaults to "store.data" when the page gives none.
 */
package net.velnetix.views.jsp;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.components.Page;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class PageTag extends ComponentTagSupport {

	/**
	 * Protected, so a subclass can set a different default before populateParams copies it.
	 */
	protected String property = "store.data";

	public Component getBean(ValueStack stack, HttpServletRequest req,
			HttpServletResponse res) {
		return new Page(stack);
	}

	protected void populateParams() {
		super.populateParams();
		Page tag = (Page) component;
		tag.setProperty(property);
	}

	public void setProperty(String property) {
		this.property = property;
	}

}
