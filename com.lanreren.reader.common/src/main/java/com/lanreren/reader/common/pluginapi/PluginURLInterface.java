package com.lanreren.reader.common.pluginapi;

import java.io.IOException;

/**
 * This interface allows to create classes with the methods adding the desired URL to the target plugin classloader.
 * <br>When a jar is presented to the plugin loader implementing this interface, a new classloader will replace the existing one.
 * 
 */
public interface PluginURLInterface {

	/**
	 * Provide the URL of all files the plugin needs to implement PluginInterface.
	 * @return the URLs to provide to the UrlClassLoader
	 * @throws IOException if the URLs cannot be provided
	 */
	public String[] getUrlArray() throws IOException;
}
