/*
 * Base unchecked exception that the layer exceptions extend, built on commons-lang
 * NestableRuntimeException so a cause can be nested; every constructor passes its arguments
 * straight to the superclass.
 */
package net.velnetix.exception;

import java.io.Serializable;

import org.apache.commons.lang.exception.NestableRuntimeException;

public class HtjsException extends NestableRuntimeException implements Serializable {

	private static final long serialVersionUID = 1190191350717118774L;
	/**
	 * Optional code carried with the exception; no constructor sets it, so it stays null until
	 * setCode is called.
	 */
	protected String code=null;

	public HtjsException() {
		super("Htjs Exception");
	}

	public HtjsException(String message) {
		super(message);
	}

	public HtjsException(String message, Throwable _cause) {
		super(message, _cause);
	}

	public HtjsException(Exception e) {
		super(e);
	}

	public HtjsException(Throwable throwable) {
		super(throwable);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
