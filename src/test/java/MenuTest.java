import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 2: Left/Right move the highlight over the 8 items with wrap-around; Down/Up slide the menu. */
public class MenuTest extends Phone {
	@BeforeClass
	public static void started() {
		start();
		waitLoaded();
	}

	@Test
	public void leftAndRightWrapOverEightItems() {
		assertEquals(1, selected(8));
		press(Canvas.LEFT);
		assertEquals(8, selected(8));
		for (int item = 1; item <= 8; item++) {
			press(Canvas.RIGHT);
			assertEquals(item, selected(8));
		}
	}

	@Test
	public void downSlidesOutAndUpSlidesIn() {
		Set<Integer> tops = new HashSet<>();
		press(Canvas.DOWN);
		waitFor(() -> tops.add(menuTop()) && menuTop() == -1, 3000);
		assertTrue("animated", tops.size() > 3);
		assertEquals(PICTURES[0], color(40, 205));
		tops.clear();
		press(Canvas.UP);
		waitFor(() -> tops.add(menuTop()) && menuTop() == 195, 3000);
		assertTrue("animated", tops.size() > 3);
		sleep(100);
	}

	/** The first row of the menu bar at x = 40, or -1 when it is not on screen. */
	static int menuTop() {
		int[] px = shot();
		for (int y = 150; y < H; y++) {
			if ((px[y * W + 40] & 0xFFFFFF) == MENU) {
				return y;
			}
		}
		return -1;
	}
}
