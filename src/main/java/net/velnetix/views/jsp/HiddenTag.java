/*
 * A Struts 2 JSP tag that builds a Hidden component from the value stack and passes it the page's
 * javaName and htmlName attributes. Both default to null, so an omitted attribute reaches the
 * component as null.
 */
package net.velnetix.views.jsp;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.components.Hidden;
import net.velnetix.components.Value;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class HiddenTag  extends ComponentTagSupport{
    // bean parameters
	private String javaName = null;
	private String htmlName = null;
	
	public void setJavaName(String javaName) {
		this.javaName = javaName;
	}

	public void setHtmlName(String htmlName) {
		this.htmlName = htmlName;
	}

	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) 
    {
    	return new Hidden(stack);
    }

    /**
     * The cast holds because getBean in this class always returns a Hidden. The common attributes
     * are set by super before the two names are copied.
     */
    protected void populateParams() 
    {
        super.populateParams();
        
        Hidden tag = (Hidden) component;
        tag.setHtmlName(htmlName);
        tag.setJavaName(javaName);
    }
}
