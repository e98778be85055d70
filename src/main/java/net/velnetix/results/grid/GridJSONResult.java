/*
 * Struts result that streams an action's output to the HTTP response as JSON by handing the
 * response writer to BuildGridJSON.build. Setters receive its configuration: the charsets, the
 * store key in dateStore and the error-return flag. execute fills any unset charset from the
 * shared CacheDesigns configuration, packs both charsets with the flag into a map of strings, sets
 * the content type, writes, then flushes and closes the writer. On failure the message is recorded
 * on the action when it is ValidationAware, and the exception is rethrown.
 */
package net.velnetix.results.grid;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.velnetix.build.mapping.CacheDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

public class GridJSONResult implements Result, StrutsStatics {
    private static final Log log = LogFactory.getLog(GridJSONResult.class);
    public static final String DEFAULT_PARAM = "location";
    //默认错误一律返回
    protected boolean errorReturn = true;
    /**
     * A null charset is filled from CacheDesigns on the first execute and then kept in this field
     * for later calls on the same instance.
     */
    protected String fromCharset = null;
    protected String toCharset = null;
    protected String expression = null;
    /**
     * Passed unchanged to BuildGridJSON.build as its data argument.
     */
    protected String dateStore = null;
    private String location = null;

    public GridJSONResult() {
        super();
    }

    public GridJSONResult(String location) {
        super();
        this.setLocation(location);
    }

    public void setFromCharset(String charset) {
        fromCharset = charset;
    }

    public void setToCharset(String charset) {
        toCharset = charset;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Blank and null both read as null, otherwise the trimmed text is returned, so "  /a.jsp "
     * gives "/a.jsp".
     */
    public String getLocation() {
        if (this.location != null) {
            if (this.location.trim().length() == 0) {
                return null;
            } else {
                return this.location.trim();
            }
        } else {
            return null;
        }
    }

    public void execute(ActionInvocation invocation) throws Exception {
        long beginTime = System.currentTimeMillis();
        String actionClass = invocation.getAction().getClass().getName();
        String methodName = invocation.getProxy().getMethod();
        Object action = invocation.getAction();
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            if (this.fromCharset == null) {
                fromCharset = CacheDesigns.getMapDesigns().getMapCharset()
                        .getDbFrom();
            }
            if (this.toCharset == null) {
                toCharset = CacheDesigns.getMapDesigns().getMapCharset()
                        .getDbTo();
            }
            params.put("fromCharset", this.fromCharset);
            params.put("toCharset", this.toCharset);
            // Stored as the string "true" or "false", the form BuildJSON2.build reads back by
            // casting to String and comparing case-insensitively.
            params.put("errorReturn", Boolean.toString(errorReturn));
            HttpServletResponse response = ServletActionContext.getResponse();
            // Set before getWriter so the writer's character encoding can follow the charset in
            // the content type.
            response.setContentType(CacheDesigns.getMapDesigns()
                    .getMapCharset().getContentType());
            PrintWriter out = response.getWriter();
            BuildGridJSON.build(out, invocation, actionClass, methodName,
                    this.dateStore, params);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The error is added to the action and then rethrown so Struts still sees the failure;
            // the timing log below runs only on success.
            if (action instanceof ValidationAware) {
                ((ValidationAware) action).addActionError(e.getMessage());
            }
            throw e;
        }
        log.info(new StringBuffer("use time ").append(
                (System.currentTimeMillis() - beginTime)).append(" ms")
                .toString());
    }

    /**
     * Only a case-insensitive "true" enables the flag; null or any other text disables it.
     */
    public void setErrorReturn(String b) {
        if ((b != null) && (b.equalsIgnoreCase("true"))) {
            errorReturn = true;
        } else {
            errorReturn = false;
        }
    }

    public void setDateStore(String param) {
        dateStore = param;
    }

    public void setExpression(String param) {
        expression = param;
    }
}
