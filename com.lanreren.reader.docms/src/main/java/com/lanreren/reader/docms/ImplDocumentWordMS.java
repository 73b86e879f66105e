package com.lanreren.reader.docms;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComFailException;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.api.ReaderProperties;
import com.lanreren.reader.common.pluginapi.AbstractDocument;
import com.lanreren.reader.common.pluginapi.Chapter;
import com.lanreren.reader.common.pluginapi.ChapterPosition;
import com.lanreren.reader.common.pluginapi.PluginInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * A class to read Microsoft Word '.doc' file directly with MS Word
 * 
 */
public final class ImplDocumentWordMS extends AbstractDocument implements PluginInterface {

    /** Active objApplication Word */
    private ActiveXComponent objApplication;

    /** Active objDocument Word */
    private Dispatch objDocument;

    /** Active paragraph pointer */
    private Dispatch objParagraph;

    /** Character index */
    private int paragraphTextIndex;
    /** Paragraph text for {@link #paragraphIndex} */
    private String paragraphText;
    /** Paragraph index */
    private int paragraphIndex;
    /** Numbers of paragraphs */
    private int paragraphCount;
    /** Last position */
    private ChapterPosition position;

    /** Auto close Word objApplication after open ? */
    private boolean closeApplicationAfter;
    /** autoclose objDocument after open ? */
    private boolean closeDocumentAfter;

    /**
     * Selector values passed to Selection.Information in readParagraph, for the page and the line
     * of the selected paragraph.
     */
    private static int staticActiveEndPageNumber = 3;
    private static int staticFirstCharacterLineNumber = 10;
    private File deleteDocumentAfter;
    private boolean displayPageLine = true;

    /** Kind of paragraph read */
    enum paragraphType {NEW_STANDARD, NEW_CHAPTER, NEW_BULLET };

    /** {@inheritDoc} */
    @Override
    protected CharExt consumeChar() throws IOException {
        paragraphType lNewSection = paragraphType.NEW_STANDARD;
        // The current paragraph is used up, so load the next one; only its first character keeps
        // the chapter or bullet flag, later characters get NEW_STANDARD.
        if (paragraphTextIndex >= paragraphText.length()) {
            // paragraphIndex is the 1-based index of the next paragraph to read, so a value past
            // paragraphCount means all paragraphs were read.
            if (paragraphIndex > paragraphCount) {
                return null;
            } else {
                lNewSection = readParagraph();
            }
        }
        CharExt lChar = new CharExt(paragraphText.charAt(paragraphTextIndex++), position);
        lChar.setNewSection(lNewSection.equals(paragraphType.NEW_CHAPTER));
        lChar.setNewBullet(lNewSection.equals(paragraphType.NEW_BULLET));

        return lChar;
    }
    /** {@inheritDoc} */
    @Override
    protected boolean hasMore() throws IOException {
        // True while characters are left in the current paragraph or paragraphs are still unread.
        return paragraphTextIndex < paragraphText.length() || paragraphIndex <= paragraphCount;
    }
    /** {@inheritDoc} */
    @Override
    protected boolean isNewLine(char pChar) {
        // Word ends each paragraph with a control character; every character below 0x20, tab
        // included, counts as a line break.
        return pChar < 0x20;
    }

