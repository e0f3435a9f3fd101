/*
 * Declines the exit question with RIGHT, FIRE, then accepts it with LEFT, FIRE; quitting must save
 * the best score.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExitTest {

	@Test
	public void noGoesBackAndYesSavesAndQuits() throws Exception {
		Phone.toMainMenu();
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.EXIT_MENU);
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);

		Session.bestScore = 7;
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.EXIT_MENU);
		Phone.press(Phone.LEFT);
		Phone.press(Phone.FIRE);
		Phone.waitDestroyed();
		// Clearing the static first proves the 7 is read back from the record.
		Session.bestScore = 0;
		Phone.reload();
		assertEquals(7, Session.bestScore);
	}

}
