/*
 * Opens help from main menu item 4 and checks that it shows text 39 with the game's icons and that
 * RIGHT and LEFT scroll it.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class HelpTest {

	@Test
	public void helpIsATextPageWithIconsThatScrolls() {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 4, Phone.TEXT_PAGE);
		assertSame(MainController.textItems[39], MainController.dialogText);
		// Session.init sets icons to sprite 2 of the game sheet.
		assertSame(Session.icons, MenuItem.sprite);
		Phone.press(Phone.RIGHT);
		int scrolled = MainController.dialogText.currentPage;
		assertTrue(scrolled > 1);
		Phone.press(Phone.LEFT);
		assertTrue(MainController.dialogText.currentPage < scrolled);
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
	}

}
