package net.velnetix.domain;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

import junit.framework.TestCase;
import net.velnetix.domain.ibatis.Dialect;
import net.velnetix.domain.ibatis.LimitSqlExecutor;
import net.velnetix.models.MapModel;

/**
 * Rules the runtime jobs rest on: the user in the session, Container's expiry, MapModel's keys
 * and page fields, LimitSqlExecutor handing the session and bounds to the Dialect.
 */
public class RuntimeRulesTest extends TestCase {

	/** An HttpSession that keeps its attributes in a map. */
	static HttpSession session(final Map attributes) {
		return (HttpSession) Proxy.newProxyInstance(RuntimeRulesTest.class.getClassLoader(),
				new Class[] { HttpSession.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getAttribute"))
							return attributes.get(args[0]);
						if (m.getName().equals("setAttribute"))
							attributes.put(args[0], args[1]);
						return null;
					}
				});
	}

	public void testUserInfoFromSession() {
		Map attributes = new HashMap();
		HttpSession session = session(attributes);
		assertNull(UserInfo.getUserInfo(session));
		ServerSession conn = new ServerSession();
		conn.setAttribute("USERID", "7");
		attributes.put("userInfo", new UserInfoImpl(conn));
		UserInfo info = UserInfo.getUserInfo(session);
		assertEquals("7", info.getConnSession().getUserId());
		info.setAttribute("A1", "x");
		info.removeAttribute("A1");
		assertNull(info.getAttribute("A1"));
	}

	public void testContainerDropsExpiredEntry() throws Exception {
		Container.add("fresh", "f");
		Container.add("old", "o");
		Field time = Data.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setLong(Container.container.get("old"), System.currentTimeMillis() - 120000);
		// Wake the sweeper from its sleep so it sweeps now.
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
			Thread t = (Thread) it.next();
			if (t instanceof Datalistener)
				t.interrupt();
		}
		for (int i = 0; i < 50 && Container.container.containsKey("old"); i++)
			Thread.sleep(100);
		assertFalse(Container.container.containsKey("old"));
		assertEquals("f", Container.get("fresh"));
	}

	public void testMapModelKeysAndPageFields() {
		MapModel model = new MapModel();
		model.put("UserName", "ann");
		assertEquals("ann", model.get("USERNAME"));
		model.put("page", "3");
		model.put("pageSize", "20");
		model.put("orderByClause", "NAME");
		assertEquals(new Integer(3), model.getPage());
		assertEquals(new Integer(20), model.getPageSize());
		assertEquals("NAME", model.getOrderByClause());
		assertFalse(model.containsKey("page"));
	}

	public void testLimitSqlExecutorHandsSessionAndBoundsToDialect() throws Exception {
		final Object[] seen = new Object[4];
		LimitSqlExecutor executor = new LimitSqlExecutor();
		executor.setDialect(new Dialect() {
			public boolean supportsLimit() {
				return true;
			}

			public String getLimitString(String query, Object[] parameters, ConnSession session, boolean hasOffset) {
				seen[0] = session;
				return query;
			}

			public String getLimitString(String query, Object[] parameters, ConnSession session, int offset, int limit) {
				seen[1] = session;
				seen[2] = new Integer(offset);
				seen[3] = new Integer(limit);
				throw new IllegalStateException("stop before JDBC");
			}
		});
		ServerSession conn = new ServerSession();
		executor.setConnSession(conn);
		try {
			executor.executeQuery(null, null, "select 1", new Object[0], 11, 21, null);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertSame(conn, seen[1]);
		assertEquals(new Integer(11), seen[2]);
		assertEquals(new Integer(21), seen[3]);

		executor.setEnableLimit(false);
		try {
			executor.executeQuery(null, null, "select 1", new Object[0], 11, 21, null);
		} catch (Exception noConnection) {
		}
		assertNull(seen[0]);
	}
}
