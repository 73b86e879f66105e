package com.lanreren.core;

import com.lanreren.error.ErrorCode;
import com.lanreren.error.LanreRenException;
import com.lanreren.model.VersionedPosition;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Properties;

import org.apache.commons.io.FilenameUtils;

/**
 * The settings of one analysis, read from and written to a .cover file: a java.util.Properties
 * text with one key per SettingKey name and one numbered key per analysed file.
 */
public final class Settings {

	/** Prefix of the numbered keys of the analysed files: FILE.1, FILE.2... */
	private static final String FILE_KEY = "FILE.";

	/** The .cover path, null while unsaved. */
	private String fileName;

	/** Values that differ from the defaults or were read from the file. */
	private EnumMap<SettingKey, String> values = new EnumMap<SettingKey, String>(SettingKey.class);

	/** The analysed files, as stored: relative or absolute. */
	private ArrayList<File> analyzeFiles = new ArrayList<File>();

	/**
	 * New, unsaved settings with the defaults.
	 */
	public Settings(boolean useDefaults) {
		this.fileName = null;
	}

	/**
	 * Settings of a .cover file.
	 * 
	 * @param fileName
	 *            the .cover path
	 * @param mustExist
	 *            true if the file must exist; otherwise a missing file starts from the defaults
	 *            and is written on save()
	 * @throws LanreRenException
	 *             ERROR_MISSING_FILE_OR_PATH for a missing file that must exist
	 * @throws IOException
	 *             if the file cannot be read
	 */
	public Settings(String fileName, boolean mustExist) throws LanreRenException, IOException {
		this.fileName = fileName;
		File file = new File(fileName);
		if (!file.exists()) {
			if (mustExist) {
				throw new LanreRenException(ErrorCode.ERROR_MISSING_FILE_OR_PATH, fileName);
			}
			return;
		}
		Properties properties = new Properties();
		InputStream in = new FileInputStream(file);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		for (SettingKey key : SettingKey.values()) {
			if (properties.getProperty(key.name()) != null) {
				values.put(key, properties.getProperty(key.name()));
			}
		}
		for (int i = 1; properties.getProperty(FILE_KEY + i) != null; i++) {
			analyzeFiles.add(new File(properties.getProperty(FILE_KEY + i)));
		}
	}

	/**
	 * @return "LanreRen", the name shown in every dialog title
	 */
	public static String getProductName() {
		return "LanreRen";
	}

	/**
	 * @return the product name followed by its version, e.g. "LanreRen 1.0"
	 */
	public static String getTitleWithVersion() {
		return getProductName() + " " + VersionChecker.getInstance().getLocalVersion();
	}

	/**
	 * @return the value of the key, or its default; never null
	 */
	public String getSetting(SettingKey key) {
		String value = values.get(key);
		return value != null ? value : key.getDefaultValue();
	}

	/**
	 * @return true if the value changed
	 */
	public boolean setSetting(SettingKey key, String value) {
		if (getSetting(key).equals(value)) {
			return false;
		}
		values.put(key, value);
		return true;
	}

	/**
	 * @return the .cover path, or null while the settings are unsaved
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @return the folder of the .cover file, where relative analysed files are found; the
	 *         working folder while unsaved
	 */
	public File getParentDirectory() {
		if (fileName == null) {
			return new File(System.getProperty("user.dir"));
		}
		return new File(fileName).getAbsoluteFile().getParentFile();
	}

	public int getAnalyzeFileCount() {
		return analyzeFiles.size();
	}

	/**
	 * @param index
	 *            from 1 to getAnalyzeFileCount()
	 * @return the file as stored, relative or absolute
	 */
	public File getAnalyzeFile(int index) {
		return analyzeFiles.get(index - 1);
	}

	/**
	 * @throws LanreRenException
	 *             ERROR_ALREADY_REGISTERED if the file is listed already
	 */
	public void addAnalyzeFile(File file) throws LanreRenException {
		for (File listed : analyzeFiles) {
			if (resolve(listed).equals(resolve(file))) {
				throw new LanreRenException(ErrorCode.ERROR_ALREADY_REGISTERED, file.getPath());
			}
		}
		analyzeFiles.add(file);
	}

	public void removeAnalyzeFile(File file) {
		analyzeFiles.remove(file);
	}

	/**
	 * @throws IOException
	 *             if the old file is not listed
	 */
	public void replaceAnalyzeFile(File oldFile, File newFile) throws IOException {
		int index = analyzeFiles.indexOf(oldFile);
		if (index < 0) {
			throw new IOException(oldFile.getPath() + " is not analysed");
		}
		analyzeFiles.set(index, newFile);
	}

	/**
	 * Converts a path relative to the .cover's folder, or back to absolute.
	 * 
	 * @throws IOException
	 *             for unsaved settings, or paths with no common element
	 */
	public File convertPath(File file, boolean toRelative) throws IOException {
		if (fileName == null) {
			throw new IOException("Unsaved settings have no folder");
		}
		if (toRelative) {
			return new File(Project.relativize(resolve(file).getPath(),
					getParentDirectory().getPath() + File.separator, File.separator));
		}
		return resolve(file);
	}

	/**
	 * @return the absolute form of a path, a relative one taken in the .cover's folder
	 */
	private File resolve(File file) {
		if (file.isAbsolute()) {
			return file;
		}
		return new File(FilenameUtils.normalize(new File(getParentDirectory(), file.getPath()).getPath()));
	}

	/**
	 * @return true if the position's text, as the log shows it, matches one of the
	 *         POSITION_FILTERS wildcards
	 */
	public boolean isFiltered(VersionedPosition position) {
		if (!position.hasPosition()) {
			return false;
		}
		for (String filter : getSetting(SettingKey.POSITION_FILTERS).split(";")) {
			if (!filter.isEmpty() && FilenameUtils.wildcardMatch(position.toString(), filter)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes the settings to their .cover file.
	 */
	public void save() throws IOException {
		Properties properties = new Properties();
		for (SettingKey key : SettingKey.values()) {
			properties.setProperty(key.name(), getSetting(key));
		}
		for (int i = 1; i <= analyzeFiles.size(); i++) {
			properties.setProperty(FILE_KEY + i, getAnalyzeFile(i).getPath());
		}
		OutputStream out = new FileOutputStream(fileName);
		try {
			properties.store(out, getTitleWithVersion());
		} finally {
			out.close();
		}
	}

	/**
	 * Names the .cover file of unsaved settings, then writes them there.
	 */
	public void saveAs(String newFileName) throws IOException {
		this.fileName = newFileName;
		save();
	}
}
