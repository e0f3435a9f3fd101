package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Test;

import phone.Midlet;

public class MissingTextsTest {

	/** A language with a font and no texts, ahead of the game's on the class path, for this test's JVM only. */
	private final File localized = new File("target/test-classes/res/localized.ini");
	private final File font = new File("target/test-classes/res/xx.fnt");

	@After
	public void removeLanguage() {
		localized.delete();
		font.delete();
	}

	@Test
	public void aLanguageWithoutTextsShowsTheErrorScreen() throws Exception {
		font.getParentFile().mkdirs();
		// xx is second, so RIGHT on the language menu picks it.
		Files.writeString(localized.toPath(), "localized=en,xx\n");
		// The font is copied so that only the texts are missing.
		Files.copy(new File("target/classes/res/en.fnt").toPath(), font.toPath());
		Phone.toLanguageMenu();
		Phone.press(Phone.RIGHT);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.ERROR);
		assertEquals("No lang: xx", Log.message);
		// Key 0 on the error screen quits.
		Phone.press(Canvas.KEY_NUM0);
		Phone.waitFor(() -> !Midlet.running);
	}

}
