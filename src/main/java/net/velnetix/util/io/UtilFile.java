package net.velnetix.util.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.velnetix.util.UtilString;

/**
 * Static file helpers used by the generators and the design loader.
 */
public class UtilFile {

	/**
	 * 复制文件; an existing target is replaced only when overwrite is true.
	 */
	public static void copyFile(String src, String dst, boolean overwrite) throws IOException {
		File target = new File(dst);
		if (target.exists() && !overwrite)
			return;
		makeParent(target);
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				copy(in, out);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	/**
	 * 删除文件或目录，目录连同其内容一起删除
	 */
	public static void delete(String path) {
		if (path != null)
			delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (int i = 0; i < children.length; i++)
				delete(children[i]);
		file.delete();
	}

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * 首字母大写
	 */
	public static String firstToUpper(String s) {
		return UtilString.firstToUpper(s);
	}

	/**
	 * 取文件扩展名(不含点); a name without one gives "".
	 */
	public static String getFileExt(String fileName) {
		String name = new File(fileName).getName();
		int idx = name.lastIndexOf('.');
		return idx < 0 ? "" : name.substring(idx + 1);
	}

	/**
	 * 建目录，连同其上级目录
	 */
	public static void makeDir(String path) {
		new File(path).mkdirs();
	}

	/**
	 * 读文件字节: from the file system when isFile is true, else from the classpath.
	 */
	public static byte[] readFile(String path, boolean isFile) throws IOException {
		InputStream in = isFile ? new FileInputStream(path) : UtilFile.class.getResourceAsStream(path);
		if (in == null)
			throw new FileNotFoundException(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 按字符集读文件内容
	 */
	public static String readFileContents(String path, String charset) throws IOException {
		return new String(readFile(path, true), charset);
	}

	/**
	 * 写文件(UTF-8): an existing file is kept unless overwrite is true.
	 */
	public static void writeFile(String content, String path, boolean overwrite) throws IOException {
		writeFile(content, path, overwrite, false);
	}

	/**
	 * 写文件(UTF-8): append adds to the end of the file; otherwise an existing file is replaced
	 * only when overwrite is true.
	 */
	public static void writeFile(String content, String path, boolean overwrite, boolean append) throws IOException {
		if (path == null)
			return;
		File file = new File(path);
		if (file.exists() && !overwrite && !append)
			return;
		makeParent(file);
		OutputStream out = new FileOutputStream(file, append);
		try {
			out.write(content.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	private static void makeParent(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1)
			out.write(buf, 0, n);
	}
}
