import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 8: zoom 100, 150, 200 with the soft keys, panning with the arrows, and the scaling. */
public class ZoomTest extends Phone {
	@BeforeClass
	public static void started() {
		start();
		waitLoaded();
	}

	/** Which of plus, minus and the left, right, up and down arrows are drawn, as "+-LRUD". */
	static String icons() {
		int[] px = shot();
		int[][] spots = {{15, 208, PLUS}, {160, 208, MINUS}, {10, 110, LEFT}, {165, 110, RIGHT},
			{88, 10, UP}, {88, 208, DOWN}};
		String names = "+-LRUD";
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < spots.length; i++) {
			if ((px[spots[i][1] * W + spots[i][0]] & 0xFFFFFF) == spots[i][2]) {
				shown.append(names.charAt(i));
			}
		}
		return shown.toString();
	}

	@Test
	public void softKeysZoomAndArrowsPanToTheEdges() {
		choose(5, 8);
		assertEquals("+", icons());
		press(Canvas.RIGHT);
		assertEquals("no pan at 100%", "+", icons());
		key(-6);
		assertEquals("+-LRUD", icons());
		press(Canvas.LEFT);
		assertEquals("+-RUD", icons());
		press(Canvas.LEFT);
		press(Canvas.UP);
		assertEquals("+-RD", icons());
		key(-6);
		assertEquals("-LRUD", icons());
		key(-6);
		assertEquals("-LRUD", icons());
		press(Canvas.LEFT);
		press(Canvas.UP);
		assertEquals("-RD", icons());
		key(-7);
		assertEquals("+-RD", icons());
		press(Canvas.RIGHT);
		press(Canvas.DOWN);
		assertEquals("+-LRUD", icons());
		key(-7);
		assertEquals("+", icons());
		press(Canvas.FIRE);
		assertEquals(1, picture());
		assertEquals(5, selected(8));
	}

	@Test
	public void drawScaledImageScalesTheRegionAroundTheOrigin() {
		// An 8 x 8 picture whose red channel is 32 * x and green 32 * y.
		int[] src = new int[64];
		for (int i = 0; i < 64; i++) {
			src[i] = 0xFF000000 | (i % 8 * 32) << 16 | (i / 8 * 32) << 8;
		}
		Image picture = Image.createRGBImage(src, 8, 8, false);
		GameScreen canvas = (GameScreen) screen;
		// At 200% the centre 4 x 4 region from (2, 2) fills the picture; nearest doubles it.
		assertArrayEquals(new int[] {64, 64, 96, 96, 128, 128, 160, 160}, row(canvas, picture, 0, 200, 1));
		// Bilinear puts half steps between the pixels.
		assertArrayEquals(new int[] {64, 80, 96, 112, 128, 144, 160, 160}, row(canvas, picture, 0, 200, 2));
		// An origin of 4 px at 200% shifts the region by 2 px, to the left edge.
		assertArrayEquals(new int[] {0, 0, 32, 32, 64, 64, 96, 96}, row(canvas, picture, 4, 200, 1));
		// An origin of -8 px would start it past the right edge; it stops at the edge.
		assertArrayEquals(new int[] {128, 128, 160, 160, 192, 192, 224, 224}, row(canvas, picture, -8, 200, 1));
		// At 150% the region is 5 px wide from x = 1.
		assertArrayEquals(new int[] {32, 32, 64, 64, 96, 128, 128, 160}, row(canvas, picture, 0, 150, 1));
	}

	/** The red channel of the first row that drawScaledImage draws. */
	static int[] row(GameScreen canvas, Image picture, int originX, int scale, int mode) {
		Image out = Image.createImage(8, 8);
		canvas.drawScaledImage(out.getGraphics(), picture, originX, 0, scale, mode);
		int[] px = new int[8];
		out.getRGB(px, 0, 8, 0, 0, 8, 1);
		for (int i = 0; i < 8; i++) {
			px[i] = px[i] >> 16 & 0xFF;
		}
		return px;
	}
}
