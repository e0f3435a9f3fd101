/*
 * Plays one game from the main menu through Phone's key presses: a medal and a bomb planted under
 * the girl change Session's coins, moves and lives, and digging to the bottom row raises the
 * level. Then BACK pauses the game, and losing every remaining life ends it. Each step reads the
 * shared static state of Session and MainController, so the presses must come in this order.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

	@Test
	public void theGirlDigsTakesMedalsLosesLivesOnBombsWinsLevelsAndTheGameEnds() {
		Phone.toMainMenu();
		Phone.choose(MainController.mainMenu, 1, Phone.GAME);
		int[] start = Phone.girl();
		assertArrayEquals(new int[] { 11, 6 }, start);
		Phone.press(Phone.LEFT);
		assertArrayEquals(new int[] { 11, 5 }, Phone.girl());

		Phone.plantBelowGirl(Phone.MEDAL);
		Phone.press(Phone.DOWN);
		assertEquals(1, Session.coins);
		assertEquals(1, Session.moves);
		// She stood at {11, 5}, so the medal lay at row 12, column 5, and that cell is empty once
		// she digs into it.
		assertEquals(0, Session.gridA[12][5]);
		Phone.plantBelowGirl(Phone.BOMB);
		Phone.press(Phone.DOWN);
		// The bomb takes one life, leaving 2.
		assertEquals(2, Session.lives);

		// down to the bottom row: the next level
		while (Session.level == 0) {
			Phone.plantBelowGirl((byte) 0);
			Phone.press(Phone.DOWN);
		}
		assertEquals(1, Session.bestScore);
		assertArrayEquals(new int[] { 11, 6 }, Phone.girl());

		// the back key leaves a game in progress
		Phone.press(Phone.BACK);
		Phone.waitState(Phone.MAIN_MENU);
		assertTrue(Session.paused);
		assertTrue(MainController.gameInProgress);

		// no lives left: the game ends and the menu is back
		Phone.select(MainController.mainMenu, 1);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitState(Phone.GAME);
		// The loop plants three bombs, one per life, to end the game.
		for (int lives = 3; lives > 0; --lives) {
			Phone.plantBelowGirl(Phone.BOMB);
			Phone.press(Phone.DOWN);
		}
		Phone.waitState(Phone.MAIN_MENU);
		assertFalse(MainController.gameInProgress);
		assertEquals(1, MainController.mainMenu.selected);
	}

}
