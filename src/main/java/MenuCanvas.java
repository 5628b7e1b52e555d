import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

/**
 * A base class for full screen menus.
 */
public class MenuCanvas extends Canvas implements CommandListener {

    private boolean paused = true;
  
    /**
     * The main MIDlet.
     */
    protected GameMIDlet midlet;

    /**
     * True if the game was initialized and is running.
     */
    boolean active = false;
    private int[] frameTimes;
    int frameTime;
    int frameIndex;
    int frameStep = 20;
    int maxFrameDelta;

    private int elapsed;


    /*
     * Global commands, created once and shared by all canvases.
     */

    static Command startCommand;
    static Command backCommand, helpCommand, extraCommand, backToMenuCommand;
    static Command aboutCommand;
    static Command soundOnCommand, soundOffCommand;
    private static Command menuCommand;
    static byte[] settings = {1, 1/*sound*/, 1};

    private byte soundState;

    private static boolean showBackCommand = false;
    private List menuList;
    private Vector commandList;
    private Command listBackCommand;
    private CommandListener listener;

    private static Command pendingCommand = null;
    private static Displayable savedDisplayable = null;
    private static int tickCount = 0;

    private static boolean openMenuPending = false;
    private static boolean resumePending = false;
    
    /* Frame timing */

    private long lastTime;

    /* Other global commands */

    static Command okCommand;
    static Command yesCommand, noCommand;
    static Command moreGamesCommand;

    public MenuCanvas() {
        Font.getDefaultFont();

        frameTimes = new int[5];
        frameTime = 20;
        maxFrameDelta = 500;
        frameStep = 20;
    }
    
    final public void setMidlet(GameMIDlet midlet) {
        this.midlet = midlet;
    }

    public void initMenu(Object arg) {
        listBackCommand = new Command(GameMIDlet.getText(5), Command.BACK, 2);
        menuList = new List("3D极限滑雪", List.IMPLICIT);
        menuList.addCommand(listBackCommand);
        menuList.setCommandListener(this);
        commandList = new Vector();

        if (startCommand == null) {
            try {
                RecordStore rs = RecordStore.openRecordStore("AppData", true);
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(settings, 0, settings.length);
                } else {
                    settings = rs.getRecord(1);
                }
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }

            MusicPlayer.setEnabled(settings[1] == 1);
            soundState = settings[1];

            okCommand = new Command("确定", Command.OK, 2);
            yesCommand = new Command("是", Command.OK, 2);
            noCommand = new Command("否", Command.BACK, 2);

            moreGamesCommand = new Command("更多游戏", Command.SCREEN, 4);
            backToMenuCommand = new Command(GameMIDlet.getText(5), Command.BACK, 2);
            backCommand = new Command(GameMIDlet.getText(0), Command.SCREEN, 1);
            startCommand = new Command(GameMIDlet.getText(10), Command.SCREEN, 2);
            helpCommand = new Command(GameMIDlet.getText(1), Command.SCREEN, 6);
            soundOnCommand = new Command(GameMIDlet.getText(14) + GameMIDlet.getText(12), Command.SCREEN, 3);
            soundOffCommand = new Command(GameMIDlet.getText(14) + GameMIDlet.getText(13), Command.SCREEN, 3);
            aboutCommand = new Command(GameMIDlet.getText(11), Command.SCREEN, 7);
            extraCommand = new Command(GameMIDlet.getText(3), Command.SCREEN, 8);
            menuCommand = new Command(GameMIDlet.getText(18), Command.SCREEN, 1);
        }

        super.addCommand(menuCommand);
        addCommand(startCommand);
        addCommand(helpCommand);
        addCommand(moreGamesCommand);

