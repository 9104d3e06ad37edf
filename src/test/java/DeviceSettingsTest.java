import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;

import org.junit.Test;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

/** Job 10: the device settings in /translate, each MIDlet started with its own file. */
public class DeviceSettingsTest extends Phone {
	static final String[] BASE = {"extendsImg: .png", "countPic: 3", "titleHelp: Справка", "txtHelp: выход"};

	static String[] settings(String... more) {
		String[] all = new String[BASE.length + more.length];
		System.arraycopy(BASE, 0, all, 0, BASE.length);
		System.arraycopy(more, 0, all, BASE.length, more.length);
		return all;
	}

	@Test
	public void midpOneGivesSevenItemsWithoutZoom() throws Exception {
		startWithTranslate(settings("midp: 1.0", "command: 0"));
		waitLoaded();
		menuY = 205;
		assertEquals(1, selected(7));
		press(Canvas.LEFT);
		assertEquals(7, selected(7));
		press(Canvas.RIGHT);
		// Item 5 steps the speed; the picture and the menu stay.
		choose(5, 7);
		assertEquals(5, selected(7));
		assertEquals(1, picture());
		// A help text shorter than the screen has no scrollbar.
		choose(1, 7);
		assertEquals(0, count(shot(), SCROLLBAR));
	}

	@Test
	public void commandsAndKeyCodesActAsTheSoftKeysOnAFixedHeight() throws Exception {
		startWithTranslate(settings("midp: 2.0", "command: 1", "KEY_LEFT_SOFT1: -21",
			"KEY_RIGHT_SOFT1: -22", "KEY_LEFT_SOFT2: 21", "KEY_RIGHT_SOFT2: 22", "h: 200"));
		waitLoaded();
		// The menu bar and the zoom icons stand 20 px higher on the 200 px screen.
		menuY = 185;
		Command left = null;
		Command right = null;
		for (Enumeration<?> e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements();) {
			Command c = ((SoftButton) e.nextElement()).getCommand();
			if (c != null && c.getCommandType() == Command.OK) {
				left = c;
			} else if (c != null) {
				right = c;
			}
		}
		CommandListener listener = (CommandListener) screen;
		for (int i = 1; i < 5; i++) {
			press(Canvas.RIGHT);
		}
		// Outside zoom the left command acts as Fire, inside it zooms in.
		listener.commandAction(left, screen);
		assertEquals(PLUS, color(15, 188));
		listener.commandAction(left, screen);
		assertEquals(MINUS, color(160, 188));
		key(21);
		assertTrue(color(15, 188) != PLUS);
		// The quarter steps of the 220 px picture miss the 200 px screen's bottom edge: panning
		// stops past it, and the down arrow goes.
		for (int i = 0; i < 4; i++) {
			press(Canvas.DOWN);
		}
		assertTrue(color(88, 188) != DOWN);
		key(-22);
		assertEquals(PLUS, color(15, 188));
		key(22);
		listener.commandAction(right, screen);
		assertTrue(color(160, 188) != MINUS);
		key(-21);
		assertEquals(MINUS, color(160, 188));
		press(Canvas.FIRE);
		assertEquals(1, picture());
		assertEquals(5, selected(8));
	}
}
