/*
 * Wraps one JDOM document that starts empty, gets a root, or is parsed from a string or stream,
 * and lets callers edit and query it by JDOM XPath. selectNodes evaluates an expression against
 * the root element, and selectSingleNode picks one match by index. The xpath-taking edit and read
 * methods find their target this way and then delegate to an Element overload. Output turns the
 * tree into text with XMLOutputter, or into a W3C DOM copy for XSLT and tag searches. It can also
 * re-parse the serialized bytes for XML Schema validation with FormatHandler. Static helpers
 * convert between JDOM, DOM and dom4j, and evaluate JAXP XPath against DOM contexts.
 */
package net.velnetix.util.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.dom4j.io.DOMWriter;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.ProcessingInstruction;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotRecognizedException;

public class XMLDocument {

  /** 内部DOM对象 */
  private Document jdomDoc;

  /**
   * Begins from an empty JAXP DOM document converted to JDOM, so there is no root until
   * createRootElement or a load method supplies one. If JAXP cannot provide a builder, the trace
   * is printed and jdomDoc stays null.
   */
  public XMLDocument() {
    try {
      jdomDoc = convert(DocumentBuilderFactory.newInstance()
          .newDocumentBuilder().newDocument());
    }
    catch (FactoryConfigurationError ex) {
    	ex.printStackTrace();
    }
    catch (ParserConfigurationException ex) {
    	ex.printStackTrace();
    }
  }

  /**
   * @param rootName
   *          String 根节点名称
   */
  public XMLDocument(String rootName) throws Exception {
    // Starts from the same empty document, but here JAXP failures reach the caller and the root
    // named rootName is set at once.
    jdomDoc = convert(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .newDocument());
    createRootElement(rootName);
  }
  
