/*
 * Collects a parsed XML document into two maps whose keys are dotted, lowercased element paths:
 * one map holds text values and the other holds attribute values. startElement pushes the element
 * name onto a path list and records each attribute under that path plus the attribute name.
 * endElement records the buffered text under the current path and then pops the name. Each key
 * maps to an ArrayList that grows in document order, so repeated elements keep every value, and
 * the getters read the maps once a parse has filled them.
 */
package net.velnetix.util.xml.sax;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>
 * DefaultHandler的替代类，它将所需要的内容抽取出来到一个HashMap对象中。
 * </p>
 */
public class SAXDefaultHandler extends DefaultHandler {
	/**
	 * Holds text gathered by characters since the last endElement; it is created in startDocument,
	 * so a document must start before any element event arrives.
	 */
	private StringBuffer buf;
	private ArrayList m_name = new ArrayList(); // 元素名称路径栈
	private HashMap hm_values = new HashMap(); // 值
	private HashMap hm_attributes = new HashMap(); // 属性
	private StringBuffer propName = new StringBuffer(); // 属性key格式string

	private static boolean logging = false;
	/**
	 * True from a startElement until the next endElement, so only elements without child elements
	 * store text: in <a><b>x</b></a> the end of b stores "a.b" -> ["x"] and clears this, and the
	 * end of a stores nothing.
	 */
	private boolean flag = true;
	@SuppressWarnings("unused")
	private String rootName = null;

	public void startDocument() throws SAXException {
		buf = new StringBuffer();
		if (logging)
			System.out.println("*******开始剖析文件*******");
	}

	public void endDocument() throws SAXException {
		if (logging)
			System.out.println("*******剖析文件结束*******");
	}

	public void startPrefixMapping(String prefix, String uri) {
		if (logging)
			System.out.println("\n字首: " + prefix + " 开始!" + "  它的URI是:" + uri);
	}

	public void endPrefixMapping(String prefix) {
		if (logging)
			System.out.println("\n字首: " + prefix + " 结束!");
	}

	public void startElement(String namespaceURI, String localName,
			String fullName, Attributes attributes) throws SAXException {
		flag = true;
		if (logging)
			System.out.println("\n元素: [" + fullName + "]" + " 开始剖析!");

		// Names are lowercased, so every lookup key must be written in lowercase.
		m_name.add(fullName.toLowerCase());
		String attr_name, attr_value, m_key;
		for (int i = 0; i < attributes.getLength(); i++) {
			attributes.getQName(i);
			attr_name = attributes.getLocalName(i).toLowerCase();
			attr_value = attributes.getValue(i);
			if (logging)
				System.out.println("\t属性名:" + attr_name + " 属性值:" + attr_value);
			// The attribute name is pushed only briefly so that parsePropertyName yields its key,
			// e.g. "business.group.data.name" for the name attribute of data; removeLast pops it
			// at the end of each pass.
			m_name.add(attr_name);
			m_key = parsePropertyName();
			Object o = hm_attributes.get(m_key);
			if (o == null) {
				ArrayList al = new ArrayList();
				al.add(attr_value);
				hm_attributes.put(m_key, al);
			} else {
				ArrayList al = (ArrayList) o;
				al.add(attr_value);
			}
			removeLast(attr_name);
		}
	}

	public void endElement(String namespaceURI, String localName,
			String fullName) throws SAXException {
		String content = buf.toString().trim();
		if (flag) {
			// Built before the pop below, so the key ends with this element's own name.
			String m_key = parsePropertyName();
			if (logging) {
				System.out.println("\tkey是: " + m_key);
				System.out.println("\t內容是: " + content);
			}

			Object o = hm_values.get(m_key);
			if (o == null) {
				ArrayList al = new ArrayList();
				al.add(content);
				hm_values.put(m_key, al);
			} else {
				ArrayList al = (ArrayList) o;
				al.add(content);
			}
		}

		// Cleared after every end tag so the next element starts from an empty buffer.
		buf.setLength(0);
		if (logging)
			System.out.println("元素: [" + fullName + "]" + " 剖析结束!");
		removeLast(fullName.toLowerCase());
		flag = false;
	}

	// 从路径栈中移除最后一个同名项，保证嵌套同名元素时路径正确
	private void removeLast(String name) {
		int last = m_name.lastIndexOf(name);
		if (last >= 0) {
			m_name.remove(last);
		}
	}

	public void characters(char[] chars, int start, int length)
			throws SAXException {
		buf.append(chars, start, length);
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		if (logging)
			System.out.println("元素的可忽略空格: " + length);
	}

	public HashMap getValusTree() {
		return hm_values;
	}

	public HashMap getAttributesTree() {
		return hm_attributes;
	}

	/**
	 * A missing key gives a fresh empty list that is not put into the map; a present key gives the
	 * stored list itself.
	 */
	public ArrayList getValues(String name) {
		Object o = hm_values.get(name);
		if (o == null) {
			return new ArrayList();
		}
		return (ArrayList) o;
	}

	public ArrayList getAttributes(String name) {
		Object o = hm_attributes.get(name);
		if (o == null) {
			return new ArrayList();
		}
		return (ArrayList) o;
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
		if (logging)
			System.out.println(target + " 指令事件 " + data);
	}

	/**
	 * Joins the path list with dots, e.g. [business, group, data] gives "business.group.data", and
	 * an empty list gives "". It reuses the shared propName buffer on each call.
	 */
	private String parsePropertyName() {
		propName.setLength(0);
		for (int i = 0; i < m_name.size(); i++) {
			propName.append(m_name.get(i).toString());
			if (i < m_name.size() - 1) {
				propName.append(".");
			}
		}
		return propName.toString();
	}

	// 处理例外
	public void warning(SAXParseException exception) {
		// Prints the position and message but does not rethrow, so the handler itself does not
		// stop the parse.
		System.out.println("*******WARNING******");
		System.out.println("\t行:\t" + exception.getLineNumber());
		System.out.println("\t列:\t" + exception.getColumnNumber());
		System.out.println("\t错误信息:\t" + exception.getMessage());
		System.out.println("********************");
	}

	public void error(SAXParseException exception) throws SAXException {
		// Also does not rethrow, so recoverable errors are only reported.
		System.out.println("******* ERROR ******");
		System.out.println("\t行:\t" + exception.getLineNumber());
		System.out.println("\t列:\t" + exception.getColumnNumber());
		System.out.println("\t错误信息:\t" + exception.getMessage());
		System.out.println("********************");
	}

	public void fatalError(SAXParseException exception) throws SAXException {
		// Only prints; any stop after a fatal error comes from the parser, not from this method.
		System.out.println("******** FATAL ERROR ********");
		System.out.println("\t行:\t" + exception.getLineNumber());
		System.out.println("\t列:\t" + exception.getColumnNumber());
		System.out.println("\t错误信息:\t" + exception.getMessage());
		System.out.println("*****************************");
	}
}
