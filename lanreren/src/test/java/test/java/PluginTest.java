package test.java;

import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.pluginapi.PluginInterface;
import com.lanreren.reader.common.pluginapi.PluginLoader;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Test each plugin.
 */
@SuppressWarnings("static-method")
public final class PluginTest extends TestCase {

    /**
     * Tests that the loaded plugins are readers.
     *
     * @throws IOException if file cannot be opened
     */
    @Test
    public void testPlugin() throws IOException {
        PluginLoader lLoader = null;

		// Set before loading so anything reading the root property resolves to the plug-in folder
		// where the build copies the text reader jar.
		System.setProperty("com.lanreren.root", "target/plugins");
		File lPluginFolder = new File("target/plugins");
		lLoader = new PluginLoader(lPluginFolder.getPath(),
				"com.lanreren.reader.text.*.jar");

        int lCount = 0;
        for (PluginInterface lDoc : lLoader) {
            assertTrue(lDoc instanceof ReaderInterface);
            lCount++;
        }

        // Without this, an empty match would pass, because the loop asserts nothing.
        assertTrue(lCount > 0);
    }
}
