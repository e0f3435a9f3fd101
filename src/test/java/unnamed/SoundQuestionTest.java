/*
 * Answering the sound prompt with FIRE turns both sound and music on, leaves 0 as the last sound
 * asked for, and starts the music playing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundQuestionTest {

	@Test
	public void yesTurnsSoundAndMusicOnAndStartsTheMusic() throws Exception {
		Phone.toSoundPrompt();
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.MAIN_MENU);
		assertTrue(Settings.soundOn);
		assertTrue(Settings.musicOn);
		assertEquals(0, Phone.lastSound());
		assertTrue(Network.isPlaying());
	}

}
