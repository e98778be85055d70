/*
 * Runtime exception for the EJB layer; message-taking constructors prefix the text with "EJB-",
 * the no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class EjbException extends HtjsException {
	private static final long serialVersionUID = 1039214618777517870L;

	public EjbException() {
        super("Ejb Exception");
    }

    public EjbException(String message) {
        super("EJB-" + message);
    }

    public EjbException(String message, Throwable _cause) {
        super("EJB-" + message, _cause);
    }

    public EjbException(Exception e) {
        super(e);
    }

    public EjbException(Throwable throwable) {
        super(throwable);
    }
}
