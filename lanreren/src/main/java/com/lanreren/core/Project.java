package com.lanreren.core;

import com.lanreren.model.ReqStatus;
import com.lanreren.model.Requirement;
import com.lanreren.model.Version;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;

/**
 * Model of the analysed project: the requirements found, indexed by their
 * position, and the list of analysed files. It is used for report generation.
 */
public class Project {
	/**
	 * Requirements identified by their position.
	 */
	private HashMap<String, Requirement> documentsByName;

	/**
	 * List of analyzed elements.
	 */
	private ArrayList<File> files;

	/**
	 * Reference to corresponding settings.
	 */
	private Settings settings;

	/**
	 * Constructor. Intialize the internal structures.
	 */
	public Project(Settings settings) {
		this.documentsByName = new HashMap<String, Requirement>();
		this.files = new ArrayList<File>();
		this.settings = settings;
	}

	public final Requirement getDocument(String position) {
		return this.documentsByName.get(position);
	}

	public final void putDocument(String position, Requirement doc) {
		this.documentsByName.put(position, doc);
	}

	public final void addFile(File file) {
		this.files.add(file);
	}

	public final Iterable<File> getFiles() {
		return files;
	}

	/**
	 * Keeps requirements whose expected version does not exceed the POSITION_FILTER_VERSION_MAX
	 * setting; an empty setting keeps all.
	 */
	public final DocumentFilter getLatestDocuments() {
		final String pmax = this.settings
				.getSetting(SettingKey.POSITION_FILTER_VERSION_MAX);
		// Built even for an empty setting, but only compared when the setting is non-empty.
		final Version max = new Version(pmax);
		return new DocumentFilter(this.documentsByName.values(),
				null) {
			@Override
			final boolean accept(Requirement reqs,
					ReqStatus group) {

				if (!pmax.isEmpty()) {
					if (reqs.expectedVersion().compareVersion(max) > 0)
						return false;
				}

				return true;
			}
		};

	}

	/**
	 * Same version filter, then keeps only requirements whose computed state equals group.
	 */
	public final DocumentFilter getDocumentsByGroup(
			ReqStatus group) {

		final String pmax = this.settings
				.getSetting(SettingKey.POSITION_FILTER_VERSION_MAX);
		final Version max = new Version(pmax);
		return new DocumentFilter(this.documentsByName.values(),
				group) {
			@Override
			final boolean accept(Requirement reqs,
					ReqStatus group) {

				if (!pmax.isEmpty()) {
					if (reqs.expectedVersion().compareVersion(max) > 0)
						return false;
				}

				return reqs.computeState().equals(group);
			}
		};
	}

	/**
	 * Computes the path of 'from' relative to 'to' (to its directory when
	 * 'to' is a file), using the given directory separator character.
	 * 
	 * @param from
	 *            the path to express relatively.
	 * @param to
	 *            the base path.
	 * @param separator
	 *            the directory separator to be used when doing the relative
	 *            comparison.
	 * @return the relative path.
	 * @throws IOException
	 *             if the two paths have no common element.
	 */
	public static String relativize(String from, String to,
			String separator) throws IOException {
		// normalization drops a trailing separator, which is checked later
		final String originalTo = to;
		// Normalizing first collapses "." and ".." segments so elements can be compared one by
		// one.
		from = FilenameUtils.normalizeNoEndSeparator(from);
		to = FilenameUtils.normalizeNoEndSeparator(to);

		if (separator.equals("/")) {
			from = FilenameUtils.separatorsToUnix(from);
			to = FilenameUtils.separatorsToUnix(to);
		} else if (separator.equals("\\")) {
			from = FilenameUtils.separatorsToWindows(from);
			to = FilenameUtils.separatorsToWindows(to);
		} else {
			throw new IllegalArgumentException(
					"Unrecognised dir separator '" + separator
							+ "'");
		}

		// Normalization yields null when ".." climbs above the root, e.g. "/../a", and that is
		// reported as having no common element.
		if (from == null || to == null)
			throw new IOException("No common path element found for '"
					+ from + "' and '" + to + "'");

		// split path elements
		String[] toElements = to.split(Pattern.quote(separator));

		String[] fromElements = from.split(Pattern.quote(separator));

		// count common elements
		int common = 0;
		StringBuffer commonPath = new StringBuffer();
		// Elements compare case-sensitively. From "/a/b/c.txt" and to "/a/d" share "" and "a", so
		// common is 2 and commonPath is "/a/".
		while (common < fromElements.length
				&& common < toElements.length
				&& fromElements[common].equals(toElements[common])) {
			commonPath.append(fromElements[common]
					+ separator);
			common++;
		}

		// Two absolute Unix paths always share the empty first element, so this triggers only for
		// different roots or relative paths with different first names.
		if (common == 0)
			throw new IOException("No common path element found for '"
					+ from + "' and '" + to + "'");

		// if 'to' continues, we set some difference
		boolean baseIsFile = true;

		File baseResource = new File(to);

		// An existing base is checked on disk. Otherwise a trailing separator on the original 'to'
		// marks a directory, and anything else counts as a file.
		if (baseResource.exists()) {
			baseIsFile = baseResource.isFile();

		} else if (originalTo.endsWith(separator)) {
			baseIsFile = false;
		}

		StringBuffer relative = new StringBuffer();

		// When 'to' is wholly a prefix of 'from', no ".." is added.
		if (toElements.length != common) {
			// With from "/a/b/c.txt" and to "/a/d" as a directory, one step up gives "../b/c.txt".
			// As a file, none gives "b/c.txt".
			int numDirsUp = (baseIsFile ? toElements.length
					- common - 1 : toElements.length - common);
			for (int i = 0; i < numDirsUp; i++) {
				relative.append(".." + separator);
			}
		}
		// When 'from' is 'to' itself or lies above it, commonPath runs one separator past 'from'.
		relative.append(from.substring(Math.min(commonPath.length(), from.length())));

		return relative.toString();
	}

	public static boolean isRelativePath(File file) {

		try {
			String path = FilenameUtils.getFullPathNoEndSeparator(file.getPath());

			// A bare file name with no directory part counts as relative.
			if (path == null || path.isEmpty()) {
				return true;
			}
			// A prefix such as "/" or "C:\" marks an absolute path.
			if (!FilenameUtils.getPrefix(file.getPath()).isEmpty()) {
				return false;
			}

			// Otherwise the path is relative only if canonicalization changes it; an I/O failure
			// reports it as absolute.
			if (file.getCanonicalPath().equals(file.getPath())) {
				return false;
			} else {
				return true;
			}
		} catch (IOException e) {

			return false;
		}

	}

	/**
	 * Strips only the last extension of the name part: "dir/a.b.txt" gives "a.b", and ".cover"
	 * gives "".
	 */
	public static String getBaseName(String fileName) {

		File f = new File(fileName);

		String name = f.getName();
		final int pos = name.lastIndexOf('.');
		if (pos < 0) {
			return name;
		}
		return name.substring(0, pos);
	}

	/**
	 * Hashes bytes in the platform default charset, so non-ASCII text can hash differently across
	 * machines. Returns null if MD5 is unavailable.
	 */
	public static byte[] md5(String document) {

		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(document.getBytes());
			return digest.digest();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

}
