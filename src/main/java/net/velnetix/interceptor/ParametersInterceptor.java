/*
 * Copies HTTP request parameters onto the action before it runs. Each parameter's values are
 * joined into one string with the separator, converted between a charset pair, and written by
 * name: "model." names through OGNL on the action with a date fallback, "store." names into the
 * action's store, "page" and "pageSize" under "model.", and others onto the value stack. When a
 * write fails, the store is used as a fallback. The charset pair is static, shared by all
 * instances, and read from the mapping designs when it has not been set yet.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.regex.Pattern;

import net.velnetix.actions.BaseAction;
import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesignCharset;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilString;

import ognl.Ognl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Request参数Interceptor
 */
public class ParametersInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -3176884108170719815L;
	private static final Log log = LogFactory.getLog(ParametersInterceptor.class);
	private boolean initParam = true;
	private String separator = ",";
	private boolean array = false;
	/**
	 * Pair passed to UtilBase.convert as index 0 then index 1; filled by setConvertCharset or, on
	 * the first request while still null, from MapDesignCharset.
	 */
	private static String[] charsets = null;
	/**
	 * Accepts word segments joined by dots, with numeric or quoted-word indexes in brackets or
	 * parentheses, e.g. "model.items[0]" or "store['key']".
	 */
	private static final Pattern ACCEPTED_NAME = Pattern.compile("\\w+((\\.\\w+)|(\\[\\d+\\])|(\\(\\d+\\))|(\\['\\w+'\\])|(\\('\\w+'\\)))*");
	/**
	 * Matches any name with a class segment, e.g. "model.class.x" ("model." then "class" then
	 * "."), so isAcceptableName rejects it.
	 */
	private static final Pattern EXCLUDED_NAME = Pattern.compile("(.*\\.|^|.*|\\[('|\"))(c|C)lass(\\.|('|\")]|\\[).*");

	static boolean isAcceptableName(String name) {
		return name != null && ACCEPTED_NAME.matcher(name).matches() && !EXCLUDED_NAME.matcher(name).matches();
	}

	/**
	 * Splits a comma list, e.g. "UTF-8,ISO-8859-1" gives index 0 "UTF-8" and index 1 "ISO-8859-1";
	 * a null argument keeps the current pair.
	 */
	public static void setConvertCharset(String convertCharset) {
		if (convertCharset != null) {
			charsets = convertCharset.split(",");
		}
	}

	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			ValueStack stack = invocation.getStack();
			BaseAction baseAction = (BaseAction) invocation.getAction();
			if (initParam) {
				// 设置编码集
				if (charsets == null) {
					CacheDesigns.getMapDesigns();
					MapDesigns.getMapCharset();
					String dbTo = MapDesignCharset.getDbTo();
					CacheDesigns.getMapDesigns();
					MapDesigns.getMapCharset();
					// Index 0 holds getDbTo and index 1 getDbFrom, the order in which convert
					// receives them.
					charsets = new String[] { dbTo, MapDesignCharset.getDbFrom() };
				}

				Enumeration em;

				// Set before the first parameter read, since the servlet request applies the
				// encoding only to parameters not yet parsed.
				BaseAction.getRequest().setCharacterEncoding("UTF-8");
				em = BaseAction.getRequest().getParameterNames();
				while (em.hasMoreElements()) {
					String name = (String) em.nextElement();
					String[] value = BaseAction.getRequest().getParameterValues(name);
					if (value == null) continue;
					String val = null;
					// Blank values still add a separator, so positions are kept: values "a", "",
					// "b" give "a,,b", and a single blank value gives "".
					for (int i = 0; i < value.length; i++) {
						if (value[i] != null && value[i].trim().length() > 0) {
							if (val == null) {
								val = value[i];
							} else {
								val += separator + value[i];
							}
						} else {
							if (val == null) {
								val = "";
							} else {
								val += separator;
							}
						}
					}
					log.debug("name=" + name);
					log.debug("value=" + val);

					setParameter(stack, name, val, baseAction);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return invocation.invoke();
	}

	protected void setParameter(ValueStack stack, String name, String value, BaseAction baseAction) {

		if (!isAcceptableName(name)) {
			log.debug("param [" + name + "] ignored");
			return;
		}
		// An empty or blank joined value writes nothing, so the target keeps its earlier value.
		if (value != null && value.trim().length() > 0) {
			// 如果为空应该能清空以前的条件，现在没有实现
			try {
				// indexOf finds "model." anywhere in the name, not only at the start; the same
				// holds for "store." below.
				if (name.indexOf("model.") > -1) {
					Ognl.setValue(name, baseAction, UtilBase.convert(value, charsets[0], charsets[1]));
					// 不是简单类型时赋予默认类型
					if (Ognl.getValue(name, baseAction) == null) {
						Object model = baseAction.getModel();
						Method m = model.getClass().getMethod("get" + UtilString.firstToUpper(name.split("\\.")[1]));
						Class rc = m.getReturnType();
						if ("java.util.Date".equals(rc.getName())) {
							Ognl.setValue(name, baseAction, new SimpleDateFormat("yyyy-MM-dd").parse(value));
						}
					}
				} else if (name.indexOf("store.") > -1) {
					// Only the second dot-separated segment becomes the store key, e.g.
					// "store.user.name" stores under "user".
					baseAction.putValueToStore(name.split("\\.")[1], UtilBase.convert(value, charsets[0], charsets[1]));
				} else if ("page".equals(name)) {
					// A bare page or pageSize is redirected to the model, e.g. "page" is set as
					// "model.page".
					name = "model." + name;
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				} else if ("pageSize".equals(name)) {
					name = "model." + name;
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				} else {
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				}
			} catch (Exception e) {
				// Any failure above retries the write as "store." plus the full name; if that also
				// fails, the parameter is dropped with only a debug message.
				try {
					stack.setValue("store." + name, UtilBase.convert(value, charsets[0], charsets[1]));
				} catch (Exception e1) {
					log.debug("store." + name + " set fail!");
				}
			}
		}
	}

	/**
	 * Requires a non-null value; a dotted name is set as given through BaseAction.setValue, and an
	 * undotted one is placed under target, e.g. name "id" with target "model" sets "model.id".
	 */
	private void setValue(BaseAction baseAction, String name, String value, String target) throws UnsupportedEncodingException {
		if (!isAcceptableName(name)) {
			log.debug("param [" + name + "] ignored");
			return;
		}
		if (value.trim().length() > 0) {
			if (name.indexOf(".") > 0) {
				BaseAction.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
			} else {
				BaseAction.setValue(target + "." + name, UtilBase.convert(value, charsets[0], charsets[1]));
			}
		}

	}

	public void setInitParam(boolean initParam) {
		this.initParam = initParam;
	}

	public void setInitParam(String initParam) {
		this.initParam = (initParam == null ? false : (!initParam.equalsIgnoreCase("false") ? true : false));
	}

	/**
	 * Put between joined values of a multi-valued parameter; the default is a comma.
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void setArray(boolean array) {
		this.array = array;
	}

	public void setArray(String array) {
		this.array = (array == null ? false : (!array.equalsIgnoreCase("false") ? true : false));
	}

}
