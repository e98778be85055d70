/*
 * Renders a Struts action's output as JSON on the servlet response. execute fills a parameter map
 * with the source and target charsets and the error-return flag, sets the content type from the
 * cached charset design, then has BuildJSON3 write either straight to the response writer or into
 * a buffer that a dotted expression narrows. Any exception is printed, becomes status 500 if the
 * response is not yet committed, and is added as an action error when the action accepts errors.
 * The elapsed time is logged on both paths.
 */
package net.velnetix.results.json3;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.velnetix.build.mapping.CacheDesigns;
import net.sf.json.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

/**
 * Struts result that writes JSON built by BuildJSON3 to the response. Failures are not rethrown:
 * they go to the stack trace, answer status 500 while the response is not committed and, when
 * possible, go into the action's errors.
 */
public class JSONResult3 implements Result, StrutsStatics {

    private static final Log log = LogFactory.getLog(JSONResult3.class);

    public static final String DEFAULT_PARAM = "location";

    protected boolean errorReturn = true;
    protected String fromCharset = null;
    protected String toCharset = null;

    protected String expression = null;
    protected String dateStore = null;

    private String location = null;

    public JSONResult3() {
        super();
    }

    public JSONResult3(String location) {
        setLocation(location);
    }

    public void setFromCharset(String fromCharset) {
        this.fromCharset = fromCharset;
    }

    public void setToCharset(String toCharset) {
        this.toCharset = toCharset;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Blank or whitespace-only locations come back as null and others come back trimmed, so "
     * a.json " gives "a.json".
     */
    public String getLocation() {
        return location != null && location.trim().length() != 0 ? location
                .trim() : null;
    }

    public void execute(ActionInvocation invocation) throws Exception {
        Map params;
        String className;
        String methodName;
        long startTime;
        Object action;

        startTime = System.currentTimeMillis();
        // Find the Actual Method we are calling ( i.e. for chains )
        className = invocation.getAction().getClass().getName();
        methodName = invocation.getProxy().getMethod();
        action = invocation.getAction();

        try {
            params = new HashMap();

            // 设置参数
            if (fromCharset == null) {
                // A null charset is filled from the cached design and stored in the field, so
                // later executions of this instance reuse the first lookup.
                fromCharset = CacheDesigns.getMapDesigns().getMapCharset()
                        .getDbFrom();
            }
            if (toCharset == null) {
                toCharset = CacheDesigns.getMapDesigns().getMapCharset()
                        .getDbTo();
            }
            // Values go in as strings, since builders such as BuildJSON4 cast them to String and
            // compare "errorReturn" with "true".
            params.put("fromCharset", fromCharset);
            params.put("toCharset", toCharset);
            params.put("errorReturn", Boolean.toString(errorReturn));

            HttpServletResponse response = ServletActionContext
                    .getResponse();

            response.setContentType(CacheDesigns.getMapDesigns()
                    .getMapCharset().getContentType());

            PrintWriter out = response.getWriter();
            // With an expression, the whole output is buffered and parsed so that a nested object
            // can be picked out; without one, it streams straight to the response.
            if (expression != null) {
                CharArrayWriter buffer = new CharArrayWriter();
                BuildJSON3.build(buffer, invocation, className, methodName,
                        dateStore, params);
                JSONObject jsonObject = JSONObject.fromObject(new String(buffer
                        .toCharArray()));
                // Each dot-separated segment descends one level, so "body.d1" yields the object at
                // body.d1 and only that subtree is written.
                String[] strs = expression.split("\\.");
                for (int i = 0; i < strs.length; i++) {
                    jsonObject = jsonObject.getJSONObject(strs[i]);
                }
                out.write(jsonObject.toString());
            } else {
                BuildJSON3.build(out, invocation, className, methodName,
                        dateStore, params);
            }
            out.flush();
            out.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            HttpServletResponse errorResponse = ServletActionContext.getResponse();
            // sendError is skipped once output has been committed, because the status can no
            // longer change then.
            if (errorResponse != null && !errorResponse.isCommitted()) {
                errorResponse.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            }
            // Lets a ValidationAware action record the failure; getMessage may return null for
            // exceptions that carry no message.
            if (action instanceof ValidationAware) {
                ((ValidationAware) action).addActionError(exception
                        .getMessage());
            }

        }

        // This runs after the try and catch, so the duration is logged for both successful and
        // failed renders.
        log.info(new StringBuffer("use time ").append(
                System.currentTimeMillis() - startTime).append(" ms")
                .toString());
    }

    /**
     * Only a case-insensitive "true" sets the flag; null or any other text, such as "yes", clears
     * it.
     */
    public void setErrorReturn(String errorReturn) {
        if (errorReturn != null && errorReturn.equalsIgnoreCase("true")) {
            this.errorReturn = true;
        } else {
            this.errorReturn = false;
        }
    }

    public void setDateStore(String dateStore) {
        this.dateStore = dateStore;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }
}
