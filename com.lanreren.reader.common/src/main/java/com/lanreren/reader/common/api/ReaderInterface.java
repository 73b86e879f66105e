package com.lanreren.reader.common.api;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

/**
 * Muss von jedem Plugin-Hersteller implementiert werden.
 * Die API ist minimal, damit sie leicht implementiert werden kann.
 */
public interface ReaderInterface  {


	/**
	 * Closes the file
	 *
	 * @throws IOException
	 *             On File I/O problems
	 */
	public void closeFile() throws IOException;


	/**
	 * Opens a file for reading.
	 *
	 * @param pFile
	 *            The file
	 * @return true on success
	 * @throws IOException
	 *             File I/O problems
	 */
	public boolean open(File pFile) throws IOException;




	/**
	 * Is the suffix (e.g. ".doc") correct?
	 *
	 * @param pFilePath
	 *            The full File path
	 * @return True for correct suffixe
	 */
	public boolean isReadableExtension(File pFilePath);


	/**
	 * What file suffixes ("doc", "xls") are supported
	 *
	 * @return e.g. "csv", "xls", "xlt"
	 */
	public String[] getExtensions();


	/**
	 * Create a copy of this object.
	 *
	 * @return prototype
	 */
	public ReaderInterface prototype();


	/**
	 * Liefert die File-Position
	 *
	 * @throws IOException
	 */
	public PositionInterface getPosition() throws IOException;


	/**
	 * Read N characters
	 *
	 * @param pSize
	 *            number of characters to read
	 *
	 * @return The text that has been read. May be less, if EOF is reached.
	 * @throws IOException
	 */
	public String read(int pSize) throws IOException;


	/**
	 * Read all characters to the first line break. Line Break consumed.
	 *
	 * @return e.g. "lorem ipsum"
	 * @throws IOException
	 *             File I/O problems
	 */
	public String readLine() throws IOException;


	/**
	 * Like <code>read( int pSize )</code>, but does NOT consume the returned
	 * characters.
	 *
	 * @param pSize
	 * @return e.g. "lor"
	 * @throws IOException
	 *             File I/O problems
	 */
	public String see(int pSize) throws IOException;


	/**
	 * Like <code>readLine</code>, but does NOT consume the returned characters.
	 *
	 * @return e.g. "lorem ipsum"
	 * @throws IOException
	 *             File I/O problems
	 */
	public String seeLine() throws IOException;


	/**
	 * Is the next character the start of a new section?
	 *
	 * @throws IOException
	 */
	public boolean isNewSection() throws IOException;


	/**
	 * Is the next character a line separator?
	 *
	 * @throws IOException
	 */
	public boolean isNewLine() throws IOException;


	/**
	 * @return The image at the current position, or null
	 * @throws IOException
	 */
	public Image isImage() throws IOException;


	/**
	 * @return EOF reached, as in C++
	 * @throws IOException
	 *             File I/O problems
	 */
	public boolean eof() throws IOException;


	/**
	 * @return true, if the next text is unordered, ordered (numbered list)
	 *         listing etc
	 * @throws IOException
	 *             File I/O problems
	 */
	public boolean isNewBullet() throws IOException;


	/**
	 * @return The file name, for traces.
	 */
	public String getName();


}
