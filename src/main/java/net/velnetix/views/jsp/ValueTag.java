/*
 * A Struts 2 JSP tag that creates a Value component and passes it the from and escape attributes.
 * from stays null unless the page sets it, and escape is false both by its initializer and in the
 * constructor.
 */
package net.velnetix.views.jsp;

import com.opensymphony.xwork2.util.ValueStack;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.velnetix.components.Value;

import org.apache.struts2.components.Component;
import org.apache.struts2.views.jsp.ComponentTagSupport;

public class ValueTag  extends ComponentTagSupport{
    // bean parameters
	private String from;
	private boolean escape = false;

    public void setFrom(String from) {
		this.from = from;
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}
	
    public ValueTag()
    {
    	// defaults
		this.escape = false;
    }


	public Component getBean(ValueStack stack, HttpServletRequest req, HttpServletResponse res) 
    {
    	return new Value(stack);
    }

    /**
     * The common attributes are set by super first, then from and escape are copied onto the Value
     * that getBean created.
     */
    protected void populateParams() 
    {
        super.populateParams();
        
        Value tag = (Value) component;
        tag.setFrom(from);
        tag.setEscape(escape);
    }
}
