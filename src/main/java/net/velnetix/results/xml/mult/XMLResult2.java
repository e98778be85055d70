/*
 * Struts result that renders an action's reply through BuildXML in one of three ways. In ajax mode
 * the XML is written straight to the response. Without ajax and without a location, the XML is
 * wrapped in a script that passes it as a string to the function named by js. With a location, the
 * XML is stored in the action's store map under the key store, and the location view is included
 * or forwarded to. The charsets come from the design configuration unless set, and are cached in
 * the fields after the first execution.
 */
package net.velnetix.results.xml.mult;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.Result;
import com.opensymphony.xwork2.ValidationAware;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesigns;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsStatics;

public class XMLResult2 implements Result, StrutsStatics {

	private static final Log log = LogFactory.getLog(XMLResult2.class);

	/**
	 * The default content parameter.
	 */
	public static final String DEFAULT_PARAM = "location";

	/**
	 * Key under which the XML is put into the action's store map when a location is used.
	 */
	private String store = "xml";

	/**
	 * Name of the script function that receives the XML string in non-ajax mode without a
	 * location.
	 */
	private String js = "top.buildXHTML";

	private boolean ajax = true;

	/**
	 * 读库字符编码
	 */
	protected String fromCharset = null;

	/**
	 * 输出XML字符
	 */
	protected String toCharset = null;

	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}

	public void setToCharset(String toCharset) {
		this.toCharset = toCharset;
	}

	/**
	 * Passed to BuildXML as the text "true" or "false". When true, action messages end the reply
	 * before the body is built.
	 */
	protected boolean errorReturn = true;

	public XMLResult2() {
	}

	/**
	 * Creates the result with the given view location.
	 * 
	 * @param location
	 *            the resource to place the template into the response stream.
	 */
	public XMLResult2(String location) {
		setLocation(location);
	}

	/**
	 * The result view to use when generating the output (ie. jsp, ftl, etc).
	 */
	private String location = null;

	/**
	 * Sets the view to use when generating the output.
	 * 
	 * @param location
	 *            the view to use when generating the output
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Gets the view that will be used to generate the output.
	 * 
	 * @return the view that will be used to generate the output.
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * Every path logs the elapsed time except the 404 return and a thrown exception.
	 */
	public void execute(ActionInvocation invocation) throws Exception {
		long startTime = System.currentTimeMillis();
		String className = invocation.getAction().getClass().getName();
		String methodName = invocation.getProxy().getMethod();
		Object action = invocation.getAction();

		try {
			Map params = new HashMap();
			// A charset resolved here is stored in the field, so later executions of this instance
			// skip the lookup.
			if (fromCharset == null) {
				CacheDesigns.getMapDesigns();
				MapDesignCharset mapDesignCharset = MapDesigns.getMapCharset();
				fromCharset = mapDesignCharset.getDbFrom();
			}
			if (toCharset == null) {
				CacheDesigns.getMapDesigns();
				MapDesignCharset mapDesignCharset = MapDesigns.getMapCharset();
				toCharset = mapDesignCharset.getDbTo();
			}
			params.put("fromCharset", fromCharset);
			params.put("toCharset", toCharset);
			// 向页面返回错误信息
			params.put("errorReturn", Boolean.toString(errorReturn));
			// The field itself is overwritten, so once a location is present ajax stays false for
			// this instance.
			if (location != null && location.trim().length() > 0) {
				ajax = false;
			}

			// Run Result
			Map session = invocation.getInvocationContext().getSession();
			if (session != null) {
				// Stores "class.method", for example "com.x.FooAction.save" for method save.
				session.put("input", new StringBuffer(String.valueOf(className))
						.append(".").append(methodName).toString());
			}
			if (ajax) {
				HttpServletResponse response = ServletActionContext
						.getResponse();
				CacheDesigns.getMapDesigns();
				MapDesignCharset mapDesignCharset = MapDesigns.getMapCharset();
				response.setContentType(mapDesignCharset.getContentType());
				PrintWriter out = response.getWriter();
				BuildXML.build(out, invocation, className, methodName, null,
						ajax, params);
				out.flush();
				out.close();
			} else if (!ajax && (location == null || location.trim().length() == 0)) {
				HttpServletResponse response = ServletActionContext
						.getResponse();
				CacheDesigns.getMapDesigns();
				MapDesignCharset mapDesignCharset = MapDesigns.getMapCharset();
				response.setContentType(mapDesignCharset.getContentType());
				PrintWriter out = response.getWriter();
				CharArrayWriter writer = new CharArrayWriter();
				BuildXML.build(writer, invocation, className, methodName, null,
						ajax, params);
				String xml = new String(writer.toCharArray());
				// An empty result writes no script at all. For XML <a>it's</a> the output is
				// <script language="javascript">top.buildXHTML('<a>it&apos;s<\/a>'); </script>.
				if (xml != null && xml.length() > 0) {
					out.write(new StringBuffer("<script language=\"javascript\">")
							.append(js).append("('").toString());
					// Backslashes, line breaks and the '/' of a closing tag are escaped and
					// apostrophes become &apos; so they cannot end the single-quoted script string
					// or the script block.
					out.write(xml.replace("\\", "\\\\").replace("\r", "\\r")
							.replace("\n", "\\n").replace("\u2028", "\\u2028")
							.replace("\u2029", "\\u2029").replace("</", "<\\/")
							.replaceAll("'", "&apos;"));
					out.write("'); </script>");
				}
				out.flush();
				out.close();
			} else {
				HttpServletResponse response = ServletActionContext
						.getResponse();
				CacheDesigns.getMapDesigns();
				MapDesignCharset mapDesignCharset = MapDesigns.getMapCharset();
				response.setContentType(mapDesignCharset.getContentType());

				CharArrayWriter writer = new CharArrayWriter();
				BuildXML.build(writer, invocation, className, methodName, null,
						ajax, params);
				// The store map is read by the view at location, so it must be filled before the
				// include or forward below.
				BaseAction baseAction = (BaseAction) invocation.getAction();
				baseAction.getStore().put(store,
						new String(writer.toCharArray()));
				PageContext pageContext = ServletActionContext.getPageContext();
				if (pageContext != null) {
					pageContext.include(getLocation());
				} else {
					HttpServletRequest request = ServletActionContext
							.getRequest();
					response = ServletActionContext.getResponse();
					RequestDispatcher dispatcher = request
							.getRequestDispatcher(getLocation());
					// A missing dispatcher answers 404 and returns without the timing log.
					if (dispatcher == null) {
						response.sendError(HttpServletResponse.SC_NOT_FOUND,
								new StringBuffer("result '").append(
										getLocation()).append("' not found")
										.toString());
						return;
					}
					// If we're included, then include the view
					// Otherwise do forward
					if (!response.isCommitted()
							&& request
									.getAttribute("javax.servlet.include.servlet_path") == null) {
						request.setAttribute("struts.view_uri", getLocation());
						request.setAttribute("struts.request_uri", request
								.getRequestURI());
						dispatcher.forward(request, response);
					} else {
						dispatcher.include(request, response);
					}
				}
			}
		} catch (Exception e) {
			// Any failure is printed, added as an action error and then propagated.
			e.printStackTrace();
			if (action instanceof ValidationAware) {
				((ValidationAware) action).addActionError(e.getMessage());
			}
			throw e;
		}
		log.info(new StringBuffer("use time ").append(
				System.currentTimeMillis() - startTime).append(" ms")
				.toString());
	}

	/**
	 * Sets the store key the XML is saved under, replacing the default "xml".
	 */
	public void setStore(String store) {
		this.store = store;
	}

	/**
	 * Null or "false" in any case gives false. Any other text, such as "yes", gives true.
	 */
	public void setAjax(String ajax) {
		if (ajax != null && !ajax.equalsIgnoreCase("false")) {
			this.ajax = true;
		} else {
			this.ajax = false;
		}
	}

	/**
	 * Only "true", case-insensitively, enables it. Null or any other text, such as "yes", disables
	 * it.
	 */
	public void setErrorReturn(String errorReturn) {
		if (errorReturn != null && errorReturn.equalsIgnoreCase("true")) {
			this.errorReturn = true;
		} else {
			this.errorReturn = false;
		}
	}

	/**
	 * Sets the name of the script function called with the XML string.
	 */
	public void setJs(String js) {
		this.js = js;
	}
}
