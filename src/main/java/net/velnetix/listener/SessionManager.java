/*
 * Tracks live HTTP sessions in two static synchronized maps. One is keyed by session id and is
 * filled and emptied by the container's create and destroy events. The other is keyed by account
 * name and is filled only through putHttpSession. Destroying a session removes it from both maps.
 * removeByAccount invalidates the account's session, which the container reports back through
 * sessionDestroyed when this listener is registered.
 */
package net.velnetix.listener;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SessionManager implements HttpSessionListener {

	private static Map sessionStore = Collections.synchronizedMap(new HashMap());
	private static Map userStore = Collections.synchronizedMap(new HashMap());

	/**
	 * 在线用户人数
	 */
	public static int getSessionCount() {
		// Counts sessions by id, so it includes sessions that were never tied to an account.
		return sessionStore.size();
	}

	public SessionManager() {

	}

	/**
	 * session 创建时，put到池
	 */
	public void sessionCreated(HttpSessionEvent se) {
		HttpSession session = se.getSession();
		sessionStore.put(session.getId(), session);
	}

	/**
	 * 通过ID获得用户session
	 * 
	 * @param sessionid
	 */
	public static HttpSession getHttpSession(String sessionid) {
		return (HttpSession) sessionStore.get(sessionid);
	}

	/**
	 * session 销毁，从池中移除
	 */
	public void sessionDestroyed(HttpSessionEvent se) {
		sessionStore.remove(se.getSession().getId());
		// Removes every account entry whose value is this session, so a session stored under
		// several accounts clears them all.
		userStore.values().removeAll(Collections.singleton(se.getSession()));
	}

	/**
	 * 按用户名保存用户session
	 */
	public static void putHttpSession(String account,HttpSession session)
	{
		userStore.put(account, session);
	}
	/**
	 * 通过用户名获得用户session
	 * 
	 * @param account
	 */
	public static HttpSession getHttpSessionByAccount(String account) {
		return (HttpSession) userStore.get(account);
	}

	/**
	 * 将用户从池中移除 移除session 使得用户强制下线
	 * 
	 * @param account
	 */
	public static void removeByAccount(String account) {
		try {
			HttpSession session = getHttpSessionByAccount(account);
			if (session != null)
				session.invalidate();
		} catch (Exception e) {
		}
		// Runs even when no session was stored or invalidate threw, for example on an already
		// invalidated session.
		userStore.remove(account);
	}

	/**
	 * 系统在线用户session
	 */
	public static Collection getHttpSessions() {
		// Returns the map's live view, so later creates and destroys show through it.
		return sessionStore.values();
	}
}
