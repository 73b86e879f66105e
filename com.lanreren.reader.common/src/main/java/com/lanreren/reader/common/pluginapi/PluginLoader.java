/*
 * Scans one folder for plugin jars and creates one PluginInterface implementation from each,
 * keeping them in a list that iterator exposes. For each file whose name fully matches the regex
 * and does not contain "javadoc", "source" or "com.lanreren.reader.common", the constructor opens
 * a class loader on the jar. If findFirstInJar finds a PluginURLInterface class there, that loader
 * is swapped for one that also holds the files the provider lists. The jar is then searched for a
 * PluginInterface class, which is created through its no-argument constructor. An error on one jar
 * ends the whole construction, with the reflection and linkage errors rethrown as IOException.
 */
package com.lanreren.reader.common.pluginapi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * This class loads all compatible documents plugins.
 */
public class PluginLoader implements Iterable<PluginInterface> {

	/**
	 * Creates a URLClassLoader inside a privileged action.
	 */
	protected static final class SafeUrlClassLoader implements PrivilegedAction<URLClassLoader> {
		private URL[] urls;

		protected SafeUrlClassLoader(final URL[] pUrls) {
			this.urls = pUrls;
		}

		@Override
		public URLClassLoader run() {
			return new URLClassLoader(urls);
		}
	}

	/**
	 * All loaded plugins.
	 */
	protected ArrayList<PluginInterface> array = new ArrayList<PluginInterface>();

	/**
	 * Creation and loading of the jars from the plugin directory following the provided RegEx parameter.
	 * <br>If the jar implements PluginURLInterface, the method will change its class loader to include it too.
	 * @param pPath the plugins directory
	 * @param pFilter the file selection RegEx
	 * @throws IOException if there are issues with plugins as files
	 */
	public PluginLoader(String pPath, final String pFilter) throws IOException {
		// The canonical form resolves a relative path before the folder is listed.
		File lSetup = new File(pPath).getCanonicalFile();

		File[] lFiles = lSetup.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File pFolder, String pName) {
				// String.matches needs the whole name to match, so ".*\\.jar" accepts "x.jar" but
				// not "x.jar.bak".
				return pName.matches(pFilter) && !pName.contains("javadoc") && !pName.contains("source")
						&& !pName.contains("com.lanreren.reader.common");
			}
		});
		// listFiles gives null for a folder that does not exist or is no folder.
		if (lFiles == null) {
			throw new FileNotFoundException(lSetup.getPath());
		}

		// File.listFiles gives no fixed order, so the order of plugins in the list follows
		// whatever order it returns.
		for (int lIndex = 0; lIndex < lFiles.length; lIndex++) {
			File lJarFile = lFiles[lIndex];
			try {
				URLClassLoader lUrlClassLoader = AccessController.doPrivileged(new SafeUrlClassLoader(
						new URL[] { lJarFile.toURI().toURL() }));
				JarFile lJarObject = new JarFile(lJarFile.getAbsolutePath());
				// The first class found in the jar's entry order is used.
				Class<?> lPluginUrlProvider = findFirstInJar(lJarObject, lUrlClassLoader, PluginURLInterface.class);
				if (lPluginUrlProvider != null) {
					PluginURLInterface lPluginURL = (PluginURLInterface) lPluginUrlProvider.newInstance();
					String[] lSpecific = lPluginURL.getUrlArray();
					// Slot 0 keeps the plugin jar itself so the new loader still finds its
					// classes, for example two listed files give an array of three URLs.
					URL[] lArray = new URL[lSpecific.length + 1];
					lArray[0] = lJarFile.toURI().toURL();
					for (int i = 1; i < lSpecific.length + 1; i++) {
						File lFile = new File(lSpecific[i - 1]);
						// Listed entries are file paths, not URLs, and a missing one stops the
						// load.
						if (!lFile.exists()) {
							throw new FileNotFoundException(lFile.toString());
						}
						lArray[i] = lFile.toURI().toURL();
					}
					lUrlClassLoader.close();
					lUrlClassLoader = AccessController.doPrivileged(new SafeUrlClassLoader(lArray));
				}
				// This search uses the replacement loader when there is one, so the class can
				// resolve against the extra files.
				Class<?> lPluginAccess = findFirstInJar(lJarObject, lUrlClassLoader, PluginInterface.class);
				lJarObject.close();
				if (lPluginAccess == null) {
					throw new IOException("The plugin " + lJarFile.getPath()
							+ " does not contains an implementation of PluginInterface.");
				}
				PluginInterface lDoc = null;
				try {
					// A class of the same name visible to this class's own loader wins; only when
					// that fails is the plugin loader's class instantiated.
					lDoc = (PluginInterface) Class.forName(lPluginAccess.getName()).newInstance();
				} catch (ClassNotFoundException e) {
					lDoc = (PluginInterface) lPluginAccess.newInstance();
				}
				array.add(lDoc);

			} catch (NoClassDefFoundError e) {
				throw new IOException("The plugin " + lJarFile.getName()
						+ " needs a dependency not registered in the URL class. Details : " + e.getMessage());
			} catch (InstantiationException e) {
				throw new IOException("The plugin " + lJarFile.getName()
						+ " cannot be instantiated (abstract). Details : " + e.getMessage());
			} catch (IllegalAccessException e) {
				throw new IOException("The plugin " + lJarFile.getName() + " has no default constructor. Details : "
						+ e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new IOException("The plugin " + lJarFile.getName()
						+ " has a  missing class inside the jar. Details : " + e.getMessage());
			}
		}
	}

	final Class<?> findFirstInJar(final JarFile pJar, final URLClassLoader pLoader, final Class<?> pRequestedInterface)
			throws ClassNotFoundException {

		Enumeration<JarEntry> lEnum = pJar.entries();
		while (lEnum.hasMoreElements()) {
			String lJarItemName = lEnum.nextElement().toString();
			Class<?> lClass = null;
			// For example the entry "a/b/C.class" becomes the class name "a.b.C".
			if (lJarItemName.length() > 5
					&& lJarItemName.substring(lJarItemName.length() - 6).compareTo(".class") == 0) {
				lJarItemName = lJarItemName.substring(0, lJarItemName.length() - 6);
				lJarItemName = lJarItemName.replaceAll("/", ".");
				try {
					// Passing false keeps static initializers from running while the jar is
					// scanned.
					lClass = Class.forName(lJarItemName, false, pLoader);
				} catch (SecurityException | NoClassDefFoundError e) {
					// Entries that cannot be loaded or linked are skipped rather than stopping the
					// search.
					continue;
				}
				// Only interfaces the class declares itself are checked, by name, so one reached
				// through a superclass or a sub-interface is not matched.
				for (int i = 0; i < lClass.getInterfaces().length; i++) {
					if (lClass.getInterfaces()[i].getName().equals(pRequestedInterface.getName())) {
						return lClass;
					}
				}

			}
		}
		// Null means no class in the jar declares the interface.
		return null;
	}

	@Override
	public final Iterator<PluginInterface> iterator() {
		// The iterator runs over the live list, so its remove changes the loaded plugins.
		return array.iterator();
	}
}
