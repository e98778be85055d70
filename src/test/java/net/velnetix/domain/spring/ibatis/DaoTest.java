/*
 * Exercises a BaseSqlMapClientDao subclass and the beans around it, all taken from one Spring
 * context that is built on the first setUp and kept in a static field for every later test. Before
 * each test, setUp empties the module, security and syslog tables and inserts 25 module rows
 * through the DAO under a session whose USERID is "7". The tests then check paging and page-size
 * limits, row conditions read from SYS_SECURITY and held in a cache, dispatch by bean and method
 * name, the syslog row written when a watched bean throws, sequences configured in properties, and
 * the map models and paginated lists.
 */
package net.velnetix.domain.spring.ibatis;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import junit.framework.TestCase;
import net.velnetix.actions.BaseAction;
import net.velnetix.domain.BasePaginatedList;
import net.velnetix.domain.BasePagination;
import net.velnetix.domain.ParamMap;
import net.velnetix.domain.ResultMap;
import net.velnetix.domain.ServerSession;
import net.velnetix.domain.Time;
import net.velnetix.domain.db.Sequence;
import net.velnetix.domain.db.SequenceFactory;
import net.velnetix.models.MapModel;
import net.velnetix.models.MapResultModel;
import net.velnetix.services.BaseService;
import net.velnetix.services.Service;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The DAO base with paging and row security, services, the exception log advice,
 * sequences and the models, against H2 in Oracle mode.
 */
public class DaoTest extends TestCase {

	/** A DAO of the application: the base's methods as its subclasses call them. */
	public static class ModuleDao extends BaseSqlMapClientDao {
	}

	/** A bean the exception log advice watches. */
	public static class Thrower {
		/**
		 * The outer exception carries a cause; testExceptionWritesSysLog expects the cause's
		 * message, "root cause", to appear in the logged MESSAGE.
		 */
		public void fail() {
			throw new IllegalStateException("outer", new IllegalArgumentException("root cause"));
		}
	}

	/** The business-log service BaseService hands logs to, by name, through platformService. */
	public static class LogService {
		/**
		 * Keeps every map passed to insertYwLogs in arrival order, so a test can check which
		 * object arrived and at which position.
		 */
		public List logs = new ArrayList();

		public Boolean insertYwLogs(Map log) {
			logs.add(log);
			return Boolean.TRUE;
		}

		/**
		 * Counts the calls to broken, so a test can show that a method which throws was invoked
		 * exactly once.
		 */
		public int brokenCalls;

		/**
		 * The parameter is the concrete HashMap, unlike insertYwLogs, which takes the interface
		 * Map.
		 */
		public Boolean broken(HashMap log) {
			brokenCalls++;
			throw new IllegalStateException("broken");
		}
	}

	/**
	 * JUnit 3 makes a new instance for each test method, so the context lives in a static field
	 * and is loaded only once per JVM.
	 */
	private static ClassPathXmlApplicationContext context;

	private ModuleDao dao;

	private ServerSession session;

	protected void setUp() throws Exception {
		if (context == null)
			context = new ClassPathXmlApplicationContext("classpath:dao/applicationContext-dao.xml");
		// Reassigned on every setUp so the static field on BaseAction refers to this test's
		// context.
		BaseAction.webContext = context;
		dao = (ModuleDao) context.getBean("moduleDao");
		session = new ServerSession();
		// User "7" is the id that the SYS_SECURITY rows in the row-security tests are keyed to.
		session.setAttribute("USERID", "7");
		execute("delete from PT_MODULE");
		execute("delete from SYS_SECURITY");
		execute("delete from PT_SYSLOGS");
		// Ids 1 to 25; even ids get state "1", so 12 rows have state "1" and 13 have state "0",
		// which the security tests count on.
		for (int i = 1; i <= 25; i++)
			dao.insert("module.insert", row(i, "m" + i, i % 2 == 0 ? "1" : "0"), session);
	}

	/**
	 * A null state still puts the "state" key into the model, with a null value.
	 */
	private static MapModel row(long id, String name, String state) {
		MapModel model = new MapModel();
		model.put("moduleId", new Long(id));
		model.put("moduleName", name);
		model.put("state", state);
		return model;
	}

