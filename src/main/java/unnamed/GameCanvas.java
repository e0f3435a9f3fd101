package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

/**
 * Full-screen canvas; its size is written to Settings at construction, before loadSettings can
 * replace it from config.
 */
public final class GameCanvas extends Canvas {

	private static MainController engine;
	
	public GameCanvas(MainController e) {
		super();
		setFullScreenMode(true);
		Settings.screenWidth = (short) getWidth();
		Settings.screenHeight = (short) getHeight();
		engine = e;
	}
	
	public static volatile boolean painting = false;
	
	/** Called by the Java Platform to display the canvas. */
	public final void paint(Graphics g) {
		// The finally always clears painting, even on an early return, so the manual repaint wait
		// in Midlet can end.
		try {
			if (Midlet.paused) return;
			if (!MainController.ready) return;
			
			MainController.render(g);
		} finally {
			painting = false;
		}
	}
	
	/** Called by the Java Platform on key down events. */
	public final void keyPressed(int key) {
		KeyHandler.setKeyState(key, true);
	}
	
	/** Called by the Java Platform on key up events. */
	public final void keyReleased(int key) {
		KeyHandler.setKeyState(key, false);
	}
	
	/**
	 * Pausing on hide and resuming on show also clears held keys.
	 */
	public final void hideNotify() {
		Midlet.pauseGame();
	}
	
	public final void showNotify() {
		Midlet.resumeGame();
	}
	
	public static void drawSprite(Graphics g, Image srcImage, int src_x,
			int src_y, int src_width, int src_height, int transform, int x, int y, int anchor) {
		g.drawRegion(srcImage, src_x, src_y, src_width, src_height, transform, x, y, anchor);
	}
	
}
