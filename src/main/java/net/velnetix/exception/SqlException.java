/*
 * Runtime exception for SQL failures; message-taking constructors prefix the text with "SQL-", the
 * no-argument form uses a fixed message, and cause-only forms add no prefix.
 */
package net.velnetix.exception;

public class SqlException extends HtjsException {
	private static final long serialVersionUID = -950216628389691882L;

	public SqlException() {
        super("Sql Exception");
    }

    public SqlException(String message) {
        super("SQL-" + message);
    }

    public SqlException(String message, Throwable _cause) {
        super("SQL-" + message, _cause);
    }

    public SqlException(Exception e) {
        super(e);
    }

    public SqlException(Throwable throwable) {
        super(throwable);
    }
}
