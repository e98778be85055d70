/*
 * A Struts result that renders the invoked action's output as JSON through BuildJSON2 and writes
 * it to the servlet response. Missing charsets are filled from the cached design configuration.
 * They are then passed to the builder with the errorReturn flag as a map of strings. When an
 * expression is set, the full JSON is built into a buffer, parsed, and only the nested object at
 * that dotted path is written. Failures are recorded on the action when it collects errors and
 * then rethrown; the elapsed time is logged only after a successful write.
 */
package net.velnetix.results.json;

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

public class JSONResult2 implements Result ,StrutsStatics{

	private static final Log log = LogFactory.getLog(JSONResult2.class);

	public static final String DEFAULT_PARAM = "location";

	/**
	 * Defaults to true; setErrorReturn keeps it true only for a case-insensitive "true", and any
	 * other value, including null, turns it off.
	 */
	protected boolean errorReturn = true;
	protected String fromCharset=null;
	protected String toCharset=null;
	protected String expression=null;
	protected String dateStore=null;

	private String location=null;// 取缺省第一个属性

	public void setFromCharset(String fromCharset) {
		this.fromCharset = fromCharset;
	}

	public void setToCharset(String toCharset) {
		this.toCharset = toCharset;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLocation() {
		// Blank or whitespace-only locations read as null; otherwise the value is trimmed, so "
		// a.json " gives "a.json".
		return location != null && location.trim().length() != 0 ? location.trim() : null;
	}

	public JSONResult2() {
		super();
	}

	public JSONResult2(String location) {
		setLocation(location);
	}

	public void execute(ActionInvocation invocation) throws Exception{
		long stime = System.currentTimeMillis();

		String className=invocation.getAction().getClass().getName();
		String methodName=invocation.getProxy().getMethod();
		
		Object action = invocation.getAction();
		try {
			Map params =new HashMap<String,String>();
			// The first execute stores the configured charsets in these fields, so later runs on
			// the same instance reuse them rather than rereading the cache.
			if (this.fromCharset == null) {
				this.fromCharset = CacheDesigns.getMapDesigns().getMapCharset().getDbFrom();
			}

			if (this.toCharset == null) {
				this.toCharset = CacheDesigns.getMapDesigns().getMapCharset().getDbTo();
			}
			params.put("fromCharset", fromCharset);
			params.put("toCharset", toCharset);
			// The builder receives the flag as the string "true" or "false", not as a Boolean.
			params.put("errorReturn", Boolean.toString(this.errorReturn));
			
			HttpServletResponse response = ServletActionContext.getResponse();
			response.setContentType(CacheDesigns.getMapDesigns().getMapCharset().getContentType());
			PrintWriter out = response.getWriter();
			CacheDesigns.getMapDesigns();
			if(expression!=null){
				// The output is buffered here because the whole document must be parsed before a
				// sub-object can be picked from it.
				CharArrayWriter cout=new CharArrayWriter();
				BuildJSON2.build(cout,invocation,className,methodName,dateStore,params);
				JSONObject jsonObj=JSONObject.fromObject(new String(cout.toCharArray()));
				// Splits on a literal dot and descends one nested object per segment; "body.d1"
				// writes only the "d1" object found inside "body".
				String[] strs = expression.split("\\.");
				for(int i=0;i<strs.length;i++){
					jsonObj=jsonObj.getJSONObject(strs[i]);
				}
				out.write(jsonObj.toString());
			}else{
				BuildJSON2.build(out,invocation,className,methodName,dateStore,params); //返回json2
			}
			
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Actions that collect errors get the exception message as an action error before the
			// exception propagates to the framework.
			if (action instanceof ValidationAware) {
				((ValidationAware) action).addActionError(e.getMessage());
			}
			throw e;
		}
		log.info(new StringBuffer("use time ").append((System.currentTimeMillis() - stime)).append(" ms").toString());
	}

	public void setErrorReturn(String errorReturn) {
		if(errorReturn!=null && errorReturn.equalsIgnoreCase("true")){
			this.errorReturn=true;
		}else{
			this.errorReturn=false;
		}
	}
	
	public void setDateStore(String dateStore){
		this.dateStore=dateStore;
	}
	
	public void setExpression(String expression){
		this.expression = expression;
	}
}
