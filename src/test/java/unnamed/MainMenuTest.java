/*
 * Turns sounds on through options, then checks that moving plays sound 1, going back plays sound
 * 2, and item 2 opens progress. Back from the main menu asks to exit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {

	@Test
	public void leftAndRightMoveWithTheMoveSoundFireOpensBackAsksToExit() throws Exception {
		Phone.toMainMenu();
		// the Sound option on, the music off
		Phone.select(MainController.mainMenu, 3);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> !Network.isPlaying());
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		// Waiting for silence lets the next request start, since a playing sound is not cut off.
		Phone.waitFor(() -> !Network.isPlaying());
		assertEquals(2, Phone.lastSound());

		// RIGHT from item 3 selects 4; two LEFTs then reach 2.
		Phone.press(Phone.RIGHT);
		assertEquals(4, MainController.mainMenu.selected);
		assertEquals(1, Phone.lastSound());
		Phone.press(Phone.LEFT);
		Phone.press(Phone.LEFT);
		assertEquals(2, MainController.mainMenu.selected);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.PROGRESS);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.EXIT_MENU);
	}

}