    /** {@inheritDoc} */
    @Override
    public boolean open(File pFilePath) throws IOException {
        if (!isReadableExtension(pFilePath)) {
            throw new UnsupportedOperationException("Bad file format "
                    + FilenameUtils.getExtension(pFilePath.getName()));
        }
        if (!pFilePath.exists()) {
            throw new FileNotFoundException(pFilePath.getCanonicalPath());
        }

        // les fichiers jacob sont dans ce chemin
        String lRootPath = ReaderProperties.getBinaryPath();
        // The jacob native library must be on the library path before the first ActiveXComponent
        // is made.
        ReaderProperties.addToJavaLibraryPath(lRootPath);
        // Reuse a running Word if there is one; closeApplicationAfter makes closeFile quit only a
        // Word started here.
        objApplication = ActiveXComponent.connectToActiveInstance("Word.Application");
        if (objApplication == null) {
            objApplication = new ActiveXComponent("Word.Application");
            closeApplicationAfter = true;
            objApplication.setProperty("Visible", new Variant(false));
        } else {
            closeApplicationAfter = false;
        }
        Dispatch lObjDocuments = objApplication.getProperty("Documents").toDispatch();

        // Check if file is already in MS Word (open a document already opened will throw a
        // exception and display a dialog box which block the JVM)
        try {
            objDocument = getOpenedDocument(lObjDocuments, pFilePath);
        } catch (ComFailException e) {
            throw new IOException("Error when opening '" + pFilePath + "', please check that the document can be opened directly with MS WORD. "
                    + "This error could occur if MS WORD ask for something with a dialog box at "
                    + "the opening, for example CLUF acceptation.", e);
        }
        // Must come before getFile() is used below.
        onOpen(pFilePath);
        String lPath = null;
        if (objDocument == null) {
            deleteDocumentAfter = null;
            closeDocumentAfter = true;
            lPath = getFile().getAbsolutePath();
        } else {
            // The user has the file open, so a temporary copy is opened instead; closeFile deletes
            // it.
            deleteDocumentAfter = File.createTempFile("lornevia", ".doc");
            // File already opened by user, Ms Word can't open it. So, put it
            // in another place.
            FileUtils.copyFile(getFile(), deleteDocumentAfter, true);
            // True in both branches, because the document opened below is never the user's own
            // window.
            closeDocumentAfter = true;
            lPath = deleteDocumentAfter.getAbsolutePath();
        }

        // Positional Documents.Open arguments: the path, then read-only true as the third,
        // defaults in between and false as the twelfth.
        Object[] lArguments = new Object[] { lPath, new Variant(false), new Variant(true),
                                        new Variant(false), Variant.DEFAULT, Variant.DEFAULT,
                                        Variant.DEFAULT, Variant.DEFAULT, Variant.DEFAULT,
                                        Variant.DEFAULT, Variant.DEFAULT, new Variant(false) };
        // Replaces any document found by getOpenedDocument with the one just opened.
        objDocument = Dispatch.call(lObjDocuments, "Open", lArguments).toDispatch();

        try {
            // Paragraph statistics
            Dispatch lObjParagraphs = Dispatch.call(objDocument, "Paragraphs").toDispatch();
            paragraphCount = Dispatch.call(lObjParagraphs, "Count").getInt();
            // With objParagraph null and empty text, the first consumeChar reads Item(1).
            paragraphIndex = 1;
            objParagraph = null;
            paragraphText = "";

            return true;
        } catch (Exception e) {
            // The document and Word are closed again, and the cause is handed on.
            closeFile();
            throw new IOException("Error when reading the paragraphs of '" + pFilePath + "'", e);
        }
    }

