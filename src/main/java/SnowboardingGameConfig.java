/*
 * Holds the sprite layout for the snowboarding screens and draws every sprite from one packed
 * sheet image. The sheet and its bounds table come in through setPointers. The bounds table stores
 * four shorts per sprite, and each draw method reads that table through drawPackedImage. The four
 * large background images are a separate set, loaded by loadSuhru, drawn by the drawSuhru methods
 * and released by freeSuhru. Most draw methods subtract fixed offsets so that (x, y) is a
 * reference point on the rider rather than the sprite's top-left corner.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowboardingGameConfig {
    /**
     * Four shorts per sprite index: source x and source y in the sheet, then width and height;
     * sprite n starts at n << 2.
     */
    private short[] bounds;
    private Image image;
    /**
     * Four slots, filled by loadSuhru; the Left draw method reads slots 2 and 3, the Right method
     * normally reads slots 0 and 1.
     */
    private Image[] backgroundImages;
    public void freeSuhru() {
        // Nulling each slot and then the array lets the images be collected; calling this twice,
        // or before any load, is harmless because of the null check.
        if (this.backgroundImages != null) {
            for (int i = 0; i < this.backgroundImages.length; i++) {
                this.backgroundImages[i] = null;
            }
            this.backgroundImages = null;
        }
    }

    public void loadSuhru(int stage) {
        // A new array replaces any earlier one, so loading again without freeSuhru just drops the
        // old images.
        this.backgroundImages = new Image[4];

        try {
            // Stages below 3 get one set of four images and every other stage gets the second set;
            // both sets use the same slot order.
            if (stage < 3) {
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
        } catch (Exception e) {
        }

    }

    public int getNumber() {
        return 53;
    }

    /**
     * Must be called before any drawPackedImage, drawPackedImagePiece, getImageWidth or
     * getImageHeight call, since all of them index these two fields directly.
     */
    public void setPointers(short[] bounds, Image image) {
        this.bounds = bounds;
        this.image = image;
    }

    public String getImageName() {
        return "/snowboarding_v600.png";
    }

    public String getImageBoundsName() {
        return "/snowboarding_v600.bin";
    }

    public int getStartGo() {
        return 84;
    }

    public void drawFallLeft1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 26, x - 21, y - 23);
    }

    public void drawFallLeft2(Graphics g, int x, int y) {
        // The y offset works out to y + 5, so this frame sits lower than the first left-fall
        // frame, which uses y - 23.
        this.drawPackedImage(g, 27, x - 27, y - 10 + 15);
    }

    public void drawFallRight1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 24, x - 16, y - 24);
    }

    public void drawFallRight2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 25, x - 24, y - 11 + 15);
    }

    public void drawFallBottom1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 22, x - 24, y - 25);
    }

    public void drawFallBottom2(Graphics g, int x, int y) {
        // Works out to y + 15, placing the second bottom-fall frame well below the first, which
        // uses y - 25.
        this.drawPackedImage(g, 23, x - 21, y - 13 + 28);
    }

    public void drawTrickRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 88, x - 7, y - 20);
    }

    public void drawTrickLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 89, x - 14, y - 10);
    }

    public void drawNoseGrabRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 51, x - 17, y - 20);
    }

    public void drawNoseGrabLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 52, x - 11, y - 13);
    }

    public void drawRailRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 73, x - 21, y - 20);
    }

    public void drawRailLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 74, x - 18, y - 20);
    }

    public void drawForward(Graphics g, int x, int y) {
        this.drawPackedImage(g, 64, x - 5, y - 19);
    }

    public void drawRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 65, x - 12, y - 18);
    }

    public void drawLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 69, x - 11, y - 18);
    }

    public void drawPipeWallRight1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 66, x - 5, y - 18);
    }

    public void drawPipeWallRight2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 67, x - 7, y - 20);
    }

    public void drawPipeWallRight3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 68, x - 10, y - 20);
    }

    public void drawPipeWallLeft1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 70, x - 10, y - 12);
    }

    public void drawPipeWallLeft2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 71, x - 17, y - 11);
    }

    public void drawPipeWallLeft3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 72, x - 20, y - 8);
    }

    public void drawJump(Graphics g, int x, int y) {
        this.drawPackedImage(g, 49, x - 7, y - 16);
    }

    public int getCross() {
        return 21;
    }

    public int getArrow() {
        return 0;
    }

    public void drawArrowUp(Graphics g, int topY) {
        // The subtraction binds before the shift, so the sprite is centred on a 240-pixel-wide
        // screen; a 20-pixel-wide arrow lands at x = (240 - 20) >> 1 = 110.
        this.drawPackedImage(g, 1, 240 - this.getImageWidth(1) >> 1, topY);
    }

    public void drawFeedbackScreen(int x, int y, int width, int height, int color, Graphics g) {
        // Leaves g set to this color afterwards, so later drawing with g keeps using it.
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public int getColon() {
        return 63;
    }

    public void drawCripplerRight1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 7, x - 8, y - 17);
    }

    public void drawCripplerRight2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 13, x - 22, y - 20);
    }

    public void drawCripplerRight3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 14, x - 26, y - 16);
    }

    public void drawCripplerRight4(Graphics g, int x, int y) {
        this.drawPackedImage(g, 15, x - 22, y - 19);
    }

    public void drawCripplerRight5(Graphics g, int x, int y) {
        this.drawPackedImage(g, 16, x - 19, y - 21);
    }

    public void drawCripplerRight6(Graphics g, int x, int y) {
        this.drawPackedImage(g, 17, x - 18, y - 19);
    }

    public void drawCripplerRight7(Graphics g, int x, int y) {
        this.drawPackedImage(g, 18, x - 10, y - 18);
    }

    public void drawCripplerLeft1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 19, x - 10, y - 17);
    }

    public void drawCripplerLeft2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 20, x - 28, y - 16);
    }

    public void drawCripplerLeft3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 8, x - 16, y - 24);
    }

    public void drawCripplerLeft4(Graphics g, int x, int y) {
        this.drawPackedImage(g, 9, x - 21, y - 27);
    }

    public void drawCripplerLeft5(Graphics g, int x, int y) {
        this.drawPackedImage(g, 10, x - 27, y - 24);
    }

    public void drawCripplerLeft6(Graphics g, int x, int y) {
        this.drawPackedImage(g, 11, x - 19, y - 21);
    }

    public void drawCripplerLeft7(Graphics g, int x, int y) {
        this.drawPackedImage(g, 12, x - 9, y - 20);
    }

    public void drawFrontFlipRight1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 33, x - 3, y - 14);
    }

    public void drawFrontFlipRight2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 39, x - 4, y - 31);
    }

    public void drawFrontFlipRight3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 40, x - 8, y - 30);
    }

    public void drawFrontFlipRight4(Graphics g, int x, int y) {
        this.drawPackedImage(g, 41, x - 16, y - 25);
    }

    public void drawFrontFlipRight5(Graphics g, int x, int y) {
        this.drawPackedImage(g, 42, x - 16, y - 27);
    }

    public void drawFrontFlipRight6(Graphics g, int x, int y) {
        this.drawPackedImage(g, 43, x - 16, y - 24);
    }

    public void drawFrontFlipRight7(Graphics g, int x, int y) {
        this.drawPackedImage(g, 44, x - 11, y - 19);
    }

    public void drawFrontFlipLeft1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 45, x - 16, y - 12);
    }

    public void drawFrontFlipLeft2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 46, x - 15, y - 31);
    }

    public void drawFrontFlipLeft3(Graphics g, int x, int y) {
        this.drawPackedImage(g, 34, x - 19, y - 27);
    }

    public void drawFrontFlipLeft4(Graphics g, int x, int y) {
        this.drawPackedImage(g, 35, x - 16, y - 25);
    }

    public void drawFrontFlipLeft5(Graphics g, int x, int y) {
        this.drawPackedImage(g, 36, x - 9, y - 34);
    }

    public void drawFrontFlipLeft6(Graphics g, int x, int y) {
        this.drawPackedImage(g, 37, x - 3, y - 23);
    }

    public void drawFrontFlipLeft7(Graphics g, int x, int y) {
        this.drawPackedImage(g, 38, x - 4, y - 17);
    }

    /**
     * Draws a filled right triangle one pixel row at a time in the current color of g, with the
     * widest row at y.
     */
    public void drawCoachArrow(int x, int y, int wingWidth, int color, Graphics g) {
        int chevronX = 0;

        // Rows run from y - wingWidth down to y and widen by one pixel per row; with wingWidth 3
        // the rows at y-3..y are 0, 1, 2 and 3 pixels wide, so the first row draws nothing.
        for (int chevronY = y - wingWidth; chevronY <= y; ++chevronY) {
            g.fillRect(x, chevronY, chevronX, 1);
            ++chevronX;
        }

    }

    public int getBoost() {
        return 6;
    }

    public int getFlag() {
        return 32;
    }

    public void drawSuhruRight1(Graphics g, int x, int y, int level) {
        // Centres the image on (x, y) by subtracting half its width and height, each halved with
        // >> 1.
        g.drawImage(this.backgroundImages[level], x - (this.backgroundImages[level].getWidth() >> 1), y - (this.backgroundImages[level].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public void drawSuhruLeft1(Graphics g, int x, int y, int level) {
        // Draws slot level + 2 but centres it by the size of slot level, so the two images in each
        // pair are positioned as if they had the same size.
        g.drawImage(this.backgroundImages[level + 2], x - (this.backgroundImages[level].getWidth() >> 1), y - (this.backgroundImages[level].getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }

    public void drawShadow(Graphics g, int x, int y) {
        int imageIndex = 75;
        // Centred horizontally under x and placed 24 pixels below y.
        this.drawPackedImage(g, imageIndex, x - (this.getImageWidth(imageIndex) >> 1), y + 24);
    }

    public void drawShadowRight(Graphics g, int x, int y) {
        int imageIndex = 76;
        // Same centring as drawShadow but shifted 13 pixels right and placed only 10 pixels below
        // y; drawShadowLeft mirrors it 13 pixels left.
        this.drawPackedImage(g, imageIndex, x - (this.getImageWidth(imageIndex) >> 1) + 13, y + 10);
    }

    public void drawShadowLeft(Graphics g, int x, int y) {
        int imageIndex = 77;
        this.drawPackedImage(g, imageIndex, x - (this.getImageWidth(imageIndex) >> 1) - 13, y + 10);
    }

    public void drawTailGrabRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 85, x - 15, y - 17);
    }

    public void drawTailGrabLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 87, x - 13, y - 11);
    }

    public void drawIndyRight(Graphics g, int x, int y) {
        this.drawPackedImage(g, 47, x - 13, y - 18);
    }

    public void drawIndyLeft(Graphics g, int x, int y) {
        this.drawPackedImage(g, 48, x - 11, y - 22);
    }

    /**
     * Draws a cluster of small sprites below (x, y), picking frames and horizontal jitter from the
     * count and the table; satunnaistaus needs at least 256 entries because every index is masked
     * with & 255.
     */
    public void drawPollahdus(Graphics g, int x, int y, int pollahduksenLkm, int lumiYlosAlas, int satunnaistaus[]) {
        // A value of -1 draws two sprites at y + 18 with up to 13 units of jitter scale; any other
        // value draws four sprites at y + 15 with a 22 scale.
        if (lumiYlosAlas == -1) {
            for (int i = 1; i < 3; ++i) {
                // Masking with 3 gives 0..3 and 3 is folded to 2, so only sprites 78, 79 and 80
                // are used; for a count of 5 and i = 2, 10 & 3 = 2 selects sprite 80.
                int imageNumber = pollahduksenLkm * i & 3;
                if (imageNumber == 3) {
                    imageNumber = 2;
                }
                int imageIndex = 78 + imageNumber;
                // The table value is scaled by 13/256; a table entry of 128 shifts the sprite (128
                // * 13) >> 8 = 6 pixels right of centre.
                this.drawPackedImage(g, imageIndex, x - (this.getImageWidth(imageIndex) >> 1) + (satunnaistaus[i * pollahduksenLkm & 255] * 13 >> 8), y + 18);
            }
        } else {
            for (int j = 1; j < 5; ++j) {
                int imageNumber2 = pollahduksenLkm * j & 3;
                if (imageNumber2 == 3) {
                    imageNumber2 = 2;
                }
                int imageIndex = 78 + imageNumber2;
                this.drawPackedImage(g, imageIndex, x - (this.getImageWidth(imageIndex) >> 1) + (satunnaistaus[j * pollahduksenLkm & 255] * 22 >> 8), y + 15);
            }
        }

    }

    public void drawWin1(Graphics g, int x, int y) {
        this.drawPackedImage(g, 90, x - 14, y - 26);
    }

    public void drawWin2(Graphics g, int x, int y) {
        this.drawPackedImage(g, 91, x - 19, y - 21);
    }

    public void drawLose(Graphics g, int x, int y) {
        this.drawPackedImage(g, 50, x - 23, y - 14);
    }

    /**
     * Shows one sprite by clipping to its width and height at (x, y) and drawing the whole sheet
     * shifted by its source corner, so only that rectangle of the sheet appears; sprite 26, for
     * example, reads bounds[104..107].
     */
    public void drawPackedImage(Graphics g, int imageIndex, int x, int y) {
        int offset = imageIndex << 2;
        short clipX = this.bounds[offset];
        short clipY = this.bounds[offset + 1];
        // clipRect intersects with the current clip, so any clip the caller set is also honoured.
        g.clipRect(x, y, this.bounds[offset + 2], this.bounds[offset + 3]);
        g.drawImage(this.image, x - clipX, y - clipY, Graphics.TOP | Graphics.LEFT);
        // The clip is reset to the full 240 by 270 area rather than to any earlier clip, so
        // callers must reapply their own clip after each call.
        g.setClip(0, 0, 240, 270);
    }

    /**
     * Like drawPackedImage but shows only a width by height window starting offsetX, offsetY
     * inside the sprite; offsets 4, 2 with a 10 by 8 window show sheet pixels from (srcX+4,
     * srcY+2) placed at (posX, posY).
     */
    public void drawPackedImagePiece(Graphics g, int imageIndex, int posX, int posY, int offsetX, int offsetY, int width, int height) {
        int imageOffset = imageIndex << 2;
        short clipX = this.bounds[imageOffset];
        short clipY = this.bounds[imageOffset + 1];
        g.clipRect(posX, posY, width, height);
        g.drawImage(this.image, posX - clipX - offsetX, posY - clipY - offsetY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 240, 270);
    }

    public int getImageWidth(int imageIndex) {
        // Entry 2 of the sprite's four shorts; getImageHeight reads entry 3 the same way.
        return this.bounds[(imageIndex << 2) + 2];
    }

    public int getImageHeight(int imageIndex) {
        return this.bounds[(imageIndex << 2) + 3];
    }
}
