/*
 * Runtime exception for the action layer; message-taking constructors prefix the text with
 * "ACTION-", the no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class ActionException extends HtjsException {
	private static final long serialVersionUID = -630079466990789533L;

	public ActionException() {
        super("Action Exception");
    }

    public ActionException(String message) {
        super("ACTION-" + message);
    }

    public ActionException(String message, Throwable _cause) {
        super("ACTION-" + message, _cause);
    }

    public ActionException(Exception e) {
        super(e);
    }

    public ActionException(Throwable throwable) {
        super(throwable);
    }
}
