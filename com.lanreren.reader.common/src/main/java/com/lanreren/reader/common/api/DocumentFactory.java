package com.lanreren.reader.common.api;

import com.lanreren.reader.common.pluginapi.PluginInterface;
import com.lanreren.reader.common.pluginapi.PluginLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Anlegen von Dokumenten auf Basis ihrer File-Extension
 */
public final class DocumentFactory extends PluginLoader {

	/**
	 * Statische Instanz
	 */
	static private DocumentFactory staticInstance;

	private DocumentFactory(String pFilter) throws IOException {
		super(ReaderProperties.getBinaryPath(), pFilter);
	}

	/**
	 * Liefert die Instanz dieser Klasse (Singleton). Der Filter wird nur beim
	 * ersten Aufruf verwendet.
	 * 
	 * @throws IOException
	 */
	public static DocumentFactory getInstance(String pFilter) throws IOException {
		if (staticInstance == null) {
			staticInstance = new DocumentFactory(pFilter);
		}
		return staticInstance;
	}

	/**
	 * Liefert den passenden Reader
	 * 
	 * @param pFilePath
	 *            Ein File
	 * @return Ein Reader, der das File geöffnet hat
	 * 
	 * @throws IOException
	 */
	public ReaderInterface getReader(File pFilePath) throws IOException {
		// Plugins are tried in array order and the first one whose extension matches decides. A
		// matching plugin that cannot open the file ends the search with an IOException; later
		// plugins are not asked.
		for (PluginInterface lBridge : super.array) {
			if (((ReaderInterface) lBridge).isReadableExtension(pFilePath)) {
				// The file is opened on a fresh prototype, never on the plugin instance held in
				// the array.
				ReaderInterface lClone = ((ReaderInterface) lBridge)
						.prototype();
				if (lClone.open(pFilePath)) {
					return lClone;
				}

				throw new IOException();
			}
		}
		throw new IOException(String.format(
				"The file type '%s' is not supported.", pFilePath.getName()));
	}

	/**
	 * Liefert alle unterstützen File-Extensions.
	 * 
	 * @return z.B. htm, html, csv...
	 */
	public String[] getExtensions() {
		ArrayList<String> lArray = new ArrayList<String>();
		for (PluginInterface lBridge : super.array) {
			for (String lExt : ((ReaderInterface) lBridge).getExtensions()) {
				// Extensions offered by several plugins are listed once, e.g. {csv, xls} and {xls,
				// htm} give [csv, htm, xls] after sorting.
				if (!lArray.contains(lExt)) {
					lArray.add(lExt);
				}
			}
		}
		String[] lNativeArray = lArray.toArray(new String[0]);
		Arrays.sort(lNativeArray);
		return lNativeArray;
	}

}
