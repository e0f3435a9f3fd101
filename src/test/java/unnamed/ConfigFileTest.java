/*
 * Checks ConfigFile against the game's resources: a numeric key, defaults for an absent key, and
 * parseList dropping blank entries and returning null when none remain.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ConfigFileTest {

	@Test
	public void keysValuesDefaultsAndLists() {
		Phone.start();
		ConfigFile config = new ConfigFile("config.ini");
		assertEquals(-6, config.getInt("softkey1", 0));
		assertEquals(9, config.getInt("missing", 9));
		assertNull(config.getString("missing"));
		assertEquals(3, new ConfigFile("localized.ini").getInt("localized", 3));
		// A file that does not exist is only logged, so lookups still work and give null.
		assertNull(new ConfigFile("none.ini").getString("softkey1"));
		assertArrayEquals(new String[] { "en", "de" }, ConfigFile.parseList(" en, de,, "));
		assertNull(ConfigFile.parseList(" , "));
	}

}
