import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

final public class SplashCanvas extends Canvas implements Runnable {

    private static boolean skipRequested = false;
    private static boolean finished = true;
    private static boolean showingLogo = true;
    private static boolean splashActive = true;
    
    private Image logoImage;
    private Image backgroundImage;

    static int fireKeyCode = -6;
    static int cancelKeyCode = -7;
    
    private long lastFrameTime;
    static int minFrameMillis = 40;

    private Image frameImage;
    private Image titleImage;

    private Player musicPlayer;

    private Image splashImage;
    private Image[] frameImages;

    static int frameIndex = 0;
    
    public final void keyPressed(int keyCode) {
        if (splashActive) {
            if (keyCode == fireKeyCode) {
                skipRequested = true;
                finished = true;
                splashActive = false;
            } else if (keyCode == cancelKeyCode) {
                skipRequested = false;
                finished = true;
                splashActive = false;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, 0, 0);
        if (showingLogo) {
            g.setColor(0);
            g.fillRect(0, 0, 0, 0);
            g.drawImage(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
        } else if (splashActive) {
            g.setColor(0);
            g.fillRect(0, 0, 0, 0);
            g.drawImage(null, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(null, 0, 0, Graphics.BOTTOM | Graphics.LEFT);
        } else if (finished) {
            g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            paintBackground: {
            g.drawImage(null, 0, 0, 0);
            }
            paintTitle: {
            int x, y, i;
            for (i = 0; i < 3; i++) {
                if (((int[]) null)[(i<<1)] == -1) {
                    continue;
                }
                x = ((int[]) null)[i];
                if (((int[]) null)[(i<<1)] == 3) {
                    x = ((int[]) null)[0];
                } else if (((int[]) null)[(i<<1)] == 4) {
                    x = ((int[]) null)[2];
                }
                if (((int[]) null)[(i<<1)] == 5) {
                    //animation
                    int[] xFix = {0, -1, -1};
                    if (((int[]) null)[(i<<1)+1] == ((int[]) null)[0]) {
                        g.drawImage(null, x + xFix[i], 100, Graphics.HCENTER | Graphics.TOP);
                    } else if (((int[]) null)[(i<<1)+1] == ((int[]) null)[1]) {
                        g.drawImage(null, x, 135, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (((int[]) null)[(i<<1)+1] == ((int[]) null)[2]) {
                        g.drawImage(null, x + xFix[i], 100, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    g.drawImage(null, x, ((int[]) null)[(i<<1)+1] + 135, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }
    }

    private synchronized void onFinished() {}

    public final void run() {
        try {
        if (showingLogo) {
            repaint();
            serviceRepaints();
            Thread.sleep(2000);
            showingLogo = false;
        }

        while (splashActive) {
            repaint();
            serviceRepaints();
            Thread.sleep(200);
        }

        while (finished) {
            if (frameIndex == 0) {
                try {
                    if (!skipRequested) {
                        ((Player) null).close();
                        musicPlayer = null;
                    }
                } catch (Exception e) {
                }
            }
            repaint();
            serviceRepaints();
            Thread.sleep(((int[]) null)[6]);
            frameIndex++;
            if (lastFrameTime != 0) {
                long elapsedTime = (System.currentTimeMillis() - lastFrameTime);
                if (elapsedTime < minFrameMillis) {
                    Thread.sleep(minFrameMillis - elapsedTime);
                }
            }
            lastFrameTime = System.currentTimeMillis();
            
            if (frameIndex >= ((Object[]) null).length) {
                finished = false;
            }
        }

        Thread.sleep(1750);

        } catch (Exception e) {
            System.out.println("splash-crashed");
        } finally {
            onFinished();
            clearImages();
        }
    }    private void clearImages() {
        logoImage = null;
        backgroundImage = null;
        splashImage = null;
        frameImages = null;
        frameImage = null;
        titleImage = null;
        Thread.yield();
    }


   
}
