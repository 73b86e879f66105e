package com.lanreren.reader.docxpoi;

import com.lanreren.reader.common.api.ReaderProperties;
import com.lanreren.reader.common.pluginapi.PluginURLInterface;

import java.io.File;
import java.io.IOException;

/**
 * The URL provider for the POI XWPF reader.<br>
 * 
 */
public final class Url implements PluginURLInterface {

	/**
	 * The jars of POI XWPF, in the binary path:
	 * <ul>
	 * <li>the poi and poi-ooxml libraries</li>
	 * <li>the ooxml schemas and xmlbeans</li>
	 * <li>dom4j</li>
	 * </ul>
	 */
	@Override
	public String[] getUrlArray() throws IOException {
		String lRootPath = ReaderProperties.getBinaryPath();
		return new String[] { new File(lRootPath, "poi-3.10-FINAL.jar").getPath(),
				new File(lRootPath, "poi-ooxml-3.10-FINAL.jar").getPath(),
				new File(lRootPath, "ooxml-schemas-1.1.jar").getPath(),
				new File(lRootPath, "xmlbeans-2.3.0.jar").getPath(),
				new File(lRootPath, "dom4j-1.6.1.jar").getPath() };
	}

}
