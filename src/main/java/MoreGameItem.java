/*
 * Custom form item that fills its area black, draws an optional logo centred in it, and writes
 * three centred lines of white text. Its size is taken from MainCanvas.formWidth and formHeight
 * when the item is constructed. The same size is reported as minimum and preferred, whatever width
 * is offered.
 */
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MoreGameItem extends CustomItem {

    private int contentWidth = MainCanvas.formWidth;
    private int contentHeight = MainCanvas.formHeight;

    public MoreGameItem(String label) {
        super(label);
    }
    
    public final int getMinContentWidth() {
    	return contentWidth;
    }
    public final int getMinContentHeight() {
    	return contentHeight;
    }
    public final int getPrefContentWidth(int width) {
    	return getMinContentWidth();
    }
    public final int getPrefContentHeight(int width) {
    	return getMinContentHeight();
    }
    
    public final void paint(Graphics g, int w, int h) {
    	final int color1 = 0x000000, color2 = 0xffffff;
    	int offsetY = 0;
    	
    	g.setColor(color1);
    	g.fillRect(0, 0, w-1, h-1);

    	Image img = null;
    	try {
		// The logo is loaded on every paint; if it cannot be loaded, only the text is drawn.
		img = Image.createImage("/logo/more.png");
	} catch (Exception e) {
	}

    	if (img != null) {
    		int height = img.getHeight();
    	        g.setClip(0, 0, contentWidth, contentHeight);
    		g.drawImage(img, contentWidth / 2, (contentHeight - height) / 2, Graphics.HCENTER | Graphics.TOP);
    	}

    	g.setColor(color2);

    	Font f = Font.getDefaultFont();
    	
    	String [] str = new String[3];
    	str[0] = "更多精彩游戏";
    	str[1] = "尽在游戏频道";
    	str[2] = "wap.gamechannel.example";

    	// text block height measured with the font it is drawn in
    	int totalHeight = f.getHeight() * str.length;
    	// The small font is used when three lines of the default font are taller than the item or
    	// the first line is wider than it.
    	if (totalHeight > contentHeight || f.stringWidth(str[0]) > contentWidth) {
    		f = Font.getFont(0, 0, Font.SIZE_SMALL);
    		totalHeight = f.getHeight() * str.length;
    	}
    	g.setFont(f);
    	
    	for (int i = 0; i < str.length; i++) {
            // Example: with a 15 px font and a 300 px height, totalHeight is 45 and the lines
            // start at 127, 142 and 157.
            g.drawString(str[i], contentWidth / 2, (contentHeight - totalHeight) / 2 + (f.getHeight() * i), Graphics.HCENTER | Graphics.TOP);
    	}
    }
}
