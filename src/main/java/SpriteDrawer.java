/*
 * Renders atlas frames and up to four background images for a 240 by 270 drawing area. Frames are
 * looked up in the short table given to setAtlas, four entries per frame at index spriteIndex*4.
 * Drawing a frame intersects the clip with its rectangle, offsets the full atlas image by the
 * frame's atlas origin, then restores a full-area clip. Backgrounds come from loadBackgrounds,
 * whose level argument picks one of two image sets; clearBackgrounds drops them, and the centred
 * draw methods index those slots.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteDrawer {
	
	// Four shorts per frame: x and y in the atlas, then width and height.
	private short[] frameData;
	
	private Image atlasImage;
	
	private Image[] backgroundImages;
	
	
	public final void clearBackgrounds() {
		if (this.backgroundImages != null) {
			int i = 0;
			for (i = 0; i < this.backgroundImages.length; i++) {
				this.backgroundImages[i] = null;
			}
			this.backgroundImages = null;
		}
	}
	
	public final void loadBackgrounds(int level) {
		this.backgroundImages = new Image[4];
		try {
			// Levels below 3, negatives included, get the first image set; all other levels get
			// the second.
			if (level < 3) {
				this.backgroundImages[0] = Image.createImage("/bgr2.png");
				this.backgroundImages[1] = Image.createImage("/bgr1.png");
				this.backgroundImages[2] = Image.createImage("/bgr6_.png");
				this.backgroundImages[3] = Image.createImage("/bgr5_.png");
			} else {
				this.backgroundImages[0] = Image.createImage("/bgr4.png");
				this.backgroundImages[1] = Image.createImage("/bgr3.png");
				this.backgroundImages[2] = Image.createImage("/bgr8_.png");
				this.backgroundImages[3] = Image.createImage("/bgr7_.png");
			}
		} catch (Exception ex) {
		}
	}
	
	public final void setAtlas(short[] frameData, Image atlasImage) {
		this.frameData = frameData;
		this.atlasImage = atlasImage;
	}

	public final void drawTopIcon(Graphics g, int x, int y) {
		drawFrameClipped(g, 88, x - 7, y - 20);
	}
	public final void drawSideIcon(Graphics g, int x, int y) {
		drawFrameClipped(g, 89, x - 14, y - 10);
	}
	public final void drawBottomIcon(Graphics g, int x, int y) {
		drawFrameClipped(g, 64, x - 5, y - 19);
	}
	
	public static void fillColorRect(int x, int y, int w, int h, int color, Graphics g) {
		g.setColor(color);
		g.fillRect(x, y, w, h);
	}
	// Fills a triangle: each row one pixel wider than the one above.
	public static void drawWipe(int x, int y, int pixelLength, Graphics g) {
		int lengthPerRow = 0;
		int targetY = y - pixelLength;
		while (targetY <= y) {
			g.fillRect(x, targetY, lengthPerRow++, 1);
			++targetY;
		}
	}

	public final void drawCenteredBackground(Graphics g, int x, int y, int backgroundIndex) {
		g.drawImage(this.backgroundImages[backgroundIndex], x - (this.backgroundImages[backgroundIndex].getWidth() >> 1), y - (this.backgroundImages[backgroundIndex].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}
	public final void drawCenteredBackgroundAlt(Graphics g, int x, int y, int backgroundIndex) {
		// Both images in a pair get the same top-left corner, because only slot backgroundIndex's
		// size is used for placement.
		g.drawImage(this.backgroundImages[backgroundIndex + 2], x - (this.backgroundImages[backgroundIndex].getWidth() >> 1), y - (this.backgroundImages[backgroundIndex].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
	}
	
	public final void drawIconFan(Graphics g, int baseX, int baseY, int step, int phase, int[] offsets) {
		int i = 0;
		if (phase == -1) {
			i = 1;
			while (i < 3) {
				int spriteIndex = 0;
				// Frame pick is 78 + (step*i & 3), with 3 mapped to 2; e.g. step 5 and i 3 give 15
				// & 3 = 3, so frame 80.
				if ((spriteIndex = step * i & 3) == 3) {
					spriteIndex = 2;
				}
				spriteIndex += 78;
				// Draws two icons, 18 below baseY, shifted from centre by an offsets entry times
				// 13 >> 8; the & 0xff index needs a table of at least 256 entries.
				drawFrameClipped(g, spriteIndex, baseX - (frameWidth(spriteIndex) >> 1) + (((offsets[(step * i) & 0xff]) * 13) >> 8), baseY + 18);
				++i;
			}
		} else {
			i = 1;
			while (i < 5) {
				int spriteIndex = 0;
				if ((spriteIndex = step * i & 3) == 3) {
					spriteIndex = 2;
				}
				spriteIndex += 78;
				// Draws four icons, 15 below baseY, with the wider 22/256 scale; e.g. an entry of
				// 128 moves the icon 11 pixels.
				drawFrameClipped(g, spriteIndex, baseX - (frameWidth(spriteIndex) >> 1) + (((offsets[(step * i) & 0xff]) * 22) >> 8), baseY + 15);
				++i;
			}
		}
	}

	public final void drawFrameClipped(Graphics g, int spriteIndex, int x, int y) {
		int spriteBase = spriteIndex << 2;
		int originX = this.frameData[spriteBase];
		int originY = this.frameData[spriteBase + 1];
		
		// Example: a frame entry (40, 10, 14, 20) drawn at (100, 50) clips to x 100..113 and y
		// 50..69 and places the atlas at (60, 40), so atlas pixel (40, 10) lands at (100, 50).
		g.clipRect(x, y, this.frameData[spriteBase + 2], this.frameData[spriteBase + 3]);
		g.drawImage(this.atlasImage, x - originX, y - originY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 270);
	}
	public final void drawFrameOffset(Graphics g, int spriteIndex, int x, int y, int offsetX, int offsetY, int clipW, int clipH) {
		int spriteBase = spriteIndex << 2;
		int originX = this.frameData[spriteBase];
		int originY = this.frameData[spriteBase + 1];

		g.clipRect(x, y, clipW, clipH);
		// offsetX and offsetY skip that far into the frame, and clipW and clipH set the visible
		// window, so only part of a frame can be shown.
		g.drawImage(this.atlasImage, x - originX - offsetX, y - originY - offsetY, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, 240, 270);
	}
	public final int frameWidth(int spriteIndex) {
		// Returns the third short of the frame's entry; the centring in drawIconFan relies on this
		// value.
		return this.frameData[(spriteIndex << 2) + 2];
	}
}