  /**
   * jdomDoc is reassigned only after build succeeds. A parse error therefore leaves the previous
   * document in place and reaches the caller unchanged.
   */
  public void loadXMLForString(String xmlString) throws Exception {
    try {
      SAXBuilder builder = new SAXBuilder();
      // 禁止解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      jdomDoc = builder.build(new StringReader(xmlString));
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Works like loadXMLForString but reads bytes, so the parser takes the character encoding from
   * the XML declaration or byte order mark.
   */
  public void loadXMLForStream(InputStream inputstream) throws Exception {
    try {
      SAXBuilder builder = new SAXBuilder();
      // 禁止解析外部实体
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      jdomDoc = builder.build(inputstream);
    }
    catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * DOMOutputter builds a separate DOM tree, so edits to the result are not seen in the JDOM
   * document.
   */
  public static org.w3c.dom.Document convert(Document doc) throws JDOMException {
    DOMOutputter outputter = new DOMOutputter();
    return outputter.output(doc);
  }

  /**
   * DOMBuilder copies the DOM tree into new JDOM objects; the constructors use it to turn an empty
   * DOM document into an empty JDOM one.
   */
  public static Document convert(org.w3c.dom.Document doc) {
    DOMBuilder domBuilder = new DOMBuilder();
    return domBuilder.build(doc);
  }

  /**
   * Any failure inside DOMWriter is swallowed and shows up only as a null result.
   */
  public static org.w3c.dom.Document convert(org.dom4j.Document doc) {
    DOMWriter d4Writer = new DOMWriter();
    try {
      return d4Writer.write(doc);
    }
    catch (Exception e) {
      return null;
    }
  }

  // /////////////////////////////////////////////////////////
  // 以下方法用于XML 生成及修改
  // /////////////////////////////////////////////////////////
  /**
   * 创建根节点
   * 
   * @param rootElement
   *          String
   * @return Element
   */
  public Element createRootElement(String rootElement) {
    // setRootElement replaces any existing root, so calling this on a loaded document discards its
    // whole element tree. The new root is returned so addElement calls can build under it.
    Element element = new Element(rootElement);
    this.jdomDoc.setRootElement(element);
    return element;
  }

  /**
   * 获取根节点
   * 
   * @return Element
   */
  public Element getRootElement() {
    return jdomDoc.getRootElement();
  }

  /**
   * 增加处理指令
   * 
   * @param stylesheet
   *          String
   * @param value
   *          String
   */
  public void addProcessingInstruction(String stylesheet, String value) {
    // In main1 the instruction is added while the document is still empty, so it goes to position
    // 0 and the root that createRootElement adds later follows it.
    ProcessingInstruction pi = new ProcessingInstruction(stylesheet, value);
    // The instruction goes in at content position 1, after the first item the document already
    // holds, or at position 0 when the document is still empty.
    this.jdomDoc.addContent(Math.min(1, this.jdomDoc.getContentSize()), pi);
  }

  /**
   * 获取指定节点的子节点个数
   * 
   * @param xpath
   *          String xPath表达式,目标节点是选择集中的最后一个节点
   * @return int 子节点个数 通常xpath是名字唯一节点,如果不唯一,则该节点会是一个集合中的一个
   */
  public int getChildrenLength(String xpath) throws Exception {
    // -1 makes the target the last node the xpath selects.
    return this.getChildrenLength(xpath, -1);
  }

  public int getChildrenLength(String xpath, int index) throws Exception {
    // Failures from selectSingleNode, such as an xpath with no match, are thrown to the caller
    // here; the Element overload turns failures into 0 instead.
    return getChildrenLength(selectSingleNode(xpath, index));
  }

  /**
   * 取得指定节点的子节点个数
   * 
   * @param element
   *          Element
   * @return int
   */
  public int getChildrenLength(Element element) {
    try {
      // Only child elements are counted, not text or comments; a null element ends in the catch
      // and yields 0.
      return getChildren(element).size();
    }
    catch (Exception ex) {
    	ex.printStackTrace();
      return 0;
    }
  }

  public List getChildren(String xpath) throws Exception {
    return this.getChildren(xpath, -1);
  }

  public List getChildren(String xpath, int index) throws Exception {
    return getChildren(selectSingleNode(xpath, index));
  }

  public List getChildren(Element element) {
    try {
      // A null element lands in the catch, which returns a new empty list instead of throwing.
      return element.getChildren();
    }
    catch (Exception ex) {
    	ex.printStackTrace();
      return new ArrayList();
    }
  }

  /**
   * 获取指定节点的集合个数 通常xPathNodeName是名字唯一节点,如果不唯一,则该节点会是一个集合中的一个
   * 
   * @param xPathNodeName
   *          String:xPath表达式
   * @return int 集合中的节点个数
   */
  public int getLength(String xPathNodeName) {
    try {
      // Counts every match from the root; an invalid expression is reported as 0 rather than
      // thrown. In main1, //Package/Data/Record/CzrkSlh counts 4, because the fifth CzrkSlh sits
      // under Record1.
      return selectNodes(xPathNodeName).size();
    }
    catch (Exception ex) {
    	ex.printStackTrace();
      return 0;
    }
  }

  /**
   * 创建一个新节点并指定节点的父节点
   * 
   * @param xPathParentNodeName
   *          String
   * @param elementName
   *          String
   * @param elementText
   *          String
   * @return Element 新节点
   */
  public Element addElement(String xPathParentNodeName, String elementName,
      String elementText) throws Exception {
    // The new element is appended to the last node that matches the xpath.
    return addElement(selectSingleNode(xPathParentNodeName, -1), elementName,
        elementText);
  }

  /**
   * 向指定节点增加指定的新节点
   * 
   * @param xPathParentNodeName
   *          String
   * @param index
   *          int
   * @param elementName
   *          String
   * @param elementText
   *          String
   * @return Element
   */
  public Element addElement(String xPathParentNodeName, int index,
      String elementName, String elementText) throws Exception {
    return addElement(selectSingleNode(xPathParentNodeName, index), elementName,
        elementText);
  }

  /**
   * 增加一个新节点到指定的父节点
   * 
   * @param parentElement
   *          Element
   * @param elementName
   *          String
   * @return Element
   */
  public Element addElement(Element parentElement, String elementName) {
    return addElement(parentElement, elementName, null);
  }

  /**
   * 增加一个新节点到指定的父节点
   * 
   * @param parentElement
   *          Element
   * @param elementName
   *          String
   * @param elementText
   *          String
   * @return Element
   */
  public Element addElement(Element parentElement, String elementName,
      String elementText) {

    Element element = new Element(elementName);
    // A null text leaves the new element with no content; main1 creates its container elements
    // this way.
    if (elementText != null) {
      element.setText(elementText);
    }
    return addElement(parentElement, element);
  }

  /**
   * 增加一个指定的新节点到指定的父节点
   * 
   * @param parentElement
   *          Element
   * @param element
   *          Element
   * @return Element
   */
  public Element addElement(Element parentElement, Element element) {
    // Appends at the end of the parent's content, so siblings keep the order in which they were
    // added. The element is returned so deeper levels can be built on it.
    parentElement.addContent(element);
    return element;
  }

  /**
   * 设置指定节点的某个属性值
   * 
   * @param xPathNodeName
   *          String
   * @param attributeName
   *          String :属性名
   * @param attributeValue
   *          String :属性值
   * @return Element : 指定节点对象
   */
  public Element setSingleAttributeValue(String xPathNodeName,
      String attributeName, String attributeValue) throws Exception {
    // Writes to the last match (-1), while selectSingleAttributeValue(String, String) reads the
    // first match (0). When the xpath selects several nodes, the two reach different nodes.
    return setSingleAttributeValue(xPathNodeName, -1, attributeName,
        attributeValue);
  }

  /**
   * 设置指定节点的某个属性值
   * 
   * @param xPathNodeName
   *          String
   * @param index
   *          int
   * @param attributeName
   *          String
   * @param attributeValue
   *          String
   * @return Element
   */
  public Element setSingleAttributeValue(String xPathNodeName, int index,
      String attributeName, String attributeValue) throws Exception {
    return setSingleAttributeValue(selectSingleNode(xPathNodeName, index),
        attributeName, attributeValue);
  }

  /**
   * 设置指定节点的某个属性值
   * 
   * @param element
   *          Element
   * @param attributeName
   *          String
   * @param attributeValue
   *          String
   */
  public Element setSingleAttributeValue(Element element, String attributeName,
      String attributeValue) {

    // setAttribute adds the attribute, or replaces the value of an existing one with the same
    // name.
    element.setAttribute(attributeName, attributeValue);
    return element;
  }

  /**
   * 获取某节点的某个属性值
   * 
   * @param xpath
   *          String xPath表达式,目标节点是一个选择集中的第一个节点
   * @param attributeName
   *          String :属性名称
   * @return String:节点属性值
   */
  public String selectSingleAttributeValue(String xpath, String attributeName)
      throws Exception {
    // Index 0 selects the first match.
    return selectSingleAttributeValue(xpath, 0, attributeName);
  }

  public String selectSingleAttributeValue(String xpath, int index,
      String attributeName) throws Exception {
    // If the node lacks the attribute, selectSingleAttribute returns null and getValue throws a
    // NullPointerException to the caller; the Element overload below returns null instead.
    return selectSingleAttribute(xpath, index, attributeName).getValue();
  }

  /**
   * 获取某节点的某个属性值
   * 
   * @param element
   *          Element
   * @param attributeName
   *          String:属性名
   * @return String:节点属性值
   */
  public String selectSingleAttributeValue(Element element, String attributeName)
      throws Exception {
    try {
      // A missing attribute and a null element both end in the catch and give null.
      return element.getAttribute(attributeName).getValue();
    }
    catch (Exception ex) {
      return null;
    }
  }

  /**
   * 获取节点的属性
   * 
   * @param xpath
   *          String
   * @param attributeName
   *          String
   * @return Attribute
   */
  public Attribute selectSingleAttribute(String xpath, String attributeName)
      throws Exception {
    return selectSingleAttribute(xpath, 0, attributeName);
  }

  /**
   * 获取节点的属性
   * 
   * @param xpath
   *          String
   * @param index
   *          int
   * @param attributeName
   *          String
   * @return Attribute
   */
  public Attribute selectSingleAttribute(String xpath, int index,
      String attributeName) throws Exception {
    // Negative indexes are rejected, so the -1 shortcut for the last match is not available here.
    // An index past the end still falls back to the last match inside selectSingleNode.
    if (index < 0) {
      throw new Exception("index not less than zero");
    }
    return selectSingleAttribute(selectSingleNode(xpath, index), attributeName);
  }

  /**
   * 获取节点的属性
   * 
   * @param element
   *          Element
   * @param attributeName
   *          String
   * @return Attribute
   */
  public Attribute selectSingleAttribute(Element element, String attributeName)
      throws Exception {
    // Returns null when the element has no attribute with that name.
    return element.getAttribute(attributeName);
  }

  /**
   * 取得文档的指定标签名称集合
   * 
   * @param tagName
   *          String
   * @return NodeList
   */
  public NodeList getElementsByTagName(String tagName) throws Exception {
    // Builds a fresh DOM copy on every call, so the NodeList shows the document as it is at call
    // time, and changing its nodes does not change jdomDoc.
    return convert(jdomDoc).getElementsByTagName(tagName);
  }

  /**
   * 设置指定节点的值
   * 
   * @param xpath
   *          String xPath表达式,目标节点是一个选择集中的第一个节点
   * @param text
   *          String 设置值
   * @return Element
   */
  public Element setSingleNodeText(String xpath, String text) throws Exception {
    // Index 0 puts the text into the first match, not the last match that
    // selectSingleNodeText(String) reads.
    return setSingleNodeText(xpath, 0, text);
  }

  /**
   * 设置指定节点的值
   * 
   * @param xpath
   *          String
   * @param index
   *          int
   * @param text
   *          String
   * @return Element
   * @throws Exception
   */
  public Element setSingleNodeText(String xpath, int index, String text)
      throws Exception {
    return setSingleNodeText(selectSingleNode(xpath, index), text);
  }

  /**
   * 设置指定节点的值
   * 
   * @param element
   *          Element
   * @param text
   *          String
   * @return Element
   */
  public Element setSingleNodeText(Element element, String text) {
    // setText replaces all of the element's content, child elements included, with one text node
    // but keeps its attributes. main1 changes BBH from 1 to 11 this way, and its ids attribute
    // stays.
    element.setText(text);
    return element;
  }

  /**
   * 通过xPath 表达式，获取节点值
   * 
   * @param xPathNodeName
   *          String xPath表达式,目标节点是选择集中的最后一个节点
   * @return String
   */
  public String selectSingleNodeText(String xPathNodeName) {
    // -1 reads the last match.
    return selectSingleNodeText(xPathNodeName, -1);
  }

  /**
   * 通过xPath 表达式，获取节点集中的某个节点值
   * 
   * @param xPathNodeName
   *          String xPath表达式
   * @param index
   *          int 节点集中的索引-1为集中倒数第一个
   * @return String
   */
  public String selectSingleNodeText(String xPathNodeName, int index) {
    try {
      // Any failure, whether a bad expression or an xpath with no match, is printed and turned
      // into null.
      return selectSingleNode(xPathNodeName, index).getText();
    }
    catch (Exception ex1) {
    	ex1.printStackTrace();
      return null;
    }
  }

  /**
   * 获取节点值
   * 
   * @param element
   *          Element
   * @return String
   */
  public String selectSingleNodeText(Element element) {
    try {
      // getText returns only the text held directly by this element, not the text of its
      // descendants.
      return element.getText();
    }
    catch (Exception ex) {
    	ex.printStackTrace();
      return null;
    }
  }

  /**
   * 取指定节点
   * 
   * @param xPathNodeName
   *          String
   * @param index
   *          int -1或超出范围时取最后一个节点
   * @return Element
   */
  public Element selectSingleNode(String xPathNodeName, int index)
      throws Exception {
    List list = selectNodes(xPathNodeName);
    // Clamps the index so that -1, or any index at or past the end, selects the last match. With 3
    // matches, indexes 5 and -1 both become 2, and 1 gives the second match. Other negatives such
    // as -2 make list.get throw IndexOutOfBoundsException, and so does an empty result, where the
    // index becomes -1.
    if (index == -1 || index >= list.size()) {
      index = list.size() - 1;
    }
    // The cast expects the xpath to select elements; an expression that ends in an attribute or
    // text() gives ClassCastException.
    Element element = (Element) list.get(index);
    return element;
  }

  /**
   * 取得一个集合的节点
   * 
   * @param xPathNodeName
   *          String
   * @return List
   */
  public List selectNodes(String xPathNodeName) throws Exception {
    // JDOM XPath runs with the root element as its context. Relative paths start at the root,
    // while paths that begin with / or //, like main1's //Package, search the whole document.
    return XPath.newInstance(xPathNodeName).selectNodes(
        this.jdomDoc.getRootElement());
  }

  /**
   * 通过xPathNodeName 获取节点
   * 
   * @param xPathNodeName
   *          String xPath表达式,目标节点是选择集中的最后一个节点
   * @return Element 获取相应的节点
   */
  public Element selectSingleNode(String xPathNodeName) throws Exception {
    return selectSingleNode(xPathNodeName, -1);
  }

  /**
   * 移除指定节点下指定名称的子节点
   * 
   * @param xPathNodeName
   *          String 指定节点
   * @param name
   *          String 移除节点名称
   * @return boolean
   */
  public boolean removeNode(String xPathNodeName, String name)
      throws Exception {
    // -1 makes the last match the parent.
    return removeNode(xPathNodeName, -1, name);
  }

  /**
   * 移除指定节点下指定名称的子节点
   * 
   * @param xPathNodeName
   *          String
   * @param index
   *          int
   * @param name
   *          String
   * @return boolean
   */
  public boolean removeNode(String xPathNodeName, int index, String name)
      throws Exception {
    return removeNode(selectSingleNode(xPathNodeName, index), name);
  }

  /**
   * 移除指定节点下指定名称的子节点
   * 
   * @param node
   *          Element 指定节点
   * @param name
   *          String 移除节点名称
   * @return boolean
   */
  public boolean removeNode(Element node, String name) {
    // removeChildren removes every direct child with that name in no namespace, and returns true
    // only if at least one was removed; deeper descendants are not touched.
    return node.removeChildren(name);
  }

  /**
   * 移除指定节点的某个属性
   * 
   * @param xPath
   *          String
   * @param attributeName
   *          String
   * @return boolean
   */
  public boolean removeAttribute(String xPath, String attributeName)
      throws Exception {
    return removeAttribute(xPath, -1, attributeName);
  }

  /**
   * 移除指定节点的某个属性
   * 
   * @param xPath
   *          String
   * @param index
   *          int
   * @param attributeName
   *          String
   * @return boolean
   */
  public boolean removeAttribute(String xPath, int index, String attributeName)
      throws Exception {
    return removeAttribute(selectSingleNode(xPath, index), attributeName);
  }

  /**
   * 移除指定节点的某个属性
   * 
   * @param element
   *          Element
   * @param attributeName
   *          String
   * @return boolean
   */
  public boolean removeAttribute(Element element, String attributeName) {
    // Returns false when the element had no such attribute.
    return element.removeAttribute(attributeName);
  }

  /**
   * 用xsl转换文档并输出到字节流
   * 
   * @param xslInputStream
   *          InputStream xsl 文件输入流
   * @param os
   *          OutputStream 字符转换输出流
   * @throws Exception
   */
  public void transformNode(InputStream xslInputStream, OutputStream os)
      throws Exception {

    Source xmlSource, xslSource;
    org.w3c.dom.Document domDocument;

    // The JDOM tree is copied to a W3C DOM because the JAXP transformer takes a DOMSource. The
    // stylesheet is compiled into Templates again on every call, and this method does not close
    // os.
    domDocument = convert(jdomDoc);

    xmlSource = new DOMSource(domDocument);
    xslSource = new StreamSource(xslInputStream);
    TransformerFactory factory = TransformerFactory.newInstance();
    Templates templates = factory.newTemplates(xslSource);
    Transformer transformer = templates.newTransformer();
    transformer.transform(xmlSource, new StreamResult(os));
    xmlSource = null;
    xslSource = null;
  }

  public void transformNode(StreamSource xslSource, OutputStream os)
      throws Exception {
    Source xmlSource;
    org.w3c.dom.Document domDocument;

    // Follows the same path as the InputStream overload, with the stylesheet already wrapped in a
    // StreamSource.
    domDocument = convert(jdomDoc);

    xmlSource = new DOMSource(domDocument);

    TransformerFactory factory = TransformerFactory.newInstance();
    Templates templates = factory.newTemplates(xslSource);
    Transformer transformer = templates.newTransformer();
    transformer.transform(xmlSource, new StreamResult(os));
    xmlSource = null;
    xslSource = null;
  }

  /**
   * 对XML 校验
   * 
   * @param inXSD
   *          InputStream xsd 文件输入流
   * @throws Exception
   */
  public void validate(InputStream inXSD) throws Exception {
    try {
      // The tree is serialized to bytes first, because schema validation happens during a fresh
      // SAX parse and not on the JDOM objects.
      XMLOutputter outputter = new XMLOutputter();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      outputter.output(jdomDoc, bos);
      outputter = null;
      SAXParserFactory factory = SAXParserFactory.newInstance();
      // Namespace awareness and validation must be set before newSAXParser, because the factory's
      // settings go into the parser it creates.
      factory.setNamespaceAware(true);
      factory.setValidating(true);
      SAXParser saxParser = factory.newSAXParser();
      // These JAXP 1.2 properties turn on XML Schema validation instead of DTD validation and take
      // the schema from inXSD. A parser that does not know them throws SAXNotRecognizedException,
      // which is handled below.
      saxParser
          .setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
              "http://www.w3.org/2001/XMLSchema");
      saxParser
          .setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource",
              inXSD);
      FormatHandler formatHandler = new FormatHandler();
      // FormatHandler counts and records each warning, error and fatal error reported during this
      // parse.
      saxParser.parse(new ByteArrayInputStream(bos.toByteArray()), formatHandler);
      bos.close();
      bos = null;
      int errflag = formatHandler.getErrNum();
      // Any recorded problem, even a warning, fails validation; the exception message carries all
      // collected lines, one per problem.
      if (errflag > 0) {
        formatHandler.getErrMessage();
        throw new Exception(formatHandler.getErrMessage());
      }
    }
    catch (SAXNotRecognizedException x) {
      // This catch has to come before the general one, because SAXNotRecognizedException is itself
      // an Exception.
      throw new Exception("Your SAX parser is not JAXP 1.2 compliant.");
    }
    catch (Exception x) {
      // Everything else is rethrown as it is, including the validation failure thrown above.
      throw x;
    }
  }

  /**
   * Works like validate(InputStream) but checks the given document; jdomDoc is neither read nor
   * changed.
   */
  public void validate(Document doc, InputStream inXSD) throws Exception {
    try {
      XMLOutputter outputter = new XMLOutputter();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      outputter.output(doc, bos);
      outputter = null;
      SAXParserFactory factory = SAXParserFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setValidating(true);
      SAXParser saxParser = factory.newSAXParser();
      saxParser
          .setProperty("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
              "http://www.w3.org/2001/XMLSchema");
      saxParser
          .setProperty("http://java.sun.com/xml/jaxp/properties/schemaSource",
              inXSD);
      FormatHandler formatHandler = new FormatHandler();
      saxParser.parse(new ByteArrayInputStream(bos.toByteArray()), formatHandler);
      bos.close();
      bos = null;
      int errflag = formatHandler.getErrNum();
      if (errflag > 0) {
        formatHandler.getErrMessage();
        throw new Exception(formatHandler.getErrMessage());
      }
    }
    catch (SAXNotRecognizedException x) {
      throw new Exception("Your SAX parser is not JAXP 1.2 compliant.");
    }
    catch (Exception x) {
      throw x;
    }
  }

  /**
   * 获取Document
   * 
   * @return Document
   */
  public Document getDocument() {
    return jdomDoc;
  }

  /**
   * 获取格式化的xml字符串
   * 
   * @param encoding
   *          String null-使用默认编码
   * @return String
   * @throws Exception
   */
  public String getXML(String encoding) throws Exception {
    ByteArrayOutputStream byteRep = new ByteArrayOutputStream();
    // The compact format normalizes whitespace in text, and the two-space indent puts each element
    // on its own indented line. Empty elements are written as an open and close pair, e.g.
    // <Data></Data> instead of <Data/>.
    Format userFormat = Format.getCompactFormat();
    userFormat.setIndent("  ");
    userFormat.setExpandEmptyElements(true);
    if (encoding != null) {
      userFormat.setEncoding(encoding);
    }
    userFormat.setOmitDeclaration(false);
    userFormat.setOmitEncoding(false);

    outputXML(jdomDoc, byteRep, userFormat);
    // A given encoding sets both the declaration and the charset used to decode the bytes, so the
    // two agree. With null, the format keeps its own default, and toString() decodes with the
    // platform charset.
    if (encoding == null) {
      return byteRep.toString();
    }
    else {
      return byteRep.toString(encoding);
    }
  }

  /**
   * The caller's format is used as it is; encoding only chooses the charset for decoding the bytes
   * and should match the charset the format writes.
   */
  public String getXML(String encoding, Format userFormat) throws Exception {
    ByteArrayOutputStream byteRep = new ByteArrayOutputStream();

    outputXML(jdomDoc, byteRep, userFormat);

    if (encoding == null) {
      return byteRep.toString();
    }
    else {
      return byteRep.toString(encoding);
    }
  }

  public String getXML(String encoding, boolean noHeader) throws Exception {
    ByteArrayOutputStream byteRep = new ByteArrayOutputStream();
    Format userFormat = Format.getCompactFormat();
    userFormat.setIndent("  ");
    userFormat.setExpandEmptyElements(true);
    if (encoding != null) {
      userFormat.setEncoding(encoding);
    }
    // noHeader true drops the whole <?xml ...?> declaration; false keeps it with its encoding, as
    // getXML(String) does.
    userFormat.setOmitDeclaration(noHeader);
    userFormat.setOmitEncoding(noHeader);

    outputXML(jdomDoc, byteRep, userFormat);
    if (encoding == null) {
      return byteRep.toString();
    }
    else {
      return byteRep.toString(encoding);
    }
  }

  /**
   * 获取一行xml的字符串
   * @param encoding String
   * @return String
   * @throws Exception
   */
  public String getXMLLine(String encoding) throws Exception {
    ByteArrayOutputStream byteRep = new ByteArrayOutputStream();
    Format userFormat = Format.getCompactFormat();
	    // An empty indent and an empty line separator put the entire document on one line, with no
	    // whitespace added between tags.
	    userFormat.setIndent("");
	    userFormat.setLineSeparator("");
    userFormat.setExpandEmptyElements(true);
    if (encoding != null) {
      userFormat.setEncoding(encoding);
    }
    userFormat.setOmitDeclaration(false);
    userFormat.setOmitEncoding(false);

    outputXML(jdomDoc, byteRep, userFormat);
    if (encoding == null) {
      return byteRep.toString();
    }
    else {
      return byteRep.toString(encoding);
    }

  }

  /**
   * 指定输出流到outputstream
   * 
   * @param doc
   *          Document
   * @param outputstream
   *          OutputStream
   * @param userFormat
   *          Format
   * @throws Exception
   */
  public void outputXML(Document doc, OutputStream outputstream,
      Format userFormat) throws Exception {

    // Writes doc, which need not be jdomDoc, using the caller's format; the getXML methods pass
    // jdomDoc and an in-memory byte stream.
    XMLOutputter xmloutputter = new XMLOutputter(userFormat);
    xmloutputter.output(doc, outputstream);

  }

  /**
   * One JAXP XPathFactory is shared by every instance; each helper below asks it for a new XPath,
   * so no XPath state carries over between calls.
   */
  protected static XPathFactory xpathFactory = XPathFactory.newInstance();

  public static javax.xml.xpath.XPath newXPath() {
    return xpathFactory.newXPath();
  }

  public String evalToString(String expression, Object context)
      throws XPathExpressionException {
    // These helpers use JAXP XPath rather than the JDOM XPath of selectNodes, which works on W3C
    // DOM nodes such as the document returned by convert(getDocument()).
    return (String) newXPath().evaluate(expression, context,
        XPathConstants.STRING);
  }

  public static boolean evalToBoolean(String expression, Object context)
      throws XPathExpressionException {
    // Uses XPath boolean conversion; for example, a node-set is true when it selects at least one
    // node.
    return ((Boolean) newXPath().evaluate(expression, context,
        XPathConstants.BOOLEAN)).booleanValue();
  }

  public static double evalToNumber(String expression, Object context)
      throws XPathExpressionException {
    // Gives NaN when the value does not convert to a number under XPath rules.
    return ((Double) newXPath().evaluate(expression, context,
        XPathConstants.NUMBER)).doubleValue();
  }

  public static Node evalToNode(String expression, Object context)
      throws XPathExpressionException {
    // Returns the first selected node in document order, or null when nothing matches.
    return (Node) newXPath().evaluate(expression, context,
        XPathConstants.NODE);
  }

  public static NodeList evalToNodeList(String expression, Object context)
      throws XPathExpressionException {
    return (NodeList) newXPath().evaluate(expression, context,
        XPathConstants.NODESET);
  }

  /**
   * 销毁文档对象
   */
  public void destory() {
    // After this, methods that use jdomDoc throw NullPointerException until a load method assigns
    // a new document.
    this.jdomDoc = null;
  }

  public static void main1(String args[]) throws Exception {

    // Builds a sample tree by hand: a processing instruction, then a root holding a header and a
    // data section. It then reads values back by xpath and prints the document.
    XMLDocument aaa = new XMLDocument();
    aaa.addProcessingInstruction("xml-stylesheet",
        "href=\"test.xsl\" type=\"text/xsl\"");
    Element element = aaa.createRootElement("Package");
    Element element0, element1, element2;
    element0 = aaa.addElement(element, "PackageHead", null);
    aaa.addElement(element0, "BBH", "1");

    aaa.setSingleAttributeValue("//Package/PackageHead/BBH", "ids",
        "attributeText");

    aaa.addElement(element0, "SJBBH", "11111");
    aaa.addElement(element0, "SJBLX", "1111111");

    // //Package resolves to the root itself, so Data becomes a direct child of the root.
    element1 = aaa.addElement("//Package", "Data", null);

    element2 = aaa.addElement(element1, "Record", null);
    aaa.addElement(element2, "CzrkSlh", "12222222222222");
    aaa.addElement(element2, "CzrkGmsfhm", "ggggggggggggggg");
    element2 = aaa.addElement(element1, "Record", null);
    aaa.addElement(element2, "CzrkSlh", "5555555555555555");
    aaa.addElement(element2, "CzrkGmsfhm", "hhhhhhhhhhh");
    element2 = aaa.addElement(element1, "Record", null);
    aaa.addElement(element2, "CzrkSlh", "12222222222222");
    aaa.addElement(element2, "CzrkGmsfhm", "ggggggggggggggg");
    element2 = aaa.addElement(element1, "Record", null);
    aaa.addElement(element2, "CzrkSlh", "5555555555555555");
    aaa.addElement(element2, "CzrkGmsfhm", "hhhhhhhhhhh");
    element2 = aaa.addElement(element1, "Record1", null);
    aaa.addElement(element2, "CzrkSlh", "<888888888888888>&&&");
    aaa.addElement(element2, "CzrkGmsfhm", "hhhhhhhhhhh");

    // Four Record elements hold CzrkSlh, so the loop runs for i = 0 to 3 and reads both fields at
    // the same index; the CzrkSlh under Record1 is outside both paths.
    for (int i = 0; i < aaa.getLength("//Package/Data/Record/CzrkSlh"); i++) {
      System.out.println(aaa.selectSingleNodeText(
          "//Package/Data/Record/CzrkSlh", i));
      System.out.println(aaa.selectSingleNodeText(
          "//Package/Data/Record/CzrkGmsfhm", i));
    }
    // Prints 5, since Data holds four Record children and one Record1.
    System.out.println(aaa.getChildrenLength("//Package/Data"));
    // Prints 1, the number of Data elements.
    System.out.println(aaa.getLength("//Package/Data"));
    System.out.println(aaa.getChildren("//Package/Data"));
    aaa.setSingleNodeText("//Package/PackageHead/BBH", "11");
    // The characters < > & in the Record1 text are escaped as entities in the printed XML.
    System.out.println(aaa.getXML("UTF-8"));

  }

  public static void main(String args[]) throws Exception {

    // Loads an XML file from disk and checks it against a schema file; any warning or violation
    // comes out as the Exception thrown by validate.
    XMLDocument aaa = new XMLDocument();
    InputStream inXml = new FileInputStream("D:\\projects\\workspace\\sysOrg\\" +
    		"" +
    		"src\\config\\org\\designs\\design_unit.xml");
    InputStream inXsd = new FileInputStream("D:\\projects\\workspace\\domain\\src\\net\\htjs\\designs\\mapping2\\designMap-2.0.xsd");
    aaa.loadXMLForStream(inXml);
    aaa.validate(inXsd);

  }
}
