/*
 * Checks Network.request: nothing plays with sound off, effects need sound, loops need music, and
 * a later effect does not replace a playing loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NetworkTest {

	@Test
	public void effectsNeedSoundLoopsNeedMusicAndAPlayingSoundIsNotCutOff() throws Exception {
		Phone.toMainMenu();
		Network network = MainController.network;
		network.load(GameAssets.soundNames, false, -1, true, false);
		network.request(1, 1);
		network.request(0, -1);
		assertEquals(-1, Phone.lastSound());

		Settings.soundOn = true;
		network.request(1, 1);
		assertEquals(1, Phone.lastSound());
		network.request(0, -1);
		assertEquals(1, Phone.lastSound());

		// The effect must end before the loop request can start.
		Phone.waitFor(() -> !Network.isPlaying());
		Settings.musicOn = true;
		network.request(0, -1);
		assertEquals(0, Phone.lastSound());
		network.request(2, 1);
		assertEquals(0, Phone.lastSound());
	}

}
