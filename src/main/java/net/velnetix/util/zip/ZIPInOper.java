/*
 * Reads a zip archive, given as a file path or as an in-memory byte array, one entry at a time.
 * Callers loop on getNextEntry, which stores the entry it reaches, and while it returns true may
 * call getFileName and getBytes for that entry. Both need a prior successful getNextEntry. close
 * clears the entry and closes the stream.
 */
package net.velnetix.util.zip;

import java.io.FileNotFoundException;
import java.io.IOException;

/****************************************** 压缩ZIP文件读取******** ***************************/
public class ZIPInOper {
    private java.util.zip.ZipInputStream zis;

    private java.util.zip.ZipEntry zipEntry;

    public ZIPInOper(String zipFileName) throws FileNotFoundException {
        zis = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zipFileName));

    }

    public ZIPInOper(byte[] zipBytes) throws FileNotFoundException {
        zis = new java.util.zip.ZipInputStream(new java.io.BufferedInputStream(new java.io.ByteArrayInputStream(zipBytes)));

    }

    public boolean getNextEntry() throws IOException {
        if ((zipEntry = zis.getNextEntry()) != null)
            return true;
        return false;
    }

    public byte[] getBytes() throws IOException {
        int b;
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        // Directories give an empty array. For files, read returns -1 at the end of the current
        // entry, not of the archive, so only this entry's bytes are copied.
        if (!zipEntry.isDirectory())
            while ((b = zis.read()) != -1)
                bos.write(b);
        return bos.toByteArray();
    }

    public String getFileName() throws IOException {
        return zipEntry.getName();
    }

    public void close() {
        zipEntry = null;
        if (zis != null) {
            try {
                zis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            zis = null;
        }
    }

    public static void main(String[] args) throws Exception {
    }

}
