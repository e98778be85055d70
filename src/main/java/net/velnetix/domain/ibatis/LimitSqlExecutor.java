package net.velnetix.domain.ibatis;

import java.sql.Connection;
import java.sql.SQLException;

import net.velnetix.domain.ConnSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.mapping.statement.RowHandlerCallback;
import com.ibatis.sqlmap.engine.scope.StatementScope;

/**
 * An iBATIS SqlExecutor that, while enabled, lets the Dialect write each query: a paged query
 * (skip or max given) becomes the dialect's limit SQL and runs without iBATIS's own skipping; any
 * other query, and every insert, update, delete and batched statement, goes through the dialect
 * for its security conditions. The ConnSession is handed on by the client (setConnSession) for the
 * current thread.
 */
public class LimitSqlExecutor extends SqlExecutor {

	private static final Log log = LogFactory.getLog(LimitSqlExecutor.class);

	private static ThreadLocal connSession = new ThreadLocal();

	private Dialect dialect;

	private boolean enableLimit = true;

	public void setDialect(Dialect dialect) {
		this.dialect = dialect;
	}

	public void setEnableLimit(boolean enableLimit) {
		this.enableLimit = enableLimit;
	}

	/**
	 * 设置当前线程的连接会话
	 */
	public void setConnSession(ConnSession session) {
		connSession.set(session);
	}

	public ConnSession getConnSession() {
		return (ConnSession) connSession.get();
	}

	public void executeQuery(StatementScope statementScope, Connection conn, String sql, Object[] parameters,
			int skipResults, int maxResults, RowHandlerCallback callback) throws SQLException {
		if (skipResults == NO_SKIPPED_RESULTS && maxResults == NO_MAXIMUM_RESULTS) {
			sql = secure(sql, parameters);
		} else if (enableLimit && dialect != null && dialect.supportsLimit()) {
			sql = dialect.getLimitString(sql, parameters, getConnSession(), skipResults, maxResults);
			skipResults = NO_SKIPPED_RESULTS;
			maxResults = NO_MAXIMUM_RESULTS;
			log.debug(sql);
		}
		super.executeQuery(statementScope, conn, sql, parameters, skipResults, maxResults, callback);
	}

	public int executeUpdate(StatementScope statementScope, Connection conn, String sql, Object[] parameters)
			throws SQLException {
		return super.executeUpdate(statementScope, conn, secure(sql, parameters), parameters);
	}

	public void addBatch(StatementScope statementScope, Connection conn, String sql, Object[] parameters)
			throws SQLException {
		super.addBatch(statementScope, conn, secure(sql, parameters), parameters);
	}

	/**
	 * The user's row conditions written into an unpaged query or an insert, update or delete
	 * statement, while enabled.
	 */
	private String secure(String sql, Object[] parameters) {
		if (enableLimit && dialect != null && dialect.supportsLimit()) {
			sql = dialect.getLimitString(sql, parameters, getConnSession(), false);
			log.debug(sql);
		}
		return sql;
	}
}
