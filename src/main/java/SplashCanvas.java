/*
 * Full screen splash sequence that runs on its own thread while the constructor blocks. It shows a
 * logo for two seconds, then a splash screen with a sound prompt that waits for one of two key
 * codes, then an eight-frame title animation, then a 1750 ms hold. keyPressed sets the static
 * phase flags that run polls and paint reads to choose what to draw. The constructor waits on this
 * object's monitor until run's finally block calls onFinished, so it returns only after the
 * sequence ends or fails. The phase flags are static and nothing here sets them back, so they
 * carry over to any later instance.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

final public class SplashCanvas extends Canvas implements Runnable {

    /**
     * Chosen on the splash screen; when false, the title music is closed at the first animation
     * frame.
     */
    static boolean soundOn = false;
    private static boolean titleAnimating = true;
    private static boolean showingLogo = true;
    private static boolean splashActive = true;
    
    private Image logoImage;
    private Image backgroundImage;

    /**
     * Key codes compared in keyPressed: the first chooses sound on, the second sound off; other
     * keys are ignored.
     */
    static int fireKeyCode = -6;
    static int cancelKeyCode = -7;
    
    /**
     * End time of the previous animation frame; it is 0 until the first frame ends, so that frame
     * skips the minimum-interval check.
     */
    private long lastFrameTime;
    static int minFrameMillis = 40;

    private Image soundImage;
    private Image titleImage;

    private Player musicPlayer;

    private Image splashImage;
    private Image[] partImages;

    /**
     * Animation frame to draw; paint clamps it to the last table row.
     */
    static int frameIndex = 0;

    static int screenWidth;
    static int screenHeight;

    // each frame of the title animation: state and frame of its three parts, then the frame delay
    private int[][] titleFrames = {
        {0, -90, -1, 0, -1, 0, 100},
        {0, -45, 0, -90, -1, 0, 100},
        {0, 0, 0, -45, 0, -90, 100},
        {0, 0, 0, 0, 0, -45, 100},
        {0, 0, 0, 0, 0, 0, 100},
        {5, 0, 5, 0, 5, 0, 150},
        {5, 1, 5, 1, 5, 1, 150},
        {5, 2, 5, 2, 5, 2, 150}};
    // x positions of the three parts
    private int[] partX = {60, 120, 180};
    // frames of the parts' closing animation
    private int[] endFrames = {0, 1, 2};

    /**
     * Shows the splash full screen and returns when it has finished.
     */
    public SplashCanvas(MIDlet midlet, Displayable previous) {
        setFullScreenMode(true);
        // Read after switching to full screen mode and used by paint for clearing and centring.
        screenWidth = getWidth();
        screenHeight = getHeight();
        try {
            // A failed load stops the loading, so the later images and the player stay null.
            logoImage = Image.createImage("/logo.png");
            splashImage = Image.createImage("/splash.png");
            soundImage = Image.createImage("/sound.png");
            backgroundImage = Image.createImage("/splashbg.png");
            titleImage = Image.createImage("/title.png");
            partImages = new Image[3];
            for (int i = 0; i < partImages.length; i++) {
                partImages[i] = Image.createImage("/title" + (i + 1) + ".png");
            }
            musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/title.mid"), "audio/midi");
        } catch (Exception e) {
        }
        Display.getDisplay(midlet).setCurrent(this);
        Thread thread = new Thread(this);
        // The thread starts while this thread holds the monitor, and onFinished is synchronized.
        // Its notifyAll therefore cannot run before wait has released the monitor, so the wakeup
        // is not lost.
        synchronized (this) {
            thread.start();
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }
    
    public final void keyPressed(int keyCode) {
        if (splashActive) {
            // Either key ends the splash phase and starts the animation; only the sound choice
            // differs.
            if (keyCode == fireKeyCode) {
                soundOn = true;
                titleAnimating = true;
                splashActive = false;
            } else if (keyCode == cancelKeyCode) {
                soundOn = false;
                titleAnimating = true;
                splashActive = false;
            }
        }
    }

    public final void keyReleased(int keyCode) {
    }

    public final void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        if (showingLogo) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        } else if (splashActive) {
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(splashImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(soundImage, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else if (titleAnimating) {
            g.setClip(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            g.drawImage(backgroundImage, 0, 0, 0);
            int x, i;
            // Each row holds a state and a value per part. State -1 hides the part; 3 and 4 move
            // it to the first or last x position; 5 plays the closing frames. Any other state
            // draws the part with the value as a vertical offset from 135. In row 0 the first part
            // is drawn at 135 - 90 = 45 and the others are hidden.
            int[] parts = titleFrames[Math.min(frameIndex, titleFrames.length - 1)];
            for (i = 0; i < 3; i++) {
                if (parts[(i<<1)] == -1) {
                    continue;
                }
                x = partX[i];
                if (parts[(i<<1)] == 3) {
                    x = partX[0];
                } else if (parts[(i<<1)] == 4) {
                    x = partX[2];
                }
                if (parts[(i<<1)] == 5) {
                    //animation
                    int[] xFix = {0, -1, -1};
                    // The value is compared with endFrames: frames 0 and 2 draw the part image
                    // with its top at y 100, and frame 1 draws the whole title image centred at y
                    // 135.
                    if (parts[(i<<1)+1] == endFrames[0]) {
                        g.drawImage(partImages[i], x + xFix[i], 100, Graphics.HCENTER | Graphics.TOP);
                    } else if (parts[(i<<1)+1] == endFrames[1]) {
                        g.drawImage(titleImage, x, 135, Graphics.HCENTER | Graphics.VCENTER);
                    } else if (parts[(i<<1)+1] == endFrames[2]) {
                        g.drawImage(partImages[i], x + xFix[i], 100, Graphics.HCENTER | Graphics.TOP);
                    }
                } else {
                    g.drawImage(partImages[i], x, parts[(i<<1)+1] + 135, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }
    }

    private synchronized void onFinished() {
        notifyAll();
    }

    public final void run() {
        try {
        if (showingLogo) {
            repaint();
            serviceRepaints();
            Thread.sleep(2000);
            showingLogo = false;
            try {
                // Music starts once the logo phase ends; a missing player or a failed start is
                // ignored.
                musicPlayer.start();
            } catch (Exception e) {
            }
        }

        // Polls every 200 ms until keyPressed clears splashActive.
        while (splashActive) {
            repaint();
            serviceRepaints();
            Thread.sleep(200);
        }

        while (titleAnimating) {
            if (frameIndex == 0) {
                try {
                    // With sound off, the player is closed once, at the first animation frame.
                    if (!soundOn) {
                        musicPlayer.close();
                        musicPlayer = null;
                    }
                } catch (Exception e) {
                }
            }
            repaint();
            serviceRepaints();
            // Element 6 of the row is the frame delay in milliseconds.
            Thread.sleep(titleFrames[frameIndex][6]);
            frameIndex++;
            // The measured interval includes that delay, so with the 100 and 150 ms delays in the
            // table it already exceeds minFrameMillis and this extra sleep does not run.
            if (lastFrameTime != 0) {
                long elapsedTime = (System.currentTimeMillis() - lastFrameTime);
                if (elapsedTime < minFrameMillis) {
                    Thread.sleep(minFrameMillis - elapsedTime);
                }
            }
            lastFrameTime = System.currentTimeMillis();
            
            // Ends after the eighth frame, when frameIndex reaches the table length.
            if (frameIndex >= titleFrames.length) {
                titleAnimating = false;
            }
        }

        // The sequence holds for 1750 ms before finishing, with no repaint requested.
        Thread.sleep(1750);

        } catch (Exception e) {
            System.out.println("splash-crashed");
        } finally {
            // Runs even after a failure, so the waiting constructor is always released; the images
            // are dropped afterwards.
            onFinished();
            clearImages();
        }
    }

    /**
     * Drops the image references so their memory can be reclaimed; musicPlayer is not touched
     * here.
     */
    private void clearImages() {
        logoImage = null;
        backgroundImage = null;
        splashImage = null;
        partImages = null;
        soundImage = null;
        titleImage = null;
        Thread.yield();
    }


   
}
