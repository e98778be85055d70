/*
 * Emits a one-shot script call that hands a queued error or message string to a page-side
 * JavaScript function. start reads the globalErrorAndMessage entry from the value stack and clears
 * it. prepare optionally HTML-encodes the text, which is wrapped in an xmls element and passed
 * through escapeJs. The result is written as a script that calls the function named by js.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.TextUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;

public class ErrorAndMessage extends Component {
	private static final Log log = LogFactory.getLog(ErrorAndMessage.class);

	private String js;

	private boolean escape = false;

	public ErrorAndMessage(ValueStack stack) {
		super(stack);
	}

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		Object xml = getStack().findValue("globalErrorAndMessage");
		// Clearing the entry right after reading means a later start on the same stack finds null
		// and writes nothing, so the message appears once.
		getStack().setValue("globalErrorAndMessage", null);
		log.debug("----------------sss----------"+xml);

		try {
			if (xml != null) {
				String value = "<script language=\"javascript\">" + js + "('" + "<xmls>"+escapeJs(prepare((String) xml))+"</xmls>"
						+ "'); </script>";
				writer.write(value);
			} else {
				writer.write("");
			}
		} catch (IOException e) {
			log.debug("Could not print out value '" + js + "'", e);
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

	// 转义后放入单引号括起的脚本字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so the ones added by later replacements are not doubled
		// again; angle brackets become \x3c and \x3e so a closing script tag inside the text
		// cannot end the surrounding script element.
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("<", "\\x3c").replace(">", "\\x3e")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	public void setJs(String js) {
		this.js = js;
	}

	public void setEscape(boolean escape) {
		this.escape = escape;
	}

}
