/*
 * Types a number on the friend picker after its leading '+', deletes the last digit with clear,
 * and sends it with a paid answer. The result screen shows text 29, and one attempt is counted.
 * The next new game then starts with an extra life.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FriendTest {

	@Test
	public void typeANumberDeleteSendSeeTheResultAndTheFriendGivesALife() {
		Phone.toMainMenu();
		Phone.select(MainController.mainMenu, 5);
		Phone.press(Phone.FIRE);
		Phone.choose(MainController.shopMenu, 2, Phone.PURCHASE_LABEL);
		Phone.press(Canvas.KEY_NUM1);
		Phone.press(Canvas.KEY_NUM2);
		Phone.press(Canvas.KEY_NUM2);
		Phone.press(Canvas.KEY_NUM3);
		assertEquals("+1223", MainController.picker.text);
		Phone.press(Phone.CLEAR);
		assertEquals("+122", MainController.picker.text);

		UnSMS.paid = true;
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitState(Phone.PRESS_KEY);
		assertSame(MainController.textItems[29], MainController.currentText);
		assertEquals("sms://+122 " + Texts.homeUrl, UnSMS.lastSent);
		assertEquals(1, Progress.attempts);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);

		Phone.choose(MainController.mainMenu, 1, Phone.GAME);
		// Session.startGame sets lives to LIVES plus Progress.attempts, here 3 + 1 = 4.
		assertEquals(4, Session.lives);
	}

}
