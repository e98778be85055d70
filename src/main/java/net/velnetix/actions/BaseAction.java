/*
 * Base class for the Struts2 actions. Its static helpers reach the current request, response,
 * session, value stack and Spring beans through the thread's ActionContext and
 * ServletActionContext, so they only work inside a running action invocation. Each instance keeps
 * a model object, a free-form store map and a list of messages. Every message is a map with the
 * keys state, type, msg and mx, filled from the ExceptionCode that CodeMangager returns for a
 * state code when one exists. addError(Throwable) first pulls such a code out of the exception
 * chain, and the list leaves the action as XML through getGlobalErrorAndMessage.
 */
package net.velnetix.actions;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.util.ValueStack;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import net.velnetix.build.mapping.CacheDesigns;
import net.velnetix.build.mapping.MapDesigns;
import net.velnetix.domain.CodeMangager;
import net.velnetix.domain.ConnSession;
import net.velnetix.domain.ExceptionCode;
import net.velnetix.domain.ServerSession;
import net.velnetix.domain.UserInfo;
import net.velnetix.exception.HtjsException;
import net.velnetix.models.MapModel;
import net.velnetix.results.xml.mult.BuildXML;
import net.velnetix.util.UtilBase;

import ognl.Ognl;
import ognl.OgnlException;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/*******************************************************************************
 * 类说明：Action基类.
 ******************************************************************************/
public class BaseAction extends ActionSupport {
	
	private static final long serialVersionUID = 646655150847828040L;
	
	/** HashMap持久对象 model. */
	private Object model = new MapModel();
	
	/** Map存储对象 store. */
	private Map store = new HashMap();
	
	/** 提醒消息 . */	
	private List messages = new ArrayList();
	
	/** Log. */
	protected static final Log log = LogFactory.getLog(BaseAction.class);
	
	/** wbContext转储对象 wbContext. */
	public static ApplicationContext webContext = null;
	
    /**是否有待处理消息.
     * 
     * @return
     */
    public boolean hasMessages() {
    	return (messages.size() > 0);
    }
	
	/** 消息列表.
	 * 
	 * @return
	 */
	public List getMessages() {
		return messages;
	}
	
	/** 页面标签errorAndMessage读取的消息XML, as the XML results write them; null without messages.
	 * 
	 * @return
	 */
	public String getGlobalErrorAndMessage() {
		return hasMessages() ? BuildXML.messagesToXml(messages) : null;
	}

	/** The tag sets null once it has written the messages, which clears them.
	 * 
	 * @param xml
	 */
	public void setGlobalErrorAndMessage(String xml) {
		// Only null clears the list; any non-null value is ignored.
		if (xml == null) {
			messages.clear();
		}
	}
	
	/** 获得ActionContext.
	 * 
	 * @return
	 */
	public static ActionContext getContext(){
		return ActionContext.getContext();
	}
	
	/** 获取Application.
	 * 
	 * @return
	 */
	public static Map getApplication(){
		return getContext().getApplication();
	};
	
	/** 获取Current Action对象.
	 * 
	 * @return Action对象.
	 */
	public static Object getCurrentAction(){
		return getActionInvocation().getAction();
	}
	
	/** 获取ActionInvocation对象.
	 * 
	 * @return
	 */
	public static ActionInvocation getActionInvocation(){
		return getContext().getActionInvocation(); 
	}
	
	/** 取得当前Action对象.
	 * 
	 * @return
	 */
	public static BaseAction getBaseAction(){
		
		// Throws ClassCastException if the running action does not extend BaseAction.
		return (BaseAction) getCurrentAction();  
	}
	
	/** 返回位于当前容器中栈顶的valueStack对象.
	 * 
	 * @return ValueStack.
	 */
	public static ValueStack getValueStack() {
		return ActionContext.getContext().getValueStack();
	}
	
	/** 值栈取值.
	 * 
	 * @param expression 返回指定name的值.
	 * @return
	 */
	public static Object findValue(String expression) {
		// Returns null when no value stack is bound to the thread; setValue below makes no such
		// check.
		if(null!=getValueStack()){
			return getValueStack().findValue(expression);
		}else{
			return null;
		}
		
	} 
	
	/** 值栈存值.
	 * 
	 * @param expression 指定key
	 * @param value 值.
	 */
	public static void setValue(String expression, Object value) {
		getValueStack().setValue(expression, value);
	} 
	
	/** Object值赋值.
	 * 
	 * @param expression
	 *            描述连接对象与目标的路径
	 * @param object
	 *            根对象
	 * @param value
	 *            值.
	 * @throws OgnlException
	 */
	public static void setValueToObject(String expression, Object object,
			Object value) throws OgnlException {
		Ognl.setValue(expression, object, value);
	}
	
