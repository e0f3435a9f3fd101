/*
 * Picks the second language on the first start and checks that its locale, texts and font are used
 * once loading ends.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LanguageTest {

	@Test
	public void firstStartPicksTheLanguageWhoseFontAndTextsAreUsed() {
		Phone.toLanguageMenu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MainController.state == Phone.LOADING && MainController.loadStep == 100);
		assertEquals("de", Settings.currentLocale());
		// Text item 1 must hold the German title built with the same font.
		assertArrayEquals(new MenuItem("Neues Spiel").codes, MainController.textItems[1].codes);
		assertEquals(2 << 8, new MenuItem("Ä").codes[0] & 0xFF00);
	}

}
