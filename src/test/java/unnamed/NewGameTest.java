/*
 * A new game starts at level 0 with three lives. With a game in progress it asks first, and in the
 * trial, past level 2, it offers the purchase.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {

	@Test
	public void newGameStartsAsksFirstWithAGameInProgressAndPastLevelTwoOffersThePurchase() {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 1, Phone.GAME);
		assertEquals(0, Session.level);
		// On a fresh memory store attempts is 0, so lives is LIVES alone.
		assertEquals(3, Session.lives);
		assertTrue(MainController.gameInProgress);

		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.choose(MainController.mainMenu, 1, Phone.NEW_GAME_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.GAME);

		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		Session.level = 3;
		Phone.choose(MainController.mainMenu, 1, Phone.PURCHASE_CARD);
	}

}
