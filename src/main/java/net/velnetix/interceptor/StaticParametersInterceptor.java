/*
 * When initParam is on, copies each HTTP request parameter onto the current action before it runs,
 * joining repeated values into one string and routing each name to the action's model, its store,
 * the model's page fields or the value stack. The charset pair used to convert each value is a
 * static array shared by all instances. It comes from setConvertCharset, or on first use from
 * getDbTo and getDbFrom of a class found by replacing "actions" with "acos" in the action's class
 * name. intercept gathers and joins the values, then calls setParameter once per name. Any failure
 * is printed and the action still runs.
 */
package net.velnetix.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import net.velnetix.actions.BaseAction;
import net.velnetix.util.UtilBase;
import net.velnetix.util.UtilString;

import ognl.Ognl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StaticParametersInterceptor extends AbstractInterceptor {
	private static final long serialVersionUID = -3176884108170719815L;

	private static final Log log = LogFactory.getLog(StaticParametersInterceptor.class);

	private boolean initParam = true;

	/**
	 * Static, so whichever call fills it first sets the pair for every later request. Index 0 and
	 * index 1 are passed in that order as the second and third arguments of UtilBase.convert.
	 */
	private static String charsets[] = null;

	/**
	 * Placed between the values of a parameter that occurs more than once in the request.
	 */
	private String separator = ",";

	private boolean array = false;

	/**
	 * Commas split the names with no trimming, so "GBK,UTF-8" gives {"GBK","UTF-8"}; null keeps
	 * the current pair.
	 */
	public static void setConvertCharset(String convertCharset) {
		if (convertCharset != null) {
			charsets = convertCharset.split(",");
		}
	}
	public String intercept(ActionInvocation invocation) throws Exception {
		try {
			ValueStack stack = invocation.getStack();
			BaseAction baseAction = (BaseAction)invocation.getAction();
			if (initParam) {
				if (charsets == null) {
					Method m = null;
					Object ob = null;

					invocation.getProxy().getMethod();
					// The lookup class needs a public no-argument constructor and public getDbFrom
					// and getDbTo methods returning String. For example, a.b.actions.UserAction
					// maps to a.b.acos.UserAction, and only the first "actions" in the full name
					// is replaced.
					Class c = Class.forName(baseAction.getClass().getName().replaceFirst("actions", "acos"));
					ob = c.newInstance();
					// 获取数据库编码
					m = c.getMethod("getDbFrom");
					String dbForm = (String)m.invoke(ob, new Object[0]);
					m = c.getMethod("getDbTo");
					String dbTo = (String)m.invoke(ob, new Object[0]);
					// Stored as {dbTo, dbFrom}, so dbTo becomes the first charset argument of
					// every convert call.
					charsets = new String[] {dbTo, dbForm};
				}
				// 设置输入URL参数的编码为UTF-8
				BaseAction.getRequest().setCharacterEncoding("UTF-8");
				// 以下代码用于从request取出URL中的参数
				Enumeration em = BaseAction.getRequest().getParameterNames();
				while (em.hasMoreElements()) {
					String name = (String)em.nextElement();
					String[] value = BaseAction.getRequest().getParameterValues(name);
					if (value == null) {
						continue;
					}
					String val = null;
					// A blank entry adds only the separator. With ",", the values {"a"," ","b"}
					// give "a,,b", {" ","b"} gives ",b", and a single blank value gives "".
					for (int i = 0; i < value.length; i++) {
						if (value[i] != null && value[i].trim().length() > 0) {
							if (val == null) {
								val = value[i];
							} else {
								val = val + separator + value[i];
							}
						} else {
							if (val == null) {
								val = "";
							} else {
								val = val + separator;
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

	/**
	 * Values that are null or blank are skipped. If any write throws, the value is retried on the
	 * stack under "store." plus the name, and a second failure is only logged.
	 */
	protected void setParameter(ValueStack stack, String name, String value, BaseAction baseAction) {
		if (!ParametersInterceptor.isAcceptableName(name)) {
			log.debug(name + " is not an accepted parameter name");
			return;
		}
		if (value != null && value.trim().length() > 0) {
			try {
				// 如果参数含model.则往model里塞值
				if (name.indexOf("model.") > -1) {
					Ognl.setValue(name, baseAction, UtilBase.convert(value, charsets[0], charsets[1]));
					// When the OGNL set leaves the property null, the model's getter named "get"
					// plus UtilString.firstToUpper of the second dot segment is checked. If it
					// returns java.util.Date, the raw, unconverted value is parsed as yyyy-MM-dd
					// and set instead.
					if (Ognl.getValue(name, baseAction) == null) {
						Object model = baseAction.getModel();
						Method m = model.getClass().getMethod("get" + UtilString.firstToUpper(name.split("\\.")[1]));
						Class rc = m.getReturnType();
						if ("java.util.Date".equals(rc.getName())) {
							Ognl.setValue(name, baseAction, new SimpleDateFormat("yyyy-MM-dd").parse(value));
						}
					}
				} else if ((name.indexOf("store.") > -1)) {
					// Only the second dot segment is used as the key, so "store.a.b" is stored
					// under "a".
					baseAction.putValueToStore(name.split("\\.")[1], UtilBase.convert(value, charsets[0], charsets[1]));
				} else if ("page".equals(name)) {
					// The bare names page and pageSize are redirected to the model, so "page=3" is
					// set as model.page.
					name = "model." + name;
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				} else if ("pageSize".equals(name)) {
					name = "model." + name;
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				} else {
					stack.setValue(name, UtilBase.convert(value, charsets[0], charsets[1]));
				}
			} catch (Exception e) {
				try {
					stack.setValue("store." + name, UtilBase.convert(value, charsets[0], charsets[1]));
				} catch (Exception e1) {
					log.debug("store." + name + " set fail!");
				}
			}
		}
	}

	/**
	 * A name with a dot after its first character is written as given. Any other name is prefixed
	 * with target and a dot, so "id" with target "model" becomes "model.id". Blank values are
	 * skipped.
	 */
	private void setValue(BaseAction baseAction, String name, String value, String target) throws UnsupportedEncodingException {
		if (!ParametersInterceptor.isAcceptableName(name) || (target != null && !ParametersInterceptor.isAcceptableName(target))) {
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

	/**
	 * Any non-null string other than "false" in any case turns it on, so "no" or "0" enable it;
	 * null disables it.
	 */
	public void setInitParam(String initParam) {
		this.initParam = (initParam != null && !initParam.equalsIgnoreCase("false"));
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}
	public void setArray(boolean array) {
		this.array = array;
	}
	
	/**
	 * Parsed the same way as the string form of setInitParam: only null or "false" in any case
	 * turns it off.
	 */
	public void setArray(String array) {
		this.array = (array != null && !array.equalsIgnoreCase("false"));
	}
}
