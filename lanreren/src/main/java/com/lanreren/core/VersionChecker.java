package com.lanreren.core;

import com.lanreren.i18n.Messages;
import com.lanreren.model.Version;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

/**
 * Knows the application's own version and the latest published one.
 */
public final class VersionChecker {

	/** System property naming the address that holds the latest published version number. */
	public static final String PROPERTY_UPDATE_URL = "com.lanreren.update.url";

	/** The product site, read when the property is not set. */
	public static final String DEFAULT_UPDATE_URL = "http://project-site.example";

	private static final int TIMEOUT_MILLIS = 3000;

	private static VersionChecker instance = new VersionChecker();

	/** "major.minor", from the build. */
	private String localVersion;

	private VersionChecker() {
		localVersion = read(VersionChecker.class.getResourceAsStream("version.properties"));
		if (localVersion == null) {
			localVersion = "0.0";
		}
	}

	public static VersionChecker getInstance() {
		return instance;
	}

	/**
	 * @return the "version" property of a stream, or null when it cannot be read
	 */
	private static String read(InputStream stream) {
		Properties properties = new Properties();
		try (InputStream in = stream) {
			properties.load(in);
		} catch (IOException | NullPointerException e) {
			return null;
		}
		return properties.getProperty("version");
	}

	/**
	 * @return the application's version, e.g. "1.0"
	 */
	public String getLocalVersion() {
		return localVersion;
	}

	/**
	 * Reads the latest published version, the "version" property of the update address, and
	 * compares it with the local one.
	 * 
	 * @return a one-line note for the progress window
	 */
	public String checkForUpdate() {
		String address = System.getProperty(PROPERTY_UPDATE_URL, DEFAULT_UPDATE_URL);
		String latest;
		try {
			URLConnection connection = new URL(address).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			latest = read(connection.getInputStream());
		} catch (IOException e) {
			latest = null;
		}
		if (latest == null || latest.trim().isEmpty()) {
			return String.format(Messages.lookup("UPDATE_UNREADABLE"), address);
		}
		if (new Version(latest).compareVersion(new Version(localVersion)) > 0) {
			return String.format(Messages.lookup("UPDATE_AVAILABLE"), latest.trim());
		}
		return String.format(Messages.lookup("UPDATE_UP_TO_DATE"), Settings.getTitleWithVersion());
	}
}
