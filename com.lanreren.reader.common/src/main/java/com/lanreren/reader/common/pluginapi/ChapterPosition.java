package com.lanreren.reader.common.pluginapi;

import com.lanreren.reader.common.api.PositionInterface;

import java.io.File;
import java.util.Objects;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * File position based on Chapter object.
 * 
 */
public final class ChapterPosition extends AbstractPosition {

    /**
     * Value used if the chapter does not know the page or line number.
     */
    public static final int UNAVAILABLE_CHAR = -1;
    /**
     * Maximum length of a chapter title.
     */
    public static final int MAX_TITLE_LEN = 128;
    /**
     * Chapter number.
     */
    private Chapter chapter;
    /**
     * Chapter title.
     */
    private String title;
    /**
     * Page number, or UNAVAILABLE_CHAR if unknown.
     */
    private int pageNum = UNAVAILABLE_CHAR;
    /**
     * Line number, or UNAVAILABLE_CHAR if unknown.
     */
    private int lineNum = UNAVAILABLE_CHAR;

    /**
     * Leaves the file null, the distance 0, the title null and page and line at UNAVAILABLE_CHAR,
     * with an empty Chapter.
     */
    protected ChapterPosition() {
        super(null, 0);
        chapter = new Chapter();
    }

    public ChapterPosition(File pFile, Chapter pChapterNumber, String pChapterTitle, int pPageNumber,
            int pLineNumber) {
        super(pFile, 0);
        this.chapter = pChapterNumber;
        this.pageNum = pPageNumber;
        this.lineNum = pLineNumber;
        if (pChapterTitle != null) {
            // The title is trimmed, then StringUtils.abbreviate cuts it to at most 128 characters,
            // ellipsis included: a 200-character title keeps its first 125 characters plus "...".
            this.title = StringUtils.abbreviate(pChapterTitle.trim(), MAX_TITLE_LEN);
        } else {
            this.title = null;
        }
    }

    /**
	 * Position without page and line numbers.
	 */
    public ChapterPosition(File pFile, Chapter pChapterNumber, String pChapterTitle) {
        this(pFile, pChapterNumber, pChapterTitle, UNAVAILABLE_CHAR, UNAVAILABLE_CHAR);
    }

    /**
	 * Position built from the textual form of a chapter.
	 */
    public ChapterPosition(String pText) {
        // Only the chapter is set, parsed from the text. The file and title stay null and page and
        // line stay UNAVAILABLE_CHAR.
        super(null, 0);
        this.chapter = new Chapter();
        chapter.fromString(pText);
    }
    
    /**
	 * Full constructor with distance.
	 */
	public ChapterPosition(File pFile, Chapter pChapterNumber, String pChapterTitle, int pPageNumber,
	        int pLineNumber, int pDistance) {
		super(pFile, pDistance);
		this.chapter = pChapterNumber;
		this.pageNum = pPageNumber;
		this.lineNum = pLineNumber;
		if (pChapterTitle != null) {
			this.title = StringUtils.abbreviate(pChapterTitle.trim(), MAX_TITLE_LEN);
		} else {
			this.title = null;
		}
	}

	@Override
    public int compareTo(final PositionInterface pOtherNoCast) {
        // Throws ClassCastException for any other PositionInterface type. The order is chapter,
        // then page, then line, and file and title play no part.
        ChapterPosition lOther = (ChapterPosition) pOtherNoCast;
        int lCompare = chapter.compareTo(lOther.chapter);
        if (lCompare == 0) {
            // An unknown page (-1) sorts before every known page number of the same chapter.
            lCompare = this.pageNum - lOther.pageNum;
        }
        if (lCompare == 0) {
            lCompare = this.lineNum - lOther.lineNum;
        }
        return lCompare;
    }

