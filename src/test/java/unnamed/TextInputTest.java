/*
 * Feeds keys straight into a TextInput, each held for 40 ms around one update, to test multi-tap
 * letters, clearing, and a masked field limited to two characters.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextInputTest {

	@BeforeClass
	public static void load() {
		Phone.toMainMenu();
	}

	private static void key(TextInput input, int code) {
		KeyHandler.setKeyState(code, true);
		Phone.pause(40);
		input.update();
		KeyHandler.setKeyState(code, false);
	}

	@Test
	public void multiTapCyclesTheSameKeyAndStartsANewLetterOnAnother() {
		TextInput input = new TextInput("", 150, -1, false);
		key(input, Canvas.KEY_NUM2);
		key(input, Canvas.KEY_NUM2);
		assertEquals("b", input.text);
		key(input, Canvas.KEY_NUM3);
		assertEquals("bd", input.text);
		// Waiting 1600 ms ends the pending letter, so the next press of 3 starts a new "d" instead
		// of cycling on from the first one.
		Phone.pause(1600);
		key(input, Canvas.KEY_NUM3);
		assertEquals("bdd", input.text);
		key(input, Phone.CLEAR);
		assertEquals("bd", input.text);
	}

	@Test
	public void maskedInputTypesDigitsUpToTheLength() {
		TextInput input = new TextInput("", 150, 2, true);
		key(input, Canvas.KEY_NUM7);
		key(input, Canvas.KEY_NUM7);
		// The limit of 2 drops the third key, and masked mode types the key digits instead of
		// letters.
		key(input, Canvas.KEY_NUM9);
		assertEquals("77", input.text);
	}

}
