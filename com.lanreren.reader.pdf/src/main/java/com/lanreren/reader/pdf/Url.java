/*
 * Gives the plugin's library path: a single jar file placed under the reader's binary directory
 * taken from ReaderProperties.
 */
package com.lanreren.reader.pdf;

import com.lanreren.reader.common.api.ReaderProperties;
import com.lanreren.reader.common.pluginapi.PluginURLInterface;

import java.io.File;
import java.io.IOException;

public final class Url implements PluginURLInterface {

	@Override
	public String[] getUrlArray() throws IOException {
		String lRootPath = ReaderProperties.getBinaryPath();
		return new String[] { new File(lRootPath, "itextpdf-5.3.2.jar").getPath() };
	}
}
