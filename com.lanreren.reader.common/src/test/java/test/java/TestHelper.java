package test.java;

import com.lanreren.reader.common.api.PositionInterface;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.utils.Helper;

import java.io.File;
import java.io.IOException;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.Test;

/**
 * Generic testing of documents, to be used in the tests of each *Document class.
 */
public class TestHelper {

    /**
     * Generic testing of a Word document.
     * 
     * @param pDoc the document to test
     * @param pUnsupportedChangeTracking true if the specific format has (a version of) docx
     *            that doesn't support change tracking
     * @param pUnsupportedTitlesOutOfToc true if the specific format has (a version of)
     *            docx that only provide titles that are in the ToC
     * @param pUnsupportedBulletStyle true if the specific format has (a version of) docx
     *            that doesn't support correctly bullet levels
     * @param pUnsupportedFieldResolution true if the specific format has (a version of)
     *            docx that doesn't support correctly field resolution
     * @param pTestFile the test file to use
     */
    public static final void genericWord(final ReaderInterface pDoc, final boolean pUnsupportedChangeTracking,
            final boolean pUnsupportedTitlesOutOfToc, final boolean pUnsupportedBulletStyle,
            final boolean pUnsupportedFieldResolution, final String pTestFile) {
        try {
            // Every step below depends on the fixed content of the test document. Each read
            // consumes text, so the assertions must stay in this order.
            pDoc.open(new File(pTestFile));
            final String lFileName = (new File(pTestFile)).getName();

            Assert.assertFalse(pDoc.eof());

            // No section is flagged before anything has been read.
            Assert.assertTrue(!pDoc.isNewSection()); // to call a second time after an
                                                     // actual read
            Assert.assertEquals("Texte normal 1", pDoc.seeLine());

            // seeLine() and see() must not advance the reader, hence the repeated calls.
            Assert.assertEquals("Texte normal 1", pDoc.seeLine());
            Assert.assertEquals("Texte normal 1", pDoc.see(14));
            Assert.assertEquals("Texte normal 1", pDoc.see(14));

            // 14 is the length of "Texte normal 1", so exactly that line is consumed.
            Assert.assertEquals("Texte normal 1", pDoc.read(14));

            boolean lIsNewLine = pDoc.isNewLine();
            Assert.assertTrue(lIsNewLine);
            // Consumes the line break left after read(14).
            pDoc.read(1);
            Assert.assertEquals("Texte modifié avec suivi des modifs", pDoc.readLine());

            if (pUnsupportedChangeTracking) {
                // Without change tracking, the deleted original text shows up as its own line.
                Assert.assertEquals("Texte d\u2019origine", pDoc.readLine()); // with
                                                                              // single
                                                                              // quote
            }
            Assert.assertTrue(pDoc.getPosition().getPosInFile() != null);

            if (pUnsupportedFieldResolution) {
                // The field line is consumed either way to keep the following reads aligned.
                pDoc.readLine();
            } else {
                Assert.assertEquals("MYFIELD", pDoc.readLine());
            }

            String lLine = pDoc.readLine();
            // Skips the table of contents up to the line holding the ETOC tag, or end of file.
            while (!pDoc.eof() && !lLine.contains("ETOC")) {
                lLine = pDoc.readLine();
            }
            /*
             * Reads up to the line holding the ETOC tag.
             */

            Assert.assertTrue(pDoc.isNewSection());

            Assert.assertEquals(lFileName + " §1 Titre A", pDoc.getPosition().toString());

            Assert.assertEquals("Titre A", pDoc.readLine());
            Assert.assertEquals("Texte normal 3", pDoc.readLine());
            Assert.assertEquals("Contents Heading", pDoc.readLine());

            // After the text before it is consumed, the position already reports the next heading,
            // before its title is read.
            Assert.assertEquals(lFileName + " §1.1 Titre B", pDoc.getPosition().toString()); // chapter appears here

            Assert.assertEquals("Titre B", pDoc.readLine());
            Assert.assertEquals(lFileName + " §1.1 Titre B", pDoc.getPosition().toString()); // still chapter
            // "Légende" is 7 characters. Reading inside a section keeps its chapter.
            Assert.assertEquals("Légende", pDoc.read(7));
            Assert.assertEquals(lFileName + " §1.1 Titre B", pDoc.getPosition().toString()); // still chapter

            // One more character reaches the next heading, so the position moves to §1.2.
            Assert.assertEquals(1, pDoc.read(1).length());

            Assert.assertEquals(lFileName + " §1.2 Titre C", pDoc.getPosition().toString());
            // chapter appears here

            Assert.assertEquals("Titre C", pDoc.readLine());
            Assert.assertEquals(lFileName + " §1.2 Titre C", pDoc.getPosition().toString());

            Assert.assertFalse(pDoc.isNewSection());
            Assert.assertEquals("Texte normal 6", pDoc.readLine());
            Assert.assertFalse(pDoc.isNewSection());
            if (!pUnsupportedBulletStyle) {
                Assert.assertTrue(pDoc.isNewBullet());
            }
            Assert.assertEquals("Une montée à iso Vi puis iso Mi vers une altitude cible.", pDoc.readLine());
            if (!pUnsupportedBulletStyle) {
                Assert.assertTrue(pDoc.isNewBullet());
            }
            Assert.assertEquals("2e bullet", pDoc.readLine());

            Assert.assertFalse(pDoc.isNewBullet());
            Assert.assertFalse(pDoc.isNewSection());
            Assert.assertEquals("Texte normal 6b", pDoc.readLine());

            Assert.assertTrue(pDoc.isNewSection());
            Assert.assertEquals(lFileName + " §1.2.1 Titre D", pDoc.getPosition().toString());
            // chapter appears
            // here
            Assert.assertEquals("Titre D", pDoc.readLine());
            // Readers that only know ToC titles never move to the Titre E heading.
            if (pUnsupportedTitlesOutOfToc) {
                Assert.assertEquals(lFileName + " §1.2.1 Titre D", pDoc.getPosition().toString());
            } else {
                Assert.assertEquals(lFileName + " §1.2.1.1 Titre E", pDoc.getPosition().toString());
            }

            Assert.assertEquals("Titre E", pDoc.readLine());
            Assert.assertEquals("Texte normal 7", pDoc.readLine());
            Assert.assertEquals("Cellule 1", pDoc.readLine());
            Assert.assertEquals("Cellule 2", pDoc.readLine());
            Assert.assertEquals("Cellule 3", pDoc.readLine());
            // "Cellule 4" is 9 characters, leaving an empty rest of line.
            Assert.assertEquals("Cellule 4", pDoc.read(9));

            Assert.assertEquals("", pDoc.seeLine());
            Assert.assertFalse(pDoc.eof());

            pDoc.readLine();
            // 11 + 4 characters split "Fin du document". The isNewLine() call between must not
            // consume text.
            Assert.assertEquals("Fin du docu", pDoc.read(11));
            pDoc.isNewLine();
            Assert.assertEquals("ment", pDoc.read(4));
            pDoc.readLine();
            Assert.assertTrue(pDoc.eof());

        } catch (Exception e) {
            // Any exception fails the test. The finally block still closes the file.
            e.printStackTrace();
            Assert.fail();
        } finally {
            try {
                pDoc.closeFile();
            } catch (IOException e) {
                Assert.fail(e.toString());
            }
        }
    }

