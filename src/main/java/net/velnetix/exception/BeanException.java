/*
 * Runtime exception for the bean layer; message-taking constructors prefix the text with "BEAN-",
 * the no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class BeanException extends HtjsException {
	private static final long serialVersionUID = -4640371305558119993L;

	public BeanException() {
        super("Bean Exception");
    }

    public BeanException(String message) {
        super("BEAN-" + message);
    }

    public BeanException(String message, Throwable _cause) {
        super("BEAN-" + message, _cause);
    }

    public BeanException(Exception e) {
        super(e);
    }

    public BeanException(Throwable throwable) {
        super(throwable);
    }
}
