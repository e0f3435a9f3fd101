package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The log, which the error screen shows, and the images: those of GameAssets.imageNames load one per
 * pollLoad call and stay held here; the optional ones load on request.
 */
public final class Log {

	public static String message = "";
	public static int progressCount = 0;

	/**
	 * Slot i holds the image of GameAssets.imageNames[i], so both arrays must keep the same order.
	 */
	private static Image[] images = new Image[GameAssets.imageNames.length];

	public static void log(String text) {
		System.out.println(text);
		message = text;
	}

	public static Image createImage(byte[] data) {
		return Image.createImage(data, 0, data.length);
	}

	/**
	 * Loads the next image of GameAssets.imageNames and returns the percent loaded, 100 when all are.
	 */
	public static short pollLoad() {
		if (progressCount < images.length) {
			images[progressCount] = loadImage(GameAssets.imageNames[progressCount], true);
			++progressCount;
		}
		// Integer percent: with 8 names, 3 loaded gives 37. Only the last image makes it 100.
		return (short) (progressCount * 100 / images.length);
	}

	/**
	 * Returns the image that pollLoad loaded under this name.
	 */
	public static Image loadImage(String name) {
		// Null for a name not in the list, or one not yet loaded by pollLoad or since released.
		for (int i = images.length; --i >= 0; ) {
			if (GameAssets.imageNames[i].equals(name)) {
				return images[i];
			}
		}
		return null;
	}

	/**
	 * Loads /res/NAME.png; null when there is none, which is logged only for a required image.
	 */
	public static Image loadImage(String name, boolean required) {
		try {
			return Image.createImage("/res/" + name + ".png");
		} catch (Exception e) {
			if (required) {
				log("No image: " + name);
			}
			return null;
		}
	}

	public static void releaseImage(Image image) {
		// Clears every slot holding this image, so loadImage(name) returns null for it afterwards.
		for (int i = images.length; --i >= 0; ) {
			if (images[i] == image) {
				images[i] = null;
			}
		}
	}

}