	/**
	 * Opens a fresh connection from the dataSource bean for each call and closes it in finally.
	 * SQL beginning with lowercase "select" returns the int in the first column of the first row,
	 * which suits count queries; any other SQL returns its update count.
	 */
	private int execute(String sql) throws Exception {
		Connection conn = ((DataSource) context.getBean("dataSource")).getConnection();
		try {
			Statement st = conn.createStatement();
			if (sql.startsWith("select")) {
				ResultSet rs = st.executeQuery(sql);
				rs.next();
				return rs.getInt(1);
			}
			return st.executeUpdate(sql);
		} finally {
			conn.close();
		}
	}

	public void testCrudBatchAndPaging() throws Exception {
		// Updating id 3 and deleting id 25 leaves 24 rows; the batch then renames ids 1 and 2 and
		// reports 2 rows changed in total.
		assertEquals(1, dao.update("module.update", row(3, "three", null), session));
		assertEquals(1, dao.delete("module.delete", new Long(25), session));
		List batch = new ArrayList();
		batch.add(row(1, "one", null));
		batch.add(row(2, "two", null));
		assertEquals(2, dao.updateByList("module.update", batch, session));

		MapModel page = new MapModel();
		// Page and page size are passed as strings, as they would arrive from a request.
		page.put("page", "2");
		page.put("pageSize", "10");
		BasePaginatedList list = dao.queryForPaginatedList("module.list", page, session);
		// One row more than the page is fetched, to tell that a next page exists; the list keeps a page.
		assertEquals(10, list.size());
		// Page 2 at 10 rows per page covers ids 11 to 20 and also fetches id 21, giving 11
		// records. The total is 24 rows, and 24 rows at 10 per page round up to 3 pages.
		assertEquals(11, list.getRecords());
		assertEquals("11", ((Map) list.get(0)).get("module_id").toString());
		assertEquals("20", ((Map) list.get(9)).get("module_id").toString());
		assertEquals(24, list.getTotalRecords());
		assertEquals(3, list.getTotalPages());
		assertTrue(list.isNextPageAvailable());
		assertTrue(list.isPreviousPageAvailable());

		// An empty model lists every row; positions 0 and 2 hold ids 1 and 3, which carry the
		// names given by the updates above.
		List all = dao.queryForList("module.list", new MapModel(), session);
		assertEquals("one", ((Map) all.get(0)).get("module_name"));
		assertEquals("three", ((Map) all.get(2)).get("module_name"));
	}

	public void testLastPageEmptyResultAndPastTheEnd() throws Exception {
		MapModel last = new MapModel();
		last.put("page", "3");
		last.put("pageSize", "10");
		BasePaginatedList list = dao.queryForPaginatedList("module.list", last, session);
		// Page 3 at 10 rows per page holds ids 21 to 25, so 5 rows are returned.
		assertEquals(5, list.size());
		assertFalse(list.isNextPageAvailable());
		assertTrue(list.isLastPage());

		MapModel past = new MapModel();
		past.put("page", "9");
		past.put("pageSize", "10");
		// A page far beyond the data returns an empty list rather than failing.
		assertEquals(0, dao.queryForPaginatedList("module.list", past, session).size());

		execute("delete from PT_MODULE");
		MapModel empty = new MapModel();
		empty.put("pageSize", "10");
		// With an empty table and no page given, the list, its total and its next-page flag are
		// all empty or false.
		BasePaginatedList none = dao.queryForPaginatedList("module.list", empty, session);
		assertEquals(0, none.size());
		assertEquals(0, none.getTotalRecords());
		assertFalse(none.isNextPageAvailable());
	}

