package com.lornevia.reader.xlspoi;

import com.lanreren.reader.common.api.ReaderProperties;
import com.lanreren.reader.common.pluginapi.PluginURLInterface;

import java.io.File;
import java.io.IOException;

/**
 * The URL provider for POI reader.<br>
 * 
 */
public final class Url implements PluginURLInterface {

	/**
	 * The default array contains:
	 * <ul>
	 * <li>the poi library</li>
	 * <li>the poi-scratchpad library</li>
	 * </ul>
	 */
	@Override
	public String[] getUrlArray() throws IOException {
		String lRootPath = ReaderProperties.getBinaryPath();
		// Both jar paths are joined to the binary path with the platform's separator, in the order
		// the comment above lists them.
		return new String[] { new File(lRootPath, "poi-3.10-FINAL.jar").getPath(),
				new File(lRootPath, "poi-scratchpad-3.10-FINAL.jar").getPath() };
	}

}
