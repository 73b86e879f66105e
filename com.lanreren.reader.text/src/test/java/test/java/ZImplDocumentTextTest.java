/*
 * Drives the text plugin through ReaderInterface against a fixture file. It alternates peeks (see,
 * seeLine) with reads (read, readLine), and each assertion depends on where the previous calls
 * left the reader.
 */
package test.java;

import com.lanreren.reader.common.api.PositionInterface;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.text.ImplDocumentText;

import java.io.File;
import java.io.IOException;

import junit.framework.TestCase;

import org.junit.Test;

public class ZImplDocumentTextTest extends TestCase {

    @Test
    public final void test() throws IOException {
        ImplDocumentText lImpl = new ImplDocumentText();

        ReaderInterface lBridge = lImpl;

        assertTrue(lBridge.open(new File("src/test/resources/bridge_text.txt")));

        assertEquals("bridge_text.txt", lBridge.getName());

        PositionInterface lPos = lBridge.getPosition();
        // Positions print as file name, colon, line number.
        assertEquals("bridge_text.txt:1", lPos.toString());

        lBridge.see(1);
        assertEquals("bridge_text.txt:1", lPos.toString());

        String lText = lBridge.read(2);
        assertEquals("ab", lText);

        // After read(2) took "ab", readLine returns the rest of that line without its terminator.
        lText = lBridge.readLine();
        assertEquals("cd", lText);

        // Successive peeks of growing length all start at "e", proving see() consumes nothing.
        lText = lBridge.see(1);
        assertEquals(lText, "e");
        assertFalse(lBridge.eof());

        lText = lBridge.see(2);
        assertEquals(lText, "ef");
        assertFalse(lBridge.eof());

        lText = lBridge.see(3);
        assertEquals(lText, "efg");
        assertFalse(lBridge.eof());

        lText = lBridge.see(4);
        assertEquals(lText, "efgh");
        assertFalse(lBridge.eof());

        lText = lBridge.seeLine();
        assertEquals(lText, "efgh");
        assertFalse(lBridge.isNewSection());
        assertFalse(lBridge.isNewLine());

        lBridge.read(4);
        // Consuming "efgh" leaves the reader at an empty line, so seeLine gives "" and isNewLine
        // turns true.
        assertEquals("", lBridge.seeLine());
        assertTrue(lBridge.isNewLine());

        assertEquals("", lBridge.read(0));

        lBridge.read(2);
        assertEquals("01234567", lBridge.read(8));

        // Asking for more than remains returns only the last two characters.
        assertEquals("89", lBridge.see(7));
        assertEquals("89", lBridge.seeLine());

        assertEquals("89", lBridge.read(7));
        // Reading past the end returns what is left and sets eof.
        assertTrue(lBridge.eof());

        assertFalse(lBridge.isNewBullet());
        assertFalse(lBridge.isNewLine());
        assertFalse(lBridge.isNewSection());

        assertNull(lBridge.getPosition());

        lBridge.closeFile();
    }
}