    /**
     * Read paragraph
     * @return kind of the paragraph read
     */
    private paragraphType readParagraph() {

        // Callers check paragraphIndex against paragraphCount first.
        assert (paragraphIndex <= paragraphCount);
        if (objParagraph == null) {
            // Read first paragraph
            assert (paragraphIndex == 1);
            Dispatch lObjParagraphs = Dispatch.call(objDocument, "Paragraphs").toDispatch();
            objParagraph = Dispatch.call(lObjParagraphs, "Item", new Object[] { new Variant(1) }).toDispatch();
        } else {
            // Read next paragraph
            objParagraph = Dispatch.call(objParagraph, "Next").toDispatch();
        }
        // Advanced before the text is read, so it already points at the next paragraph.
        paragraphIndex++;

        Dispatch lParagraphRange = Dispatch.get(objParagraph, "Range").toDispatch();
        paragraphText = Dispatch.get(lParagraphRange, "Text").toString();
        paragraphTextIndex = 0;

        // Check if this is new chapter
        Dispatch lObjListFormat = Dispatch.get(lParagraphRange, "ListFormat").toDispatch();
        String lListString = Dispatch.call(lObjListFormat, "ListString").getString();
        int lOutLineLevel = Dispatch.call(objParagraph, "OutLineLevel").getInt();

        // Information is read from the application Selection, so the paragraph must be selected
        // first; this moves the selection in Word.
        Dispatch.call(lParagraphRange, "Select");
        int lPage = 0;
        int lLine = 0;
        Dispatch lObjSelection = Dispatch.call(objApplication, "Selection").toDispatch();
        lPage = Dispatch.call(lObjSelection, "Information", new Object[] { staticActiveEndPageNumber }).getInt();
        lLine = Dispatch.call(lObjSelection, "Information", new Object[] { staticFirstCharacterLineNumber }).getInt();

        // A listed paragraph with an outline level below 10 starts a chapter
        if (lListString.length() > 0 && lOutLineLevel < 10) {
            if (displayPageLine) {
                position = new ChapterPosition(getFile(), new Chapter(lListString), paragraphText, lPage, lLine);
            } else {
                position = new ChapterPosition(getFile(), new Chapter(lListString), paragraphText);
            }
            return paragraphType.NEW_CHAPTER;
        } else if (position == null) {
            if (displayPageLine) {
                position = new ChapterPosition(getFile(), null/*current chapter*/, "", lPage, lLine);
            } else {
                position = new ChapterPosition(getFile(), null/*current chapter*/, "");
            }
            return (lListString.length() > 0) ? paragraphType.NEW_BULLET : paragraphType.NEW_STANDARD;
        } else {
            return (lListString.length() > 0) ? paragraphType.NEW_BULLET : paragraphType.NEW_STANDARD;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void closeFile() throws IOException {
        try {
            if (objDocument != null && closeDocumentAfter) {
                // Close with false, so nothing is saved.
                Dispatch.call(objDocument, "Close", new Object[] { new Variant(false) });
                objDocument = null;
            }

            // An interrupt during either sleep skips the remaining steps and is reported, but
            // ComThread.Release still runs.
            Thread.sleep(200);

            // Quit Word only if it was started here
            if (objApplication != null) {
                if (closeApplicationAfter) {
                    Dispatch.call(objApplication, "Quit");
                    objApplication = null;
                }
            }
            Thread.sleep(400);
            if (deleteDocumentAfter != null) {
                // deleteQuietly fails silently if the copy cannot be removed.
                FileUtils.deleteQuietly(deleteDocumentAfter);
            }
            objParagraph = null;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("Closing '" + getFile() + "' was interrupted");
        } finally {
            // Runs whatever happened above, releasing COM for this thread.
            ComThread.Release();
        }

    }

    /** {@inheritDoc} */
    @Override
    public ReaderInterface prototype() {
        // A new instance has page and line enabled, whatever this one has.
        return new ImplDocumentWordMS();
    }

    /** {@inheritDoc} */
    @Override
    public String[] getExtensions() {
        return new String[] { "doc" };
    }

    /**
     * Get the the first Document with opened with path equivalent to given
     * objDocument path
     * @param pObjDocuments Microsoft Word documents object
     * @param pFilePath given file
     * @return document opened, or null if none matches
     * @throws IOException
     */
    private Dispatch getOpenedDocument(Dispatch pObjDocuments, File pFilePath) throws IOException {
        Dispatch lObjDocument = null;

        int lOpenedDocumentCount = Dispatch.call(pObjDocuments, "Count").getInt();
        int i = 1;// MS Word collections start at 1
        boolean lFound = false;
        while (i <= lOpenedDocumentCount && !lFound) {
            lObjDocument = Dispatch.call(pObjDocuments, "Item", new Object[] { new Variant(i) }).toDispatch();
            String lFullName = Dispatch.call(lObjDocument, "FullName").getString();
            // Canonical paths make different spellings of the same file compare equal.
            String lPathOpened = new File(lFullName).getCanonicalPath();
            String lPathRequired = pFilePath.getCanonicalPath();
            lFound = lPathOpened.equals(lPathRequired);
            i++;
        }
        // Without the flag, lObjDocument would still hold the last document checked.
        return lFound ? lObjDocument : null;
    }
    /** Do not compute page and line of positions */
    public void disablePageLine() {
        displayPageLine = false;
    }
}
