package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import phone.Midlet;

/**
 * The game: the girl digs down through a board of bricks, takes medals and keeps away from bombs;
 * the bottom row wins the level. gridA holds the bricks, gridB the bombs, medals and the girl.
 */
public final class Session {

	/**
	 * BRICK and BOMB share the value 1 but live in different grids (gridA, gridB), so they never
	 * clash.
	 */
	private static final byte BRICK = 1;
	private static final byte BOMB = 1;
	private static final byte MEDAL = 2;
	private static final byte GIRL = 3;

	private static final int CELL = 14;
	private static final int LIVES = 3;

	/**
	 * Every level uses the board size of the first layout.
	 */
	private static final int COLUMNS = GameAssets.levelLayouts[0][1][0];
	private static final int ROWS = GameAssets.levelLayouts[0][1][1];

	// --- saved with the game ---
	/** Medals taken. */
	public static int coins = 0;
	public static int level = 0;
	public static int lives = 0;
	/** The highest level reached. */
	public static int bestScore = 0;
	/** Bricks dug. */
	public static int moves = 0;
	/**
	 * Both grids are indexed [row][column].
	 */
	public static byte[][] gridA = new byte[ROWS][COLUMNS];
	public static byte[][] gridB = new byte[ROWS][COLUMNS];
	/** A game left with the back key, which Continue carries on. */
	public static boolean paused = false;
	/** Bombs in a mine, chosen on the progress screen. */
	public static byte difficulty = 3;
	/** Music during play. */
	public static boolean musicOn = false;
	// kept in the record; this game holds nothing in them
	public static int timeLeft = 0;
	public static byte[] inventory = new byte[8];
	public static int gold = 0;
	public static int xp = 0;
	public static int ammo = 0;
	public static int health = 0;
	public static int armor = 0;
	public static int speed = 0;
	public static int luck = 0;
	public static int wins = 0;
	public static int kills = 0;
	public static int deaths = 0;
	public static byte mode = 0;
	public static byte flags = 0;
	public static short hp = 0;
	public static short mp = 0;

	/** The icons that '&' codes draw on the help page. */
	public static AnimatedSprite icons = null;

	private static int column;
	private static int row;
	private static boolean blastShown = false;

	// girl, bomb blast, icons
	private static AnimatedSprite[] sprites = new AnimatedSprite[GameAssets.spriteFrames.length];
	private static Image board, bricks, bombs, medals, girl;

	/**
	 * Called at the end of loading: the sprites of the sheet and the cell images.
	 */
	public static void init() {
		Image sheet = Log.loadImage("game");
		for (int i = sprites.length; --i >= 0; ) {
			short[] rect = GameAssets.spriteRects[GameAssets.spriteFrames[i][0]];
			sprites[i] = new AnimatedSprite(sheet, rect[2], rect[3]);
			sprites[i].frameRects = GameAssets.spriteRects;
			sprites[i].setFrameOrder(GameAssets.spriteFrames[i]);
		}
		icons = sprites[2];
		board = Log.loadImage("board");
		bricks = Log.loadImage("bricks");
		bombs = Log.loadImage("bombs");
		medals = Log.loadImage("medals");
		girl = Log.loadImage("girl");
	}

	public static void startGame() {
		level = 0;
		coins = 0;
		moves = 0;
		// Each friend's SMS adds one life: 3 plus attempts.
		lives = LIVES + Progress.attempts;
		paused = false;
		buildLevel();
		playMusic();
	}

	/**
	 * Carries on the paused game; the girl is found on the saved board.
	 */
	public static void continueGame() {
		paused = false;
		// If no GIRL cell is found, row and column keep their previous values.
		for (int r = ROWS; --r >= 0; ) {
			for (int c = COLUMNS; --c >= 0; ) {
				if (gridB[r][c] == GIRL) {
					row = r;
					column = c;
				}
			}
		}
		playMusic();
	}

	private static void playMusic() {
		if (musicOn) {
			MainController.network.request(0, -1);
		}
	}

	/**
	 * Open rows above the start, bricks below it, and bombs and medals placed by a generator seeded
	 * with the level; the more difficult, the more bombs.
	 */
	private static void buildLevel() {
		// Levels cycle through the layouts: with 3 layouts, level 5 uses layout 2. start[1] is the
		// column and start[2] the row.
		short[] start = GameAssets.levelLayouts[level % GameAssets.levelLayouts.length][0];
		// Seeded with the level, so a level is built the same every time.
		Random random = new Random(level);
		for (int r = ROWS; --r >= 0; ) {
			for (int c = COLUMNS; --c >= 0; ) {
				// A roll is drawn for every cell, open or not, so each cell's roll depends only on
				// the level.
				int roll = random.nextInt(16);
				gridA[r][c] = r > start[2] ? BRICK : 0;
				// Rows at or above the start stay empty. Below it, rolls 0..difficulty are bombs:
				// difficulty 3 gives 4 of 16. Roll 15 is a medal.
				gridB[r][c] = r <= start[2] ? 0 : roll <= difficulty ? BOMB : roll == 15 ? MEDAL : 0;
			}
		}
		column = start[1];
		row = start[2];
		gridB[row][column] = GIRL;
	}

