/*
 * Runtime exception for the data-access layer; message-taking constructors prefix the text with
 * "DAO-", the no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class DaoException extends HtjsException {
	private static final long serialVersionUID = 9150263319649126099L;

	public DaoException() {
        super("Dao Exception");
    }

    public DaoException(String message) {
        super("DAO-" + message);
    }

    public DaoException(String message, Throwable _cause) {
        super("DAO-" + message, _cause);
    }

    public DaoException(Exception e) {
        super(e);
    }

    public DaoException(Throwable throwable) {
        super(throwable);
    }
}