	public void testPageSizeClamp() throws Exception {
		MapModel byDefault = new MapModel();
		// With no pageSize in the model and none in the session, the DAO writes 100 back into the
		// model it was given.
		dao.queryForPaginatedList("module.list", byDefault, session);
		assertEquals(new Integer(100), byDefault.getPageSize());

		// A PAGESIZE attribute in the session is used when the model gives none, and it is also
		// written back into the model.
		session.setAttribute("PAGESIZE", new Integer(7));
		MapModel fromSession = new MapModel();
		assertEquals(7, dao.queryForPaginatedList("module.list", fromSession, session).getCurrentPageSize());
		assertEquals(new Integer(7), fromSession.getPageSize());

		MapModel tooLarge = new MapModel();
		tooLarge.put("pageSize", "5000");
		dao.queryForPaginatedList("module.list", tooLarge, session);
		// A requested size of 5000 is lowered to 1000.
		assertEquals(new Integer(1000), tooLarge.getPageSize());
	}

	public void testRowSecurityFromTheUsersConditions() throws Exception {
		// Quotes are doubled inside the SQL literal. User 7 sees only the rows whose STATE is '1':
		// 12 of the 25.
		execute("insert into SYS_SECURITY values ('sys', 7, 'PT_MODULE', 'SELECT', 'ALIAS.STATE = ''1''')");
		// @{LIMIT} is filled from the session attribute LIMIT, so user 8 with LIMIT "3" sees ids 1
		// to 3.
		execute("insert into SYS_SECURITY values ('sys', 8, 'PT_MODULE', 'SELECT', 'ALIAS.MODULE_ID <= @{LIMIT}')");
		// The conditions are inserted first and rest() is called after them, because the cache
		// otherwise keeps what it read earlier.
		net.velnetix.domain.security.UserSecurityCache.rest();
		List mine = dao.queryForList("module.secured", new MapModel(), session);
		assertEquals(12, mine.size());

		ServerSession other = new ServerSession();
		other.setAttribute("USERID", "8");
		other.setAttribute("LIMIT", "3");
		assertEquals(3, dao.queryForList("module.secured", new MapModel(), other).size());

		// Without a user the block is dropped and every row is seen.
		assertEquals(25, dao.queryForList("module.secured", new MapModel(), new ServerSession()).size());

		// The cache keeps the condition until Time resets it.
		execute("delete from SYS_SECURITY");
		// The rows have just been deleted, yet the query still returns 12, which shows the cached
		// condition is still in force.
		assertEquals(12, dao.queryForList("module.secured", new MapModel(), session).size());
		Time time = new Time();
		time.start();
		// Polls up to 50 times at 50 ms intervals, about 2.5 seconds in all, until the reset lets
		// every row through. The final assert fails if that never happens.
		for (int i = 0; i < 50 && dao.queryForList("module.secured", new MapModel(), session).size() != 25; i++)
			Thread.sleep(50);
		// interrupt stops the Time thread, so it does not outlive the test.
		time.interrupt();
		assertEquals(25, dao.queryForList("module.secured", new MapModel(), session).size());
	}

	public void testRowSecurityOnUpdatesAndBatches() throws Exception {
		execute("insert into SYS_SECURITY values ('sys', 7, 'PT_MODULE', 'UPDATE', 'ALIAS.STATE = ''1''')");
		net.velnetix.domain.security.UserSecurityCache.rest();
		// The UPDATE condition restricts the rename to the 12 rows whose state is '1'.
		assertEquals(12, dao.update("module.rename", row(0, "mine", null), session));

		// Each statement of a batch, also after the first has read the user's conditions.
		net.velnetix.domain.security.UserSecurityCache.rest();
		List batch = new ArrayList();
		batch.add(row(0, "b1", null));
		batch.add(row(0, "b2", null));
		dao.updateByList("module.rename", batch, session);
		// 12 rows named 'b2' show that the second statement of the batch was also restricted to
		// state '1'.
		assertEquals(12, execute("select count(*) from PT_MODULE where MODULE_NAME = 'b2'"));
	}

