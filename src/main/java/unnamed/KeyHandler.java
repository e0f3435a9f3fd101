/*
 * Turns raw key events from GameCanvas into static held flags that game code polls. setKeyState
 * checks fixed digit keys and the soft key codes configured in Settings first, and only then asks
 * the canvas for a game action, so setCanvas must run before the first key event. Several keys
 * share a flag: 5, *, the configured soft keys and FIRE all set fireHeld.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyHandler {

	public static GameCanvas canvas = null;
	
	public static boolean softLeftHeld = false;
	public static boolean upHeld = false;
	public static boolean downHeld = false;
	public static boolean leftHeld = false;
	public static boolean rightHeld = false;
	public static boolean starHeld = false;
	public static boolean fireHeld = false;
	public static boolean backHeld = false;
	public static boolean clearHeld = false;
	
	/**
	 * Set by any press but cleared only by resetKeys, never by a release.
	 */
	public static boolean anyKeyHeld = false;
	/**
	 * Zero means no key has been pressed yet, which resetKeys checks before releasing.
	 */
	public static int lastKeyCode = 0;
	
	// sequence of digit key codes
	private static final short[][] keyMap = new short[][] {
		{ '9', '1', '1' },
		{ '1', '9', '9' },
		{ '0', '0', '1' }
	};
	
	public static void setKeyState(int keyCode, boolean held) {
		if (held) {
			lastKeyCode = keyCode;
			anyKeyHeld = true;
		}
		// Key 5 is tested before the configured codes, so a soft key configured to the same code
		// still acts as key 5.
		if (keyCode == Canvas.KEY_NUM5) {
			fireHeld = held;
			softLeftHeld = held;
		} else if (keyCode == Settings.softkey1Code || keyCode == Settings.softkey11Code || keyCode == Settings.softkey3Code) {
			fireHeld = held; // softkeys act as the middle button
		} else if (keyCode == Settings.softkey2Code || keyCode == Settings.softkey22Code) {
			backHeld = held; // back
		} else if (keyCode == Settings.deleteKeyCode) {
			backHeld = held;
			clearHeld = held;
		} else if (keyCode == Canvas.KEY_NUM2) {
			upHeld = held;
		} else if (keyCode == Canvas.KEY_NUM4) {
			leftHeld = held;
		} else if (keyCode == Canvas.KEY_NUM6) {
			rightHeld = held;
		} else if (keyCode == Canvas.KEY_NUM8) {
			downHeld = held;
		} else if (keyCode == Canvas.KEY_NUM1) {
			// digit keys without a mapping
		} else if (keyCode == Canvas.KEY_NUM3) {
			
		} else if (keyCode == Canvas.KEY_NUM7) {
			
		} else if (keyCode == Canvas.KEY_NUM9) {
			
		} else if (keyCode == Canvas.KEY_STAR) {
			starHeld = held;
			fireHeld = held; // * also acts as the middle button
		} else if (keyCode == Canvas.KEY_POUND) {
			backHeld = held;
		} else {
			// Keys 1, 3, 7 and 9 stop at their empty branches, so only codes matched nowhere above
			// reach getGameAction, and canvas must be set by then.
			int gameCode = canvas.getGameAction(keyCode);
			switch (gameCode) {
			case Canvas.FIRE:
				fireHeld = held;
				softLeftHeld = held;
				break;
			case Canvas.UP:
				upHeld = held;
				break;
			case Canvas.DOWN:
				downHeld = held;
				break;
			case Canvas.LEFT:
				leftHeld = held;
				break;
			case Canvas.RIGHT:
				rightHeld = held;
				break;
			}
		}
	}
	
	public static void setCanvas(GameCanvas canvas) {
		KeyHandler.canvas = canvas;
	}
	
	/**
	 * Only the last pressed key is released, none before a key was pressed; other keys still held
	 * keep their flags.
	 */
	public static void resetKeys() {
		anyKeyHeld = false;
		if (lastKeyCode != 0) {
			setKeyState(lastKeyCode, false);
		}
	}

}
