package com.lanreren.reader.common.pluginapi;

/**
 * Generic document API, implemented by the plugins found by PluginLoader.
 * 
 */
public interface PluginInterface {
}
