/*
 * Tests how Chapter parses chapter numbers, prints them, orders them, decides succession and
 * increments them, plus the link that a ChapterPosition built from chapter text renders. One
 * Chapter object is reparsed again and again, so each toString check reflects the last fromString
 * that returned true. toString prefixes the numbers with § and drops leading zeros.
 */
package test.java;

import com.lanreren.reader.common.pluginapi.Chapter;
import com.lanreren.reader.common.pluginapi.ChapterPosition;

import junit.framework.TestCase;

import org.junit.Test;

/**
 * Tests Chapter.
 */
public class ChapterTest extends TestCase {

	/**
	 * Tests conversion between string and Chapter.
	 */
	@Test
	public final void testFromAndToString() {
		Chapter lChapter = new Chapter();

		// forbidden inputs
		assertFalse(lChapter.fromString(""));
		// Rejected here: no number, a leading space, an empty, negative, non-numeric or zero
		// component, a component of 100 or 110, and twelve levels.
		assertFalse(lChapter.fromString("title"));
		assertFalse(lChapter.fromString(" 1.2 title"));
		assertFalse(lChapter.fromString("1..2 title"));
		assertFalse(lChapter.fromString("1.-1.2 title"));
		assertFalse(lChapter.fromString("1.u.2 title"));
		assertFalse(lChapter.fromString("1.0.2 title"));
		assertFalse(lChapter.fromString("100 title"));
		assertFalse(lChapter.fromString("1.110 title"));
		assertFalse(lChapter.fromString("1.2.3.4.5.6.7.8.9.10.11.12 title"));
		// exceptional limits
		assertTrue(lChapter.fromString("1.1.1"));
		// After the number only one space and a title may follow: a bare trailing space, a double
		// space or a dash is refused.
		assertFalse(lChapter.fromString("1.1.1 "));
		assertFalse(lChapter.fromString("1.1.1  "));
		assertFalse(lChapter.fromString("1.1.1  !"));
		assertFalse(lChapter.fromString("1.1.1-title"));
		assertTrue(lChapter.fromString("1.99.99"));
		assertEquals("§1.99.99", lChapter.toString());
		// A zero component is refused even deep inside the number.
		assertFalse(lChapter.fromString("1.2.4.0.4"));
		assertTrue(lChapter.fromString("1.2"));
		assertEquals("§1.2", lChapter.toString());
		// Leading zeros are accepted and dropped on output (04 prints as 4, 043 as 43), and ten
		// levels are allowed.
		assertTrue(lChapter.fromString("1.2.04.3.043.7.1.71.12.1"));
		assertEquals("§1.2.4.3.43.7.1.71.12.1", lChapter.toString());
		// A position made from chapter text has no file; its link holds only the page.
		assertEquals("<a href='#page=-1' TITLE='c &sect;1.2'>x</a>", new ChapterPosition("1.2").toHtmlLink("x", null, "c"));

	}

	@Test
	public final void testComparison() {
		Chapter lChapter1 = new Chapter();
		Chapter lChapter2 = new Chapter();
		assertEquals(lChapter1, lChapter2);

		assertTrue(lChapter1.fromString("1"));
		// assertNotSame compares references, so it holds for any two distinct objects; the
		// ordering itself is checked through compareTo.
		assertNotSame(lChapter1, lChapter2);
		assertTrue(lChapter2.fromString("2"));
		assertNotSame(lChapter1, lChapter2);
		assertTrue(lChapter1.compareTo(lChapter2) < 0);
		assertTrue(lChapter2.fromString("1"));
		assertEquals(lChapter1, lChapter2);
		assertTrue(lChapter1.compareTo(lChapter2) == 0);

		assertTrue(lChapter2.fromString("1.1.1"));
		assertTrue(lChapter2.fromString("1.2"));
		assertNotSame(lChapter1, lChapter2);
		assertTrue(lChapter1.compareTo(lChapter2) < 0);
		
		assertTrue(lChapter1.fromString("1.2"));
		// Comparison goes level by level: 1.2 is after 1.1.3 because 2 > 1 at the second level,
		// while 1 is before 1.2 as a shorter prefix.
		assertTrue(lChapter2.fromString("1.1.3"));
		assertNotSame(lChapter1, lChapter2);
		assertTrue(lChapter1.compareTo(lChapter2) > 0);

	}

	@Test
	public final void testFollows() {
		// A chapter follows another only when it is the next sibling of that chapter or of one of
		// its ancestors: 1.2.4 follows 1.2.3 and 1.2.3.1.1.1, but not its parent, a gap, itself or
		// a deeper number.
		assertFalse(new Chapter("1.2.4").follows(new Chapter("1.2")));
		assertFalse(new Chapter("1.4").follows(new Chapter("1.2")));
		assertFalse(new Chapter("1.2.4").follows(new Chapter("1.2.4")));
		assertFalse(new Chapter("1.2.4.1.4").follows(new Chapter("1.2.3")));

		assertTrue(new Chapter("1.2.4").follows(new Chapter("1.2.3")));
		assertTrue(new Chapter("1.2.4").follows(new Chapter("1.2.3.1")));
		assertTrue(new Chapter("1.2.4").follows(new Chapter("1.2.3.1.1.1")));

	}

	@Test
	public final void testIncrements() {
		Chapter lChapter = new Chapter("1.2.4");
		// increment takes a zero-based level, adds one there and drops deeper levels: 1.2.4 at 2
		// gives 1.2.5, at 1 gives 1.3, at 0 gives 2.
		lChapter.increment(2);
		assertEquals(lChapter.toString(), "§1.2.5");
		lChapter.increment(1);
		assertEquals(lChapter.toString(), "§1.3");
		lChapter.increment(0);
		assertEquals(lChapter.toString(), "§2");

		lChapter = new Chapter();
		// On an empty chapter the missing levels are filled with 1, giving 1.1.1.
		lChapter.increment(2);
		assertEquals(lChapter.toString(), "§1.1.1");
	}


}
