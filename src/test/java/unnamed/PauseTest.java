/*
 * Hiding the canvas stops the menu music and showing starts it again. Hiding during a game returns
 * to the main menu at item 0, the game kept in progress.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import phone.Midlet;

public class PauseTest {

	@Test
	public void hidingStopsTheSoundAndARunningGameReturnsToTheMainMenu() {
		Phone.toSoundPrompt();
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.waitFor(Network::isPlaying);
		Midlet.canvas.hideNotify();
		assertFalse(Network.isPlaying());
		Midlet.canvas.showNotify();
		Phone.waitFor(Network::isPlaying);
		// A frame started after this moment proves the loop runs again before the game is chosen.
		long hidden = System.currentTimeMillis();
		Phone.waitFor(() -> Midlet.frameStartTime > hidden);

		Phone.choose(MainController.mainMenu, 1, Phone.GAME);
		Midlet.canvas.hideNotify();
		Midlet.canvas.showNotify();
		assertEquals(Phone.MAIN_MENU, MainController.state);
		assertEquals(0, MainController.mainMenu.selected);
		assertTrue(MainController.gameInProgress);
	}

}
