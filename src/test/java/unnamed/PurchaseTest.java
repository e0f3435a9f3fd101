/*
 * Reads offers and prices from a JAD file and walks the purchase card. An offer bought while
 * UnSMS.paid is false leaves trial mode on and lastSent null, and a paid send from the shop later
 * still keeps the trial. Buying offer 2 with paid set ends the trial, sends the default payload
 * and sets the expiry.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {

	@Test
	public void offersWithPricesUnpaidIsNotSentPaidEndsTheTrial() {
		Phone.jad = "src/test/resources/offers.jad";
		Phone.toMainMenu();
		Phone.toPurchaseCard();
		assertArrayEquals(new String[] { "4.99 eur", "0", "$0.99" }, Texts.smsPrices);
		Phone.press(Phone.RIGHT);
		assertEquals(2, MainController.selectMenu.selected);

		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.PRESS_KEY);
		assertSame(MainController.textItems[28], MainController.currentText);
		assertTrue(MainController.trialMode);
		assertNull(UnSMS.lastSent);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);

		// a friend's SMS after the unpaid purchase buys nothing
		UnSMS.paid = true;
		Phone.select(MainController.mainMenu, 5);
		Phone.press(Phone.FIRE);
		Phone.choose(MainController.shopMenu, 2, Phone.PURCHASE_LABEL);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitState(Phone.PRESS_KEY);
		assertTrue(MainController.trialMode);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);

		Phone.choose(MainController.mainMenu, 0, Phone.PURCHASE_CARD);
		long before = System.currentTimeMillis();
		Phone.buy(2);
		assertFalse(MainController.trialMode);
		assertEquals("sms://4242 " + Texts.defaultPayload, UnSMS.lastSent);
		// 604800000 ms is seven days, so the expiry must lie a week after a time between the start
		// of buy(2) and the end of the test.
		assertTrue(MainController.trialExpiry >= before + 604800000L);
		assertTrue(MainController.trialExpiry <= System.currentTimeMillis() + 604800000L);
		Progress.stateMenu.selectItem(1);
		assertEquals(1, Progress.stateMenu.selected);
	}

}
