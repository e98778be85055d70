/*
 * Writes two entries, one in a subfolder, into a temp zip. It then reads them back in the same
 * order, checking each name and content until getNextEntry reports the end.
 */
package net.velnetix.util.zip;

import java.io.File;

import junit.framework.TestCase;

/**
 * Entries written with ZIPOutOper are read back with ZIPInOper.
 */
public class ZIPOperTest extends TestCase {

	public void testWriteAndReadBack() throws Exception {
		File zip = File.createTempFile("zipOper", ".zip");
		zip.deleteOnExit();
		ZIPOutOper out = new ZIPOutOper(zip.getPath());
		out.addFile("first".getBytes("UTF-8"), "a.txt");
		out.addFile("second".getBytes("UTF-8"), "dir/b.txt");
		// The writer is closed before the reader opens the same path.
		out.close();

		ZIPInOper in = new ZIPInOper(zip.getPath());
		assertTrue(in.getNextEntry());
		assertEquals("a.txt", in.getFileName());
		assertEquals("first", new String(in.getBytes(), "UTF-8"));
		assertTrue(in.getNextEntry());
		assertEquals("dir/b.txt", in.getFileName());
		assertEquals("second", new String(in.getBytes(), "UTF-8"));
		assertFalse(in.getNextEntry());
		in.close();
	}
}