        if (settings[1] == 1) {
            addCommand(soundOnCommand);
        } else {
            addCommand(soundOffCommand);
        }
        soundState = settings[1];
        if (aboutCommand != null) {
            addCommand(aboutCommand);
        }
	addCommand(extraCommand);
    }

    public void paintContent(Graphics g) {
    }

    public void onKeyPressed(int keyCode, int gameAction) {
    }

    public void onKeyReleased(int keyCode, int gameAction) {
    }

    public void onKeyRepeated() {
    }

    /**
     * Starts the canvas and resets the frame timing.
     */
    public void start() {
        updateCommands();
        active = true;
        paused = false;
        elapsed = 0;

        frameIndex = 0;
        for (int i = frameTimes.length - 1; i >= 0; i--) {
            for (int j = i; j >= 0; j--) {
                frameTimes[j] += frameStep;
            }
        }
        frameTime = frameStep;

        lastTime = System.currentTimeMillis();
    }

    /**
     * Marks the canvas as paused.
     */
    public void resume() {
        if (!paused) {
            paused = true;
        }
    }

    /**
     * Unpauses the canvas and restarts the frame timing.
     */
    public void restart() {
        paused = false;
        active = true;
        updateCommands();
        lastTime = System.currentTimeMillis();
    }

    /**
     * Deactivates the canvas.
     */
    public void stop() {
        active = false;
        paused = false;
    }

    public void onIdle() {
    }

    public void update(int nextFrameTime, int elapsedTime) {
    }

    final public boolean isPaused() {
        return paused;
    }

    /**
     * Delegates Canvas.paint() to paintContent(). If the canvas is not
     * active the screen is cleared.
     */
    public void paint(Graphics g) {
        if (active) {
            paintContent(g);
        } else {
            if (Display.getDisplay(midlet).isColor()) {
                g.setColor(0, 0, 0);
            } else {
                g.setColor(0xffffff);
            }
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Delegates Canvas.keyPressed(int) to onKeyPressed(int,int).
     */
    protected void keyPressed(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            // Invalid key code
        }
        onKeyPressed(keyCode, gameAction);
    }

    /**
     * Delegates Canvas.keyReleased(int) to onKeyReleased(int,int).
     */
    protected void keyReleased(int keyCode) {
        onKeyReleased(keyCode, getGameAction(keyCode));
    }

    /**
     * Delegates Canvas.keyRepeated(int) to onKeyRepeated().
     */
    protected void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);
        onKeyRepeated();
    }

    /**
     * Called when the canvas is not on display. Canvas.hideNotifty().
     */
    public void hideNotify() {
        if (active) {
            if (!paused) {
                resumePending = true;
            }
        }
    }

    /**
     * Called when the canvas is displayed. Canvas.showNotify().
     */
    public void showNotify() {
        if (active && paused) {
            restart();
        }
    }

    /**
     * The main game loop.
     */
    public final void gameLoop() {
        try {
            if (!paused) {
                // Frame timing
                long now = System.currentTimeMillis();
                int actualTime = (int) (now - lastTime);
                if (actualTime > maxFrameDelta) {
                    actualTime = maxFrameDelta;
                }
                elapsed += actualTime;

                int k;
                for (k = 0; k < frameTimes.length; k++) {
                    frameTimes[k] += actualTime;
                }

                // average frame time over the frame window
                int realFT = frameTimes[frameIndex] / frameTimes.length;
                frameTimes[frameIndex] = 0;
                frameIndex = ++frameIndex % frameTimes.length;
                frameTime = realFT;
                lastTime = now;

                // update all the game
                update(frameTime, elapsed);

                Display display = Display.getDisplay(midlet);
                if (display.getCurrent() == this) {
                    // Paint the screen in the GUI level (a synchronous operation)
                    repaint();
                    serviceRepaints();
                }
            } else {
                Thread.sleep(10);
            }
            Thread.yield();

            if (resumePending) {
                if (!paused) {
                    resume();
                }
                resumePending = false;
            }

            if (openMenuPending) {
                if (!paused) {
                    resume();
                }
                showMenu();
                openMenuPending = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    final void updateCommands() {
        if (soundState != settings[1]) {
            if (soundState == 1) {
                replaceCommand(soundOnCommand, soundOffCommand);
            } else {
                replaceCommand(soundOffCommand, soundOnCommand);
            }
            soundState = settings[1];
        }
        if (!showBackCommand) {
            removeCommand(backCommand);
        }
        if (showBackCommand) {
            addCommand(backCommand);
        }
    }

    public static void setShowBackCommand(boolean b) {
        showBackCommand = b;
    }

    public void addCommand(Command c) {
        if (commandList.contains(c)) {
            return;
        }

        Command cc;
        int i, insertIndex = -1;
        for (i = 0; i < commandList.size(); i++) {
            cc = (Command)commandList.elementAt(i);
            
            if (cc.getPriority() > c.getPriority()) {
                insertIndex = i;
                break;
            }
        }
        if (insertIndex == -1) {
            commandList.addElement(c);
        } else {
            commandList.insertElementAt(c, insertIndex);
        }
    }

    private void replaceCommand(Command pre, Command now) {
        Command cc;
        int i, index;

        index = -1;
        for (i = 0; i < commandList.size(); i++) {
            cc = (Command)commandList.elementAt(i);
            if (cc == pre) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            commandList.setElementAt(now, index);
            if (menuList.size() > 0) {
                menuList.set(index, now.getLabel(), null);
            }
        }
    }

    public void removeCommand(Command c) {
        commandList.removeElement(c);
    }

    public void setCommandListener(CommandListener cl) {
        super.setCommandListener(cl);
        listener = cl;
    }

    public synchronized final void showMenu() {
        Display display = Display.getDisplay(midlet);

        if (display.getCurrent() == menuList) {
            return;
        }

        updateCommands();

        if (menuList.size() > 0) {
            while (menuList.size() > 0) {
                menuList.delete(0);
            }
        }
        
        for (int i = 0; i < commandList.size(); i++) {
            menuList.append(((Command)commandList.elementAt(i)).getLabel(), null);
        }
        
        display.setCurrent(menuList);
    }

    public void onBack() {

    }

    public void commandAction(Command c, Displayable d) {
        if (menuCommand == c) {
            resumePending = true;
            openMenuPending = true;
        }

        if ((d == menuList && c == List.SELECT_COMMAND) || c == listBackCommand) {
            if (c != listBackCommand) {
                listener.commandAction((Command)commandList.elementAt(menuList.getSelectedIndex()), this);
            } else {
                onBack();
                
                Display display = Display.getDisplay(midlet);
                display.setCurrent(this);

                while (menuList.size() > 0) {
                    menuList.delete(0);
                }
            }
            return;
        }
    }
}
