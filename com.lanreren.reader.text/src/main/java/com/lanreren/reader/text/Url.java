/*
 * Supplies this plugin's URL list, which is always empty, so it offers no URLs.
 */
package com.lanreren.reader.text;

import com.lanreren.reader.common.pluginapi.PluginURLInterface;

import java.io.IOException;

public final class Url implements PluginURLInterface {
    public String[] getUrlArray() throws IOException {
        return new String[0];
    }
}
