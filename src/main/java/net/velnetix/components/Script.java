/*
 * Renders a script element that loads an external file, built from tag attributes. start writes
 * nothing unless src and type are both non-empty, and a root-relative src gets the request's
 * context path prepended. It writes type and src, then whichever of language, charset, defer and
 * xml:space are non-empty, closing with an explicit end tag. Getters and setters expose each
 * attribute to the tag layer.
 */
package net.velnetix.components;

import com.opensymphony.xwork2.util.ValueStack;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.components.Component;

/***
 * 页面引入脚本（js）文件的通用标签
 */
public class Script extends Component {

    private static Log log = LogFactory.getLog(Script.class);

    // 脚本文件类型如text/javascript
    private String type = "text/javascript";

    // 脚本文件路径
    private String src = null;

    // 脚本文件中的脚本语言如"javascript"
    private String language = "javascript";

    // 脚本载入的字符集如GBK、UTF-8等
    private String charset = null;

    // 脚本延迟执行属性defer
    private String defer = null;

    // 属性xml:space俗称空白处理规则
    private String xmlSpace = null;

    public Script(ValueStack stack) {
        super(stack);
    }

    public boolean start(Writer writer) {
        boolean result = super.start(writer);
        StringBuffer jstag = new StringBuffer();

        if ((src != null) && (src.length() > 0) && (type != null)
                && (type.length() > 0)) {
            HttpServletRequest request = ServletActionContext.getRequest();
            String basePath = (request.getContextPath() == null) ? ""
                    : request.getContextPath();

            // For example "/js/a.js" with context path "/app" becomes "/app/js/a.js"; the src
            // field keeps the prefixed value after start.
            if (src.startsWith("/")) {
                src = basePath + src;
            }

            jstag.append("<script ");
            jstag.append("type=\"" + type + "\" ");
            jstag.append("src=\"" + src + "\" ");

            if ((language != null) && (language.length() > 0)) {
                jstag.append("language=\"" + language + "\" ");
            }

            if ((charset != null) && (charset.length() > 0)) {
                jstag.append("charset=\"" + charset + "\" ");
            }

            if ((defer != null) && (defer.length() > 0)) {
                jstag.append("defer=\"" + defer + "\" ");
            }

            if ((xmlSpace != null) && (xmlSpace.length() > 0)) {
                jstag.append("xml:space=\"" + xmlSpace + "\" ");
            }

            // The separate closing tag is needed because HTML parsers do not treat a self-closed
            // script element as closed.
            jstag.append("></script>");

            try {
                writer.write(jstag.toString());
            } catch (IOException e) {
                // Write failures are only logged at debug level; start still returns the base
                // result.
                log.debug("Could not print out value '" + jstag + "'", e);
            }
        }

        return result;
    }
    
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getDefer() {
        return defer;
    }

    public void setDefer(String defer) {
        this.defer = defer;
    }

    public String getXmlSpace() {
        return xmlSpace;
    }

    public void setXmlSpace(String xmlSpace) {
        this.xmlSpace = xmlSpace;
    }
}
