/*
 * Splits a path string into non-empty segments plus absolute and UNC flags. Every derived path is
 * a new Path that shares the segments array, which is never changed because callers only ever get
 * copies of it.
 */
package net.velnetix.util.file;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A path split into its segments at '/' or '\'; it may be absolute (leading separator) and UNC
 * (leading double separator).
 */
public class Path implements IPath {

	private String[] segments;

	private boolean absolute;

	private boolean unc;

	public Path(String path) {
		// Backslashes become slashes first, so \\srv\share\a gives the UNC segments [srv, share,
		// a] and prints as //srv/share/a.
		String p = path.replace('\\', '/');
		absolute = p.startsWith("/");
		unc = p.startsWith("//");
		List list = new ArrayList();
		String[] parts = p.split("/");
		// Empty parts from repeated, leading or trailing separators are dropped, so "a//b/" gives
		// [a, b] and loses its trailing slash.
		for (int i = 0; i < parts.length; i++)
			if (parts[i].length() > 0)
				list.add(parts[i]);
		segments = (String[]) list.toArray(new String[list.size()]);
	}

	private Path(String[] segments, boolean absolute, boolean unc) {
		this.segments = segments;
		this.absolute = absolute;
		this.unc = unc;
	}

	public File toFile() {
		return new File(toString());
	}

	public String[] segments() {
		return segments.clone();
	}

	public IPath removeFirstSegments(int count) {
		// A count larger than the length is clamped and gives an empty path. The flags survive
		// only when nothing is removed, so "/a/b/c" minus one segment is the relative "b/c".
		count = Math.min(count, segments.length);
		String[] rest = new String[segments.length - count];
		System.arraycopy(segments, count, rest, 0, rest.length);
		return new Path(rest, count == 0 && absolute, count == 0 && unc);
	}

	public int matchingFirstSegments(IPath other) {
		String[] others = other.segments();
		int n = Math.min(segments.length, others.length), i = 0;
		// Stops at the first segment that differs and ignores the flags, so "/a/b" and "a/b/c"
		// match 2.
		while (i < n && segments[i].equals(others[i]))
			i++;
		return i;
	}

	public boolean isPrefixOf(IPath other) {
		return matchingFirstSegments(other) == segments.length && segments.length <= other.segments().length;
	}

	public IPath makeUNC(boolean toUNC) {
		return new Path(segments, toUNC || absolute, toUNC);
	}

	public IPath makeRelative() {
		return new Path(segments, false, false);
	}

	public boolean equals(Object obj) {
		// UNC is not compared, so "//a" equals "/a".
		return obj instanceof Path && Arrays.equals(segments, ((Path) obj).segments)
				&& absolute == ((Path) obj).absolute;
	}

	public int hashCode() {
		return Arrays.asList(segments).hashCode();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(unc ? "//" : absolute ? "/" : "");
		for (int i = 0; i < segments.length; i++) {
			if (i > 0)
				sb.append('/');
			sb.append(segments[i]);
		}
		return sb.toString();
	}
}
