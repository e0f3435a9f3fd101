package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class ConfigTest {

	/** A config.ini and a localized.ini ahead of the game's on the class path, for this test's JVM only. */
	private final File config = new File("target/test-classes/res/config.ini");
	private final File localized = new File("target/test-classes/res/localized.ini");

	@After
	public void removeConfig() {
		// Removed after the test, so other tests see the game's own files.
		config.delete();
		localized.delete();
	}

	@Test
	public void configKeysTakeEffect() throws Exception {
		config.getParentFile().mkdirs();
		// The asserts below expect use_thread=2 to give threadMode 5.
		Files.writeString(config.toPath(), "softkey2=-22\nscr_height=200\nuse_manual_repaint_wait=1\n"
				+ "use_thread=2\nuse_many_players=1\nenable_stop=1\n");
		// A list that names no language keeps the one the game has.
		Files.writeString(localized.toPath(), "localized=\n");
		Phone.start();
		Phone.waitState(Phone.LOGO);
		Phone.press(Phone.FIRE);
		// Loading is done when loadStep reaches 100.
		Phone.waitFor(() -> MainController.state == Phone.LOADING && MainController.loadStep == 100);
		assertEquals("en", Settings.currentLocale());
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.SOUND_PROMPT);
		assertEquals(200, Settings.screenHeight);
		assertTrue(Settings.useManualRepaint);
		assertEquals(5, Settings.threadMode);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);
		Phone.waitFor(Network::isPlaying);
		// softkey2=-22 makes key -22 the back soft key, which opens the exit menu.
		Phone.press(-22);
		Phone.waitState(Phone.EXIT_MENU);
	}

}