	public void testServiceDispatchAndBusinessLog() throws Exception {
		LogService logService = new LogService();
		// Registered at runtime under the name that BaseService sends logs to.
		context.getBeanFactory().registerSingleton("jczjService", logService);
		// invoke finds insertYwLogs(Map) through the interfaces of the HashMap it is given.
		Service platform = (Service) context.getBean("platformService");
		// invoke returns the invoked method's own result.
		assertEquals(Boolean.TRUE, platform.invoke("jczjService", "insertYwLogs", new HashMap()));
		Map log = new HashMap();
		// The session's u_ip value is expected under the "czip" key of the log.
		session.setAttribute("u_ip", "127.0.0.1");
		assertTrue(new BaseService() {
		}.insertYwLogs(log, session));
		// Position 1, because position 0 holds the empty map from the direct invoke above;
		// assertSame checks that the caller's own map arrived.
		assertSame(log, logService.logs.get(1));
		assertEquals("127.0.0.1", log.get("czip"));

		// A method that throws runs once, and its exception reaches the caller.
		try {
			platform.invoke("jczjService", "broken", new HashMap());
			fail();
		} catch (InvocationTargetException expected) {
			// invoke wraps the method's exception in an InvocationTargetException; the cause is
			// the original exception.
			assertEquals("broken", expected.getCause().getMessage());
		}
		assertEquals(1, logService.brokenCalls);
	}

	public void testExceptionWritesSysLog() throws Exception {
		// The bean is taken from the context so that the advice can catch the call, and the
		// IllegalStateException still reaches the caller unchanged.
		try {
			((Thrower) context.getBean("thrower")).fail();
			fail();
		} catch (IllegalStateException expected) {
		}
		assertEquals(1, execute("select count(*) from PT_SYSLOGS where METHODNAME = 'fail' and LOGLEVEL = 'ERROR'"
				+ " and MESSAGE like '%root cause%'"));
	}

	public void testSequenceFromProperties() {
		// The same name returns the same instance.
		Sequence seq = SequenceFactory.getSequence("orderSeq");
		assertSame(seq, SequenceFactory.getSequence("orderSeq"));
		// Successive values are 2, 7 and 12, five apart.
		assertEquals(new Long(2), seq.nextVal());
		assertEquals(new Long(7), seq.nextVal());
		assertEquals(new Long(12), seq.nextVal());
		// Past maxValue 12 the sequence starts again.
		assertEquals(new Long(0), seq.nextVal());
		// A second sequence configured in the same properties starts at 1.
		assertEquals(new Long(1), SequenceFactory.getSequence("plainSeq").nextVal());
	}

	public void testModelsAndPagingLists() throws Exception {
		// X'0102' is a two-byte binary literal and is read back as a byte array of length 2; the
		// text is trimmed before comparing so padding does not matter.
		execute("insert into PT_DOC values (1, 'long text', X'0102')");
		MapResultModel doc = (MapResultModel) dao.queryForObject("module.doc", new Long(1), session);
		assertEquals("long text", doc.get("body").toString().trim());
		assertEquals(2, ((byte[]) doc.get("data")).length);

		ParamMap params = new ParamMap() {
		};
		// A D_ key turns the value into a Date and an N_ key turns it into a Double; both are read
		// back under the lower-cased key.
		params.put("D_Start", "2008-03-05");
		params.put("N_Amount", "1.5");
		assertTrue(params.get("d_start") instanceof java.util.Date);
		assertEquals(new Double(1.5), params.get("n_amount"));
		ResultMap result = new ResultMap() {
		};
		// The integer is read back as the string "3", under the upper-cased key.
		result.put("Total", new Integer(3));
		assertEquals("3", result.get("TOTAL"));

		List data = new ArrayList();
		for (int i = 0; i < 4; i++)
			data.add(new Integer(i));
		// 10 total records at 4 per page gives 3 pages; page 1 is the first page.
		BasePaginatedList list = new BasePaginatedList(data, new Integer(1), new Integer(4), new Integer(10));
		BasePagination pagination = new BasePagination(list);
		assertEquals(3, pagination.getTotalPages());
		assertTrue(pagination.isFirstPage());
		// The clone keeps the total of 10, and a list built from the pagination keeps the 4 rows.
		BasePaginatedList copy = (BasePaginatedList) list.clone();
		assertEquals(10, copy.getTotalRecords());
		assertEquals(4, new BasePaginatedList(pagination).size());
	}
}
