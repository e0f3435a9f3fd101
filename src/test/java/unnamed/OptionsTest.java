/*
 * Toggles each of the five option items, checks every setting flipped, then clears the statics and
 * reloads the record to prove back saved them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void eachToggleFlipsItsSettingAndBackSavesThem() throws Exception {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 3, Phone.OPTIONS_MENU);
		// FIRE toggles the selected item and RIGHT moves to the next, so items 0 to 4 each flip
		// once.
		for (int item = 0; item < 5; ++item) {
			Phone.press(Phone.FIRE);
			Phone.press(Phone.RIGHT);
		}
		assertTrue(Settings.soundOn);
		assertTrue(Settings.musicOn);
		assertTrue(Settings.vibrationOn);
		assertEquals(1, Settings.localeIndex);
		// The music item sets Session.musicOn as well as Settings.musicOn.
		assertTrue(Session.musicOn);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);

		Settings.soundOn = Settings.musicOn = Settings.vibrationOn = Session.musicOn = false;
		Settings.localeIndex = 0;
		Phone.reload();
		assertTrue(Settings.soundOn && Settings.musicOn && Settings.vibrationOn && Session.musicOn);
		assertEquals(1, Settings.localeIndex);
	}

}
