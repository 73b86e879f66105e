package com.lanreren.reader.common.api;

/**
 * Reader, der nur einen Seitenbereich des Files liest (z.B. PDF).
 */
public interface ReaderPerPageInterface extends ReaderInterface {

	/**
	 * Limits the reading to a range of pages.
	 *
	 * @param pStartPage
	 *            first page read, from 1
	 * @param pEndPage
	 *            last page read, inclusive
	 */
	public void setRange(int pStartPage, int pEndPage);

}
