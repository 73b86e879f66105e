package com.lanreren.reader.docxpoi;

import com.lanreren.reader.common.pluginapi.Chapter;

import java.math.BigInteger;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFStyle;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTAbstractNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTBookmark;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTDecimalNumber;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTLvl;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTNum;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTNumPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTP;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTSectPr;

public class Helper {
	
	/**
	 * Prints one paragraph to standard output as "[STYLE={id,basis,tag}Bookmark={name/id}
	 * NEWSECTION] text", where each bracketed part appears only when the paragraph has that
	 * feature.
	 */
	static void traceParagraph(XWPFDocument pDocument,XWPFParagraph pPara) {
		System.out.print("[");
		XWPFStyle lStyle = pDocument.getStyles().getStyle(pPara.getStyleID());
		if (lStyle != null) {
				System.out.print("STYLE={"+lStyle.getStyleId()+","+lStyle.getBasisStyleID()+","+Helper.getStyleTag(lStyle));
				System.out.print("}");
		}
		
		if (pPara.getCTP()!=null && pPara.getCTP().sizeOfBookmarkStartArray()>0) {
			CTP lCTP = pPara.getCTP();
			for (CTBookmark lBook : lCTP.getBookmarkStartList()) {
			   System.out.print("Bookmark={"+lBook.getName()+"/"+lBook.getId()+"} ");
			}
		}
		
		//  handle section
		CTPPr lCtPPr = pPara.getCTP().getPPr();
		if (lCtPPr != null) {
			CTSectPr lSectPr = lCtPPr.getSectPr();
			if (lSectPr != null) {
				System.out.print("NEWSECTION ");
			}
		}
		System.out.println("] "+pPara.getText());
	}


	/**
	 * Maps a style to an HTML-like tag: "p", "pre", or "h1" to "h9".
	 */
	static String getStyleTag(XWPFStyle pStyle) {
		String lStyleName = pStyle.getName();
		// Only numbering declared on the style itself is seen here, not numbering set directly on
		// a paragraph.
		CTNumPr lNum = ((pStyle.getCTStyle().getPPr()!=null) ? pStyle.getCTStyle().getPPr().getNumPr() : null);
		switch (lStyleName) {
		case "Default" :
		case "Normal" :
		case "Table Contents" :
			return "p";		
			
		case "heading" :
		case "Heading" :
		case "Title" :		
			if (lNum != null) {
				// numbered titles always map to the first level
				return "h1";
			} else {
				return "p";
			}
			
		case "Subtitle" : 
			return "h2";
			
		case "HTML Preformatted" : 
			return "pre";
		
		default : 
			int lLevel1 = 0;
			int lLevel2 = 1;
			
			if (lNum != null) {
				// An absent ilvl means the top level, so lLevel1 is ilvl + 1 (ilvl 2 gives 3).
				BigInteger lIlvl = ( (lNum.getIlvl()==null) ? BigInteger.ZERO : lNum.getIlvl().getVal());
				lLevel1 = (lIlvl.intValue()+1);
			}
			
			// Only the last character gives the level, so "Heading 3" gives 3. Names that do not end
			// in a digit are no heading, and "Heading 12" would read as 2.
			if ((lStyleName.startsWith("heading") || lStyleName.startsWith("Heading"))
					&& Character.isDigit(lStyleName.charAt(lStyleName.length()-1))) {
				lLevel2 = Integer.parseInt(lStyleName.substring(lStyleName.length()-1));
				// Checked only when assertions are enabled, and only for a numbered style. Otherwise
				// the name decides the level and the numbering level is ignored.
				assert lNum == null || lLevel1 == lLevel2;
				return "h"+Math.min(lLevel2,9);
			} else {
				return "p";
			}
		}		
	}
	
	
	/**
	 * A style without numPr gives a plain decimal Chapter. Otherwise numPr must point to an
	 * existing num and abstractNum, since each step is dereferenced without a check.
	 */
	static Chapter createChapter(XWPFDocument pDocument,XWPFStyle pStyle) {
		// One slot per numbering level. Index i holds ilvl i, and levels beyond the tenth do not
		// fit.
		String[] lNumberingType = new String[10];
		String[] lNumberingFormat = new String[10];
		int[] lNumberingStart = new int[10];
		
		CTNumPr lNum = ((pStyle.getCTStyle().getPPr()!=null) ? pStyle.getCTStyle().getPPr().getNumPr() : null);
		if (lNum == null) {
			return new Chapter();
		}
		
		BigInteger lNumId = lNum.getNumId().getVal();
		CTNum lNumb = pDocument.getNumbering().getNum(lNumId).getCTNum();
		CTDecimalNumber lAbstractNumId = lNumb.getAbstractNumId();

		CTAbstractNum lAbstractNum = pDocument.getNumbering().getAbstractNum(lAbstractNumId.getVal()).getCTAbstractNum();
		for (int i=0; i<lAbstractNum.getLvlList().size(); i++) {
			CTLvl lLevelAbsNum = lAbstractNum.getLvlArray(i);
			lNumberingType[i] = lLevelAbsNum.getNumFmt().getVal().toString();
			lNumberingFormat[i] = lLevelAbsNum.getLvlText().getVal().toString();
			lNumberingStart[i] = lLevelAbsNum.getStart().getVal().intValue();
		}
		return new Chapter(lNumberingType,lNumberingFormat,lNumberingStart);
	}
	
	
}
