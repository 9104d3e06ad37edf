/*
 * Checks page stepping with items 2 and 3, and paging mode (item 7). Expectations use next(), so
 * they hold on any start page.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3 and 4: previous and next picture with wrap-around; paging mode flips pages. */
public class PagesTest extends Phone {
	@BeforeClass
	public static void started() {
		start();
		waitLoaded();
	}

	@Test
	public void previousAndNextWrapAtBothEnds() {
		int page = picture();
		// With three pages, one step back equals next(next(page)).
		choose(2, 8);
		assertEquals(next(next(page)), picture());
		assertEquals(picture(), markedPage());
		press(Canvas.FIRE);
		assertEquals(next(page), picture());
		choose(3, 8);
		// choose presses Fire once, and two more presses make three steps, a full cycle back to
		// next(page).
		press(Canvas.FIRE);
		press(Canvas.FIRE);
		assertEquals(next(page), picture());
		assertEquals(picture(), markedPage());
	}

	@Test
	public void pagingModeFlipsPagesUntilFire() {
		int page = picture();
		choose(7, 8);
		waitFor(() -> color(40, 205) != MENU, 3000);
		press(Canvas.RIGHT);
		assertEquals(next(page), picture());
		press(Canvas.LEFT);
		// Two steps back from next(page) land on next(next(page)).
		press(Canvas.LEFT);
		assertEquals(next(next(page)), picture());
		press(Canvas.FIRE);
		waitFor(() -> selected(8) == 7, 3000);
		sleep(100);
	}
}