    @Override
    public boolean equals(Object pOtherNoCast) {
        // All five fields must match, and distance is not compared.
        if (pOtherNoCast != null && pOtherNoCast instanceof ChapterPosition) {
            return chapter.equals(((ChapterPosition) pOtherNoCast).chapter)
                    && Objects.equals(title, ((ChapterPosition) pOtherNoCast).title)
                    && Objects.equals(file, ((ChapterPosition) pOtherNoCast).file)
                    && pageNum == ((ChapterPosition) pOtherNoCast).pageNum
                    && lineNum == ((ChapterPosition) pOtherNoCast).lineNum;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int lHash = 1;
        // Uses the same fields as equals, so change both together.
        lHash = lHash * 31 + chapter.hashCode();
        lHash = lHash * 17 + Objects.hashCode(title);
        lHash = lHash * 43 + Objects.hashCode(file);
        lHash = lHash * 51 + pageNum;
        lHash = lHash * 19 + lineNum;
        return lHash;
    }

    @Override
    public String toString() {
        StringBuffer lBuffer = new StringBuffer(50);
        if (this.file != null) {
            lBuffer.append(this.file.getName());
        }
        // The space is added only when a file name was written.
        if (lBuffer.length() > 0) {
            lBuffer.append(" ");
        }
        lBuffer.append(getPosInFile());
        return lBuffer.toString();
    }

    @Override
    public String getPosInFile() {
		final StringBuffer lBuffer = new StringBuffer(50);
		// Parts come in the order page, line, chapter, title, with single spaces between them and
		// unknown parts left out: page 3 and line 12 give "P3 L12" followed by the chapter text.
		if (pageNum != UNAVAILABLE_CHAR) {
			if (lBuffer.length() > 0) {
				lBuffer.append(" ");
			}
			lBuffer.append("P");
			lBuffer.append(pageNum);
		}
		if (lineNum != UNAVAILABLE_CHAR) {
			if (lBuffer.length() > 0) {
				lBuffer.append(" ");
			}
			lBuffer.append("L");
			lBuffer.append(lineNum);
		}
		if (chapter != null) {
			if (lBuffer.length() > 0) {
				lBuffer.append(" ");
			}
			lBuffer.append(chapter.toString());
		}
		if (title != null) {
			if (lBuffer.length() > 0) {
				lBuffer.append(" ");
			}
			lBuffer.append(title);
		}
		return lBuffer.toString();
	}

    /**
     * Write the html link to the position definition.
     */
    @Override
    public String toHtmlLink(String pText, String pParameter, String pToolTipComment) {
        StringBuilder lWriter = new StringBuilder("<a href='");
        // A position made from chapter text has no file, so the link holds only the fragment.
        if (file != null) {
            lWriter.append(escapeAttribute(file.getAbsolutePath()));
        }
        // When the page is unknown the fragment reads "#page=-1".
        lWriter.append("#page=");
        lWriter.append(pageNum);
        lWriter.append("' TITLE='");
        // Attribute values are escaped because the attribute is delimited by single quotes.
        // pParameter and pText are written exactly as given.
        lWriter.append(escapeAttribute(pToolTipComment));
        lWriter.append(" ");
        lWriter.append(escapeAttribute(getPosInFile()));
        lWriter.append("'");
        // Appended straight after the closing quote, so it must begin with a space to form a
        // separate attribute.
        if (pParameter != null) {
            lWriter.append(pParameter);
        }
        lWriter.append(">");
        lWriter.append(pText);
        lWriter.append("</a>");
        return lWriter.toString();
    }

    /**
     * Encode a text for use inside a single-quoted HTML attribute.
     */
    private static String escapeAttribute(String pValue) {
        if (pValue == null) {
            return null;
        }
        // escapeHtml leaves apostrophes alone, so they are replaced afterwards. Doing it after the
        // escaping keeps the "&" of "&#39;" from being escaped again.
        return StringEscapeUtils.escapeHtml(pValue).replace("'", "&#39;");
    }

    /**
	 * @return the page number
	 */
    public int getPage() {
        return this.pageNum;
    }

	@Override
	public AbstractPosition prototype() {
		// The copy shares the same Chapter instance. The stored title is already trimmed and short
		// enough, so building it again leaves it unchanged.
		return new ChapterPosition(file, chapter, title, pageNum, lineNum, distance);
	}
}
