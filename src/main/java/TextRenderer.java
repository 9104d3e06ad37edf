import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Вывод текста растровым шрифтом: глифы стоят в картинке шрифта
 * подряд слева направо, файл метрик содержит строку writeUTF с их
 * символами в том же порядке и по байту ширины на каждый глиф.
 * Пятый и шестой аргументы draw и последний аргумент drawTitle
 * не используются: ни один вызов не меняет ими результат.
 * Символ, которого нет в шрифте, пропускается.
 */
public class TextRenderer {
	/** Высота строки глифов */
	public int fontHeight;
	private Image fontImage;
	private String chars;
	private int[] widths;
	private int[] offsets;

	/**
	 * Загрузка шрифта: картинка с глифами и файл метрик
	 */
	public void load(String image, String metrics) throws IOException {
		fontImage = Image.createImage(image);
		InputStream in = getClass().getResourceAsStream(metrics);
		if (in == null) {
			throw new IOException(metrics + " could not be found");
		}
		DataInputStream s = new DataInputStream(in);
		chars = s.readUTF();
		widths = new int[chars.length()];
		offsets = new int[chars.length()];
		int x = 0;
		for (int i = 0; i < widths.length; i++) {
			widths[i] = s.readUnsignedByte();
			offsets[i] = x;
			x += widths[i];
		}
		s.close();
		fontHeight = fontImage.getHeight();
	}

	/**
	 * Разбиение текста на части между разделителями
	 */
	public static String[] split(String text, String separator) {
		Vector parts = new Vector();
		int start = 0;
		int end;
		while ((end = text.indexOf(separator, start)) > -1) {
			parts.addElement(text.substring(start, end));
			start = end + separator.length();
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/**
	 * Ширина строки в пикселях
	 */
	private int stringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int c = chars.indexOf(text.charAt(i));
			if (c > -1) {
				width += widths[c];
			}
		}
		return width;
	}

	/**
	 * Вывод строки без переносов
	 */
	private void drawString(Graphics g, String text, int x, int y) {
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		for (int i = 0; i < text.length(); i++) {
			int c = chars.indexOf(text.charAt(i));
			if (c > -1) {
				g.clipRect(x, y, widths[c], fontHeight);
				g.drawImage(fontImage, x - offsets[c], y, Graphics.LEFT | Graphics.TOP);
				g.setClip(cx, cy, cw, ch);
				x += widths[c];
			}
		}
	}

	/**
	 * Вывод текста с переносом по пробелам в пределах ширины width;
	 * gap - промежуток между строками. Без Graphics текст только
	 * измеряется. Возвращает высоту, занятую текстом.
	 */
	public int draw(Graphics g, String text, int x, int y, int unused1, int unused2, int width, int gap) {
		String[] words = split(text, " ");
		int space = stringWidth(" ");
		int lineX = 0;
		int lineY = y;
		for (int i = 0; i < words.length; i++) {
			int w = stringWidth(words[i]);
			if (i > 0) {
				if (lineX + space + w > width) {
					lineX = 0;
					lineY += fontHeight + gap;
				} else {
					lineX += space;
				}
			}
			if (g != null) {
				drawString(g, words[i], x + lineX, lineY);
			}
			lineX += w;
		}
		return lineY - y + fontHeight + gap;
	}

	/**
	 * Вывод заголовка одной строкой в пределах ширины width;
	 * anchor Graphics.HCENTER выравнивает его по центру
	 */
	public void drawTitle(Graphics g, String text, int x, int y, int anchor, int width, int unused) {
		if (anchor == Graphics.HCENTER) {
			x += (width - stringWidth(text)) / 2;
		}
		drawString(g, text, x, y);
	}
}
