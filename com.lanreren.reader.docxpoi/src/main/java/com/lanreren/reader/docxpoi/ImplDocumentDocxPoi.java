/*
 * Reads a docx or docm file through Apache POI and hands its body elements one at a time to the
 * AbstractDocument base as text chunks. open parses the file and keeps its body element list;
 * consumeChar then advances paragraphIndex through that list, while hasMore decides when it is
 * exhausted. A paragraph gives its text, and a table gives its cell texts, plus those of tables
 * nested one level inside its cells, joined by newlines. A paragraph whose style maps to a heading
 * advances a shared chapter counter and replaces the position attached to every later chunk. open
 * must run before the reading methods, and closeFile releases the stream.
 */
package com.lanreren.reader.docxpoi;

import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.pluginapi.AbstractDocument;
import com.lanreren.reader.common.pluginapi.Chapter;
import com.lanreren.reader.common.pluginapi.ChapterPosition;
import com.lanreren.reader.common.pluginapi.PluginInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public final class ImplDocumentDocxPoi extends AbstractDocument implements PluginInterface {
	
	/**
	 * Joins chunks and table cells; isNewLine treats it as a line end.
	 */
	private static final char CHAR_SEPARATOR = '\n';
	
	private List<IBodyElement> paragraphList;
	private XWPFDocument document;
	
	private InputStream inputStream;
	private int paragraphIndex;
	
	/**
	 * Placeholder until open sets a position tied to the opened file.
	 */
	private ChapterPosition position = new ChapterPosition(null, null, "");
	/**
	 * Built from the numbering of the first heading style met, then only incremented by later
	 * headings of any style.
	 */
	private Chapter chapterNumber;



	@Override
	public void closeFile() throws IOException {
		this.paragraphList = null;
		// Needs a prior open, which is what sets inputStream.
		this.inputStream.close();
	}

	@Override
	public boolean open(File pFilePath) throws IOException {
		// Called before the checks below, so it runs even for a file that is then rejected.
		onOpen(pFilePath);
		
		if (!isReadableExtension(pFilePath)) {
			throw new UnsupportedOperationException("Bad file format "+FilenameUtils.getExtension(pFilePath.getName()));
		}
		if (!pFilePath.exists()) {
			throw new FileNotFoundException(pFilePath.getCanonicalPath());
		}
		
		this.inputStream = new FileInputStream(pFilePath.getPath());
		// The stream is closed before rethrowing, so a failed parse does not keep the file open.
		try {
			this.document = new XWPFDocument(inputStream);
		} catch (IOException | RuntimeException e) {
			this.inputStream.close();
			throw e;
		}
		this.paragraphList = this.document.getBodyElements();
		this.paragraphIndex = 0;
		// Text before the first heading is placed in the open file.
		this.position = new ChapterPosition(getFile(), null, "");
		return true;
	}
 
	@Override
	public String[] getExtensions() {
		return new String[] {"docx","docm"};
	}

	@Override
	public ReaderInterface prototype() {
		return new ImplDocumentDocxPoi();
	}


	@Override
	protected CharExt consumeChar() throws IOException {
		if (hasMore()) {
			String lText = "";
			boolean lIsOnNewSection = false;
			IBodyElement  lBodyElement = this.paragraphList.get(this.paragraphIndex++);
			if (lBodyElement instanceof XWPFParagraph ) {
				XWPFParagraph lPara =  (XWPFParagraph) lBodyElement;
				XWPFStyle lStyle = document.getStyles().getStyle(lPara.getStyleID());
				if (lStyle != null) {
			    	String lTag = Helper.getStyleTag(lStyle);
					if (lTag.startsWith("h")) {
						String lSLevel = lTag.substring(1,lTag.length());
						// Turns the tag into a zero-based level; "h3" gives 2. getStyleTag caps
						// the number at 9, so the level stays within 0 to 8.
						int lLevel = Integer.parseInt(lSLevel)-1;
						if (this.chapterNumber == null) {
							this.chapterNumber = Helper.createChapter(document,lStyle);
						}
						this.chapterNumber.increment(lLevel);
						// Every chunk up to the next heading carries this position, with the
						// heading text as its title.
						this.position = new ChapterPosition(getFile(),new Chapter(this.chapterNumber),lPara.getText());
						lIsOnNewSection = true;
					}
				} 
				lText = lPara.getText();
			
			} else if (lBodyElement instanceof XWPFTable) {
				XWPFTable lXwpfTable = (XWPFTable) lBodyElement;
				for (XWPFTableRow lXwpfTableRow : lXwpfTable.getRows() ) {
					for (XWPFTableCell lXwpfTableCell : lXwpfTableRow.getTableCells() ) {
						if (lXwpfTableCell != null) {
							// Adds a separator only between cells, never before the first one.
							if (!lText.isEmpty()) {
								lText += CHAR_SEPARATOR;
							} 
							lText += lXwpfTableCell.getText();
							
							// Only tables directly inside a cell are read; tables nested deeper
							// are not included.
							List<XWPFTable> lItable = lXwpfTableCell.getTables();
							for (XWPFTable lXwpfiTable : lItable ) {
								for (XWPFTableRow lXwpfiTableRow : lXwpfiTable.getRows() ) {
									for (XWPFTableCell lXwpfiTableCell : lXwpfiTableRow.getTableCells() ) {
										if (lXwpfiTableCell != null) {
											if (!lText.isEmpty()) {
												lText += CHAR_SEPARATOR;
											}
											lText += lXwpfiTableCell.getText();
										}											
									}											
								}
							}
						}							
					}
				}
			}
		    // The last chunk gets no trailing separator. For the paragraphs "a", "b" and "c", the
		    // chunks are "a\n", "b\n" and "c".
		    if (hasMore()) {
		    	lText += CHAR_SEPARATOR;
		    } 
		    CharExt lResult = new CharExt(lText, this.position);
		    lResult.setNewSection(lIsOnNewSection);
		    return lResult;
		} 
		return null;
	}

	@Override
	protected boolean hasMore() throws IOException {
		// Elements before the last always count. The last counts unless it is a paragraph without
		// text, so an empty final paragraph is never returned.
		if (this.paragraphIndex < this.paragraphList.size()-1) {
			return true;
		} else if (this.paragraphIndex == this.paragraphList.size()-1) {
			IBodyElement  lBodyElement = this.paragraphList.get(this.paragraphIndex);
			if (lBodyElement instanceof XWPFParagraph ) {
				XWPFParagraph lPara =  (XWPFParagraph) lBodyElement;
				return (lPara.getText().length() > 0);
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	@Override
	protected boolean isNewLine(char pChar) {
		return pChar == CHAR_SEPARATOR;
	}
	
	
}
