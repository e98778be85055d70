/*
 * Passes a string from the value stack to a named JavaScript function inside a generated script
 * block. start resolves the xml expression the same way Value does, with result.xml as default and
 * %{...} unwrapped. prepare then builds the call, treating a null lookup as an empty string.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.TextUtils;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.components.Component;

public class Xslt extends Component {
	private final static Log LOG = LogFactory.getLog(Xslt.class);

	private String xml;

	private String target;

	private String js;
	
	private String style;

	private boolean escape = false;

	public Xslt(ValueStack stack) {
		super(stack);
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

	public boolean start(Writer writer) {
		boolean result = super.start(writer);
		String actualXml = null;
		if (xml == null) {
			xml = "result.xml";
		} else  if (altSyntax() && xml.startsWith("%{") && xml.endsWith("}")) {
			xml = xml.substring(2, xml.length() - 1);
		}

		actualXml = (String) getStack().findValue(xml, String.class);

		try {			
			writer.write(prepare(actualXml));
		} catch (IOException e) {
			LOG.debug("Could not print out value '" + xml + "'", e);
		}

		return result;
	}

	private String prepare(String actualXml) {
		if (actualXml == null) {
			actualXml = "";
		}
		// Single quotes become &apos; before escapeJs, so its quote step finds none left; line
		// breaks become \r and \n escapes so the literal stays on one script line.
		String tmp = "<script language=\"javascript\">" + js + "('" + escapeJs(actualXml.replaceAll("'", "&apos;")) + "'); </script>";
		// With escape on, the whole script block is HTML-encoded, so the page shows it as text
		// instead of running it.
		if (escape) {
			return TextUtils.htmlEncode(tmp);
		} else {
			return tmp;
		}
	}
	// 转义后放入单引号括起的脚本字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("<", "\\x3c").replace(">", "\\x3e")
				.replace("\r", "\\r").replace("\n", "\\n");
	}

	public void setStyle(String style) {
		this.style = style;
	}

}
