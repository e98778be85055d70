/*
 * Server-side session record. The id, create and update times and timeout are plain fields. The
 * user, user id, security level, accounts, module, industry and product values live in the
 * attribute map under fixed upper-case keys. getAttribute and setAttribute reach the same map, so
 * setAttribute("USERID", x) is seen by getUserId.
 */
package net.velnetix.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ServerSession implements ConnSession,Serializable{
	private static final long serialVersionUID = 2582026276938425380L;
	protected Long id=null;
	protected Date createTime=null;
	protected Date updateTime=null;
	/**
	 * Held as given; nothing in this class reads it or expires the session.
	 */
	protected long timeOut=0;
	/**
	 * getAttributes returns this map itself. The typed getters cast what they find, so a
	 * non-String stored under a key such as "USERID" throws ClassCastException on read.
	 */
	protected Map attribute=new HashMap();
	public ServerSession() {
	}
	public Long getId() {
		return id;
	}
	public Object getUser() {
		return attribute.get("USER");
	}
	public void setUser(Object user) {
		attribute.put("USER", user);
		return;
	}
	public String getUserId() {
		return (String)attribute.get("USERID");
	}
	public String getSecurityLevel() {
		return (String)attribute.get("SECURITYLEVEL");
	}
	public void setSecurityLevel(String securityLevel) {
		attribute.put("SECURITYLEVEL", securityLevel);
		return;
	}
	public String getAccount() {
		// Stored under "ACCOUNTS", the same key setAccount writes.
		return (String)attribute.get("ACCOUNTS");
	}
	public Date getCreateTime() {
		return createTime;
	}
	public Date getUpdateTime() {
		return updateTime;
	}
	public long getTimeOut() {
		return timeOut;
	}
	public void setId(String id){
		// Parses decimal text; null or non-numeric input throws NumberFormatException.
		this.id=new Long(id);
	}
	public void setId(Long id){
		this.id=id;
	}
	public void setUserId(String userId) {
		attribute.put("USERID", userId);
		return;
	}
	public void setAccount(String accounts) {
		attribute.put("ACCOUNTS", accounts);
		return;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
		return;
	}
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
		return;
	}
	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
		return;
	}
	public Object getAttribute(Object key) {
		return attribute.get(key);
	}
	public void setAttribute(Object key,Object value) {
		attribute.put(key, value);
		return;
	}
	public void setModuleId(Object value) {
		attribute.put("MODULEID",value);
		return;
	}
	public Object getModuleId() {
		// Stored as any Object but read back as a String.
		return (String)attribute.get("MODULEID");
	}
	public Map getAttributes() {
		return this.attribute;
	}
	public String getIndustryId() {
		return (String)attribute.get("INDUSTRYID");
	}
	public String getProductId() {
		return (String)attribute.get("PRODUCTID");
	}
	public Object removeAttribute(Object key) {
		return attribute.remove(key);
	}
	public void setIndustryId(String industryID){
		attribute.put("INDUSTRYID", industryID);
	}
	public void setProductId(String sysID){
		attribute.put("PRODUCTID", sysID);
	}
}
