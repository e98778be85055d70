/*
 * Sits between the XML reader and the content handler, and drops start, end and character events
 * for elements whose local name is in a denied list. That list is built from a comma-separated
 * string. Events for all other elements are forwarded unchanged through XMLFilterImpl to the
 * handler set on the filter. SAXReader passes an empty string, which leaves the list empty, so
 * every event reaches the handler.
 */
package net.velnetix.util.xml.sax;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLFilterImpl;

/**
 * <p>
 * Java类简单的、扩展的XMLFilterImpl类，让我们可以扩展实现更复杂的功能。<br>
 * 在SAXReader类的parse方法中，调用了本类的实例。<br>
 * 
 * @see SAXReader
 */
public class SAXFilter extends XMLFilterImpl {
	private String currentElement;
	private Vector m_deniedList = new Vector();
	@SuppressWarnings("unused")
	private Vector m_allowedList = new Vector();

	public SAXFilter(XMLReader parent, String deniedList) {
		super(parent);
		setDeniedList(deniedList);
	}

	/*
	 * 必须把元素名以逗号分隔加入参数
	 */
	public void setDeniedList(String deniedList) {
		// Splits on commas without trimming, so "a, b" yields "a" and " b"; a name already in the
		// list is skipped when a comma follows it.
		String ext = "";
		if (deniedList != null) {
			for (int i = 0; i < deniedList.length(); i++) {
				if (deniedList.charAt(i) == ',') {
					if (!m_deniedList.contains(ext))
						m_deniedList.addElement(ext);
					ext = "";
				} else {
					ext += deniedList.charAt(i);
				}
			}
			if (ext != "")
				m_deniedList.addElement(ext);
		} else {
			m_deniedList = null;
		}
	}

	private void setAllowedList(String allowedList) {
		String ext = "";
		if (allowedList != null) {
			for (int i = 0; i < allowedList.length(); i++) {
				if (allowedList.charAt(i) == ',') {
					if (!m_allowedList.contains(ext))
						m_allowedList.addElement(ext);
					ext = "";
				} else {
					ext += allowedList.charAt(i);
				}
			}
			if (ext != "")
				m_allowedList.addElement(ext);
		} else {
			m_allowedList = null;
		}
	}

	public void startElement(String namespaceURI, String localName,
			String fullName, Attributes attributes)
			throws SAXException {
		// Remembered so that characters can be filtered by the most recently started element.
		currentElement = localName;
		if (!m_deniedList.contains(localName))
			super.startElement(namespaceURI, localName, fullName, attributes);
	}

	public void endElement(String namespaceURI, String localName,
			String fullName) throws SAXException {
		// Checked by local name, as in startElement, so a denied element's start and end are
		// dropped together.
		if (!m_deniedList.contains(localName))
			super.endElement(namespaceURI, localName, fullName);
	}

	public void characters(char[] buffer, int start, int length)
			throws SAXException {
		if (!m_deniedList.contains(currentElement))
			super.characters(buffer, start, length);
	}

}
