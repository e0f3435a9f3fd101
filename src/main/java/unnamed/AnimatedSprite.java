/*
 * Draws one animation frame from a sprite sheet at a position minus an attachment offset, in one
 * of three modes. With frameRegions set, each frame is a sequence of sub-frames {region index, dx,
 * dy} ending in an {offsetX, offsetY} entry. With frameRects set, each frame is one source
 * rectangle; otherwise frames are frameWidth-wide cells laid side by side in the image. frameOrder
 * maps the playback index currentIndex to a frame, advanceFrame or setFrame move that index, and
 * paint or paintAt draw it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class AnimatedSprite {
	
	private Image image = null;
	public short frameWidth;
	public short frameHeight;
	public short[][] frameRects = null;
	public short[][] frameRegions = null;
	public short[][][] sequences = null;
	private byte frameCount;
	public byte currentIndex;
	public byte[] frameOrder = null;
	private short offsetX;
	private short offsetY;
	
	public short x;
	public short y;
	
	public byte flipMode;
	
	private void reset() {
		this.frameWidth = 0;
		this.frameHeight = 0;
		this.frameCount = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.x = 0;
		this.y = 0;
		this.currentIndex = 0;
		this.flipMode = Sprite.TRANS_NONE;
	}
	
	private AnimatedSprite() { }
	
	public AnimatedSprite(Image image, short frameWidth, short frameHeight) {
		this.reset();
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// Frames are counted along the image width only: a 132 px wide image with 22 px frames
		// gives 6.
		this.frameCount = (byte) (image.getWidth() / frameWidth);
		this.setFrameOrder(null);
	}
	
	public AnimatedSprite(Image image, short[][] frameRegions, short[][][] sequences) {
		this.reset();
		this.image = image;
		this.frameRegions = frameRegions;
		this.sequences = sequences;
		this.frameCount = (byte) sequences.length;
		byte[] frameOrder = new byte[this.frameCount];
		for (byte i = this.frameCount; --i >= 0; ) {
			frameOrder[i] = i;
		}
		this.setFrameOrder(frameOrder);
	}
	
	public final void setOffset(short x, short y) {
		this.offsetX = x;
		this.offsetY = y;
		// In strip mode a mirrored sprite measures the offset from the frame's right edge, so
		// width 22 and offset 21 become 1; flipMode must already be set for this conversion to
		// apply.
		if (this.flipMode == Sprite.TRANS_MIRROR && this.frameRegions == null) {
			this.offsetX = (short) (this.frameWidth - this.offsetX);
		}
	}
	
	public final void setPosition(short x, short y) {
		this.x = x;
		this.y = y;
	}
	
	public final void setFrameOrder(byte[] order) {
		if (order == null) {
			byte[] frameOrder = new byte[this.frameCount];
			for (byte i = this.frameCount; --i >= 0; ) {
				frameOrder[i] = i;
			}
			this.frameOrder = frameOrder;
		} else {
			this.frameOrder = order;
		}
		this.currentIndex = 0;
	}
	
	/**
	 * Returns true when the index wraps, marking the end of one pass: with three entries the calls
	 * give 1, 2, then 0 returning true.
	 */
	public final boolean advanceFrame() {
		this.currentIndex++;
		if (this.currentIndex >= this.frameOrder.length) {
			this.currentIndex = 0;
			return true;
		}
		return false;
	}
	
	/**
	 * no is a playback index into frameOrder, not a frame number.
	 */
	public final void setFrame(int no) {
		this.currentIndex = (byte) no;
		if (this.sequences != null) { // multi-sprite frame -> set the attachment point of the frame...
			byte frame = this.frameOrder[no];
			int lastSubframe = this.sequences[frame].length - 1;
			this.setOffset(this.sequences[frame][lastSubframe][0], this.sequences[frame][lastSubframe][1]);
		}
	}
	
	public final void paint(Graphics g) {
		short startX = (short) (this.x - this.offsetX), startY = (short) (this.y - this.offsetY); // difference
		if (this.frameRegions != null) { // multiple-sprite modus
			short[][] frame;
			short[] region;
			// the last entry of a sequence holds its offset, not a sub-frame
			for (int i = (frame = this.sequences[this.frameOrder[this.currentIndex]]).length - 1, j = 0; j < i; j++) {
				region = this.frameRegions[frame[j][0]]; // region slice traversing
				if (this.flipMode != Sprite.TRANS_MIRROR) {
					GameCanvas.drawSprite(g, this.image, region[0], region[1], region[2], region[3], this.flipMode, startX + frame[j][1], startY + frame[j][2], 0);
				} else { // mirror the sub-frame position around x
					// With x 50, offset 10, dx 5 and region width 8, the unmirrored span 45..53
					// becomes 47..55, its reflection about x.
					GameCanvas.drawSprite(g, this.image, region[0], region[1], region[2], region[3], this.flipMode, (this.x << 1) - (startX + frame[j][1]) - region[2], startY + frame[j][2], 0);
				}
			}
		} else if (this.frameRects == null) { // single-sprite modus
			GameCanvas.drawSprite(g, this.image, this.frameOrder[this.currentIndex] * this.frameWidth, 0, this.frameWidth, this.frameHeight, this.flipMode, startX, startY, 0);
		} else { // rectangle modus
			short[] rect = this.frameRects[this.frameOrder[this.currentIndex]];
			GameCanvas.drawSprite(g, this.image, rect[0], rect[1], rect[2], rect[3], this.flipMode, startX, startY, 0);
		}
	}
	
	public final void paintAt(Graphics g, int x, int y) {
		short startX = (short) (this.x - this.offsetX), startY = (short) (this.y - this.offsetY); // difference
		// Rectangle mode centres the rect inside an x by y box: (x - width) >> 1 is the margin, so
		// x 40 and width 20 shift it by 10.
		if (this.frameRects != null) { // rectangle modus
			short[] rect = this.frameRects[this.frameOrder[this.currentIndex]];
			GameCanvas.drawSprite(g, this.image, rect[0], rect[1], rect[2], rect[3], this.flipMode, startX + (x - rect[2] >> 1), startY + (y - rect[3] >> 1), 0);
		} else { // single-sprite modus
			// Strip mode, also taken when only frameRegions is set, draws at x, y shifted by the
			// offset, so ScrollMenu's offset 21 on a 22 px arrow makes the arrow end at x.
			GameCanvas.drawSprite(g, this.image, this.frameOrder[this.currentIndex] * this.frameWidth, 0, this.frameWidth, this.frameHeight, this.flipMode, x + startX, y + startY, 0);
		}
	}
	
}
