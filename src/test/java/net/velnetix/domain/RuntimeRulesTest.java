/*
 * Checks two rules the runtime rests on. Container's background sweeper must remove an entry whose
 * stored time is old. MapModel must match keys without regard to case and move the paging fields
 * out of the map into their own getters.
 */
package net.velnetix.domain;

import java.lang.reflect.Field;
import java.util.Iterator;

import junit.framework.TestCase;
import net.velnetix.models.MapModel;

/**
 * Rules the runtime jobs rest on: Container's expiry, MapModel's keys and page fields.
 */
public class RuntimeRulesTest extends TestCase {

	public void testContainerDropsExpiredEntry() throws Exception {
		Container.add("fresh", "f");
		Container.add("old", "o");
		// The time field is set through reflection, backdating the old entry by 120000 ms, two
		// minutes, instead of waiting.
		Field time = Data.class.getDeclaredField("time");
		time.setAccessible(true);
		time.setLong(Container.container.get("old"), System.currentTimeMillis() - 120000);
		// Wake the sweeper from its sleep so it sweeps now.
		for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
			Thread t = (Thread) it.next();
			if (t instanceof Datalistener)
				t.interrupt();
		}
		// Polls up to 50 times at 100 ms, about five seconds, for the sweep to remove the entry.
		for (int i = 0; i < 50 && Container.container.containsKey("old"); i++)
			Thread.sleep(100);
		assertFalse(Container.container.containsKey("old"));
		assertEquals("f", Container.get("fresh"));
	}

	public void testMapModelKeysAndPageFields() {
		MapModel model = new MapModel();
		model.put("UserName", "ann");
		// Keys match without regard to case, so a value put under UserName is found under
		// USERNAME.
		assertEquals("ann", model.get("USERNAME"));
		model.put("page", "3");
		model.put("pageSize", "20");
		model.put("orderByClause", "NAME");
		assertEquals(new Integer(3), model.getPage());
		assertEquals(new Integer(20), model.getPageSize());
		assertEquals("NAME", model.getOrderByClause());
		// page is held as a paging field and not as a map entry, and its string "3" comes back as
		// Integer 3.
		assertFalse(model.containsKey("page"));
	}
}
