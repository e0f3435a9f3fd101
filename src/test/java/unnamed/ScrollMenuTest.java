/*
 * Tests ScrollMenu by itself, on menus of plain items built after the main menu is loaded:
 * selection movement over disabled items, frame cycling and the height a multiline cursor adds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScrollMenuTest {

	@BeforeClass
	public static void load() {
		Phone.toMainMenu();
	}

	private static ScrollMenu menu(int items) {
		MenuItem[] labels = new MenuItem[items];
		for (int i = items; --i >= 0; ) {
			labels[i] = new MenuItem("item");
		}
		return new ScrollMenu(labels);
	}

	@Test
	public void movingSkipsClosedItemsAndWraps() {
		ScrollMenu menu = menu(4);
		menu.setItemEnabled(1, false);
		menu.setItemEnabled(3, false);
		// With items 1 and 3 disabled, moveNext goes from 0 to 2, then wraps past 3 to 0, and
		// movePrevious wraps back past 3 to 2.
		menu.moveNext();
		assertEquals(2, menu.selected);
		menu.moveNext();
		assertEquals(0, menu.selected);
		menu.movePrevious();
		assertEquals(2, menu.selected);
		// Selecting the disabled item 1 leaves 2 selected, while -1 lands on 0.
		menu.selectItem(1);
		assertEquals(2, menu.selected);
		menu.selectItem(-1);
		assertEquals(0, menu.selected);
	}

	@Test
	public void framesCycleAndAnItemWithoutFramesHasNone() {
		ScrollMenu menu = menu(2);
		menu.setItemFrames(0, new MenuItem[] { new MenuItem("on"), new MenuItem("off") });
		assertEquals(1, menu.nextFrame(0));
		assertEquals(0, menu.nextFrame(0));
		assertEquals(-1, menu.nextFrame(1));
	}

	@Test
	public void aCursorOfSeveralLinesTakesItsRowsAboveTheItems() {
		ScrollMenu menu = menu(2);
		menu.setCursor(new MenuItem("a^b^c"));
		// The cursor's three lines plus the two items give five item heights.
		assertEquals(5 * MenuItem.itemHeight, menu.getTotalHeight());
	}

}
