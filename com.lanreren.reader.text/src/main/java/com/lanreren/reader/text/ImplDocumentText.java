/*
 * Reads .txt and .csv files character by character for the reader plugin framework. open() checks
 * the extension and that the file exists, calls onOpen, then wraps the file in a buffered reader.
 * consumeChar() and hasMore() work only after open(), since bufferReader is null until then. Each
 * character is returned with a position built from the shared lineCounter.
 */
package com.lanreren.reader.text;

import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.pluginapi.AbstractDocument;
import com.lanreren.reader.common.pluginapi.LinePosition;
import com.lanreren.reader.common.pluginapi.PluginInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.io.FilenameUtils;

public final class ImplDocumentText extends AbstractDocument implements PluginInterface {

    private int lineCounter = 1;
    private BufferedReader bufferReader;
    private InputStream inputStream;

    @Override
    public boolean open(File pFilePath) throws IOException {
        // The extension is checked before existence, so a missing file with an unsupported
        // extension reports the bad format rather than FileNotFoundException.
        if (!isReadableExtension(pFilePath)) {
            throw new UnsupportedOperationException("Bad file format " + FilenameUtils.getExtension(pFilePath.getName()));
        }

        if (!pFilePath.exists()) {
            throw new FileNotFoundException(pFilePath.getCanonicalPath());
        }

        // onOpen runs before the stream is created, so it has already run if FileInputStream
        // fails.
        onOpen(pFilePath);

        inputStream = new FileInputStream(pFilePath);
        InputStreamReader lStreamReader = new InputStreamReader(inputStream);
        bufferReader = new BufferedReader(lStreamReader);

        return true;
    }

    protected CharExt consumeChar() throws IOException {
        assert hasMore();

        // read() gives an int that is narrowed to char, so callers must check hasMore() first, as
        // the assert requires.
        char lChar = (char) bufferReader.read();
        if (lChar == '\n') {
            lineCounter++;
        }
        return new CharExt(lChar, new LinePosition(getFile(), lineCounter));
    }

    @Override
    public void closeFile() throws IOException {
        // The null checks let closeFile() run even when open() never succeeded.
        if (bufferReader != null) {
            bufferReader.close();
        }

        if (inputStream != null) {
            inputStream.close();
        }
    }

    protected boolean hasMore() throws IOException {
        return bufferReader.ready();
    }

    public boolean isNewLine(char pChar) {
        return (pChar == '\n' || pChar == '\r');
    }

    /**
     * A fresh instance gets its own line counter and streams, so state from one opened file never
     * leaks into another.
     */
    public ReaderInterface prototype() {
        return new ImplDocumentText();
    }

    public String[] getExtensions() {
        return new String[]{"txt", "csv"};
    }
}
