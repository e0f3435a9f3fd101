package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OptionsTest {

	@Test
	public void eachToggleFlipsItsSettingAndBackSavesThem() throws Exception {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 3, Phone.OPTIONS_MENU);
		for (int item = 0; item < 5; ++item) {
			Phone.press(Phone.FIRE);
			Phone.press(Phone.RIGHT);
		}
		assertTrue(Settings.useAltFlag);
		assertTrue(Settings.debugFlag);
		assertTrue(Settings.useSoundFlag);
		assertEquals(1, Settings.localeIndex);
		assertTrue(Session.musicOn);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);

		Settings.useAltFlag = Settings.debugFlag = Settings.useSoundFlag = Session.musicOn = false;
		Settings.localeIndex = 0;
		Phone.reload();
		assertTrue(Settings.useAltFlag && Settings.debugFlag && Settings.useSoundFlag && Session.musicOn);
		assertEquals(1, Settings.localeIndex);
	}

}