    /**
     * Tests for Helper.isRunning().
     */
    @Test
    public final void testProcess() {
        // isRunning() needs Windows and the tasklist binary under this root. svchost.exe is
        // expected to be running there.
        Assume.assumeTrue(System.getProperty("os.name").toLowerCase().contains("windows"));
        System.setProperty("com.lanreren.root","src/main/resources");

        try {
            Assert.assertTrue(Helper.isRunning("svchost.exe"));
            Assert.assertFalse(Helper.isRunning("something.exe"));

        } catch (Exception e) {
            e.printStackTrace();
            Assert.fail();
        }
    }

	/**
	 * Generic test for random reading of a document.
	 * 
	 * @param pDocument
	 *            the document
	 * @param pPath
	 *            the path of the file to read
	 * @throws IOException
	 *             a problem occurred
	 */
	public static final void testRandomReading(final ReaderInterface
			 pDocument, final File pPath) throws IOException {
		Assert.assertTrue(pDocument.open(pPath));

		StringBuffer lBuffer = new StringBuffer();
		// Reads the whole document into a reference buffer, assuming it is shorter than 100000
		// characters.
		lBuffer.append(pDocument.read(100000));
		pDocument.closeFile();

		Assert.assertTrue(pDocument.open(pPath));
		int lIndex = 0;
		while (!pDocument.eof()) {
			PositionInterface lPos = pDocument.getPosition();

			// 38 equals the 1 + 7 + 13 + 17 characters read per loop, so each look-ahead covers
			// exactly what the loop then reads.
			int lS = 38; // look-ahead size
			String lSee = pDocument.see(lS);
			// The file position is the failure message, to locate mismatches.
			Assert.assertEquals(lPos.getPosInFile(), lBuffer.substring(lIndex,
					lIndex + lSee.length()), lSee);
			lSee = pDocument.read(1);
			Assert.assertEquals(lPos.getPosInFile(), lBuffer.substring(lIndex,
					lIndex + lSee.length()), lSee);
			// lIndex mirrors the reader's offset into the reference buffer; near the end a read
			// returns fewer characters than asked.
			lIndex += lSee.length();

			lSee = pDocument.read(7);
			Assert.assertEquals(lPos.getPosInFile(), lBuffer.substring(lIndex,
					lIndex + lSee.length()), lSee);
			lIndex += lSee.length();

			lSee = pDocument.read(13);
			Assert.assertEquals(lPos.getPosInFile(), lBuffer.substring(lIndex,
					lIndex + lSee.length()), lSee);
			lIndex += lSee.length();

			lSee = pDocument.read(17);
			Assert.assertEquals(lPos.getPosInFile(), lBuffer.substring(lIndex,
					lIndex + lSee.length()), lSee);
			lIndex += lSee.length();
		}
		pDocument.closeFile();
	}

}