	public static void tick() {
		if (KeyHandler.backHeld) {
			KeyHandler.backHeld = false;
			paused = true;
			leave();
			return;
		}
		// One direction per tick, with left first, then right, up, down.
		int c = column, r = row;
		if (KeyHandler.leftHeld) {
			--c;
		} else if (KeyHandler.rightHeld) {
			++c;
		} else if (KeyHandler.upHeld) {
			--r;
		} else if (KeyHandler.downHeld) {
			++r;
		} else {
			return;
		}
		// All arrows are cleared, so a held key moves one cell per press.
		KeyHandler.leftHeld = false;
		KeyHandler.rightHeld = false;
		KeyHandler.upHeld = false;
		KeyHandler.downHeld = false;
		// There is no bottom check: reaching row ROWS - 1 rebuilds the board before another move.
		if (c < 0 || c >= COLUMNS || r < 0) {
			return;
		}
		// Moving into a brick digs it and enters the cell in the same step.
		if (gridA[r][c] == BRICK) {
			gridA[r][c] = 0;
			++moves;
		}
		// Read before the girl overwrites the cell.
		byte found = gridB[r][c];
		gridB[row][column] = 0;
		gridB[r][c] = GIRL;
		column = c;
		row = r;
		if (found == MEDAL) {
			++coins;
		} else if (found == BOMB) {
			MainController.network.request(5, 1);
			Midlet.vibrate(300);
			blastShown = true;
			sprites[1].setFrame(0);
			// The bomb is gone after this, since the cell now holds GIRL.
			if (--lives <= 0) {
				MainController.network.request(4, 1);
				MainController.endGame();
				leave();
				return;
			}
		}
		// Reaching the bottom row wins the level. bestScore counts levels won, so winning level 0
		// makes it 1.
		if (row == ROWS - 1) {
			MainController.network.request(3, 1);
			if (++level > bestScore) {
				bestScore = level;
			}
			buildLevel();
		}
	}

	/**
	 * Saves, and back to the main menu.
	 */
	private static void leave() {
		Progress.setActive(false);
		MainController.resume();
	}

	/**
	 * The HUD row (level, lives, medals) above the rows around the girl.
	 */
	public static void render(Graphics g) {
		int top = CELL + 2;
		// Centres the board: a 240-pixel screen and 10 columns give (240 - 140) / 2 = 50.
		int left = Settings.screenWidth - COLUMNS * CELL >> 1;
		int shown = (Settings.screenHeight - top) / CELL;
		// Keeps the girl about a third down the view, clamped to the board: 18 rows shown with the
		// girl in row 10 gives first = 4.
		int first = Math.max(0, Math.min(row - shown / 3, ROWS - shown));
		g.setClip(0, 0, Settings.screenWidth, Settings.screenHeight);
		g.setColor(12046064);
		g.fillRect(0, 0, Settings.screenWidth, Settings.screenHeight);
		for (int r = first; r < first + shown && r < ROWS; ++r) {
			int y = top + (r - first) * CELL;
			for (int c = 0; c < COLUMNS; ++c) {
				int x = left + c * CELL;
				g.drawImage(gridA[r][c] == BRICK ? bricks : board, x, y, 0);
				if (gridB[r][c] == BOMB) {
					g.drawImage(bombs, x, y, 0);
				} else if (gridB[r][c] == MEDAL) {
					g.drawImage(medals, x, y, 0);
				}
			}
		}
		// girlY is the bottom of her cell. Sprites stand on it, centred in the cell.
		int girlX = left + column * CELL, girlY = top + (row - first + 1) * CELL;
		sprites[0].setPosition((short) (girlX + (CELL - sprites[0].frameWidth >> 1)), (short) (girlY - sprites[0].frameHeight));
		sprites[0].advanceFrame();
		sprites[0].paint(g);
		if (blastShown) {
			sprites[1].setPosition((short) (girlX + (CELL - sprites[1].frameWidth >> 1)), (short) (girlY - sprites[1].frameHeight));
			sprites[1].paint(g);
			// The blast stays shown while advanceFrame returns false.
			blastShown = !sprites[1].advanceFrame();
		}
		// Each draw returns where it ended, and each image takes one CELL of width.
		int x = MainController.textItems[51].draw(g, MenuItem.sideMargin, 1) + MenuItem.spaceWidth;
		x = MenuItem.drawString(g, "" + (level + 1), x, 1) + MenuItem.spaceWidth;
		g.drawImage(girl, x, 1, 0);
		x = MenuItem.drawString(g, "" + lives, x + CELL, 1) + MenuItem.spaceWidth;
		g.drawImage(medals, x, 1, 0);
		MenuItem.drawString(g, "" + coins, x + CELL, 1);
	}

}
