/*
 * Immutable record of one error code read by CodeMangager: the state that serves as its lookup
 * key, plus type, msg and mx texts.
 */
package net.velnetix.domain;

import java.io.Serializable;

/**
 * 
 * 异常代码
 * 
 * 
 */
public class ExceptionCode implements Serializable {
	private String state;
	private String type;
	private String msg;
	private String mx;

	public ExceptionCode(String state, String type,String msg,String mx) {
		this.state = state;
		this.type = type;
		this.msg = msg;
		this.mx = mx;
	}

	public String getState() {
		return state;
	}
	public String getType() {
		return type;
	}
	public String getMsg() {
		return msg;
	}
	public String getMx() {
		return mx;
	}

}
