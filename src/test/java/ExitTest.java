import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 9: menu item 8 ends the MIDlet and the host goes back to its launcher. */
public class ExitTest extends Phone {
	@Test
	public void itemEightEndsTheMidlet() {
		start();
		waitLoaded();
		press(Canvas.LEFT);
		// Fire goes through the host's event thread, as a key of the phone does.
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(screen.getKeyCode(Canvas.FIRE));
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet, 3000);
		assertNotSame(MainMidlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
