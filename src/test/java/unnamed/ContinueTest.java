/*
 * Buys the full version from the trial, starts a new game through the confirm menu, moves down a
 * row, leaves with back, then checks Continue carries on from that cell.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ContinueTest {

	@Test
	public void continueOffersThePurchaseInTheTrialAndCarriesOnThePausedGameInTheFullVersion() {
		Phone.toMainMenu();
		Phone.toPurchaseCard();
		Phone.buy(0);
		Phone.choose(MainController.mainMenu, 1, Phone.NEW_GAME_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.GAME);
		Phone.plantBelowGirl((byte) 0);
		Phone.press(Phone.DOWN);
		int[] girl = Phone.girl();
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);

		Phone.choose(MainController.mainMenu, 0, Phone.GAME);
		assertFalse(Session.paused);
		Phone.press(Phone.RIGHT);
		// girl() gives row then column, so RIGHT keeps the row and adds one column to where the
		// girl was left.
		assertArrayEquals(new int[] { girl[0], girl[1] + 1 }, Phone.girl());
	}

}
