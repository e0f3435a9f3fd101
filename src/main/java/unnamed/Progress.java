package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Saving to the record store, and the progress screen (main menu item 2): a menu of five mines, whose
 * choice sets Session.difficulty. The trial opens only item 3.
 */
public final class Progress {

	private static final String STORE_NAME = "save";

	// set from config.ini
	public static int seriesId;
	public static int avatarsId;

	/** Friends' SMS sent; each gives one more life at a new game. */
	public static int attempts = 0;

	public static ScrollMenu stateMenu = null;

	/** Set once load has run: until then the statics hold defaults, not what the store holds. */
	private static boolean loaded = false;

	/**
	 * Reads the saved record; on a first start there is none and the defaults stay.
	 */
	public static void load() {
		try {
			// false: a missing store throws here, which the catch treats as a first start.
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			// Reads in the order setActive writes: MainController's state first, then attempts.
			MainController.loadState(dis);
			attempts = dis.readInt();
		} catch (Exception e) {
			Log.log("No saved state: " + e);
		}
		// Set even when reading failed, so the first save can still create the record.
		loaded = true;
	}

	/**
	 * Writes the state to the record store; every caller passes false. Before load has run it writes nothing.
	 */
	public static void setActive(boolean active) {
		// Without this guard, a save before load would overwrite the stored record with defaults.
		if (!loaded) {
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			MainController.saveState(dos);
			dos.writeInt(attempts);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE_NAME, true);
			// The state is always record 1. The first save adds it and later saves replace it.
			if (store.getNumRecords() == 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(1, data, 0, data.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			Log.log("Not saved: " + e);
		}
	}

	/**
	 * Builds the menu once the texts are loaded; the selection starts at the saved difficulty.
	 */
	public static void begin() {
		MenuItem[] items = new MenuItem[5];
		for (int i = items.length; --i >= 0; ) {
			items[i] = MainController.textItems[46 + i];
		}
		stateMenu = new ScrollMenu(items);
		stateMenu.setOffsets(-1, -2);
		// The trial leaves only item 3 enabled.
		if (MainController.trialMode) {
			stateMenu.setItemEnabled(0, false);
			stateMenu.setItemEnabled(1, false);
			stateMenu.setItemEnabled(2, false);
			stateMenu.setItemEnabled(4, false);
		}
		stateMenu.selectItem(Session.difficulty);
		// Taken back from the menu, so difficulty holds the index that is actually highlighted.
		Session.difficulty = (byte) stateMenu.selected;
	}

	public static void advance() {
		if (KeyHandler.rightHeld || KeyHandler.leftHeld) {
			if (KeyHandler.rightHeld) {
				stateMenu.moveNext();
			} else {
				stateMenu.movePrevious();
			}
			// Both flags are cleared so one press moves one step.
			KeyHandler.rightHeld = false;
			KeyHandler.leftHeld = false;
			playSound(1);
		} else if (KeyHandler.fireHeld) {
			KeyHandler.fireHeld = false;
			Session.difficulty = (byte) stateMenu.selected;
			// The choice is saved at once, so it survives leaving the game.
			setActive(false);
			back();
		} else if (KeyHandler.backHeld) {
			KeyHandler.backHeld = false;
			back();
		}
	}

	private static void back() {
		MainController.setState(MainController.previousState, MainController.previousMenu);
		playSound(2);
	}

	private static void playSound(int sound) {
		// Effects are requested only while the music is off.
		if (!Settings.musicOn) {
			MainController.network.request(sound, 1);
		}
	}

	public static void paint(Graphics g) {
		stateMenu.paintMenu(g);
		MainController.drawSoftKeys(g, 7, 8);
	}

}
