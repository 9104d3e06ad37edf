import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Главный класс приложения
 */
public class MainMidlet extends MIDlet implements Runnable {
	public int keyLeftSoft1 = -6;
	public int keyRightSoft1 = -7;
	public int keyLeftSoft2 = 0;
	public int keyRightSoft2 = 0;
	private Thread loaderThread;
	private Thread animThread;
	private Thread autoPlayThread;
	public static MainMidlet instance;
	private GameScreen canvas;
	private TextRenderer textRenderer;
	private boolean loaded = false;
	private boolean showingLogo = false;
	private boolean menuOpening = false;
	private boolean menuVisible = true;
	private boolean navigationMode = true;
	private boolean autoPlay = false;
	private int screenWidth;
	private int screenHeight;
	private int fixedHeight = -1;
	private int pageCount = 1;
	private int currentPage = 1;
	private String imageExt;
	private String helpTitle;
	private String helpText;
	private Image menuActiveImage;
	private Image menuPassiveImage;
	private Image speedActiveImage;
	private Image speedPassiveImage;
	private Image pageStripImage;
	private Image plusImage;
	private Image minusImage;
	private Image arrowUpImage;
	private Image arrowDownImage;
	private Image arrowLeftImage;
	private Image arrowRightImage;
	private Image closeImage;
	private Image pictureImage;
	private int menuCount = 8;
	private int selectedItem = 1;
	private int speedMode = 3;
	private int lastSpeedMode = 3;
	private static int zoomItem = 5;
	private static int speedItem = 6;
	private static int pagingItem = 7;
	private static int exitItem = 8;
	private int itemWidth = 19;
	private int menuOffset = 0;
	private int zoomLevel = 100;
	private int zoomQuality = 2;
	private int panX = 0;
	private int panY = 0;
	private int screenState = 2;
	private final int PICTURE_VIEW = 4;
	private final int ZOOM_VIEW = 6;
	private final int HELP_VIEW = 8;
	private Image logoImage;
	private int textScroll = 0;
	private int textHeight;
	private Hashtable translations;

	public MainMidlet() {
		instance = this;
		canvas = new GameScreen();
	}

	/**
	 * Запуск приложения
	 */
	public void startApp() {
		// The canvas is shown before the loader starts, so an error alert of the loader stays.
		Display.getDisplay(this).setCurrent(canvas);
		// startApp can run again after a pause, so the loader starts only once.
		if (loaderThread == null) {
			loaderThread = new Thread(this);
			loaderThread.start();
		}
	}

	/**
	 * Приостановка приложения
	 */
	public void pauseApp() {
	}

	/**
	 * Уничтожение приложения
	 */
	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Перевод строки из файла translate
	 */
	private String translate(String key) {
		if (translations == null) {
			translations = new Hashtable();
			try {
				DataInputStream s =
					new DataInputStream(this.getClass().getResourceAsStream("/translate"));
				String line;
				int colon;
				// readUTF never returns null, so the loop ends only when it throws at end of
				// stream or on bad data. The catch below swallows that and keeps every entry read
				// so far.
				try {
					while ((line = s.readUTF()) != null) {
						if ((colon = line.indexOf(':')) > -1) {
							// Skips the colon and the one character after it, so "h: 220" stores key
							// "h" with value "220".
							translations.put(line.substring(0, colon), line.substring(colon + 2));
						}
					}
				} finally {
					s.close();
				}
			} catch (Exception e) {
			}
		}
		// A missing key returns the key itself. A numeric lookup of a missing key then fails in
		// parseInt: "countPic" ends in the error alert in run, while the key codes and "h" keep
		// their defaults.
		String value = (String) translations.get(key);
		if (value == null) {
			value = key;
		}
		return value;
	}