	/** 对象上获值.
	 * 
	 * @param expression
	 *            描述连接对象与目标的路径
	 * @param object
	 *            根对象
	 * @return
	 * @throws OgnlException
	 */
	public static Object getValueFromObject(String expression, Object object)
			throws OgnlException {
		return Ognl.getValue(expression, object);
	}
	
	/** 获得参数列表.
	 * 
	 * @return
	 */
	public static Map getParameters(){
		return getContext().getParameters();
		
	} 
	
	/** getContextPath.
	 * 
	 * @return
	 */
	public String getContextPath(){
		// Never returns null: a null context path becomes the empty string.
		return getRequest().getContextPath()==null?"":getRequest().getContextPath();
	}
	
	/** 取Session对象.
	 * 
	 * @return
	 */
	public static Map getSession(){
		return getContext().getSession();
	}
	
	/** getUserInfo.
	 * 
	 * @return
	 */
	public static UserInfo getUserInfo(){
		 // getHttpSession creates a session when none exists, so this returns null rather than
		 // failing when no "userInfo" attribute is set.
		 return (UserInfo) getHttpSession().getAttribute("userInfo");
	}
	
	/** 获取session中的ConnSession值连接
	 * 
	 * @return
	 */
	public static ConnSession getConnSession(){
		// Any failure, including the NullPointerException from a missing UserInfo, yields a new
		// ServerSession, so a request without a login does not throw here.
		try {
			return getUserInfo().getConnSession();
		} catch (Exception e) {
			return new ServerSession();
		}
		
	}
	
	/** 取Spring上下文通过Bean名称.
	 * 
	 * @param beanName bean名称.
	 * @return
	 */
	public static Object getBean(String beanName) {
		if(null==webContext){
			try{
			webContext = WebApplicationContextUtils.getWebApplicationContext(ServletActionContext
					.getServletContext());
			}catch(Exception Ex){
				webContext=new ClassPathXmlApplicationContext("classpath:applicationContext.xml");   
			}
			
			
		}
		return webContext.getBean(beanName);  
	}

	/** 写字符到客户端.
	 * 
	 * @param str 
	 * @throws Exception
	 */
	public static void write(String str) throws Exception {
		HttpServletResponse response = getResponse();
		// The returned MapDesigns is discarded; both the charset conversion and the content type
		// come from the static MapDesigns.getMapCharset().
		CacheDesigns.getMapDesigns();
		str=MapDesigns.getMapCharset().dbConvert(str);
		CacheDesigns.getMapDesigns();
		response.setContentType(MapDesigns.getMapCharset().getContentType());
		PrintWriter out = response.getWriter();
		out.println(str);
		out.flush();
		// Closing the writer commits the response, so nothing more can be written or redirected
		// after this call.
		out.close();

	}
	
	/** 写字符到客户端.
	 * 
	 * @param str 
	 * @param contentType 客户端类型
	 * @throws Exception
	 */
	public static void write(String str,String contentType) throws Exception {
		HttpServletResponse response = getResponse();
		CacheDesigns.getMapDesigns();
		// Same charset conversion as write(String), but the caller's content type replaces the
		// configured one.
		str=MapDesigns.getMapCharset().dbConvert(str);
		response.setContentType(contentType);
		PrintWriter out = response.getWriter();
		out.println(str);
		out.flush();
		out.close();

	}
	
	/** 获得当前url.
	 * 
	 * @return
	 */
	public static String getCurrentURL(){
    	return getRequest().getRequestURL().toString();
    }
	
	/** 获得当前URI.
	 * 
	 * @return
	 */
	public static String getCurrentURI(){
    	return getRequest().getRequestURI();
    }
	
