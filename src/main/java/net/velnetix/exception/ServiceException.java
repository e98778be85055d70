/*
 * Runtime exception for the service layer; message-taking constructors prefix the text with
 * "SERVICE-", the no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class ServiceException extends HtjsException {
	private static final long serialVersionUID = -974754899956215356L;

	public ServiceException() {
        super("Service Exception");
    }

    public ServiceException(String message) {
        super("SERVICE-" + message);
    }

    public ServiceException(String message, Throwable _cause) {
        super("SERVICE-" + message, _cause);
    }

    public ServiceException(Exception e) {
        super(e);
    }

    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
