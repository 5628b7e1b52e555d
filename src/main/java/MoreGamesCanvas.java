/*
 * Runs a prompt-then-promotion screen over the whole display. paint draws one of two layouts
 * depending on showMoreGames: a centred question with two corner labels, or a logo with three text
 * lines. keyPressed works on the SplashCanvas confirm and cancel codes. On the prompt, confirm
 * advances the flag and cancel sends a back command to the host. On the second page, confirm opens
 * a platform request before exiting and cancel exits at once. The constructor copies the screen
 * size from SplashCanvas and shows itself through the host MIDlet's Display.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MoreGamesCanvas extends Canvas {
	private final MainCanvas host;
	private int screenWidth;
	private int screenHeight;
	private int menuHeight;
	private boolean showMoreGames;
	private Font font;
	public MoreGamesCanvas(MainCanvas host) {
		this.host = host;
		this.screenWidth = SplashCanvas.screenWidth;
		this.screenHeight = SplashCanvas.screenHeight;
		this.showMoreGames = false;
		this.font = Font.getDefaultFont();
		this.setFullScreenMode(true);
		Display.getDisplay(host.m_midlet).setCurrent(this);
	}

	public final void paint(Graphics g) {
		if (!this.showMoreGames) {
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			int textHeight = this.font.getHeight();
			g.setColor(255, 255, 255);
			g.drawString("确认退出", this.screenWidth / 2, (this.screenHeight - textHeight) / 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString("是", 0, this.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
			g.drawString("否", this.screenWidth - this.font.stringWidth("否"), this.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
		} else {
			Image logo = null;
			int logoHeight = 0;
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);

			try {
				// Re-read from resources on each paint; if it fails, the catch leaves logo null
				// and the text is still drawn.
				logo = Image.createImage("/logo/more.png");
			} catch (Exception ex) {
			}

			if (logo != null) {
				logoHeight = logo.getHeight();
				// Opens the clip to the full screen before the logo is drawn centred on both axes.
				g.setClip(0, 0, this.screenWidth, this.screenHeight);
				g.drawImage(logo, this.screenWidth / 2, (this.screenHeight - logoHeight) / 2, Graphics.TOP | Graphics.HCENTER);
			}

			g.setColor(255, 255, 255);
			// Recomputed on every paint, so it always matches whichever font the field holds at
			// that moment.
			this.menuHeight = this.font.getHeight() * 3;
			// Fall back to a small font when the three lines do not fit
			if (this.menuHeight > this.screenHeight || this.font.stringWidth("更多精彩游戏") > this.screenWidth) {
				this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
				this.menuHeight = this.font.getHeight() * 3;
			}

			g.setFont(this.font);
			g.drawString("更多精彩游戏", this.screenWidth / 2, (this.screenHeight - this.menuHeight) / 2, Graphics.TOP | Graphics.HCENTER);
			g.drawString("尽在游戏频道", this.screenWidth / 2, (this.screenHeight - this.menuHeight) / 2 + this.font.getHeight(), Graphics.TOP | Graphics.HCENTER);
			// The third line sits two font heights below the top of the block; the shift doubles
			// the height.
			g.drawString("wap.moregames.example", this.screenWidth / 2, (this.screenHeight - this.menuHeight) / 2 + (this.font.getHeight() << 1), Graphics.TOP | Graphics.HCENTER);
			g.drawString("确认", 0, this.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
			// Right-aligned by subtracting the label's width from the screen width.
			g.drawString("退出", this.screenWidth - this.font.stringWidth("退出"), this.screenHeight - this.font.getHeight(), Graphics.TOP | Graphics.LEFT);
		}
	}

	public final void keyPressed(int keyCode) {
		int confirmKey = SplashCanvas.fireKeyCode;
		int cancelKey = SplashCanvas.cancelKeyCode;
		// Keys other than the two configured codes are ignored in both stages.
		if (!this.showMoreGames) {
			if (keyCode == confirmKey) {
				this.showMoreGames = true;
				this.repaint();
			} else if (keyCode == cancelKey) {
				// Cancelling the prompt returns to the host's current form through its back
				// command.
				this.host.commandAction(ModeBase.sm_back, MainCanvas.getCurrentForm(this.host));
			}
		} else if (keyCode == confirmKey) {
			String url = "http://portal.example/gcomm1/portal/spchannel.do?url=http://games.example/wap/s.do?j=3channel";
			try {
				this.host.m_midlet.platformRequest(url);
				// Exits only when platformRequest does not throw; an Exception leaves this page
				// showing.
				this.host.m_midlet.requestExit();
			} catch (Exception ex) {
			}
		} else if (keyCode == cancelKey) {
			// Cancel on the second page exits without making any platform request.
			this.host.m_midlet.requestExit();
		}

	}
}
