/*
 * Renders a stylesheet link element from tag attributes. start writes nothing unless both href and
 * type are non-empty. A root-relative href gets the request's context path prepended. Each
 * optional attribute (media, rel, rev, id) is emitted only when non-empty; the getters and setters
 * let the tag layer fill these fields before start runs.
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
 * 页面引入样式（css）文件的通用标签
 */
public class Link extends Component {

    private static Log log = LogFactory.getLog(Script.class);

    //样式文件类型如text/css
    private String type = "text/css";

    //样式文件路径
    private String href = null;

    //样式文件中的媒体属性media
    private String media = null;

    //样式文件中的属性rel如"stylesheet"
    private String rel = "stylesheet";

    //样式文件中的属性rev
    private String rev = null;

    public Link(ValueStack stack) {
        super(stack);
    }

    public boolean start(Writer writer) {
        boolean result = super.start(writer);
        StringBuffer linktag = new StringBuffer();

        if ((href != null) && (href.length() > 0) && (type != null)
                && (type.length() > 0)) {
            HttpServletRequest request = ServletActionContext.getRequest();
            String basePath = (request.getContextPath() == null) ? ""
                    : request.getContextPath();

            // Only paths starting with a slash are rewritten, e.g. "/css/a.css" with context path
            // "/app" becomes "/app/css/a.css"; relative paths pass through unchanged, and the
            // field keeps the prefixed value.
            if (href.startsWith("/")) {
                href = basePath + href;
            }

            linktag.append("<link ");
            linktag.append("type=\"" + type + "\" ");
            linktag.append("href=\"" + href + "\" ");

            if ((media != null) && (media.length() > 0)) {
                linktag.append("media=\"" + media + "\" ");
            }

            if ((rel != null) && (rel.length() > 0)) {
                linktag.append("rel=\"" + rel + "\" ");
            }

            if ((rev != null) && (rev.length() > 0)) {
                linktag.append("rev=\"" + rev + "\" ");
            }

            // id is the field inherited from Component.
            if ((id != null) && (id.length() > 0)) {
                linktag.append("id=\"" + id + "\" ");
            }

            linktag.append(">");

            try {
                writer.write(linktag.toString());
            } catch (IOException e) {
                // A write failure is only logged at debug level; start still returns the base
                // result.
                log.debug("Could not print out value '" + linktag + "'", e);
            }
        }

        return result;
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }
}