	/**
	 * Установка следующего экрана
	 */
	private void setScreen(int state) {
		if (screenState == state) {
			return;
		}
		if (screenState != HELP_VIEW && state == HELP_VIEW) {
			// загрузка справки
			try {
				textRenderer = new TextRenderer();			
				textRenderer.load("/fonts/font.png", "/fonts/font.bin");
				textHeight = 0;
				String[] lines = TextRenderer.split(helpText, "\n");
				for (int i = 0; i < lines.length; i++) {
					// Measures with the same x, width and last argument that paint uses, so the
					// scroll limits match what is drawn.
					textHeight +=
						textRenderer.draw(
							null,
							lines[i],
							5,
							0,
							0,
							0,
							screenWidth - 10,
							2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (screenState == HELP_VIEW && state != HELP_VIEW) {
			// выгрузка справки
			textRenderer = null;
			System.gc();
		}
		// Entering zoom always starts unzoomed and centred.
		if (state == ZOOM_VIEW) {
			// Установка видимой зоны
			zoomLevel = 100;
			panX = 0;
			panY = 0;
		}
		screenState = state;
		if (state == PICTURE_VIEW) {
			loadPicture();
		}
		// Every screen change resets help scrolling to the top.
		textScroll = 0;
		canvas.refresh();
	}

	public final void exitApp() {
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Загрузка изображений и переводов
	 */
	private void loadImages() throws Exception {
		//Загрузка изображений
		menuActiveImage = Image.createImage("/menuActive.png");
		menuPassiveImage = Image.createImage("/menuPassive.png");
		speedActiveImage = Image.createImage("/imgSpeedActive.png");
		speedPassiveImage = Image.createImage("/imgSpeedPassive.png");
		plusImage = Image.createImage("/imgPlus.png");
		minusImage = Image.createImage("/imgMinus.png");
		arrowLeftImage = Image.createImage("/arrowLeft.png");
		arrowRightImage = Image.createImage("/arrowRight.png");
		arrowDownImage = Image.createImage("/arrowDown.png");
		arrowUpImage = Image.createImage("/arrowUp.png");
		closeImage = Image.createImage("/imgClose.png");
		itemWidth = speedPassiveImage.getWidth() / 3;

		// Создание изображения "полосы" - прогрессбара
		pageCount = Integer.parseInt(translate("countPic"));
		// cellWidth is the inner width of one page cell, with 1 px borders and dividers. For a
		// 100 px menu and 5 pages, cellWidth = 18 and width = 96, with dividers at x = 19, 38, 57,
		// 76. A count of zero divides by zero.
		int cellWidth = (menuActiveImage.getWidth() - pageCount - 1) / pageCount;
		int width = cellWidth * pageCount + pageCount + 1;
		pageStripImage = Image.createImage(width, 5);
		Graphics g = pageStripImage.getGraphics();
		g.setColor(0xFD0F47);
		g.fillRect(0, 0, width, 5);
		g.setColor(0xA74800);
		g.drawRect(0, 0, width - 1, 4);
		for (int i = 1; i < pageCount; i++) {
			g.drawLine(cellWidth * i + i, 0, cellWidth * i + i, 5);
		}
		// Перевод строки команд
		if ("1".equals(translate("command"))) {
			canvas.initCommands();
		}
		// Исправление номеров элементов меню для MIDP 1.0
		if (!"2.0".equals(translate("midp"))) {
			// Item numbers are static and outside the range 1..menuCount for zoom, so on MIDP 1.0
			// no selection reaches the zoom view and item 5 toggles speed.
			zoomItem = -10;
			speedItem = 5;
			pagingItem = 6;
			exitItem = 7;
			menuCount = 7;
		}
		helpText = translate("txtHelp");
		helpTitle = translate("titleHelp");
		// Переключение кнопок - значения кода клавиш должны быть
		// переведены в переводе; там же может быть задана высота экрана
		try {
			// One try guards all five parses. The first failure skips the rest, so a bad
			// KEY_LEFT_SOFT2 also leaves fixedHeight at -1.
			keyLeftSoft1 = Integer.parseInt(translate("KEY_LEFT_SOFT1"));
			keyRightSoft1 = Integer.parseInt(translate("KEY_RIGHT_SOFT1"));
			keyLeftSoft2 = Integer.parseInt(translate("KEY_LEFT_SOFT2"));
			keyRightSoft2 = Integer.parseInt(translate("KEY_RIGHT_SOFT2"));
			fixedHeight = Integer.parseInt(translate("h"));
		} catch(NumberFormatException e) {
		}
	}

	/**
	 * Главный метод приложения
	 */
	public void run() {
		try {
			long now = System.currentTimeMillis();
			imageExt = translate("extendsImg");
			logoImage = Image.createImage("/logo" + imageExt);
			showingLogo = true;
			//Repaint - недостаточно, на некоторых аппаратах
			// потребуется дополнительный вызов
			for (int i = 0; i < 4; i++) {
				canvas.refresh();
			}
			System.gc();
			loadImages();
			System.gc();
			long time = System.currentTimeMillis() - now;
			// Даже когда все загрузится, выждать три с половиной секунды,
			// чтобы логотип показался
			if (time < 3500) {
				// Keeps the logo on screen at least 3.5 s in total, counting the load time.
				Thread.sleep(3500 - time);
			}
			showingLogo = false;
			logoImage = null;
			// Включение сборщика мусора
			// для очистки памяти от логотипа
			System.gc();
			// Приложение может быть запущено
			loaded = true;
			// loaded is set first, because paint draws nothing but the logo until then.
			setScreen(PICTURE_VIEW);
		} catch (Exception e) {
			Alert alert =
				new Alert(
					"Ошибка приложения!",
					e.getMessage(),
					null,
					AlertType.ERROR);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(this).setCurrent(alert);
			e.printStackTrace();
		}
	}

	/**
	 * Высота содержимого на данном экране
	 */
	private int getContentHeight() {
		// по умолчанию - для экранов, где не нужен скроллеринг
		int result = 200;
		switch (screenState) {
			case HELP_VIEW:
				result = textHeight;
				break;
		}
		return result;
	}

	/**
	 * Возможная линейная прокрутка
	 * к концу текста
	 */
	private void scrollTextDown() {
		// Scrolls on by 20 px only while the text's bottom still reaches past the area above the
		// close image.
		if (getContentHeight()
			+ 10
			+ textRenderer.fontHeight
			+ closeImage.getHeight()
			+ textScroll
			>= screenHeight) {
			textScroll -= 20;
		}
	}

	/**
	 * Возможная линейная прокрутка
	 * к началу текста
	 */
	private void scrollTextUp() {
		textScroll += 20;
		if (textScroll > 0) {
			textScroll = 0;
		}
	}
	/**
	 * Появление меню
	 */
	private void slideMenuIn() {
		menuOpening = true;
		animateMenu();
	}
	/**
	 * Исчезновение меню
	 */
	private void slideMenuOut() {
		menuOpening = false;
		animateMenu();
	}

	/** Следующий рисунок */
	private void nextPage() {
		currentPage++;
		if (currentPage > pageCount) {
			currentPage = 1;
		}
		loadPicture();
	}
	/** Предыдущий рисунок */
	private void previousPage() {
		currentPage--;
		if (currentPage < 1) {
			currentPage = pageCount;
		}
		loadPicture();
	}
	/**
	 * Переключение скорости автопрокрутки
	 */
	private void toggleSpeedMode() {
		switch (speedMode) {
			case 1 :
				speedMode = 2;
				break;
			case 2 :
				// lastSpeedMode remembers the direction, so from the start the speed runs 3, 2, 1,
				// 2, 3, 2, 1 as a ping-pong, not a wrap-around.
				speedMode = lastSpeedMode == 1 ? 3 : 1;
				lastSpeedMode = speedMode;
				break;
			case 3 :
				speedMode = 2;
				break;
		}
	}

	/**
	 * Реагировать на изменение состояния клавиатуры
	 * Получения кода клавиши
	 */
	public final void handleKey(int keyCode) {
		// вне режима масштабирования код 10000 действует как выбор
		if (screenState != ZOOM_VIEW && keyCode == 10000) {
			keyCode = 10600;
		}
		switch (screenState) {
			case PICTURE_VIEW :
				// During auto play any key only stops it.
				if (autoPlay) {
					stopAutoPlay();
					break;
				}
				// Each action accepts either of two key codes.
				if (keyCode == 10300 || keyCode == 11008) {
					slideMenuOut();
					break;
				}
				if (keyCode == 10200 || keyCode == 11002) {
					slideMenuIn();
					break;
				}
				if (navigationMode) {
					if (keyCode == 10400 || keyCode == 11004) {
						selectedItem--;
						if (selectedItem < 1) {
							selectedItem = menuCount;
						}
					} else if (
						keyCode == 10500 || keyCode == 11006) {
						selectedItem++;
						if (selectedItem > menuCount) {
							selectedItem = 1;
						}
					} else if (
						keyCode == 10600
							|| keyCode == 11005) {
						// Выполнить выбранный пункт меню
						if (selectedItem == 1) {
							setScreen(HELP_VIEW);
						}
						if (selectedItem == 3) {
							nextPage();
						}
						if (selectedItem == 2) {
							previousPage();
						}
						if (selectedItem == 4) {
							startAutoPlay();
						}
						if (selectedItem == zoomItem) {
							setScreen(ZOOM_VIEW);
						}
						if (selectedItem == speedItem) {
							toggleSpeedMode();
						}

						if (selectedItem == pagingItem) {
							slideMenuOut();
						}
						if (selectedItem == exitItem) {
							exitApp();
						}
					}
				} else {
					// переход по полоске пейджинга
					if (keyCode == 10600 || keyCode == 11005) {
						slideMenuIn();
					} else if (keyCode == 10500 || keyCode == 11006) {
						nextPage();
					} else if (keyCode == 10400 || keyCode == 11004) {
						previousPage();
					}
				}
				break;
			case ZOOM_VIEW :
				if (keyCode == 10600 || keyCode == 11005) {
					setScreen(PICTURE_VIEW);
				} else if (keyCode == 10000) {
					zoomIn();
				} else if (keyCode == 10100) {
					zoomOut();
				} else if (zoomLevel > 100) {
					if (keyCode == 10400 || keyCode == 11004) {
						panRight();
					} else if (
						keyCode == 10500 || keyCode == 11006) {
						panLeft();
					} else if (
						keyCode == 10200 || keyCode == 11002) {
						panDown();
					} else if (
						keyCode == 10300 || keyCode == 11008) {
						panUp();
					}
				}
				break;
			case HELP_VIEW :
				if (keyCode == 10600 || keyCode == 11005) {
					setScreen(PICTURE_VIEW);
				}
				if (keyCode == 10200 || keyCode == 11002) {
					scrollTextUp();
				} else if (
					keyCode == 10300 || keyCode == 11008) {
					scrollTextDown();
				}
				break;
		}
		canvas.refresh();
	}

	// Прекращение Авто
	private void stopAutoPlay() {
		autoPlay = false;
	}

	// Старт Авто
	private void startAutoPlay() {
		// The thread shows the next page first, then sleeps. It exits only after its current
		// sleep, once autoPlay is false or a newer thread has replaced it.
		autoPlay = true;
		// Поток перелистывания вперед
		autoPlayThread = new Thread() {
			public final void run() {
				try {
					while (autoPlay && autoPlayThread == this) {
						nextPage();
						canvas.refresh();
						int interval;
						switch (speedMode) {
							// Speed 1 is the slowest, at 3 s per page. Speed 3 and any other value
							// give 1 s.
							case 1 :
								interval = 3000;
								break;
							case 2 :
								interval = 2000;
								break;
							default :
								interval = 1000;
								break;
						}
						Thread.sleep(interval);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		autoPlayThread.start();
	}

	/**
	 * Анимация - появление или исчезновение меню
	 */
	public final void animateMenu() {
		// Если поток уже работает - новый не создавать
		if (animThread == null || !animThread.isAlive()) {
			animThread = new Thread() {
				public final void run() {
					try {
						// menuOffset runs from -35 (hidden) to 0 (fully shown). Each pass
						// re-reads menuOpening, so a reversal mid-slide is picked up by the
						// running thread. A full slide takes about 35 steps of 30 ms.
						while (true) {
							if (menuOpening) {
								menuVisible = true;
								menuOffset++;
								if (menuOffset > 0) {
									menuOffset = 0;
									navigationMode = true;
									break;
								}
							} else {
								// Paging mode starts as soon as closing begins, but menu
								// navigation returns only once the menu is fully open.
								navigationMode = false;
								menuOffset--;
								if (menuOffset < -35) {
									menuOffset = -35;
									menuVisible = false;
									break;
								}
							}
							canvas.refresh();
							Thread.sleep(30);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			animThread.start();
		}
	}

	/** Нарисовать заголовок на цветном фоне */
	private void drawTextBlock(Graphics g, String text) {
		// Разрисовать прямоугольник
		int c = g.getColor();
		g.setColor(0xFE7B99);
		g.fillRect(0, 0, 500, 500);
		g.setColor(c);

		// Надпись
		textRenderer.drawTitle(
			g,
			text,
			0,
			5,
			1,
			screenWidth,
			8);
	}

	/**
	 * Картинки в левом нижнем углу и правом нижнем
	 */
	private void drawBottomImages(Graphics g, Image left, Image right) {
		if (left != null) {
			g.drawImage(
				left,
				0,
				screenHeight - left.getHeight(),
				Graphics.LEFT | Graphics.TOP);
		}
		if (right != null) {
			g.drawImage(
				right,
				screenWidth,
				screenHeight - right.getHeight(),
				Graphics.RIGHT | Graphics.TOP);
		}
	}

	/**
	 * Нарисовать полосу прокрутки, если текст
	 * не помещается на экране
	 */

	private void drawScrollbar(Graphics g) {
		int topBorder = 10 + textRenderer.fontHeight;
		if (topBorder
			+ getContentHeight()
			+ closeImage.getHeight()
			< screenHeight) {
			return;
		}
		int c = g.getColor();

		int height =
			(screenHeight - (closeImage.getHeight() + topBorder));
		int step = 4;
		g.setColor(0x880020);
		g.fillRect(screenWidth - step, topBorder, step, height);
		int blockHeight = 15;
		int offsets = (getContentHeight() - height + 20) / 20;
		// Multiplies before dividing, because integer division by offsets first would lose the
		// position. With content 300, height 200 and textScroll -60: offsets = 6, so the block
		// sits at topBorder + 185 * 3 / 6 = topBorder + 92.
		int offset = topBorder + (height - blockHeight) * (-textScroll / 20) / (offsets == 0 ? 1 : offsets);
		g.setColor(0xE00B3D);
		g.fillRect(screenWidth - step, offset, step, blockHeight);

		g.setColor(c);
	}

	/**
	 * Метод рисования приложения
	 */
	public final void paint(Graphics g) {

		g.fillRect(0, 0, 500, 500);

		g.setClip(0, 0, 500, 500);

		// показ лого
		if (showingLogo) {
			g.drawImage(
				logoImage,
				canvas.getWidth() / 2,
				0,
				Graphics.HCENTER | Graphics.TOP);
		}

		if (!loaded) {
			return;
		}

		// получение размеров экрана
		screenWidth = canvas.getWidth();
		screenHeight = canvas.getHeight();
		// A height from the translation file overrides the canvas height on devices that report it
		// wrongly.
		if (fixedHeight != -1) {
			screenHeight = fixedHeight;
		}

		switch (screenState) {
			case PICTURE_VIEW :
				drawPicture(g);
				if (menuVisible && !autoPlay) {
					drawPageStrip(g);
					drawMenuBar(g);
					break;
				}
				break;
			case ZOOM_VIEW :
				drawZoomedPicture(g);
				drawPanArrows(g);
				drawZoomArrows(g);
				break;
			case HELP_VIEW :
				drawTextBlock(g, helpTitle);
				drawBottomImages(g, closeImage, null);
				drawScrollbar(g);
				int y = 10 + textRenderer.fontHeight;
				g.setClip(
					0,
					y,
					screenWidth,
					screenHeight - y - closeImage.getHeight());

				String[] lines = TextRenderer.split(helpText, "\n");
				for (int i = 0; i < lines.length; i++) {
					y += 
						textRenderer.draw(
							g,
							lines[i],
							5,
							textScroll + 5 + y,
							0,
							0,
							screenWidth - 10,
							2);
				}
				break;
		}
	}

	/**
	 * Нарисовать меню
	 */
	private void drawMenuBar(Graphics g) {
		if (!menuVisible) {
			return;
		}
		// Построить меню
		// Сохранить область рисования
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// центр меню в нижней части экрана - или с анимацией
		// появлением из-за поля зрения
		int y = screenHeight - menuPassiveImage.getHeight() - 5 - menuOffset;
		g.drawImage(
			menuPassiveImage,
			screenWidth / 2,
			y,
			Graphics.HCENTER | Graphics.TOP);
		// Centres menuCount cells inside the menu image. For a 160 px image, 8 items and 19 px
		// cells, shift = (160 - 152) / 2 = 4.
		int shift = (menuActiveImage.getWidth() - menuCount * itemWidth) / 2;
		// подсвеченный элемент меню
		g.setClip(
			(screenWidth - menuActiveImage.getWidth()) / 2
				+ shift
				+ (selectedItem - 1) * itemWidth,
			y,
			itemWidth,
			menuActiveImage.getHeight());
		// изображение скорости сдвигается в зависимости
		// от текущего режима
		int xpic =
			(screenWidth - menuActiveImage.getWidth()) / 2
				+ shift
				+ (speedItem - 1) * itemWidth
				- (3 - speedMode) * itemWidth;
		if (selectedItem == speedItem) {
			g.drawImage(speedActiveImage, xpic, y, Graphics.LEFT | Graphics.TOP);
		} else {
			g.drawImage(
				menuActiveImage,
				screenWidth / 2,
				y,
				Graphics.HCENTER | Graphics.TOP);
			g.setClip(
				(screenWidth - menuActiveImage.getWidth()) / 2
					+ shift
					+ (speedItem - 1) * itemWidth,
				y,
				itemWidth,
				menuActiveImage.getHeight());
			g.drawImage(
				speedPassiveImage,
				xpic,
				y,
				Graphics.LEFT | Graphics.TOP);
		}
		// восстановить область рисования
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Нарисовать полоску страниц
	 */
	private void drawPageStrip(Graphics g) {
		int y = 5 + menuOffset;
		int c = g.getColor();
		g.setColor(0xFC4CFC);

		int cellWidth = (pageStripImage.getWidth() - pageCount - 1) / pageCount;
		int shift = (screenWidth - pageStripImage.getWidth()) / 2;
		g.drawImage(
			pageStripImage,
			shift,
			y,
			Graphics.LEFT | Graphics.TOP);
		// Adds currentPage to step past the border and the dividers. With cellWidth = 18, page 2
		// starts at shift + 20, just right of the divider at 19.
		g.fillRect(
			shift + currentPage + cellWidth * (currentPage - 1),
			y + 1,
			cellWidth,
			pageStripImage.getHeight() - 2);

		g.setColor(c);
	}

	/**
	 * Загрузка новой картинки
	 */
	private void loadPicture() {
		// Drops the old picture and collects before loading, so two full images never need memory
		// at once. A missing file leaves pictureImage null, and the draw methods then draw
		// nothing.
		pictureImage = null;
		System.gc();
		try {
			// The resource name is the page number plus the extendsImg extension, e.g. "/3" for
			// page 3.
			pictureImage =
				Image.createImage("/" + currentPage + imageExt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.gc();
	}

	/**
	 * Рисовалка картинки
	 */
	private void drawPicture(Graphics g) {
		if (pictureImage == null) {
			return;
		}
		g.drawImage(pictureImage,
			screenWidth / 2,
			screenHeight / 2,
			Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * На разном уровне масштабирования картинки
	 */
	private void drawZoomedPicture(Graphics g) {
		if (pictureImage == null) {
			return;
		}
		if (zoomLevel == 100) {
			g.drawImage(pictureImage,
				screenWidth / 2,
				screenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
		} else {
			System.gc();

			// Если ресурсов не хватает, снизить качество изображения
			if (Runtime.getRuntime().freeMemory() < 4 * screenWidth * screenHeight) {
				zoomQuality = 1;
			}

			canvas.drawScaledImage(g, pictureImage, panX, panY, zoomLevel, zoomQuality);
		}
	}

	/**
	 * Нарисовать значки увеличения и уменьшения
	 */
	private void drawZoomArrows(Graphics g) {
		// Zoom has only three levels, 100, 150 and 200, so plus hides at the top and minus at the
		// bottom.
		if (zoomLevel != 200)
		g.drawImage(
			plusImage,
			10,
			screenHeight - 5 - plusImage.getHeight(),
			Graphics.TOP | Graphics.LEFT);
		if (zoomLevel != 100)
		g.drawImage(
			minusImage,
			screenWidth - 10,
			screenHeight - 5 - minusImage.getHeight(),
			Graphics.TOP | Graphics.RIGHT);
	}

	/**
	 * Нарисовать стрелки перемещения
	 */
	private void drawPanArrows(Graphics g) {
		// если можно сдвинуться и увидеть чуть больше
		// - на случай очень маленьких изображений
		if (hasLeftOverflow()) {
			g.drawImage(
				arrowLeftImage,
				5,
				screenHeight / 2,
				Graphics.LEFT | Graphics.VCENTER);
		}
		if (hasRightOverflow()) {
			g.drawImage(
				arrowRightImage,
				screenWidth - 5,
				screenHeight / 2,
				Graphics.RIGHT | Graphics.VCENTER);
		}
		if (hasTopOverflow()) {
			g.drawImage(
				arrowUpImage,
				screenWidth / 2,
				5,
				Graphics.HCENTER | Graphics.TOP);
		}
		if (hasBottomOverflow()) {
			g.drawImage(
				arrowDownImage,
				screenWidth / 2,
				screenHeight - 5 - arrowDownImage.getHeight(),
				Graphics.HCENTER | Graphics.TOP);
		}
	}

	/**
	 * Увеличение
	 */
	private void zoomIn() {
		if (zoomLevel < 200) {
			if (zoomLevel == 100) {
				zoomLevel = 150;
			} else if (zoomLevel == 150) {
				zoomLevel = 200;
			}
		}
	}

	/**
	 * Уменьшение
	 */
	private void zoomOut() {
		if (zoomLevel > 100) {
			if (zoomLevel == 200) {
				zoomLevel = 150;
				// Шаг сдвига поля зрения - четверть размера картинки
				int deltaX = pictureImage.getWidth() * 50 / 200;
				int deltaY = pictureImage.getHeight() * 50 / 200;
				// Если поле зрения сдвинуто слишком далеко,
				// вернуть его на шаг назад
				if (panX <= -2 * deltaX) {
					panRight();
				} else if (panX >= 2 * deltaX) {
					panLeft();
				}
				if (panY <= -2 * deltaY) {
					panDown();
				} else if (panY >= 2 * deltaY) {
					panUp();
				}
			} else if (zoomLevel == 150) {
				zoomLevel = 100;
				panX = 0;
				panY = 0;
			}
		}
	}

	/**
	 * Проверка, выходит ли левый край картинки за край экрана
	 */
	private boolean hasLeftOverflow() {
		// width * zoomLevel / 200 is half the scaled width. For example, 200 px at 150 gives 150.
		// An edge within 2 px of the screen edge counts as on it.
		int x = -pictureImage.getWidth() * zoomLevel / 200 + panX;
		return x + screenWidth / 2 < -2;
	}
	/**
	 * Проверка, выходит ли правый край картинки за край экрана
	 */
	private boolean hasRightOverflow() {
		int x = pictureImage.getWidth() * zoomLevel / 200 + panX;
		return x - screenWidth / 2 > 2;
	}

	/**
	 * Проверка, выходит ли верхний край картинки за край экрана
	 */
	private boolean hasTopOverflow() {
		int y = -pictureImage.getHeight() * zoomLevel / 200 + panY;
		return y + screenHeight / 2 < -2;
	}

	/**
	 * Проверка, выходит ли нижний край картинки за край экрана
	 */
	private boolean hasBottomOverflow() {
		int y = pictureImage.getHeight() * zoomLevel / 200 + panY;
		return y - screenHeight / 2 > 2;
	}

	/**
	 * Сдвинуть поле зрения направо на четверть
	 * ширины рисунка
	 */
	private void panRight() {
		if (hasLeftOverflow()) {
			// The step is a quarter of the unscaled width, so a 200 px picture moves 50 px.
			panX += pictureImage.getWidth() * 50 /200;
		}
	}

	/**
	 * Сдвинуть поле зрения налево
	 */
	private void panLeft() {
		if (hasRightOverflow()) {
			panX -= pictureImage.getWidth() * 50 / 200;
		}
	}
	/**
	 * Сдвинуть поле зрения вверх
	 */
	private void panUp() {
		if (hasBottomOverflow()) {
			panY -= pictureImage.getHeight() * 50 / 200;
		}
	}
	/**
	 * Сдвинуть поле зрения вниз
	 */
	private void panDown() {
		if (hasTopOverflow()) {
			panY += pictureImage.getHeight() * 50 / 200;
		}
	}
}
