package net.velnetix.stubs.ibatis;

import net.velnetix.domain.ConnSession;
import net.velnetix.domain.ibatis.LimitSqlExecutor;

import com.ibatis.sqlmap.engine.execution.SqlExecutor;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;

/**
 * Stand-in for the changed iBATIS client that BaseSqlMapClientDao was written against: iBATIS's
 * SqlMapClientImpl plus setConnSession, which hands the caller's ConnSession on to the delegate's
 * LimitSqlExecutor for the current thread. Build it in the Spring context around the delegate of
 * the client that SqlMapClientFactoryBean makes.
 */
public class SqlMapClientImpl extends com.ibatis.sqlmap.engine.impl.SqlMapClientImpl {

	public SqlMapClientImpl(SqlMapExecutorDelegate delegate) {
		super(delegate);
	}

	public void setConnSession(ConnSession session) {
		SqlExecutor executor = getDelegate().getSqlExecutor();
		if (executor instanceof LimitSqlExecutor)
			((LimitSqlExecutor) executor).setConnSession(session);
	}
}
