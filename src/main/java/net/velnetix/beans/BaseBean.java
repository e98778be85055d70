/*
 * Gives beans access to the current Struts2 request. Instance methods delegate to the BaseAction
 * reached through the current ActionContext's invocation, and static methods read the UserInfo
 * stored under "userInfo" in the HTTP session. insertYwLogs fills a map from that session and
 * passes it to the platform service. Every method needs an active action invocation or servlet
 * request on the calling thread.
 */
package net.velnetix.beans;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.ValueStack;

import java.util.Map;

import javax.servlet.http.HttpSession;

import net.velnetix.actions.BaseAction;
import net.velnetix.domain.ConnSession;
import net.velnetix.domain.UserInfo;
import net.velnetix.services.Service;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;

public class BaseBean {
	protected static final Log log = LogFactory.getLog(BaseBean.class);
	public BaseAction getBaseAction(){
		return (BaseAction)ActionContext.getContext().getActionInvocation().getAction();
	}
	public Object getBean(String id){
		return getBaseAction().getBean(id);
	}
	public static UserInfo getUserInfo(){
		return (UserInfo)getHttpSession().getAttribute("userInfo");
	}
	public static ConnSession getConnSession(){
		return getUserInfo().getConnSession();
	}
	public Object getCurrentAction(){
		return getBaseAction().getCurrentAction();
	}
	public ValueStack getValueStack() {
		return getBaseAction().getValueStack();
	}
	public Object getModel(){
		return getBaseAction().getModel();
	}
	public Object getStore(){
		return getBaseAction().getStore();
	}
	public static HttpSession getHttpSession(){
		// Passing true creates a session when none exists, so on a new session getUserInfo returns
		// null.
		HttpSession session = ServletActionContext.getRequest().getSession(true);
		return session;
	}
	public Object getValueFromStore(Object key){
		return getBaseAction().getValueFromStore(key);
	}
	//添加办理系统的操作内容
	public boolean insertYwLogs(Map logMap) throws Exception {
		// The caller's map is changed in place: ssxt, yhzh, yhsh and czip are added or overwritten
		// from the connection session.
		logMap.put("ssxt", getConnSession().getAttribute("u_ssxt"));
		logMap.put("yhzh", getConnSession().getAccount());
		logMap.put("yhsh", getConnSession().getAttribute("u_creator"));
		logMap.put("czip", getConnSession().getAttribute("u_ip"));
		Service service = (Service)getBean("platformService");
		// The result is unboxed, so a null return from the service would throw a
		// NullPointerException.
		boolean loged = (Boolean)service.invoke("jczjService", "insertYwLogs", logMap);
		return loged;
	}
}
