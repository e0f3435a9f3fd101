package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrialClockTest {

	@Test
	public void aClockSetBackPutsTheTrialBack() {
		Phone.start();
		Phone.waitState(Phone.LOGO);
		Progress.load();
		// a 31-day offer, saved at a time that is still to come
		MainController.trialMode = false;
		// 2678400000 ms is 31 days. A last save one day (86400000 ms) ahead of now looks like a
		// clock set back.
		MainController.trialExpiry = System.currentTimeMillis() + 2678400000L;
		MainController.lastSaveTime = System.currentTimeMillis() + 86400000L;
		Progress.setActive(false);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.LANGUAGE_MENU);
		assertTrue(MainController.trialMode);
	}

}
