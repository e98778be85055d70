/*
 * Describes a user's connection session: identity and user data, product, industry and account
 * ids, a module, creation and update times, a timeout and a key-value attribute map.
 */
package net.velnetix.domain;

import java.util.Date;
import java.util.Map;

/**
 * 
 * 功能描述: 连接会话对象.</p>
 * 
 */
public interface ConnSession {

	public Long getId();

	public String getUserId();

	public Object getUser();

	public String getSecurityLevel();

	
	public String getProductId();

	
	public String getIndustryId();

	public String getAccount();

	public Object getModuleId();

	public void setModuleId(Object moduleId);

	public Date getCreateTime();

	public Date getUpdateTime();

	public long getTimeOut();

	public void setAttribute(Object key, Object value);

	public Map getAttributes();

	public Object getAttribute(Object key);

}
