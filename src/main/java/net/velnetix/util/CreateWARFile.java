package net.velnetix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.velnetix.util.file.IPath;
import net.velnetix.util.file.Path;

/**
 * Packs every file under a project directory into a WAR (zip) archive, naming each entry by its
 * path relative to the project root; excluded directories and files are skipped.
 */
public class CreateWARFile {
	/**
	 * Opened by createWARFile and closed by finished; write only works between those two calls.
	 */
	private ZipOutputStream outputStream;

	public static void main(String[] arges) throws IOException {
		Path projectPath = new Path("/host/workspace/jiaoguanpingjiaxitongyanshiban");
		Path warPath = new Path("/host/workspace/javaOrun/jaa.war");

		String[] projExcludeDirs = { "src", "tomcat-lib", "WebRoot/WEB-INF" };
		String[] projExcludeFiles = { ".classpath" };

		CreateWARFile t = new CreateWARFile();
		t.setUseCompression(false);
		t.createWARFile(projectPath, projExcludeDirs, projExcludeFiles, warPath);
	}

	/**
	 * True keeps the zip default (DEFLATED); false makes write store entries uncompressed, which
	 * needs size and CRC up front.
	 */
	private boolean useCompression = true;

	public void setUseCompression(boolean useCompression) {
		this.useCompression = useCompression;
	}

	public CreateWARFile() {
	}

	public CreateWARFile(boolean useCompression) {
		this.useCompression = useCompression;
	}

	/**
	 * Any existing file at zipLocation is deleted and rebuilt from scratch.
	 */
	public void createWARFile(final IPath projectDir, String[] projExcludeDirs, String[] projExcludeFiles,
			IPath zipLocation) throws IOException {
		File zipFile = new File(zipLocation.toString());
		if (!zipFile.exists()) {
			zipFile.createNewFile();
		} else {
			zipFile.delete();
			zipFile.createNewFile();
		}
		Path lpsRootPath = (Path) projectDir;

		outputStream = new ZipOutputStream(new FileOutputStream(zipFile.getAbsolutePath()));

		// get all the files we need to add
		ArrayList projectFilesToAdd = new ArrayList();
		// The list includes directories, the root among them; the loop below writes only plain
		// files.
		projectFilesToAdd = getFiles(projectDir.toFile(), projectFilesToAdd);

		for (int i = 0; i < projectFilesToAdd.size(); i++) {
			File projFile = (File) projectFilesToAdd.get(i);
			Path projFilePath = new Path(projFile.getAbsolutePath());

			// Drops the leading segments shared with projectDir, e.g. /ws/proj/WebRoot/index.jsp
			// under /ws/proj becomes WebRoot/index.jsp.
			IPath projZipPath = projFilePath.removeFirstSegments(projFilePath.matchingFirstSegments(projectDir));
			projZipPath = projZipPath.makeUNC(true).makeRelative();

			String[] filePathSegs = projFilePath.segments();
			// Same count as above; exclusion checks look only at segments from here on.
			int startIndex = projFilePath.matchingFirstSegments(projectDir);
			// skip directories and anything in an excluded directory or matching an excluded file
			if (!projFile.isDirectory() && !isExcludedDirectory(filePathSegs, startIndex, projExcludeDirs)
					&& !(projFile.isFile() && isExcludedFile(projZipPath, projExcludeFiles)))
			{
				// read the file and write it to the zip output stream
				FileInputStream iStream = new FileInputStream(projFile);
				int length = iStream.available();
				byte[] bytes = new byte[length];
				iStream.read(bytes);
				write(projZipPath.toString(), bytes, projFile.lastModified());
				iStream.close();
			}
		}
		// exporting to the war file is finished
		finished();
	}

	/**
	 * A STORED entry must carry size and CRC before putNextEntry, or ZipOutputStream throws.
	 * Compressed entries keep the default entry time.
	 */
	protected void write(String pathname, byte[] contents, long timestamp) throws IOException {
		ZipEntry newEntry = new ZipEntry(pathname);
		if (!useCompression) {
			newEntry.setMethod(ZipEntry.STORED);
			newEntry.setSize(contents.length);
			newEntry.setTime(timestamp);
			CRC32 checksumCalculator = new CRC32();
			checksumCalculator.update(contents);
			newEntry.setCrc(checksumCalculator.getValue());
		}

		this.outputStream.putNextEntry(newEntry);
		this.outputStream.write(contents);
		this.outputStream.closeEntry();
	}

	/**
	 * Closing writes the zip central directory; the archive is unreadable until then.
	 */
	public void finished() throws IOException {
		this.outputStream.close();

		System.out.println("createWARFile is success!!");
	}

	/**
	 * Joins the segments from startIndex with '/' and treats each excluded path as a prefix, so
	 * "src" excludes src/a/B.java. A null list excludes nothing.
	 */
	public boolean isExcludedDirectory(String[] segments, int startIndex, String[] excludedDirs) {
		boolean result = false;
		if (excludedDirs == null)
			return false;
		String directory = "";
		for (int i = startIndex; i < segments.length; ++i) {
			directory = directory + segments[i];
			if (i != segments.length - 1)
				directory = directory + '/';
		}
		Path pathDir = new Path(directory);
		for (int i = 0; i < excludedDirs.length; ++i) {
			Path excludePath = new Path(excludedDirs[i]);
			if (excludePath.isPrefixOf(pathDir)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Whole-path equality, so ".classpath" matches only at the project root, not sub/.classpath.
	 */
	public boolean isExcludedFile(IPath path, String[] excludedFiles) {
		boolean result = false;
		if (excludedFiles == null)
			return false;
		for (int i = 0; i < excludedFiles.length; ++i) {
			Path excludePath = new Path(excludedFiles[i]);
			if (excludePath.equals(path)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Depth-first: a directory is added before its contents. A non-directory argument adds
	 * nothing.
	 */
	public ArrayList getFiles(File directory, ArrayList files) throws IOException {
		if (!directory.isDirectory()) {
			return files;
		}

		files.add(directory);
		File[] children = directory.listFiles();

		for (int i = 0; i < children.length; ++i) {
			if (children[i].isDirectory()) {
				files = getFiles(children[i], files);
			} else {
				files.add(children[i]);
			}
		}

		return files;
	}
}
