import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMidlet in MicroEmulator's headless mode, the way the host starts it, presses keys
 * through GameScreen.keyPressed and reads what paint draws. Each test class runs in its own JVM.
 */
public abstract class Phone {
	static final int W = 176, H = 220;
	// The flat colours of the placeholder resources and of the code's own fills.
	static final int LOGO = 0x2040A0, MENU = 0x606060, ACTIVE = 0xFFCC00, SPEED_ACTIVE = 0x00FFFF,
		PLUS = 0x00FF00, MINUS = 0xFF0000, LEFT = 0xFF00FF, RIGHT = 0x800080, UP = 0xFFFF80,
		DOWN = 0x808000, HELP = 0xFE7B99, SCROLLBAR = 0x880020, PAGE_MARK = 0xFC4CFC;
	static final int[] PICTURES = {0x208020, 0x2080C0, 0xC08040};

	static int menuY = 205;
	static MIDlet midlet;
	static Canvas screen;

	/** Starts the suite on the test classpath, as `--appclassloader system MainMidlet`. */
	static void start() {
		startWith("--quiet", "--appclassloader", "system", "MainMidlet");
	}

	/** Starts the MIDlet from the built classes with its own /translate of "key: value" records. */
	static void startWithTranslate(String... records) throws Exception {
		File dir = Files.createTempDirectory("suite").toFile();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "translate")))) {
			for (String record : records) {
				out.writeUTF(record);
			}
		}
		startWith("--quiet", "--appclasspath", dir.getPath(), "MainMidlet");
	}

	private static void startWith(String... args) {
		MIDlet before = midlet;
		Headless.main(args);
		waitFor(() -> (midlet = MIDletBridge.getCurrentMIDlet()) != before && midlet != null
			&& midlet.getClass().getName().equals("MainMidlet") && current() != null, 5000);
		if (current() instanceof Canvas) {
			screen = (Canvas) current();
		}
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Waits until the picture shows after the logo. */
	static void waitLoaded() {
		waitFor(() -> color(W / 2, H / 2) == PICTURES[0], 8000);
	}

	/** Calls a public method of GameScreen, whichever class loader holds it. */
	static void call(String name, Class<?> type, Object arg) {
		try {
			MethodHandles.publicLookup().findVirtual(screen.getClass(), name, MethodType.methodType(void.class, type))
				.invoke(screen, arg);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	/** Sends a raw key code, such as the soft keys -6 and -7. */
	static void key(int keyCode) {
		call("keyPressed", int.class, keyCode);
	}

	/** Presses the device's key for a game action such as Canvas.RIGHT. */
	static void press(int gameAction) {
		key(screen.getKeyCode(gameAction));
	}

	static int[] shot() {
		Image img = Image.createImage(W, H);
		call("paint", Graphics.class, img.getGraphics());
		int[] px = new int[W * H];
		img.getRGB(px, 0, W, 0, 0, W, H);
		return px;
	}

	static int color(int x, int y) {
		return shot()[y * W + x] & 0xFFFFFF;
	}

	static int count(int[] px, int rgb) {
		int n = 0;
		for (int p : px) {
			n += (p & 0xFFFFFF) == rgb ? 1 : 0;
		}
		return n;
	}

	/** The page whose picture is shown, 1 to 3, or 0. */
	static int picture() {
		int c = color(W / 2, H / 2);
		for (int i = 0; i < PICTURES.length; i++) {
			if (PICTURES[i] == c) {
				return i + 1;
			}
		}
		return 0;
	}

	static int next(int page) {
		return page % 3 + 1;
	}

	/** The page marked on the page strip (3 cells of 52 px from x = 8), or 0. */
	static int markedPage() {
		int[] px = shot();
		for (int p = 1; p <= 3; p++) {
			if ((px[7 * W + 8 + p + 52 * (p - 1) + 26] & 0xFFFFFF) == PAGE_MARK) {
				return p;
			}
		}
		return 0;
	}

	/** The highlighted menu item: cells of 19 px, centred, in the menu bar. */
	static int selected(int items) {
		int[] px = shot();
		int x0 = (W - items * 19) / 2;
		for (int i = 1; i <= items; i++) {
			int c = px[menuY * W + x0 + (i - 1) * 19 + 9] & 0xFFFFFF;
			if (c == ACTIVE || c == SPEED_ACTIVE) {
				return i;
			}
		}
		return 0;
	}

	/** Moves the highlight to the item and presses Fire. */
	static void choose(int item, int items) {
		for (int i = 0; i < items && selected(items) != item; i++) {
			press(Canvas.RIGHT);
		}
		assertEquals(item, selected(items));
		press(Canvas.FIRE);
	}

	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
