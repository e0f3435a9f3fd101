/*
 * Lays out and paints a vertical list of MenuItem rows, each itemHeight tall. The list can be
 * headed by a cursor block, and a row can have a frame list that shows one extra MenuItem to its
 * right. Selection moves with wrap-around past disabled rows; a move to a neighbouring row records
 * Midlet.frameStartTime, and paintMenu uses the time since then to slide either a pair of arrows
 * or a highlight bar over 400 ms. The arrow sprite is static and loaded once; after that, every
 * instance draws arrows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import phone.Midlet;

public final class ScrollMenu {
	
	// Scrolling menu
	
	// --- Fields ---
	
	// common
	private MenuItem[] items = null;
	private boolean[] itemEnabled = null;
	private boolean[] hasFrames = null;
	private MenuItem[][] itemFrames = null;
	private byte[] frameIndex = null;
	/**
	 * Left x for each row that centres it on screen, added to offsetX when drawn.
	 */
	private short[] itemOffsets = null;
	public short selected;
	private short prevSelected;
	public short offsetX = -1;
	public short offsetY = -2;
	private MenuItem cursor = null;
	public int cursorHeight = 0;
	/**
	 * Holds the width passed to the cursor's first layout, not a y position.
	 */
	public int cursorY = 0;
	/**
	 * Widest row, or a row plus its widest frame plus four paddings; it only grows and is used to
	 * place the arrows.
	 */
	private int maxItemWidth = 0;
	private int totalHeight = 0;
	/**
	 * Extra height for cursor pages beyond the first, one itemHeight each.
	 */
	private int scrollPosition = 0;
	
	// default rendering
	private static AnimatedSprite arrowSprite = null;
	/**
	 * frameStartTime of the last move to a neighbouring row; the initial 0 makes a new menu look
	 * settled.
	 */
	private long lastMoveTime;
	
	// --- Methods ---
	
	/************************** constructor **************************/
	
	public ScrollMenu(MenuItem[] items) {
		if (arrowSprite == null) { // initialize the arrow
			arrowSprite = new AnimatedSprite(Log.loadImage("zuk"), (short) 22, (short) 22);
			arrowSprite.setOffset((short) 21, (short) 11);
		}
		setItems(items);
	}
	
	public ScrollMenu(MenuItem[] items, boolean defaultRender) {
		if (defaultRender && arrowSprite == null) { // initialize the arrow
			arrowSprite = new AnimatedSprite(Log.loadImage("zuk"), (short) 22, (short) 22);
			arrowSprite.setOffset((short) 21, (short) 11);
		}
		setItems(items);
	}
	
	// sets all the items
	private void setItems(MenuItem[] items) {
		this.items = items;
		this.itemEnabled = new boolean[this.items.length];
		this.hasFrames = new boolean[this.items.length];
		this.itemFrames = new MenuItem[this.items.length][];
		this.frameIndex = new byte[this.items.length];
		this.itemOffsets = new short[this.items.length];
		this.selected = 0;
		this.totalHeight = this.items.length * MenuItem.itemHeight;
		
		short width;
		for (int i = this.items.length; --i >= 0; ) {
			// A null row is a spacer: width 0 here and skipped when painting, but it still takes a
			// row's height. On a 176 px screen a 60 px row starts at 58.
			width = this.items[i] == null ? 0 : this.items[i].width;
			this.itemOffsets[i] = (short) (Settings.screenWidth - width >> 1);
			
			this.itemEnabled[i] = true;
			this.hasFrames[i] = false;
			this.itemFrames[i] = null;
			this.frameIndex[i] = 0;
			if (this.maxItemWidth < width) {
				this.maxItemWidth = width;
			}
		}
		
		this.lastMoveTime = 0;
	}
	
	public final void setCursor(MenuItem cursor) {
		this.cursor = cursor;
		this.cursorHeight = MenuItem.itemHeight;
		// The cursor is laid out at the screen width minus two paddings, then again at its
		// resulting maxLineWidth; each page past the first adds one itemHeight, so 3 pages of 20
		// px add 40.
		this.cursorY = Settings.screenWidth - (MenuItem.padding << 1);
		this.cursor.layout(this.cursorY, 0);
		this.cursor.layout(this.cursor.maxLineWidth, 0);
		this.scrollPosition = (this.cursor.pageCount - 1) * MenuItem.itemHeight;
	}
	
	public final int getTotalHeight() {
		// Rows plus extra cursor pages plus the cursor row: 5 rows of 20 px, 3 pages and a cursor
		// give 100 + 40 + 20 = 160.
		return this.totalHeight + this.scrollPosition + (this.cursor == null ? 0 : this.cursorHeight);
	}
	
	public final void setItemEnabled(int i, boolean enabled) {
		this.itemEnabled[i] = enabled;
	}
	
	public final void setItem(int i, MenuItem item) {
		this.items[i] = item;
		// Recentres the row but leaves maxItemWidth unchanged.
		this.itemOffsets[i] = (short) (Settings.screenWidth - item.width >> 1);
	}
	
	public final void setItemFrames(int i, MenuItem[] frames) {
		this.hasFrames[i] = true;
		this.itemFrames[i] = frames;
		this.frameIndex[i] = 0;
		
		short width = 0;
		for (int j = frames.length; --j >= 0; ) {
			if (width < frames[j].width) {
				width = frames[j].width;
			}
		}
		// The frame column counts toward the width: a 50 px row with a 30 px widest frame and
		// padding 4 needs 50 + 30 + 16 = 96.
		int total = this.items[i].width + width + (MenuItem.padding << 2);
		if (total > this.maxItemWidth) {
			this.maxItemWidth = total;
		}
	}
	
	public final byte nextFrame(int i) {
		if (this.hasFrames[i]) {
			// Cycles through the frames, 0, 1, 2, 0 for three; -1 means the row has no frames.
			if (this.frameIndex[i] + 1 >= this.itemFrames[i].length) {
				this.frameIndex[i] = 0;
			} else {
				this.frameIndex[i]++;
			}
			return this.frameIndex[i];
		}
		return -1;
	}
	
	public final void setFrame(int i, int fi) {
		if (!this.hasFrames[i]) return;
		// A frame index past the end is ignored and the current frame is kept.
		if (fi < this.itemFrames[i].length) {
			this.frameIndex[i] = (byte) fi;
		}
	}
	
	public final boolean selectItem(int item) {
		// Out-of-range indexes wrap to the other end, then the search moves forward to the next
		// enabled row; at least one row must be enabled or the search does not end.
		if (item < 0) {
			item = this.items.length - 1;
		} else if (item >= this.items.length) {
			item = 0;
		}
		while (!this.itemEnabled[item]) { // skip disabled items
			if (++item >= this.items.length) {
				item = 0;
			}
		}
		this.selected = (short) item;
		return true;
	}
	
	// moves the selection to target with wrap-around; false only if it stayed in range on an enabled item
	private boolean tryMoveTo(int target) {
		this.selected = (short) target;
		if (this.selected < 0) {
			this.selected = (short) (this.items.length - 1);
		} else if (this.selected >= this.items.length) {
			this.selected = 0;
		} else if (this.itemEnabled[this.selected])
			return false;
		return true;
	}
	
	public final void moveNext() {
		this.prevSelected = this.selected;
		
		boolean allDisabled;
		// Keeps stepping until an enabled row is reached; allDisabled ends up true only when the
		// final step wrapped.
		do {
			allDisabled = this.tryMoveTo(this.selected + 1);
		} while (!this.itemEnabled[this.selected]);
		// The slide runs only for a move to an adjacent row without wrapping: skipping a disabled
		// row from 2 to 4, or wrapping from the last row to 0, jumps at once.
		if (!allDisabled && (this.selected == this.prevSelected + 1 || this.selected == this.prevSelected - 1)) {
			this.lastMoveTime = Midlet.frameStartTime;
		}
	}
	
	public final void movePrevious() {
		this.prevSelected = this.selected;
		
		boolean allDisabled;
		do {
			// Same stepping as moveNext, one row backwards at a time.
			allDisabled = this.tryMoveTo(this.selected - 1);
		} while (!this.itemEnabled[this.selected]);
		if (!allDisabled && (this.selected == this.prevSelected + 1 || this.selected == this.prevSelected - 1)) {
			this.lastMoveTime = Midlet.frameStartTime;
		}
	}
	
	public final void setOffsets(int x, int y) {
		if (x == -1) {
			this.offsetX = 0;
		} else {
			this.offsetX = (short) x;
		}
		// -1 and -2 act as sentinels; centring a 160 px menu on a 208 px screen gives offsetY 24.
		if (y == -2) { // center vertically
			this.offsetY = (short) (Settings.screenHeight - this.getTotalHeight() >> 1);
		} else {
			this.offsetY = (short) y;
		}
	}
	
	public final void paintMenu(Graphics g) {
		int y = 0, yi = 0, yf = 0;
		
		// paint the cursor first
		if (this.cursor != null) {
			this.cursor.draw(g, Settings.screenWidth - this.cursor.maxLineWidth >> 1, this.offsetY, this.cursor.maxLineWidth);
			// Rows start below the cursor block and its extra pages.
			y = this.cursorHeight + this.scrollPosition;
		}
		
		// selection marker, sliding for 400 ms after a move
		if (arrowSprite != null) {
			boolean paintOnly = true;
			
			long time = Midlet.frameStartTime - this.lastMoveTime;
			int dir = prevSelected < selected ? 1 : -1;
			if (time > 400) {
				// At rest the arrows sit on the centre of the selected row.
				yf = this.offsetY + this.selected * MenuItem.itemHeight + y + (MenuItem.itemHeight >> 1);
				arrowSprite.currentIndex = 0;
				arrowSprite.flipMode = Sprite.TRANS_NONE;
			} else {
				// While sliding, the y moves from the previous row's centre by itemHeight * time /
				// 400: 200 ms into a downward move with 20 px rows puts it 10 px lower.
				yf = (int) (this.offsetY + y + prevSelected * MenuItem.itemHeight + ( MenuItem.itemHeight * dir * time ) / 400 + (MenuItem.itemHeight >> 1));
				// Sliding cycles frames from 1 onward, leaving frame 0 for the resting pose.
				if (++arrowSprite.currentIndex >= arrowSprite.frameOrder.length) {
					arrowSprite.currentIndex = 1;
				}
				// Upward slides use TRANS_MIRROR_ROT180, which flips the arrow vertically.
				arrowSprite.flipMode = dir > 0 ? (byte) Sprite.TRANS_NONE : (byte) Sprite.TRANS_MIRROR_ROT180;
				paintOnly = false;
			}
			
			// The left arrow ends one padding before the widest row, because its 21 px offset
			// draws it left of the given x.
			arrowSprite.paintAt(g, ( Settings.screenWidth - this.maxItemWidth >> 1 )
					- MenuItem.padding, yf);
			
			// draw on the other side of the item
			if (paintOnly) {
				// At rest only the right arrow is mirrored; while sliding both keep the slide's
				// flip. flipMode is set on every call because the sprite is shared.
				arrowSprite.flipMode = Sprite.TRANS_MIRROR;
			}
			// Adding frameWidth - 2 cancels most of the sprite's 21 px left shift, so this arrow
			// starts about one padding past the widest row.
			arrowSprite.paintAt(g, ( Settings.screenWidth - this.maxItemWidth >> 1 )
					+ this.maxItemWidth + arrowSprite.frameWidth - 2 + MenuItem.padding, yf);
		} else {
			long time = Midlet.frameStartTime - this.lastMoveTime;
			int dir = prevSelected < selected ? 1 : -1;
			// Without the sprite, a white bar with grey side strips slides the same way, tracking
			// the row top instead of its centre.
			if (time > 400) {
				yi = yf = this.offsetY + this.selected * MenuItem.itemHeight + y;
			} else {
				yi = this.offsetY + y + prevSelected * MenuItem.itemHeight;
				yf = (int) (yi + ( MenuItem.itemHeight * dir * time ) / 400);
			}
			
			g.setColor(0xFFFFFF);
			g.fillRect(MenuItem.padding, yf, Settings.screenWidth - (MenuItem.padding << 1), MenuItem.itemHeight);
			g.setColor(0xDDDDDD);
			g.fillRect(0, yf, MenuItem.padding, MenuItem.itemHeight);
			g.fillRect(Settings.screenWidth - MenuItem.padding, yf, MenuItem.padding, MenuItem.itemHeight);
		}
		
		// paint the items
		for (int i = this.items.length; --i >= 0; ) {
			// Disabled rows are not drawn but keep their slot, so later rows do not move up.
			if (!this.itemEnabled[i]) continue;
			
			y = this.offsetY + i * MenuItem.itemHeight + (this.cursor != null ? this.cursorHeight + this.scrollPosition : 0);
			
			if (this.items[i] == null) continue; // spacer
			
			// A row with frames ends at the screen centre and ignores offsetX; its current frame
			// is drawn one padding past the x that draw returns.
			if (this.hasFrames[i]) {
				int x = (Settings.screenWidth >> 1) - this.items[i].width;
				int innerRight = this.items[i].draw(g, x, y);
				this.itemFrames[i][this.frameIndex[i]].draw(g, innerRight + MenuItem.padding, y);
			} else {
				int x = this.offsetX + this.itemOffsets[i];
				this.items[i].draw(g, x, y);
			}
		}
	}
	
	// true within 800 ms after the selection moved
	public final boolean isMoving() {
		if (Midlet.frameStartTime - this.lastMoveTime < 800) {
			return true;
		}
		return false;
	}
	
}
