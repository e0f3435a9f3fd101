/*
 * Opens the shop menu's text pages: entry 0 shows text item 35 and BACK returns to the shop, entry
 * 1 sets returnPending until FIRE clears it, and entry 3's about page carries the version.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class ShopTest {

	@Test
	public void infoBonusesWithTheLinkAndAboutWithTheVersion() {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 5, Phone.SHOP_MENU);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.TEXT_PAGE);
		assertSame(MainController.textItems[35], MainController.dialogText);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.SHOP_MENU);

		Phone.choose(MainController.shopMenu, 1, Phone.TEXT_PAGE);
		assertTrue(MainController.returnPending);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.SHOP_MENU);
		assertFalse(MainController.returnPending);

		Phone.choose(MainController.shopMenu, 3, Phone.TEXT_PAGE);
		short[] about = MainController.dialogText.codes;
		short[] version = new MenuItem("1.0.0 ^").codes;
		// The offset is item 37's length less item 38's and the version's; for example, lengths
		// 50, 10 and 6 give 34, so the version must sit at codes 34 to 39 of the about page.
		int at = MainController.textItems[37].codes.length - MainController.textItems[38].codes.length - version.length;
		assertEquals(Arrays.toString(version), Arrays.toString(Arrays.copyOfRange(about, at, at + version.length)));
	}

}
