package com.lanreren.reader.common.api;

import com.lanreren.reader.common.utils.Helper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Reads properties needed for and delivered by caller.
 * 
 */
public class ReaderProperties {

	static public final String PROPERTY_BINARY_PATH = "com.lanreren.root";

	/**
	 * Liefert den Pfad fuer die Analyse-Engine.
	 * 
	 * @return zB "C:/Programme/lanreren/"
	 * @throws IOException
	 */
	public static String getBinaryPath() throws IOException {

		// ENV : Must have precedence over -D
		String lRootPath = System.getenv(PROPERTY_BINARY_PATH);
		// The environment variable wins only if it names an existing path. Otherwise the -D
		// property is taken, even if its path does not exist.
		if (lRootPath == null || !(new File(lRootPath)).exists()) {
			lRootPath = System.getProperty(PROPERTY_BINARY_PATH);
		}

		// The fallback search runs only when no -D property is set. A set but nonexistent property
		// ends in the FileNotFoundException below.
		if (System.getProperty(PROPERTY_BINARY_PATH) == null) {

			// empirische Suche
			if (lRootPath == null || !(new File(lRootPath)).exists()) {
				// Search order is ProgramFiles, ProgramFiles(x86), then local app data, each with
				// the Lanreren subfolder. The first existing one wins.
				lRootPath = (System.getenv("ProgramFiles") != null) ? System
						.getenv("ProgramFiles") + "\\Lanreren" : null;
			}

			if (lRootPath == null || !(new File(lRootPath)).exists()) {
				lRootPath = (System.getenv("ProgramFiles(x86)") != null) ? System
						.getenv("ProgramFiles(x86)") + "\\Lanreren"
						: null;
			}

			if (lRootPath == null || !(new File(lRootPath)).exists()) {
				lRootPath = Helper.getLocalAppData() + "\\Lanreren";
			}

			if (lRootPath == null || !(new File(lRootPath)).exists()) {
				throw new IOException("Missing property "
						+ PROPERTY_BINARY_PATH);
			}
		}

		File lFile = new File(lRootPath);
		if (!lFile.exists()) {
			throw new FileNotFoundException(lRootPath);
		}
		return lFile.getAbsolutePath();
	}

	/**
	 * Adds a path to the java.library.path
	 * 
	 * @param pNewPath
	 *            e.g. "C:\\Programme\\binaries\\jacob"
	 */
	public static void addToJavaLibraryPath(String pNewPath) throws IOException {
		// Serializes concurrent callers, so appending to the property and resetting the caches do
		// not interleave.
		synchronized (Runtime.getRuntime()) {

			try {
				final Field usr_paths;
				final Field sys_paths;

				// Thrown before anything is changed, so a missing path leaves java.library.path
				// untouched.
				if (!(new File(pNewPath)).exists()) {
					throw new FileNotFoundException(pNewPath);
				}

				// The inclusion check is a plain substring test on the whole property value.
				String lJavaLibraryPath = System.getProperty("java.library.path");

				// not already included -> must be included
				if (!lJavaLibraryPath.contains(pNewPath)) {

					// add pNewPath to java.library.path
					System.setProperty("java.library.path",
							lJavaLibraryPath + File.pathSeparatorChar
									+ pNewPath);

					// reset sys_paths & usr_paths
					usr_paths = ClassLoader.class.getDeclaredField("usr_paths");
					// Nulling the ClassLoader path caches makes the JVM re-read java.library.path
					// on the next native library load. Setting the property alone is not picked
					// up.
					usr_paths.setAccessible(true);
					usr_paths.set(null, null);

					sys_paths = ClassLoader.class.getDeclaredField("sys_paths");
					sys_paths.setAccessible(true);
					sys_paths.set(null, null);

				}
			} catch (SecurityException e) {
				// Every reflection failure, including absent fields, reaches the caller as an
				// IOException.
				e.printStackTrace();
				throw new IOException("Error in resetJavaLibraryPath : "
						+ e.getMessage());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				throw new IOException("Error in resetJavaLibraryPath : "
						+ e.getMessage());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				throw new IOException("Error in resetJavaLibraryPath : "
						+ e.getMessage());
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				throw new IOException("Error in resetJavaLibraryPath : "
						+ e.getMessage());
			}
		}
	}
}
