/*
 * Checks the help screen through pictures that paint draws, and checks TextRenderer directly. The
 * help test picks menu item 1, looks for the help colour, black title and text pixels and the
 * scrollbar, then presses Down until a press changes nothing. It presses Up the same number of
 * times, expects the first picture back, and Fire returns to page 1. The renderer tests cover
 * splitting, measuring with a null Graphics, drawing into a white image and a missing metrics
 * file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 7: the help screen drawn by TextRenderer with the bitmap font; scrolling and return. */
public class HelpTest extends Phone {
	@BeforeClass
	public static void started() {
		start();
		waitLoaded();
	}

	/** Glyph pixels (black) in rows from..to. */
	static int glyphs(int[] px, int from, int to) {
		// Rows run from "from" up to, but not including, "to"; rows 5 to 19 are 14 × 176 = 2464
		// pixels.
		return count(Arrays.copyOfRange(px, from * W, to * W), 0);
	}

	@Test
	public void helpShowsTitleAndTextScrollsAndReturns() {
		choose(1, 8);
		int[] top = shot();
		assertEquals(HELP, top[W + 1] & 0xFFFFFF);
		assertTrue("title", glyphs(top, 5, 19) > 20);
		assertTrue("text", glyphs(top, 30, 200) > 500);
		assertTrue("scrollbar", (top[100 * W + 174] & 0xFFFFFF) == SCROLLBAR);
		int downs = 0;
		int[] before;
		int[] after = top;
		do {
			before = after;
			press(Canvas.DOWN);
			after = shot();
			downs++;
		} while (!Arrays.equals(before, after) && downs < 50);
		assertTrue("scrolled", downs > 2 && downs < 50);
		assertTrue("end of text shown", glyphs(after, 30, 200) > 100);
		for (int i = 0; i < downs; i++) {
			press(Canvas.UP);
		}
		assertArrayEquals(top, shot());
		press(Canvas.FIRE);
		assertEquals(1, picture());
		assertEquals(1, markedPage());
	}

	@Test
	public void textRendererSplitsAndWrapsAsItMeasures() throws Exception {
		// Every separator found adds the text before it, so two separators in a row give an empty
		// part; the text after the last separator is always added.
		assertArrayEquals(new String[] {"а", "", "б в"}, TextRenderer.split("а\n\nб в", "\n"));
		assertArrayEquals(new String[] {"абв"}, TextRenderer.split("абв", "\n"));
		TextRenderer renderer = new TextRenderer();
		renderer.load("/fonts/font.png", "/fonts/font.bin");
		// draw returns lineY - y + fontHeight + gap, so one line measures fontHeight + 2, and each
		// wrap adds one more.
		int line = renderer.fontHeight + 2;
		// Latin letters are not in the font and are skipped.
		assertEquals(line, renderer.draw(null, "выход xyz", 5, 0, 0, 0, 100, 2));
		int height = renderer.draw(null, "выход выход выход", 5, 0, 0, 0, 60, 2);
		assertEquals(3 * line, height);
		Image img = Image.createImage(80, 80);
		Graphics g = img.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 80, 80);
		renderer.draw(g, "выход выход выход", 5, 0, 0, 0, 60, 2);
		int[] px = new int[80 * 80];
		img.getRGB(px, 0, 80, 0, 0, 80, 80);
		// The scan runs row by row, so the last black pixel gives the lowest row; it must fall in
		// the third line.
		int lowest = 0;
		for (int i = 0; i < px.length; i++) {
			if ((px[i] & 0xFFFFFF) == 0) {
				lowest = i / 80;
			}
		}
		assertTrue(lowest > 2 * line && lowest < height);
		assertNotEquals(0, count(px, 0));
	}

	@Test(expected = java.io.IOException.class)
	public void missingFontFileThrows() throws Exception {
		// The picture loads first; the metrics stream is null, so load throws IOException.
		new TextRenderer().load("/fonts/font.png", "/fonts/missing.bin");
	}
}
