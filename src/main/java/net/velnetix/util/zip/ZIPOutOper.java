/*
 * Writes a zip archive to a file path, one entry at a time. Each addFile call starts a new entry
 * with the given name and writes the whole buffer into it. getFileName returns the name of the
 * last entry added until close clears it.
 */
package net.velnetix.util.zip;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZIPOutOper {
	private ZipOutputStream zos;

	private ZipEntry zipEntry;

	private String fileName;

	private boolean flag = false;

	/**
	 * If the file cannot be opened, the error is printed and zos stays null, so a later addFile
	 * throws IOException naming this path.
	 */
	public ZIPOutOper(String zipFileName) {
		this.fileName = zipFileName;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zipFileName));
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	public String getFileName() throws IOException {
		return zipEntry.getName();
	}

	public void addFile(byte[] buf, String fileName) throws IOException {
		if (zos == null) {
			throw new IOException("Zip output stream is not open: " + this.fileName);
		}
		zipEntry = new ZipEntry(fileName);
		zos.putNextEntry(zipEntry);
		zos.write(buf);
		zos.flush();
		flag = true;
	}

	/**
	 * The archive is finished only if addFile has run at least once; the stream is always closed.
	 */
	public void close() throws IOException {
		zipEntry = null;
		if (zos != null) {
			zos.closeEntry();
			if (flag) {
				zos.finish();
			}
			zos.close();
			zos = null;
		}
	}

	public static void main(String[] args) throws Exception {

	}

}
