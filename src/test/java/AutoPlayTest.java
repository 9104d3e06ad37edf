import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 5 and 6: auto play advances a page every 1, 2 or 3 s by the speed; any key stops it. */
public class AutoPlayTest extends Phone {
	@BeforeClass
	public static void started() {
		start();
		waitLoaded();
	}

	@Test
	public void intervalFollowsThePingPongSpeed() {
		assertEquals(1000, interval(), 250);
		for (int i = 0; i < 3; i++) {
			choose(6, 8);
		}
		// 3, 2, 1 and back to 2
		assertEquals(2000, interval(), 250);
		choose(6, 8);
		assertEquals(1000, interval(), 250);
	}

	@Test
	public void aRestartWithinTheSleepKeepsTheInterval() {
		choose(4, 8);
		sleep(500);
		press(Canvas.RIGHT);
		assertEquals(1000, interval(), 250);
	}

	/** Runs auto play for two pages and stops it with a key; the time between the pages. */
	static long interval() {
		int page = picture();
		choose(4, 8);
		waitFor(() -> picture() == next(page), 1000);
		long start = System.currentTimeMillis();
		waitFor(() -> picture() == next(next(page)), 4000);
		long interval = System.currentTimeMillis() - start;
		press(Canvas.RIGHT);
		int stopped = picture();
		sleep(interval + 300);
		assertEquals(stopped, picture());
		return interval;
	}
}
