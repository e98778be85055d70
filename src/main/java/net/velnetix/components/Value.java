/*
 * Writes a string looked up on the value stack, optionally HTML-encoded. start resolves the from
 * expression, defaulting to result.xml and unwrapping %{...} when alternative syntax is on. The
 * lookup is converted to String, and prepare turns null into an empty string before any encoding.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.TextUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;

/**
 * 输出值
 */
public class Value extends Component {

	private final static Log LOG = LogFactory.getLog(Value.class);

	private String from;

	private boolean escape = false;

	public Value(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		String actualXml = null;
		if (from == null) {
			// from itself is overwritten, so the default or unwrapped expression stays in the
			// field for later calls.
			from = "result.xml";
		} else  if (altSyntax() && from.startsWith("%{") && from.endsWith("}")) {
			// For example "%{model.name}" becomes "model.name".
			from = from.substring(2, from.length() - 1);
		}

		actualXml = (String) getStack().findValue(from, String.class);

		try {
			writer.write(prepare(actualXml));
		} catch (IOException e) {
			LOG.debug("Could not print out value '" + from + "'", e);
		}

		return result;
	}

	private String prepare(String actualXml) {
		if (actualXml == null) {
			actualXml = "";
		}
		if (escape) {
			return TextUtils.htmlEncode(actualXml);
		} else {
			return actualXml;
		}
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}

	public void setFrom(String value) {
		this.from = value;
	}
}
