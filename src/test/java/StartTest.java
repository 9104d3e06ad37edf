/*
 * Times the logo before the first picture, and checks that a bad image extension ends in an error
 * Alert.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** Job 1: the logo for at least 3.5 s, then picture 1 with the page strip and the menu bar. */
public class StartTest extends Phone {
	@Test
	public void logoThenFirstPictureWithStripAndMenu() {
		long started = System.currentTimeMillis();
		start();
		waitFor(() -> color(W / 2, 50) == LOGO, 3000);
		waitLoaded();
		// The clock starts before start(), so the 3.5 s includes the emulator start-up as well as
		// the logo.
		assertTrue(System.currentTimeMillis() - started >= 3500);
		assertEquals(1, markedPage());
		assertEquals(1, selected(8));
		assertEquals(MENU, color(40, 205));
	}

	@Test
	public void missingResourceEndsInAlert() throws Exception {
		// The extension .gif makes the MIDlet look for /logo.gif.
		startWithTranslate("extendsImg: .gif");
		waitFor(() -> current() instanceof Alert, 3000);
		Alert alert = (Alert) current();
		assertEquals("Ошибка приложения!", alert.getTitle());
		assertTrue(alert.getString(), alert.getString().contains("/logo.gif"));
	}
}
