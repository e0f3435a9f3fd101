/*
 * Plays sound resources through the MIDP media API, keeping all state in statics shared by every
 * instance. load either keeps a realized, prefetched Player per sound, or keeps raw bytes with a
 * format index and builds a Player on demand. request then plays a sound directly or, when a
 * player thread was started, hands it to run through pendingIndex. close stops the thread and the
 * player and releases everything; it does nothing until load has finished.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

import phone.Midlet;

public final class Network implements Runnable {

	public static boolean ready = false;
	private static boolean inMemory = false;
	private static boolean rewindOnPlay = false;
	private static boolean stopBeforePlay = false;
	private static boolean threadRunning = false;
	private static Thread playerThread = null;
	private static Player[] players = null;
	private static byte[][] soundData = null;
	private static byte[] soundTypes = null;
	private static Player currentPlayer = null;
	private static int currentIndex = -1;
	private static int pendingIndex = -1;
	private static int pendingLoops = 1;
	private static final String[] mimeTypes = new String[]{
			"audio/midi",
			"audio/amr",
			"audio/mmf",
			"audio/x-wav",
			"audio/mp3"
	};

	private static final String[] fileExtensions = new String[]{
			".mid",
			".amr",
			".mmf",
			".wav",
			".mp3"
	};

	public Network() {
		ready = false;
	}

	/**
	 * A sound that loads in no format stays null, and later requests for it play nothing. In byte
	 * mode, the first file that can be read is kept without checking that it decodes.
	 */
	public final void load(String[] sounds, boolean keepInMemory, int threadPriority, boolean rewindAfterPlay, boolean stopBeforePlay) {
		System.gc();
		inMemory = keepInMemory;
		rewindOnPlay = rewindAfterPlay;
		Network.stopBeforePlay = stopBeforePlay;
		if (keepInMemory) {
			players = new Player[sounds.length];
		}else {
			soundData = new byte[sounds.length][];
			soundTypes = new byte[sounds.length];
		}

		int soundIdx = 0;
		while (soundIdx < sounds.length) {
			if (keepInMemory) {
				players[soundIdx] = null;
			}else {
				soundData[soundIdx] = null;
			}

			boolean loaded = false;

			// try each known format until one loads
			for (int formatIdx = 0; formatIdx < fileExtensions.length && !loaded; ++formatIdx) {
				if (keepInMemory) {
					try {
						players[soundIdx] = Manager.createPlayer(Midlet.getResourceStream("/res/" + sounds[soundIdx] + fileExtensions[formatIdx]), mimeTypes[formatIdx]);
						players[soundIdx].realize();
						players[soundIdx].prefetch();
						loaded = true;
					} catch (Exception e) {
						if (players[soundIdx] != null) {
							players[soundIdx].close();
							players[soundIdx] = null;
						}
					}
				}else {
					InputStream inputStream = null;
					ByteArrayOutputStream byteOut = null;

					try {
						if ((inputStream = Midlet.getResourceStream("/res/" + sounds[soundIdx] + fileExtensions[formatIdx])) != null) {
							byteOut = new ByteArrayOutputStream();
							
							int ch;
							while ((ch = inputStream.read()) != -1) {
								byteOut.write(ch);
							}

							soundData[soundIdx] = byteOut.toByteArray();
							soundTypes[soundIdx] = (byte) formatIdx;
							loaded = true;
						}
					} catch (Exception e) {} finally {
						try {
							if (byteOut != null) {
								byteOut.close();
							}

							if (inputStream != null) {
								inputStream.close();
							}
						} catch (Exception e) {}

					}
				}
			}
			++soundIdx;
		}

		// With threadPriority -1 no thread starts, so request plays on the caller's thread.
		if (threadPriority != -1) {
			threadRunning = true;
			playerThread = new Thread(this);
			playerThread.setPriority(threadPriority);
			playerThread.start();
		}

		ready = true;
	}

	/**
	 * Polls every 10 ms. Between polls only the latest request survives, since request overwrites
	 * pendingIndex and pendingLoops.
	 */
	public final void run() {
		while (threadRunning) {
			if (pendingIndex != -1) {
				int index = pendingIndex;
				pendingIndex = -1;
				playNow(index, pendingLoops);
			}

			Thread.yield();

			try {
				Thread.sleep(10L);
			} catch (Exception e) {}
		}
	}

	public final void request(int soundIndex, int loopCount) {
		// Looping requests (-1) need Settings.musicOn (Music). All other requests need
		// Settings.soundOn (Sound).
		if (ready && (Settings.soundOn || loopCount == -1) && (Settings.musicOn || loopCount != -1)) {
			if (threadRunning) {
				pendingIndex = soundIndex;
				pendingLoops = loopCount;
			} else {
				playNow(soundIndex, loopCount);
			}
		}
	}

	/**
	 * Unless stopBeforePlay is set, a request made while a sound is still playing is dropped. In
	 * byte mode the Player is rebuilt only when the index changes, so repeating a sound reuses the
	 * prefetched one.
	 */
	private void playNow(int soundIndex, int loopCount) {
		if (stopBeforePlay) {
			stopPlayer();
		}else if (isPlaying()) {
			return;
		}

		if (inMemory) {
			currentPlayer = players[soundIndex];
		}else if (soundData[soundIndex] != null) {
			try {
				if (currentIndex != soundIndex) {
					if (currentPlayer != null) {
						currentPlayer.close();
					}

					currentPlayer = Manager.createPlayer(new ByteArrayInputStream(soundData[soundIndex]), mimeTypes[soundTypes[soundIndex]]);
					currentPlayer.realize();
					currentPlayer.prefetch();
					currentIndex = soundIndex;
				}
			} catch (Exception e) {
				currentIndex = -1;
			}
		}else {
			if (currentPlayer != null) {
				currentPlayer.close();
			}
			currentPlayer = null;
			currentIndex = -1;
		}

		if (currentPlayer != null) {
			try {
				try {
					// A loop count of 1 is the player default, so it is set only for other values,
					// such as -1 for endless looping.
					if (loopCount != 1) {
						currentPlayer.setLoopCount(loopCount);
					}

					if (rewindOnPlay) {
						currentPlayer.setMediaTime(0L);
					}
				} catch (Exception e) {}

				currentPlayer.start();
			} catch (Exception e) {}
		}
	}

	public static boolean isPlaying() {
		if(currentPlayer == null || currentPlayer.getState() != Player.STARTED) return false;
		return true;
	}

	/**
	 * After stop, spins until the player leaves STARTED or Settings.stopWait milliseconds pass,
	 * whichever comes first.
	 */
	public final void stopPlayer() {
		if (isPlaying()) {
            long startTime;
			try {
				currentPlayer.stop();
				startTime = System.currentTimeMillis();

				while (currentPlayer.getState() == Player.STARTED && System.currentTimeMillis() - startTime <= Settings.stopWait) {}
			} catch (Exception e) {}

		}
	}

	public final void close() {
		if (!ready) {
			return;
		}

		// Clearing the flag ends run after its current poll. join waits for that before the
		// players are closed.
		if (threadRunning) {
			threadRunning = false;

			try {
				playerThread.join();
			} catch (Exception e) {}

			playerThread = null;
		}

		stopPlayer();

		if (currentPlayer != null) {
			currentPlayer.close();
			currentPlayer = null;
		}

		for (int i = players == null ? 0 : players.length; --i >= 0; ) {
			if (players[i] != null) {
				players[i].close();
			}
		}

		players = null;
		soundData = null;
		soundTypes = null;
		pendingIndex = -1;
		currentIndex = -1;
		pendingLoops = 1;

		System.gc();
	}
}
