/*
 * Checks the progress screen: in trial mode RIGHT leaves entry 3 selected, and after buy(0) the
 * screen opens on entry 0. Choosing an entry sets Session.difficulty to 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProgressScreenTest {

	@Test
	public void theTrialOpensOneMineThePurchaseAllAndAChoiceSetsTheDifficulty() throws Exception {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 2, Phone.PROGRESS);
		Phone.press(Phone.RIGHT);
		assertEquals(3, Progress.stateMenu.selected);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);

		Phone.toPurchaseCard();
		Phone.buy(0);
		Phone.choose(MainController.mainMenu, 2, Phone.PROGRESS);
		assertEquals(0, Progress.stateMenu.selected);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);
		assertEquals(1, Session.difficulty);
		// Zeroing the field before reload shows that reload brings the chosen 1 back.
		Session.difficulty = 0;
		Phone.reload();
		assertEquals(1, Session.difficulty);
	}

}
