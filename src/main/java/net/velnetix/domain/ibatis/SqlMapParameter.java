/*
 * Serializable bean pairing a ConnSession with any parameter object so both travel as one value;
 * both fields start null until set.
 */
package net.velnetix.domain.ibatis;

import java.io.Serializable;

import net.velnetix.domain.ConnSession;

public class SqlMapParameter implements Serializable {
	private ConnSession session = null;
	private Object parameter = null;
	
	public ConnSession getSession() {
		return session;
	}
	public void setSession(ConnSession session) {
		this.session = session;
	}
	public Object getParameter() {
		return parameter;
	}
	public void setParameter(Object parameter) {
		this.parameter = parameter;
	}
}
