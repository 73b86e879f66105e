package test.java;

import com.lanreren.reader.docms.ImplDocumentWordMS;

import java.io.IOException;

import junit.framework.TestCase;

import org.junit.Test;

public class ZImplDocumentWordMSTest extends TestCase {


    /**
     * Read a Word document through MS Word without page and line
     * @throws IOException
     * @throws NoSuchFieldException
     * @throws IllegalAccessException
     */
    @Test
    public final void testWorMS() throws IOException, NoSuchFieldException, IllegalAccessException {
        // Set before any reader is built; the paths are relative to the working directory.
        System.setProperty("com.lanreren.root", "target");
        ImplDocumentWordMS lImpl = new ImplDocumentWordMS();
        // Without page and line, positions carry no page or line number.
        lImpl.disablePageLine();
        TestHelper.genericWord(lImpl, false, false, false, true, "src/test/resources/bridge_word.doc");
    }

}
