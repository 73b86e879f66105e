package com.lanreren.reader.docms;

import com.lanreren.reader.common.api.ReaderProperties;
import com.lanreren.reader.common.pluginapi.PluginURLInterface;

import java.io.File;
import java.io.IOException;

/**
 * Give the {@link java.net.URL}s for extra plugin dependency library
 */
public final class Url implements PluginURLInterface  {

    /** {@inheritDoc} */
    @Override
    public String[] getUrlArray()  throws IOException {
        // les fichiers jacob sont dans ce chemin
        String lRootPath = ReaderProperties.getBinaryPath();

        // The jar must sit directly under the binary path.
        return new String[] { new File(lRootPath, "jacob-1.15-M4.jar").getPath() };
    }
}
