/*
 * Gives the loaded progress a bought offer whose expiry passed one millisecond ago, then goes past
 * the logo, after which trial mode must be back on with the expiry at 0.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialExpiryTest {

	@Test
	public void anExpiredOfferPutsTheTrialBack() {
		Phone.start();
		Phone.waitState(Phone.LOGO);
		Progress.load();
		MainController.trialMode = false;
		MainController.trialExpiry = System.currentTimeMillis() - 1;
		MainController.lastSaveTime = System.currentTimeMillis() - 604800000L;
		Progress.setActive(false);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.LANGUAGE_MENU);
		assertTrue(MainController.trialMode);
		assertEquals(0, MainController.trialExpiry);
	}

}
