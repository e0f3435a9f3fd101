/*
 * Runs the application lifecycle and a game loop on its own thread. The constructor builds the
 * controller and canvas, points KeyHandler at the canvas and starts the thread. That thread loads
 * settings, initializes the controller, then repeats update and repaint at about one frame per 30
 * ms. startApp, pauseApp and the canvas show and hide callbacks all go through pauseGame and
 * resumeGame, and other classes read the static flags and the frame timestamp.
 */
package phone;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameCanvas;
import unnamed.KeyHandler;
import unnamed.MainController;
import unnamed.Settings;

public class Midlet extends MIDlet implements Runnable {

	public static boolean running = true;
	public static boolean paused = false;
	
	private static MainController engine = null;
	private static Thread loopThread = null;
	public static GameCanvas canvas = null;
	public static Display display = null;
	
	/**
	 * Set at the start of each running frame; menus measure their animation time against it, so it
	 * does not advance while paused.
	 */
	public static long frameStartTime;
	
	public Midlet() {	
		instance = this;
		engine = new MainController();
		canvas = new GameCanvas(engine);
		KeyHandler.setCanvas(canvas);
		loopThread = new Thread(this);
		loopThread.start();
	}
	
	public static Midlet instance = null;
	
	public void startApp() throws MIDletStateChangeException {
		display = Display.getDisplay(this);
		display.setCurrent(canvas);
		display.numAlphaLevels();
		
		// paused starts false, so on the first start this does nothing; it matters only after
		// pauseApp or hideNotify.
		resumeGame();
	}
	
	public void pauseApp() {
		pauseGame(); 
		notifyPaused();
	}
	
	/**
	 * Both transitions are guarded by the paused flag, so paired calls such as startApp and
	 * showNotify act only once; the last pressed key is released first so it does not stay held
	 * across the pause.
	 */
	public static void resumeGame() {
		if (paused) {
			KeyHandler.resetKeys();
			paused = false;
			MainController.resume();
		}
	}
	
	public static void pauseGame() {
		if (!paused) {
			KeyHandler.resetKeys();
			paused = true;
			MainController.suspend();
		}
	}
	
	public void destroyApp (boolean unconditional) {
		running = false;
		display.setCurrent(null);
		MainController.shutdown();
		notifyDestroyed();
	}
	
	public void run() {
		long frame;
		
		Settings.loadSettings();
		MainController.initialize();
		
		while (running) {
			// While paused the thread only wakes every 500 ms to check the flags again.
			if (paused) {
				try {
					Thread.sleep(500);
				} catch (Exception e) { }
				continue;
			}
			
			frameStartTime = System.currentTimeMillis();
			
			// --- update logic ---
			MainController.update();
			
			// --- render view ---
			repaintCanvas();
			
			// The rest of a 30 ms frame is slept off: a 12 ms frame sleeps 18 ms, and a frame of
			// 30 ms or more still sleeps 10 ms and yields so other threads get time.
			frame = System.currentTimeMillis() - frameStartTime;
			
			// With test_jvm_freeze set, a frame over 3 s runs a pause and resume cycle, which
			// resets keys and calls the controller's suspend and resume.
			if (Settings.testJvmFreeze && frame > 3000) {
				pauseGame();
				resumeGame();
			}
			
			// --- sleep until next frame ---
			if (frame < 30) {
				try { Thread.sleep(30 - frame); } catch (Exception e) { }
			} else {
				try {
					Thread.sleep(10);
				} catch (Exception e) { }
				Thread.yield();
			}
		}
		
		// Reached after stopLoop or destroyApp clears running.
		destroyApp(false);
	}
	
	public static void stopLoop() {
		running = false;
	}
	
	public static void repaintCanvas() {
		// GameCanvas.paint clears painting in its finally block, so the manual wait ends even when
		// paint returns early or rendering throws.
		GameCanvas.painting = true;
		canvas.repaint();
		if (Settings.useManualRepaint) {
			for (; GameCanvas.painting; ) {
				Thread.yield();
			}
		} else {
			canvas.serviceRepaints(); // wait for the pending repaint to finish
		}
	}
	
	public final static InputStream getResourceStream(String file) {
		return instance.getClass().getResourceAsStream(file);
	}
	
	/**
	 * Any exception from platformRequest, such as an unsupported URL, is reported as false.
	 */
	public static boolean openPlatformUrl(String url) {
		try {
			return instance.platformRequest(url);
		} catch (Exception e) { }
		return false;
	}
	
	public static boolean vibrate(int time) {
		// Vibration happens only when vibrationOn (the Vibration option) is set; failures report false.
		if (Settings.vibrationOn) {
			try {
				return display.vibrate(time);
			} catch (Exception e) { }
		}
		return false;
	}
	
}
