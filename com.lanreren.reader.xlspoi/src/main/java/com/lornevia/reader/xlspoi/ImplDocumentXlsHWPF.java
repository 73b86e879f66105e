package com.lornevia.reader.xlspoi;

import com.lanreren.reader.common.api.ReaderInterface;
import com.lanreren.reader.common.pluginapi.AbstractDocument;
import com.lanreren.reader.common.pluginapi.CellPosition;
import com.lanreren.reader.common.pluginapi.PluginInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Excel document reader based on POI library.<br>
 * Use: HSSF (Horrible SpreadSheet Format)<br>
 * 
 * 
 */
public final class ImplDocumentXlsHWPF extends AbstractDocument implements PluginInterface {

	private boolean eob;
	private int sheetIndex = -1;
	private int rowIndex = -1;
	private int columnIndex = -1;
	private HSSFWorkbook workBook;
	private HSSFSheet sheet;
	private HSSFRow row;
	private String cellText;
	private int cellIndex;

	/**
	 * Open an excel file.<br>
	 */
	@Override
	public boolean open(File pFilePath) throws IOException {
		if (!isReadableExtension(pFilePath)) {
			throw new UnsupportedOperationException("Bad file format "
					+ FilenameUtils.getExtension(pFilePath.getName()));
		}

		if (!pFilePath.exists()) {
			throw new FileNotFoundException(pFilePath.getCanonicalPath());
		}
		onOpen(pFilePath);
		POIFSFileSystem lFs = new POIFSFileSystem(new FileInputStream(getFile()));
		workBook = new HSSFWorkbook(lFs);
		readCell();
		cellIndex = 0;
		return true;
	}

	/**
	 * Advances to the next non-empty cell, moving across rows and sheets;
	 * sets the end-of-book flag when no sheet remains.
	 */
	private void readCell() {
		HSSFCell lCell = null;
		do {
			if (columnIndex < 0 || columnIndex >= row.getLastCellNum()) {
				do {
					if (rowIndex < 0 || rowIndex >= sheet.getLastRowNum()) {
						sheetIndex++;
						if (sheetIndex >= workBook.getNumberOfSheets()) {
							eob = true;
							return;
						}

						sheet = workBook.getSheetAt(sheetIndex);
						rowIndex = 0;
					} else {
						rowIndex++;
					}

					row = sheet.getRow(rowIndex);
				} while (row == null);

				columnIndex = 0;
			} else {
				columnIndex++;
			}
			lCell = row.getCell(columnIndex);
			if (lCell != null) {
				int lType = lCell.getCellType();
				if (lType == Cell.CELL_TYPE_FORMULA) {
					lType = lCell.getCachedFormulaResultType();
				}

				switch (lType) {
				case Cell.CELL_TYPE_BLANK:
					cellText = "";
					break;
				case Cell.CELL_TYPE_BOOLEAN:
					cellText = Boolean.toString(lCell.getBooleanCellValue());
					break;
				case Cell.CELL_TYPE_FORMULA:
					break;
				case Cell.CELL_TYPE_NUMERIC:
					cellText = Double.toString(lCell.getNumericCellValue());
					break;
				case Cell.CELL_TYPE_STRING:
					cellText = lCell.getRichStringCellValue().getString();
					break;
				case Cell.CELL_TYPE_ERROR:
					cellText = "#ERROR!";
					break;
				default:
					throw new IllegalStateException();
				}
			}
		} while ((lCell == null) || (cellText.length() == 0));
	}

	@Override
	public boolean isNewLine(char pChar) {
		return pChar == '\u0007';
	}// isNewLine

	@Override
	public void closeFile() throws IOException {
		workBook = null;
		sheetIndex = -1;
		rowIndex = -1;
		columnIndex = -1;
		sheet = null;
		row = null;
		cellText = null;
		cellIndex = -1;
		eob = false;
	}

	public ReaderInterface prototype() {
		return new ImplDocumentXlsHWPF();
	}// prototype

	@Override
	public CharExt consumeChar() throws IOException {
		assert hasMore();
		CellPosition lPosition = new CellPosition(getFile(), sheet.getSheetName(), (rowIndex + 1));
		if (cellIndex >= cellText.length()) {
			readCell();
			cellIndex = 0;
			return new CharExt('\u0007', lPosition);
		}
		return new CharExt(cellText.charAt(cellIndex++), lPosition);
	}

	@Override
	public boolean hasMore() throws IOException {
		return !eob;
	}// hasMore

	@Override
	public String[] getExtensions() {
		return new String[] { "xls" };
	}
}
