/*
 * Follows a fresh start from the logo, waiting until its image is loaded, through the language
 * menu and loading to step 100. It then reaches the sound prompt, where BACK opens the main menu
 * with entry 1 selected.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

	@Test
	public void startShowsLogoSplashLoadingSoundQuestionAndMainMenu() {
		Phone.start();
		Phone.waitFor(() -> MainController.state == Phone.LOGO && MainController.logoImage != null);
		Phone.waitState(Phone.LANGUAGE_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> MainController.state == Phone.LOADING && MainController.loadStep == 100);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.SOUND_PROMPT);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		assertEquals(1, MainController.mainMenu.selected);
	}

}
