/*
 * Writes, with no encoding, the raw string found on the value stack under a tag-supplied
 * expression. The expression is javaName when set and htmlName otherwise; a null lookup writes
 * nothing, and a write failure is only logged at debug level.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;

/**
 * 输出隐藏值
 */
public class Hidden extends Component {

	private static final Log LOG = LogFactory.getLog(Hidden.class);

	private String javaName = null;

	private String htmlName = null;

	public void setJavaName(String value) {
		this.javaName = value;
	}

	public void setHtmlName(String value) {
		this.htmlName = value;
	}

	public Hidden(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);

		String location = null;
		if (this.javaName != null) {
			location = this.javaName;
		} else {
			location = this.htmlName;
		}

		String actualXml = (String) getStack().findValue(location);

		try {
			if (actualXml != null) {
				writer.write(actualXml);
			}
		} catch (IOException e) {
			LOG.debug(e.getMessage());
		}

		return result;
	}
}
