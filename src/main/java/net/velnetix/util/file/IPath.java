package net.velnetix.util.file;

import java.io.File;

/**
 * A file system path as a list of segments, as CreateWARFile uses it.
 */
public interface IPath {

	public File toFile();

	public String[] segments();

	public IPath removeFirstSegments(int count);

	public int matchingFirstSegments(IPath other);

	public boolean isPrefixOf(IPath other);

	public IPath makeUNC(boolean unc);

	public IPath makeRelative();
}
