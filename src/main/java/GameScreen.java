import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScreen extends Canvas implements CommandListener {

	private Command leftCommand;
	private Command rightCommand;

	public GameScreen() {
	    setFullScreenMode(true); 
    }

    public final void initCommands() {
        
	    leftCommand = new Command("", Command.OK, 1);
	    rightCommand = new Command("", Command.SCREEN, 2);
		
		addCommand(leftCommand);
        addCommand(rightCommand);
        this.setCommandListener(this);
	}

	// Commands are forwarded with the same codes as the left and right soft keys
	public final void commandAction(Command cmd, Displayable disp) {
		if (cmd == this.leftCommand) {
			// Uses the same code as keyPressed gives the left soft key.
			MainMidlet.instance.handleKey(10000);
		}
		if (cmd == this.rightCommand) {
			MainMidlet.instance.handleKey(10100);
		}
	}

	public final void refresh() {
		repaint();
		// Blocks until the pending paint has finished.
		serviceRepaints();
	}

	public final void keyPressed(final int keyCode) {
		int gameCode = 0;
		
		if (keyCode == MainMidlet.instance.keyLeftSoft1 || keyCode == MainMidlet.instance.keyLeftSoft2) {
			gameCode = 10000;
		} else if (keyCode == MainMidlet.instance.keyRightSoft1 || keyCode == MainMidlet.instance.keyRightSoft2) {
			gameCode = 10100;
		} else {
			switch (this.getGameAction(keyCode)) {
			case UP:
				gameCode = 10200;
				break;
			case DOWN:
				gameCode = 10300;
				break;
			case LEFT:
				gameCode = 10400;
				break;
			case RIGHT:
				gameCode = 10500;
				break;
			case FIRE:
				gameCode = 10600;
				break;
				}
		}
		// Keys with no mapping are passed on as 0.
		MainMidlet.instance.handleKey(gameCode);
	}

	public final void paint(final Graphics g) {
		MainMidlet.instance.paint(g);
	}
	
	public final void drawScaledImage(Graphics g, Image img, int originX, int originY, int scale, int interpolate) {
		int imgWidth    = img.getWidth();
		int imgHeight   = img.getHeight();
		
		// Size of the source region that is scaled up to the full image size (scale is in percent)
		int partWidth   = imgWidth * 100 / scale;   
		int partHeight  = imgHeight * 100 / scale;

		// Centres the cropped region and shifts it against the origin; with imgWidth 100 and scale
		// 200, partWidth is 50 and startX is 25 - originX / 2.
		int startX      = (imgWidth - partWidth) / 2 - originX * 100 / scale; 
		int startY      = (imgHeight - partHeight) / 2 - originY * 100 / scale;

		// Starts are clamped so that the region stays inside the image.
		if (startX < 0) startX = 0;
		if (startY < 0) startY = 0;
		if (startX > imgWidth - partWidth) startX = imgWidth - partWidth;
		if (startY > imgHeight - partHeight) startY = imgHeight - partHeight;
        System.gc();

		// Resize the partially scaled image, if we don't have enough memory available
		// (size of the scaled image + size of the original image) * size of int
		// Under memory pressure the region is drawn in two horizontal strips of half height, so
		// each buffer pair is about half the size, and nearest-neighbour is forced.
		if (4 * (partWidth * partHeight + imgWidth * imgHeight) > Runtime.getRuntime().freeMemory() - 10 * 1024) {
			partHeight  /= 2;
			imgHeight   /= 2;
			interpolate = 1;
		}

		// Main loop
		for (int y = 0; y < img.getHeight(); startY += partHeight, y += imgHeight) {
			int[] scaledPixels = scalePixels(img, startX, startY, partWidth, partHeight, imgWidth, imgHeight, interpolate);
			g.drawRGB(scaledPixels, 0, imgWidth, 0, y, imgWidth, imgHeight, false);
            System.gc();
		}
	}
	
	/**
	 * Scales a region of the image to the output size.
	 * Mode 1 picks the nearest pixels, mode 2 interpolates bilinearly;
	 * any other mode leaves the output empty.
	 */
	private int[] scalePixels(Image img, int startX, int startY, int inputWidth, int inputHeight, int outputWidth, int outputHeight, int interpolate) {
	    
	    System.gc();
		
		// Create input and output buffers
		int[] inputPixels = new int[inputWidth * inputHeight];
		img.getRGB(inputPixels, 0, inputWidth, startX, startY, inputWidth, inputHeight);
		int[] outputPixels = new int[outputWidth * outputHeight];
	
		// Nearest-neighbour scaling
		if (interpolate == 1) {
			for (int y = 0; y < outputHeight; y++) {
				int offset = y * outputWidth;
				int iy = y * inputHeight / outputHeight;
				for (int x = 0; x < outputWidth; x++) {
					int ix = x * inputWidth / outputWidth;
					outputPixels[x + offset] = inputPixels[iy * inputWidth + ix];
				}
			}
		} else if (interpolate == 2) {
			// Bilinear interpolation with fixed-point weights in thousandths
			int lastRow = inputHeight - 1;
			int lastCol = inputWidth - 1;
	
			for (int y = 0; y < outputHeight; y++) {
				int iImgY = y * inputHeight / outputHeight;
				int postYValue = iImgY;
				// On the last row the neighbour is the row itself, keeping the index inside the
				// buffer.
				if (iImgY != lastRow) postYValue++;
	
				// Fractional row position in thousandths; with inputHeight 40, outputHeight 80 and
				// y 3, iImgY is 1 and dy is 500.
				int dy = y * 1000 * inputHeight / outputHeight - iImgY * 1000;
				int negDy = 1000 - dy;
				
				for (int x = 0; x < outputWidth; x++) {
					int iImgX = x * inputWidth / outputWidth;
					int postXValue = iImgX;
					if (iImgX != lastCol) postXValue++;
	
					int dx = x * 1000 * inputWidth / outputWidth - iImgX * 1000;
					int negDx = 1000 - dx;
	
					int pixel1 = inputPixels[iImgX + iImgY * inputWidth];
					int pixel2 = inputPixels[postXValue + iImgY * inputWidth];
					int pixel3 = inputPixels[iImgX + postYValue * inputWidth];
					int pixel4 = inputPixels[postXValue + postYValue * inputWidth];
	
					int v1 = (negDx * ((pixel1 >> 16) & 0xff) + dx * ((pixel2 >> 16) & 0xff)) / 1000;
					int v2 = (negDx * ((pixel3 >> 16) & 0xff) + dx * ((pixel4 >> 16) & 0xff)) / 1000;
					int c = (negDy * v1 + dy * v2) / 1000;
					// Alpha bits stay zero; drawRGB is called with processAlpha false, so pixels
					// are drawn opaque.
					outputPixels[x + y * outputWidth] = c << 16;
	
					v1 = (negDx * ((pixel1 >> 8) & 0xff) + dx * ((pixel2 >> 8) & 0xff)) / 1000;
					v2 = (negDx * ((pixel3 >> 8) & 0xff) + dx * ((pixel4 >> 8) & 0xff)) / 1000;
					c = (negDy * v1 + dy * v2) / 1000;
					outputPixels[x + y * outputWidth] |= c << 8;
	
					v1 = (negDx * (pixel1 & 0xff) + dx * (pixel2 & 0xff)) / 1000;
					v2 = (negDx * (pixel3 & 0xff) + dx * (pixel4 & 0xff)) / 1000;
					
					c = (negDy * v1 + dy * v2) / 1000;
					outputPixels[x + y * outputWidth] |= c;
				}
			}
		}
		
		System.gc();
		return outputPixels;
	}	
}
