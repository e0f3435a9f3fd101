package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import phone.Midlet;

/**
 * Runs phone.Midlet in MicroEmulator's headless host and presses its keys as the phone does.
 */
public final class Phone {

	// MainController's states
	public static final byte LOGO = 2, LANGUAGE_MENU = 4, SOUND_PROMPT = 5, LOADING = 7, MAIN_MENU = 8, EXIT_MENU = 9,
			GAME = 12, ERROR = 13, PRESS_KEY = 14, TEXT_PAGE = 15, PROGRESS = 17, OPTIONS_MENU = 18, NEW_GAME_MENU = 19, SHOP_MENU = 109,
			PURCHASE_LABEL = 110, PURCHASE_CARD = 111;

	/**
	 * Keypad keys steer; the soft keys and clear send negative codes.
	 */
	public static final int LEFT = Canvas.KEY_NUM4, RIGHT = Canvas.KEY_NUM6, UP = Canvas.KEY_NUM2,
			DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5, SOFT_LEFT = -6, BACK = -7, CLEAR = -8;

	// Session's board
	public static final byte BOMB = 1, MEDAL = 2, GIRL = 3;

	/** What the host is started with: its record store (memory unless set) and the .jad. */
	public static String recordStore = "memory";
	public static String jad = "midlet.jad";

	public static void start() {
		// The properties come from the .jad and the system class loader is used, so the test sees
		// the program's statics.
		String[] arguments = { "--rms", recordStore, "--usesystemclassloader", "--propertiesjad", jad, "phone.Midlet" };
		Thread host = new Thread(() -> Headless.main(arguments));
		// Daemon, so the host thread does not keep the JVM alive after the tests.
		host.setDaemon(true);
		host.start();
		// Ready once the display is set and MainController is ready.
		waitFor(() -> Midlet.display != null && MainController.ready);
	}

	/** Start and skip the logo: the language menu. */
	public static void toLanguageMenu() {
		start();
		waitState(LOGO);
		press(FIRE);
		waitState(LANGUAGE_MENU);
	}

	/** The language menu, pick English, wait for the loading to end and press a key: the sound question. */
	public static void toSoundPrompt() {
		toLanguageMenu();
		press(FIRE);
		waitFor(() -> MainController.state == LOADING && MainController.loadStep == 100);
		press(FIRE);
		waitState(SOUND_PROMPT);
	}

	/** The main menu, the sound question answered no. */
	public static void toMainMenu() {
		toSoundPrompt();
		press(BACK);
		waitState(MAIN_MENU);
	}

	/** Holds the key until a frame of the game loop has run with it, then lets go until a frame has run without it. */
	public static void press(int key) {
		Midlet.canvas.keyPressed(key);
		// The key must be held across a frame so the loop sees it, then released across another so
		// the next press is new.
		waitFrame();
		Midlet.canvas.keyReleased(key);
		waitFrame();
	}

	/** Waits until a frame that started after this call has ended, or the loop has stopped. */
	private static void waitFrame() {
		// Twice: the first change may end a frame already running when called, and the second
		// starts after it.
		for (int i = 0; i < 2; ++i) {
			long start = Midlet.frameStartTime;
			waitFor(() -> Midlet.frameStartTime != start || !Midlet.running);
		}
	}

	/** Presses RIGHT until the menu's selection is at item. */
	public static void select(ScrollMenu menu, int item) {
		// At most 10 presses. If the item is never reached, waitFor fails after 15 seconds.
		for (int i = 0; menu.selected != item && i < 10; ++i) {
			press(RIGHT);
		}
		waitFor(() -> menu.selected == item);
	}

	/** Puts a bomb, a medal or nothing in the cell below the girl. */
	public static void plantBelowGirl(byte item) {
		int[] girl = girl();
		// No bottom check: the girl must not be on the last row.
		Session.gridB[girl[0] + 1][girl[1]] = item;
	}

	/** Selects the item and fires: the state it opens. */
	public static void choose(ScrollMenu menu, int item, byte state) {
		select(menu, item);
		press(FIRE);
		waitState(state);
	}

	/** The girl's row and column. */
	public static int[] girl() {
		// Null if no cell holds GIRL.
		for (int row = Session.gridB.length; --row >= 0; ) {
			for (int column = Session.gridB[row].length; --column >= 0; ) {
				if (Session.gridB[row][column] == GIRL) {
					return new int[] { row, column };
				}
			}
		}
		return null;
	}

	/** From the main menu: a new game, left with the back key, and Continue, which the trial answers with the offers. */
	public static void toPurchaseCard() {
		choose(MainController.mainMenu, 1, GAME);
		press(BACK);
		waitState(MAIN_MENU);
		press(FIRE);
		waitState(PURCHASE_CARD);
	}

	/** Buys the offer at the purchase card, with a paid answer; back at the main menu. */
	public static void buy(int offer) {
		UnSMS.paid = true;
		select(MainController.selectMenu, offer);
		press(FIRE);
		waitState(PRESS_KEY);
		press(FIRE);
		waitState(MAIN_MENU);
	}

	/** The sound the player was last built for. */
	public static int lastSound() throws Exception {
		// Reads the private field by reflection.
		Field field = Network.class.getDeclaredField("currentIndex");
		field.setAccessible(true);
		return field.getInt(null);
	}

	/** Waits until the game loop has ended and run destroyApp, which saves. */
	public static void waitDestroyed() throws Exception {
		// Joins the loop thread for up to 15 seconds.
		Field field = Midlet.class.getDeclaredField("loopThread");
		field.setAccessible(true);
		((Thread) field.get(null)).join(15000);
	}

	/** Reads the saved record back with the program's own loadState. */
	public static void reload() throws Exception {
		// "save" must match Progress's store name. Only MainController's part of the record is
		// read; attempts is left unread.
		RecordStore store = RecordStore.openRecordStore("save", false);
		MainController.loadState(new DataInputStream(new ByteArrayInputStream(store.getRecord(1))));
		store.closeRecordStore();
	}

	public static void waitState(int state) {
		waitFor(() -> MainController.state == state);
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			// Fails after 15 seconds, naming the state it was in.
			assertTrue("timed out in state " + MainController.state, System.currentTimeMillis() < end);
			pause(20);
		}
	}

	public static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked, so callers such as waitFor need no throws clause.
			throw new RuntimeException(e);
		}
	}

}
