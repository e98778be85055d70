/*
 * A map model for query results. put turns a JDBC Clob into its text and a Blob into a byte array
 * before storing. get looks the key up exactly as given, while put still lower-cases non-paging
 * keys through MapModel.put, so lookups need lower-case keys.
 */
package net.velnetix.models;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.sql.Blob;
import java.sql.Clob;
import java.util.Map;

public class MapResultModel extends MapModel implements Map {
	public MapResultModel() {
		super();
	}

	private static final long serialVersionUID = -1324735451241843716L;

	public Object get(Object key) {
		Object value = mapModel.get(key);
		return value;
	}

	public Object put(Object key, Object value) {
		if (value instanceof Clob) {
			try {
				// "\r\n" is appended after every line, including the last, so "a\nb" is stored as
				// "a\r\nb\r\n".
				StringBuffer readStr = new StringBuffer("");
				BufferedReader bufread = new BufferedReader(((Clob) value)
						.getCharacterStream());
				String read;
				while ((read = bufread.readLine()) != null) {
					readStr.append(read + "\r\n");
				}
				super.put(key, readStr.toString());
				bufread.close();
			} catch (Exception ex) {
				// Read failures are rethrown unchecked with the original as the cause.
				throw new RuntimeException(ex);
			}
		} else if (value instanceof Blob) {
			try {
				BufferedInputStream bufread = new BufferedInputStream(
						((Blob) value).getBinaryStream());
				// 按Blob的实际长度读满缓冲区
				byte[] buf = new byte[(int) ((Blob) value).length()];
				int off = 0;
				int n;
				while (off < buf.length && (n = bufread.read(buf, off, buf.length - off)) > 0) {
					off += n;
				}
				bufread.close();
				super.put(key, buf);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		} else {
			return super.put(key, value);
		}
		return value;
	}
}
