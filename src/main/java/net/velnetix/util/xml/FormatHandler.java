/*
 * Collects SAX parse problems as they are reported. warning, error and fatalError each add one to
 * errNum and append one line to strBuf, so warnings are counted as well. Each line has the form
 * (line label, column label): message--nested exception, built with MessageFormat and ended by
 * \r\n. Counts and text build up for the handler's whole life, so XMLDocument.validate creates a
 * fresh instance for each parse.
 */
package net.velnetix.util.xml;

import java.text.MessageFormat;

import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FormatHandler extends DefaultHandler {
  private MessageFormat message;

  private int errNum = 0;

  private StringBuffer strBuf = new StringBuffer("");

  public FormatHandler() {
    message = new MessageFormat("({0}, {1}): {2}");
    errNum = 0;
  }

  private void print(SAXParseException x) {
    String msg = message.format(new Object[] {
        new StringBuffer("第").append(new Integer(x.getLineNumber())).append(
            "行").toString(),
        new StringBuffer("第").append(new Integer(x.getColumnNumber())).append(
            "列").toString(),
        new StringBuffer("错误原因：").append(x.getMessage()).append("--").append(
            x.getException()).toString() });
    strBuf.append(new StringBuffer(String.valueOf(msg)).append("\r\n")
        .toString());
  }

  public void warning(SAXParseException x) {
    errNum++;
    print(x);
  }

  public void error(SAXParseException x) {
    errNum++;
    print(x);
  }

  public void fatalError(SAXParseException x) throws SAXParseException {
    errNum++;
    print(x);
  }

  public int getErrNum() {
    return errNum;
  }

  public String getErrMessage() {
    return strBuf.toString();
  }
}
