/*
 * A component whose start runs only the base start and returns true, so the tag body is always
 * evaluated.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.Writer;

import org.apache.struts2.components.Component;

public class Iterate extends Component {

	public Iterate(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		getStack();

		super.start(writer);

		return true;
	}
}
