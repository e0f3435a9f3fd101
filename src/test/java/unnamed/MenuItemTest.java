/*
 * Checks MenuItem measuring, wrapping and scrolling against widths taken from the same loaded
 * font, so no pixel value is fixed here.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuItemTest {

	/**
	 * Fonts load during the game's start, so the main menu is reached once for the whole class.
	 */
	@BeforeClass
	public static void loadFonts() {
		Phone.toMainMenu();
	}

	private static int width(String text) {
		return new MenuItem(text).width;
	}

	@Test
	public void measuringAddsGlyphWidthsAndCountsMarkersAsSpaces() {
		assertEquals(width("a") + width("b") + MenuItem.spaceWidth, width("a b"));
		assertEquals(width("a") + MenuItem.spaceWidth, width("a^"));
	}

	@Test
	public void wrappingBreaksAtTheLastSpaceThatFits() {
		MenuItem text = new MenuItem("aa bb cc");
		// The width of "aa bb" holds two words, so "cc" starts a second line.
		assertEquals(2, text.layout(width("aa bb"), 0));
		assertEquals(width("aa bb"), text.maxLineWidth);
	}

	@Test
	public void aWordTooWideKeepsItsOwnLine() {
		// "bbbbbbbb" is wider than the limit, so a, bbbbbbbb and c take a line each.
		assertEquals(3, new MenuItem("a bbbbbbbb c").layout(width("bbb"), 0));
	}

	@Test
	public void aLastWordThatDoesNotFitBeforeALineBreakWraps() {
		// "bb" does not fit after "aa " before the '^' break, so the lines are aa, bb and cc.
		assertEquals(3, new MenuItem("aa bb^cc").layout(width("aa b"), 0));
	}

	@Test
	public void scrollingStopsWithTheLastLineInView() {
		MenuItem text = new MenuItem("a^b^c^d");
		// Four lines with two in view: five scrolls each way stop at pages 3 and 1.
		text.layout(100, 2 * MenuItem.itemHeight);
		for (int i = 0; i < 5; ++i) {
			text.scroll(true);
		}
		assertEquals(3, text.currentPage);
		for (int i = 0; i < 5; ++i) {
			text.scroll(false);
		}
		assertEquals(1, text.currentPage);
	}

}