	/**返回响应对象.
	 * 
	 * @return
	 */
	public static HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}
	
	/**获得请求.
	 * 
	 * @return
	 */
	public static HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}
	
	/**获得httpSession.如果没有则创建
	 * 
	 * @return
	 */
	public static HttpSession getHttpSession() {
		return ServletActionContext.getRequest().getSession(true);
	}
	
	/** 在存储器中存储一个对象
	 * 
	 * @param key 键.
	 * @param value 值.
	 * @return
	 */
	public Object putValueToStore(Object key, Object value) {
		if (store == null) {
			store = new HashMap();
		}
		// Returns the value previously stored under the key, or null if there was none.
		return store.put(key, value);
	}
	
	/** 取回存储器中数值. 
	 * 
	 * @param key 键.
	 * @return
	 */
	public Object getValueFromStore(Object key) {
		if (store == null) {
			store = new HashMap();
		}
		return store.get(key);
	} 
	
	/** 移除存储器key索引.
	 * 
	 * @param key
	 * @return
	 */
	public Object removeKeyFromStore(Object key) {
		if (store == null) {
			store = new HashMap();
		}
		return store.remove(key);
	}

 
	/** 获取model对象.
	 * 
	 * @return
	 */
	public Object getModel() {
		return model;
	}
	
	/** 设置model对象.
	 * 
	 * @param model
	 */
	public void setModel(Object model) {
		this.model = model;
	}

	/** 取存储器store.
	 * 
	 * @return
	 */
	public Map getStore() {
		return store;
	}
 
	/** 缺省Action跳转.
	 * 
	 * @return
	 */
	public String doDefault() {
		// Returns the "input" result name without running any logic.
		return "input";
	}

	/** 增加message.默认addError否则为message.
	 * 
	 * @param statecode 状态编号.
	 */ 
	public void addMessage(String statecode){
		Map msMap=new HashMap();
		// With a known code, state comes from the ExceptionCode and msg reads "ACTION-<code>, "
		// plus the filtered code message, e.g. addMessage("90019") gives "ACTION-90019, …". With
		// an unknown code, state is the raw code and msg and mx stay empty.
		ExceptionCode ec=CodeMangager.getCode(statecode);
		if(null!=ec){
			msMap.put("state",ec.getState());  
    		msMap.put("type","msg");
			msMap.put("msg","ACTION-"+statecode+", "+UtilBase.jsonFilter(ec.getMsg()));
			msMap.put("mx",UtilBase.jsonFilter(ec.getMx()));
		}else {
			msMap.put("state",statecode);
			msMap.put("type","msg");
			msMap.put("msg","");
			msMap.put("mx","");
		}  
		messages.add(msMap);
	}
	
	/** 增加message.默认addError否则为message.
	 * 
	 * @param statecode 状态编号.
	 * @param command 消息说明,提醒.
	 */ 
	public void addMessage(String statecode,String command) {    
		Map msMap=new HashMap();
		ExceptionCode ec=CodeMangager.getCode(statecode);
		if(null!=ec){
			msMap.put("state",ec.getState());  
    		msMap.put("type","msg");
			// The caller's command replaces the code's own message, while mx still comes from the
			// code.
			msMap.put("msg","ACTION-"+statecode+", "+UtilBase.jsonFilter(command));
			msMap.put("mx",UtilBase.jsonFilter(ec.getMx())); 
		}else {
			msMap.put("state",statecode);
			msMap.put("type","msg");
			// Unknown code: command is stored as given, without jsonFilter.
			msMap.put("msg",command);
			msMap.put("mx","");
		}  
		messages.add(msMap);
	}
	
	/** 增加message.默认addError否则为message.
	 * 
	 * @param statecode 状态编号.
	 * @param command 消息说明,异常.
	 * @param mc 异常说明 .
	 */ 
	public void addMessage(String statecode,String command,String mc) {    
		Map msMap=new HashMap();
		ExceptionCode ec=CodeMangager.getCode(statecode);
		if(null!=ec){
			// Null arguments fall back to the code's message and detail; non-null ones are kept
			// even when empty.
			if(command==null){
				command=ec.getMsg();
			}
			if(mc==null){
				mc=ec.getMx();
			}
			msMap.put("state",ec.getState());   
    		msMap.put("type","msg");
			msMap.put("msg","ACTION-"+statecode+", "+UtilBase.jsonFilter(command));
			msMap.put("mx",UtilBase.jsonFilter(mc)); 
		}else {
			msMap.put("state",statecode);
			msMap.put("type","msg");
			msMap.put("msg",command);
			msMap.put("mx",mc);
		}  
		messages.add(msMap);
	}
    
    /** 增加message.
     * 
     * @param statecode 状态编号.
     * @param type 消息类型.
     * @param command 消息说明.
     * @param mc 异常说明 .
     */
    public void addMessage(String statecode,String type,String command,String mc) {    
		Map msMap=new HashMap();
		ExceptionCode ec=CodeMangager.getCode(statecode);
		if(null!=ec){
			if(command==null){
				command=ec.getMsg();
			}
			if(mc==null){
				mc=ec.getMx();
			}
			msMap.put("state",ec.getState());
			// The only overload where the caller chooses type; timeout and security pass their own
			// type names through it.
			msMap.put("type",type);
			msMap.put("msg","ACTION-"+statecode+", "+UtilBase.jsonFilter(command));
			msMap.put("mx",UtilBase.jsonFilter(mc)); 
		}else {
			msMap.put("state",statecode);
			msMap.put("type",type);
			msMap.put("msg",command);
			msMap.put("mx",mc);
		}  
		messages.add(msMap);  
	}

	 /** 增加错误.
     * 
     * @param t  异常
     */
	public void addError(Throwable t) {
		try {
			
			// Looks for the deepest HtjsException in the cause chain; only such an exception's
			// message is searched for a layer-prefixed code.
			Throwable ta=getPtRootCause(t);
			if(ta!=null)
			{
				Map msMap=new HashMap();
				String msg=ta.getMessage()==null?"":ta.getMessage();
				log.debug(new StringBuffer("--0--").append(msg).toString());        
				String tw="";
				String c="";
				int end=0;
				// Each prefix takes at most the five characters after it, cut at the end of the
				// string. For example, with msg "save failed DAO-12345 x" the index is 12, end =
				// min(21, length) = 21, tw = substring(16, 21) = "12345" and c = "DAO-12345".
				if(msg.indexOf("DAO-")>-1){
					end=Math.min(msg.indexOf("DAO-")+9,msg.length());
					tw=msg.substring(msg.indexOf("DAO-")+4,end);
					c=new StringBuffer("DAO-").append(tw).toString();
				}
				else if(msg.indexOf("SERVICE-")>-1){
					end=Math.min(msg.indexOf("SERVICE-")+13,msg.length());
					tw=msg.substring(msg.indexOf("SERVICE-")+8,end);
					c=new StringBuffer("SERVICE-").append(tw).toString();
				}else if(msg.indexOf("EJB-")>-1){
					end=Math.min(msg.indexOf("EJB-")+9,msg.length());
					tw=msg.substring(msg.indexOf("EJB-")+4,end);
					c=new StringBuffer("EJB-").append(tw).toString();
				}else if(msg.indexOf("BEAN-")>-1){
					end=Math.min(msg.indexOf("BEAN-")+10,msg.length());
					tw=msg.substring(msg.indexOf("BEAN-")+5,end);
					c=new StringBuffer("BEAN-").append(tw).toString();
				}            
				
				// Deepest cause below the HtjsException, or null when it has none; it supplies the
				// msg and mx text when the code leaves those blank.
				Throwable ta1=getRootCause(ta); 
				ExceptionCode ec=CodeMangager.getCode(tw);
				if(null!=ec){
					// A blank type on the code becomes "err".
					String type=ec.getType()==null||ec.getType().trim().length()==0?"err":ec.getType();
					msMap.put("state",ec.getState());
					msMap.put("type",type);
					if(ec.getMsg()!=null&&ec.getMsg().trim().length()!=0){
						msMap.put("msg",c+", "+UtilBase.jsonFilter(ec.getMsg()));
					}else{
						msMap.put("msg",UtilBase.jsonFilter(ta1!=null?ta1.getMessage():"") );
					}
					if(ec.getMx()!=null&&ec.getMx().trim().length()!=0){
						msMap.put("mx",UtilBase.jsonFilter(ec.getMx()) );
					}else{
						msMap.put("mx",UtilBase.jsonFilter(ta1!=null?UtilBase.exToString(ta1):""));
						
					}
					
				}else{
					// No matching code: generic state 90099 with the raw message, or "无" when the
					// message is blank.
					msMap.put("state","90099");
					msMap.put("type","err");
					msMap.put("msg",msg.trim().length()==0?"无":UtilBase.jsonFilter(msg) );
					msMap.put("mx",UtilBase.jsonFilter(ta1!=null?UtilBase.exToString(ta1):""));
				}
				messages.add(msMap);
				
			}else{
				// No HtjsException in the chain: report the deepest cause, or t itself when t has
				// no cause at all.
				ta=getRootCause(t);
				if(ta!=null){
					Map msMap=new HashMap();
					msMap.put("state","90099");
					msMap.put("type","err");
					msMap.put("msg",UtilBase.jsonFilter( ta.getMessage()));
					msMap.put("mx",UtilBase.jsonFilter(UtilBase.exToString(ta)));
					messages.add(msMap);
				}else{
					Map msMap=new HashMap();
					msMap.put("state","90099");
					msMap.put("type","err");
					msMap.put("msg",UtilBase.jsonFilter(t.getMessage()) );
					msMap.put("mx",UtilBase.jsonFilter(UtilBase.exToString(t)));
					messages.add(msMap);
				}
			}
		} catch (Exception e) {
			// A failure while building the entry still records one generic 90099 error that
			// carries that failure's stack text.
			Map msMap=new HashMap();
			msMap.put("state","90099");
			msMap.put("type","err");
			msMap.put("msg","无法捕获的异常！" );
			msMap.put("mx",UtilBase.jsonFilter(UtilBase.exToString(e)));
			messages.add(msMap);
		}
		 
	}
	
	/** 增加错误.
	 * 
	 * @param statecode 状态编号.
	 */
	public void addError(String statecode) { 
		Map msMap=new HashMap();
		ExceptionCode ec=CodeMangager.getCode(statecode);
		if(null!=ec){
			msMap.put("state",ec.getState());    
    		msMap.put("type","err");
			msMap.put("msg","ACTION-"+statecode+", "+UtilBase.jsonFilter(ec.getMsg()));
			msMap.put("mx",UtilBase.jsonFilter(ec.getMx()));
		}else {
			msMap.put("state",statecode);
			msMap.put("type","err");
			msMap.put("msg","");
			msMap.put("mx","");
		}
		messages.add(msMap);		
	}
	
	/** 增加错误.
	 * 
	 * @param statecode 状态编号.
	 * @param command  提醒消息.
	 */
	public void addError(String statecode,String command) { 
		// Unlike addError(String), there is no CodeMangager lookup: state and msg are stored
		// exactly as given.
		Map msMap=new HashMap();
		msMap.put("state",statecode);
		msMap.put("type","err");
		msMap.put("msg",command);
		msMap.put("mx","");  
		messages.add(msMap);		
	}
	
	/** 增加错误.
	 * 
	 * @param statecode 状态编号.
	 * @param command  提醒消息.
	 * @param mc 异常说明.
	 */
	public void addError(String statecode,String command,String mc) { 
		Map msMap=new HashMap();
		msMap.put("state",statecode);
		msMap.put("type","err");
		msMap.put("msg",command);
		msMap.put("mx",mc);
		messages.add(msMap);		
	}
	
	/** 获的根Cause.
	 * 
	 * @param t
	 * @return Throwable.
	 */
	public static Throwable getRootCause(Throwable t){
		// Returns the last throwable in the cause chain, or null when t has no cause; it never
		// returns t itself. E.g. t→A→B gives B, and a bare t gives null.
		Throwable ta=t;
		Throwable cause =ExceptionUtils.getCause(ta);
		if(cause!=null){
			ta=cause;
			while((ta=ExceptionUtils.getCause(ta))!=null){
				cause=ta;
			}
			return cause;
		}
		return cause;
	}
	
	/** 输出Cause.
	 * 
	 * @param t
	 */
	public void printStackTrace(Throwable t){
		Throwable ta=t;
		// Prints only the root cause's trace, and nothing when t has no cause.
		Throwable cause =ExceptionUtils.getRootCause(ta);
		if(cause!=null){
			cause.printStackTrace();
		}
	}
	
	/** 获得htjs的Cause.
	 * 
	 * @param t
	 * @return
	 */
	public static Throwable getPtRootCause(Throwable t){
		// Starts at t's direct cause; each HtjsException found deeper in the chain replaces it, so
		// the deepest one wins. E.g. t→A(plain)→B(Htjs)→C(Htjs) returns C, t→A(Htjs)→B(plain)
		// returns A, and a chain with none returns null.
		Throwable ta=t;
		Throwable cause =ExceptionUtils.getCause(ta);
		if(cause!=null){
			ta=cause;
			while((ta=ExceptionUtils.getCause(ta))!=null){
				if(ta instanceof HtjsException){
					cause=ta;
				}
			}
		}
		if(cause!=null&&cause instanceof HtjsException){
			return cause;
		}
		return null;
	}
	
	/** struts2,超时时钟.
	 * 
	 * @return
	 */
	public String timeout()
	{
		// Null command and mc make addMessage take both from code 90010, with type "timeout".
		addMessage("90010","timeout",null,null);
		return SUCCESS;
	}

	/** struts2,安全时钟.
	 * 
	 * @return
	 */
	public String security()
	{
		addMessage("90011","security",null,null);
		return SUCCESS;
	}
	
	/** 重装载缓存.
	 * 
	 * @return
	 */
	public String reload() { 
		try {
			// Both outcomes of the reload add the same 90019 message; only an exception turns it
			// into error 90099.
			if(CacheDesigns.reload()){
				 
					addMessage("90019");
					
			}else{
				addMessage("90019");
						 
			}
		} catch (Exception ex) {
			
			addError( "90099" );
		}
		return SUCCESS;
	} 
}
