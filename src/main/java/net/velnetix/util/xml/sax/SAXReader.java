/*
 * Wraps a Xerces SAX parser around XML read from a classpath resource, a stream or a byte array,
 * with external entities and external DTD loading turned off. Each parse builds a new SAXFilter
 * and SAXDefaultHandler, feeds the input through the filter into the handler, and keeps that
 * handler. Later lookups therefore read only the most recent parse. The getters turn dotted path
 * keys into text or attribute values. Checked I/O and SAX failures are printed, not thrown, and
 * leave whatever the handler had gathered up to that point.
 */
package net.velnetix.util.xml.sax;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * <p>
 * 读XML的类,SAX方式
 * </p>
 */
public class SAXReader {
	// 对象,它识别、保存和解析数据
	private SAXDefaultHandler defaultHandler = null;
	private static final String SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private static final String XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	private static final String SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

	/**
	 * <p>
	 * 依次解析多个文件.
	 * </p>
	 */
	public void parse(String[] fileName) {
		for (int i = 0; i < fileName.length; i++) {
			// Every call replaces the handler, so after the loop only the last file's values can
			// be read.
			parse(fileName[i]);
		}
	}

	/**
	 * <p>
	 * 解析类路径中的资源文件
	 * </p>
	 * 
	 * @param fileName
	 *            解析文件名
	 */
	public void parse(String fileName) {
		try {
			// Class.getResourceAsStream resolves a name without a leading slash relative to this
			// class's package.
			parse(this.getClass().getResourceAsStream(fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将XML输入流转换为SAXDefaultHandler对象，存放在内部变量defaultHandler中。
	 * 
	 * @param byteStream
	 *            ，InputStream。
	 */
	public void parse(InputStream byteStream) {
		try {
			// Requests the Xerces parser by class name; if it cannot be created, a SAXException is
			// thrown and the catch below prints it.
			XMLReader reader = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");
			// Features must be set before the parse starts so that they apply to this document.
			disableExternalEntities(reader);
			SAXFilter myFilter = new SAXFilter(reader, "");
			// A new handler on every call discards the results of any earlier parse.
			defaultHandler = new SAXDefaultHandler();
			myFilter.setContentHandler(defaultHandler);
			// The handler also serves as the error handler, so warnings and recoverable errors are
			// printed and parsing continues.
			myFilter.setErrorHandler(defaultHandler);
			InputSource in = new InputSource(byteStream);
			myFilter.parse(in);
		} catch (IOException e) {
			System.out.println("读入文件时错: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("剖析文件时错: " + e.getMessage());
		}
	}

	public void parse(byte[] buf) {
		try {
			XMLReader reader = XMLReaderFactory
					.createXMLReader("org.apache.xerces.parsers.SAXParser");
			disableExternalEntities(reader);
			SAXFilter myFilter = new SAXFilter(reader, "");
			defaultHandler = new SAXDefaultHandler();
			myFilter.setContentHandler(defaultHandler);
			myFilter.setErrorHandler(defaultHandler);
			InputSource in = new InputSource(new ByteArrayInputStream(buf));
			myFilter.parse(in);
		} catch (IOException e) {
			System.out.println("读入文件时错: " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("剖析文件时错: " + e.getMessage());
		}
	}

	// 禁止加载外部实体和外部DTD
	private static void disableExternalEntities(XMLReader reader)
			throws SAXException {
		// setFeature throws a SAXNotRecognizedException or SAXNotSupportedException, both
		// SAXExceptions, when the parser lacks a feature; parse then prints it and reads nothing.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * 用于获取包含XML树的对象
	 * 
	 */
	public HashMap getValusTree() {
		// Needs an earlier parse, because defaultHandler starts as null.
		return defaultHandler.getValusTree();
	}

	public HashMap getAttributesTree() {
		return defaultHandler.getAttributesTree();
	}

	/**
	 * 返回提供的XML文本中的key对应的值。此方法调用等于getValue(name, 0);
	 * 
	 * @param name
	 *            ，String类型，点标示方式的key,格式如下：key1.key2.key3，例如：
	 *            <table><obj><field>value</field></obj></table>的key为"table.obj.field"
	 * @return 与key对应的值。如果不存在，为空字符串；如过存在，取第一个。
	 */
	public String getValue(String name) {
		return getValue(name, 0);
	}

	/**
	 * 返回提供的XML文本中的key对应的第index个值。
	 * 
	 * @param name
	 *            ，String类型，点标示方式的完整路径key，例如：table.obj.field。
	 * @param index
	 *            ，int类型，索引。按提供的XML文本的从上而下的次序。
	 * @return 与key对应的值。如果不存在，为空字符串；如过存在，取第index个。
	 * 
	 */
	public String getValue(String name, int index) {
		ArrayList al = defaultHandler.getValues(name);
		// The index counts matches in document order; an index at or past the list size gives ""
		// and no exception.
		if (al.size() > index) {
			return al.get(index).toString();
		} else {
			return "";
		}
	}

	/**
	 * 返回提供的XML文本中的key对应的所有值。
	 * 
	 * @param name
	 *            ，String类型，点标示方式的完整路径key，例如：table.obj.field。
	 * @return 与key对应的所有值。如果不存在，ArrayList为空Container。
	 * 
	 */
	public ArrayList getValues(String name) {
		return defaultHandler.getValues(name);
	}

	/**
	 * 返回提供的XML文本中的key对应的第一个属性值。
	 * 
	 * @param name
	 *            ，String类型，元素路径加属性名的点标示方式key，例如：table.obj.field.type。
	 * @return 与key对应的值。如果不存在，为空字符串；如过存在，取第一个属性的值。
	 * 
	 */
	public String getAttribute(String name) {
		return getAttribute(name, 0);
	}

	/**
	 * 返回提供的XML文本中的key对应的第index个属性值。
	 * 
	 * @param name
	 *            ，String类型，元素路径加属性名的点标示方式key，例如：table.obj.field.type。
	 * @return 与key对应的值。如果不存在，为空字符串；如过存在，取第index个属性的值。
	 * 
	 */
	public String getAttribute(String name, int index) {
		ArrayList al = defaultHandler.getAttributes(name);
		// Follows the same rule for attributes: for the sample in main, "business.group.data.name"
		// at index 1 gives returnMessage.
		if (al.size() > index) {
			return al.get(index).toString();
		} else {
			return "";
		}
	}

	/**
	 * 返回提供的XML文本中的key对应的所有属性值。
	 * 
	 * @param name
	 *            ，String类型，元素路径加属性名的点标示方式key，例如：table.obj.field.type。
	 * @return 与key对应的所有值。如果不存在，ArrayList为空。；如过存在，取所有属性的值。
	 * 
	 */
	public ArrayList getAttributes(String name) {
		return defaultHandler.getAttributes(name);
	}

	public static void main(String[] args) {
		try {
			SAXReader rawReader = new SAXReader();
			// Parses an inline GBK document with two group elements of two data elements each; the
			// parser decodes the bytes using the encoding declaration.
			rawReader
					.parse("<?xml version=\"1.0\" encoding=\"GBK\"?><business id=\"mismatch\"><group><data name=\"returnCode\" value=\"44\">ddddddf</data><data name=\"returnMessage\" value=\"CTAIS应用发生异常:请求的服务号不正确\">dffffffffff</data></group><group><data name=\"gggggg\" value=\"hhhhh\">gggggggg</data><data name=\"yyyyyy\" value=\"uu求的服务号不正确\">rerrrr</data></group></business>"
							.getBytes("GBK"));
			// Prints returnMessage, the name attribute of the second data element.
			System.out.println(rawReader.getAttribute(
					"business.group.data.name", 1));
			// Prints [returnCode, returnMessage, gggggg, yyyyyy]; attribute values keep their case
			// and only names are lowercased.
			System.out.println(rawReader.getAttributes("business.group.data.name"));
			// Prints the four data texts [ddddddf, dffffffffff, gggggggg, rerrrr]; group and
			// business store nothing because they have child elements.
			System.out.println(rawReader.getValues("business.group.data"));
		} catch (Exception e) {

		}
	}
}
