/*
 * Checks the date, number, array, JSON and WAR helpers against exact expected values, including
 * month-end, leap-year and floating-point edge cases. The WAR test builds a small project tree in
 * the temp folder, packs it with CreateWARFile and reads the archive back with ZipFile to see
 * which paths were kept.
 */
package net.velnetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import junit.framework.TestCase;
import net.velnetix.util.file.Path;
import net.velnetix.util.io.UtilFile;

/**
 * Dates, numbers, arrays, the WAR from a folder and the helper rules their callers rely on.
 */
public class UtilTest extends TestCase {

	public void testDatesNumbersArrays() throws Exception {
		Date d = UtilDate.stringToDate("2008-03-05 07:08:09", "yyyy-MM-dd HH:mm:ss");
		assertEquals("2008-03-05", UtilDate.dateToString(d, 1));
		assertEquals("2008-03-05 07:08:09", UtilDate.dateToString(d, 2));
		// Format code 5 gives month, day and time with no year.
		assertEquals("0305070809", UtilDate.dateToString(d, 5));
		// Adding one month to 31 January 2008 is clamped to 29 February, the last day of that leap
		// month.
		assertEquals("2008-02-29", UtilDate.dateToString(UtilDate.addDay("2008-01-31", "month", 1), "yyyy-MM-dd"));
		assertEquals(29, UtilDate.getDayCount("2008", "2"));
		// 1900 is divisible by 100 but not by 400, so February has 28 days.
		assertEquals(28, UtilDate.getDayCount("1900", "2"));
		assertEquals(3, UtilDate.getDayBetween(UtilDate.addDay(d, "date", 3), d));

		// The text is trimmed before parsing, and four digits come back as an Integer while five
		// come back as a Long.
		assertEquals(new Integer(1234), UtilMath.getNumber(" 1234 "));
		assertEquals(new Long(12345), UtilMath.getNumber("12345"));
		// In doubles 0.1 + 0.2 is not exactly 0.3, yet compare must still return 0.
		assertEquals(0, UtilMath.compare(0.1 + 0.2, 0.3));
		assertEquals("a,b,c", UtilArray.arrayToString(new String[] { "a", "b", "c" }, ","));
		// An empty array gives null rather than an empty string.
		assertNull(UtilArray.arrayToString(new String[0], ","));
	}

	public void testJsonFilter() {
		assertEquals("a\\\"b\\\\c\\nd\\re\\tf", UtilBase.jsonFilter("a\"b\\c\nd\re\tf"));
		assertEquals("", UtilBase.jsonFilter(null));
	}

	public void testCreateWARFileSkipsExcluded() throws Exception {
		// The nanoTime suffix keeps each run's folder apart from earlier ones.
		File root = new File(System.getProperty("java.io.tmpdir"), "warproj" + System.nanoTime());
		write(new File(root, "WebRoot/index.jsp"), "page");
		write(new File(root, "WebRoot/WEB-INF/web.xml"), "<web-app/>");
		write(new File(root, "src/A.java"), "class A {}");
		write(new File(root, ".classpath"), "cp");
		File war = new File(root.getParentFile(), root.getName() + ".war");
		CreateWARFile c = new CreateWARFile(false);
		c.createWARFile(new Path(root.getAbsolutePath()), new String[] { "src" }, new String[] { ".classpath" },
				new Path(war.getAbsolutePath()));

		ZipFile zip = new ZipFile(war);
		List names = new ArrayList();
		for (Enumeration e = zip.entries(); e.hasMoreElements();)
			names.add(((ZipEntry) e.nextElement()).getName());
		zip.close();
		assertTrue(names.toString(), names.contains("WebRoot/index.jsp"));
		assertTrue(names.contains("WebRoot/WEB-INF/web.xml"));
		// Only the two WebRoot files become entries: folders are not stored separately, and paths
		// are relative to the root.
		assertEquals(2, names.size());
		UtilFile.delete(root.getPath());
		war.delete();
	}

	private static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}
}
