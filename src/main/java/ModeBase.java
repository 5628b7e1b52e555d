/*
 * Base canvas for every game mode: it maps Canvas callbacks onto a mode lifecycle (setMIDlet,
 * setup, startMode, pauseMode, resumeMode, endMode). Each executeOnce call runs one frame: it
 * waits out a minimum frame step, averages frame times over five frames, calls update and then
 * paints synchronously. Apart from the menu command, commands are not attached to the canvas. They
 * are kept in a priority-ordered Vector, shown as entries of an implicit List by showMenu, and a
 * selected entry is forwarded to the registered listener. The commands and the persisted settings
 * bytes are static, filled from the AppData record store by the first setup and shared by all
 * modes. hideNotify and openMenuRequest only set static flags, which executeOnce applies after its
 * frame.
 */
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
public class ModeBase extends Canvas implements CommandListener {

    /**
     * True until startMode, so executeOnce only sleeps until the mode is started.
     */
    private boolean paused = true;
  
    /**
     * The main MIDlet.
     */
    protected GameMIDlet m_midlet;

    /**
     * True if the game was initialized and is running.
     */
    boolean m_modeStarted = false;
    /**
     * Ring of five accumulators: each frame adds its time to every slot and empties the slot at
     * frameIndex, so a slot sums the frames since it was last emptied.
     */
    private int[] frameTimes;
    int frameTime;
    int frameIndex;
    /**
     * Minimum milliseconds per frame; 20 limits the loop to 50 frames a second.
     */
    int frameStep = 20;
    /**
     * Upper bound for one frame's measured time, so a long stall counts as at most this many
     * milliseconds.
     */
    int maxFrameDelta;

    /**
     * Sum of clamped frame times since startMode, passed to update as elapsedTime.
     */
    private int elapsed;


    /*
     * Global commands, created once and shared by all canvases.
     */

    static Command sm_newGame;
    static Command sm_continueGame, sm_instructions, sm_exit, sm_back;
    static Command sm_about;
    static Command sm_switchSoundOn, sm_switchSoundOff;
    private static Command menuCommand;
    /**
     * Persisted settings; index 1 is the sound flag, 1 for on and 0 for off. Replaced by record 1
     * of the record store when one exists.
     */
    static byte[] sm_storedInformation = {1, 1/*sound*/, 1};

    /**
     * Sound flag as last shown by this instance's commands; updateCommandState swaps the sound
     * command when this differs from the stored byte.
     */
    private byte soundState;

    /**
     * Static, so all modes show or hide the continue command together.
     */
    private static boolean showContinueCommand = false;
    private List menuList;
    /**
     * Menu commands in ascending priority. Its order matches the List entries built by showMenu,
     * and commandAction relies on that when it maps a selected index back to a Command.
     */
    private Vector commandList;
    private Command listBackCommand;
    /**
     * Receives the Command chosen from the menu list.
     */
    private CommandListener listener;

    private static Command pendingCommand = null;
    private static Displayable savedDisplayable = null;
    private static int tickCount = 0;

    /**
     * Static requests set by hideNotify and openMenuRequest and consumed by whichever mode next
     * runs executeOnce.
     */
    private static boolean openMenuPending = false;
    private static boolean pausePending = false;
    
    /* Frame timing */

    private long lastTime;

    /* Other global commands */

    static Command okCommand;
    static Command yesCommand, noCommand;
    static Command sm_moreGames;

    public ModeBase() {
        Font.getDefaultFont();

        frameTimes = new int[5];
        frameTime = 20;
        maxFrameDelta = 500;
        frameStep = 20;
    }
    
    final public void setMIDlet(GameMIDlet midlet) {
        this.m_midlet = midlet;
    }

    public void setup(Object arg) throws Exception {
        // Runs per instance after setMIDlet. The list and its back command are built for each
        // mode, and commandList must exist before the overridden addCommand below is used.
        listBackCommand = new Command(m_midlet.getMenuItem(5), Command.BACK, 2);
        menuList = new List("3D极限滑雪", List.IMPLICIT);
        menuList.addCommand(listBackCommand);
        menuList.setCommandListener(this);
        commandList = new Vector();

        // The static commands and settings are created only on the first setup of any mode; a null
        // sm_newGame marks that case.
        if (sm_newGame == null) {
            try {
                RecordStore rs = RecordStore.openRecordStore("AppData", true);
                // An empty store gets the default bytes as its first record; otherwise record 1
                // replaces them. On failure the stack trace is printed and the defaults stay.
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(sm_storedInformation, 0, sm_storedInformation.length);
                } else {
                    sm_storedInformation = rs.getRecord(1);
                }
                rs.closeRecordStore();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Sounds.enableSounds(sm_storedInformation[1] == 1);
            soundState = sm_storedInformation[1];

            okCommand = new Command("确定", Command.OK, 2);
            yesCommand = new Command("是", Command.OK, 2);
            noCommand = new Command("否", Command.BACK, 2);

            sm_moreGames = new Command("更多游戏", Command.SCREEN, 4);
            sm_back = new Command(m_midlet.getMenuItem(5), Command.BACK, 2);
            sm_continueGame = new Command(m_midlet.getMenuItem(0), Command.SCREEN, 1);
            sm_newGame = new Command(m_midlet.getMenuItem(10), Command.SCREEN, 2);
            sm_instructions = new Command(m_midlet.getMenuItem(1), Command.SCREEN, 6);
            sm_switchSoundOn = new Command(m_midlet.getMenuItem(14) + m_midlet.getMenuItem(12), Command.SCREEN, 3);
            sm_switchSoundOff = new Command(m_midlet.getMenuItem(14) + m_midlet.getMenuItem(13), Command.SCREEN, 3);
            sm_about = new Command(m_midlet.getMenuItem(11), Command.SCREEN, 7);
            sm_exit = new Command(m_midlet.getMenuItem(3), Command.SCREEN, 8);
            menuCommand = new Command(m_midlet.getMenuItem(18), Command.SCREEN, 1);
        }

        // Only the menu command is attached to the canvas itself; the calls below go through the
        // overridden addCommand into commandList.
        super.addCommand(menuCommand);
        addCommand(sm_newGame);
        addCommand(sm_instructions);
        addCommand(sm_moreGames);

        // The sound command listed matches the stored flag, and soundState records which one was
        // added.
        if (sm_storedInformation[1] == 1) {
            addCommand(sm_switchSoundOn);
        } else {
            addCommand(sm_switchSoundOff);
        }
        soundState = sm_storedInformation[1];
        if (sm_about != null) {
            addCommand(sm_about);
        }
	addCommand(sm_exit);
    }

    public void drawFrame(Graphics g) {
    }

    public void keyPressed(int keyCode, int gameAction) {
    }

    public void keyReleased(int keyCode, int gameAction) {
    }

    public void keyRepeated(int keyCode, int gameAction) {
    }

    /**
     * Starts the canvas and resets the frame timing.
     */
    public void startMode() {
        // Syncs the sound and continue commands before the mode starts running.
        updateCommandState();
        m_modeStarted = true;
        paused = false;
        elapsed = 0;

        frameIndex = 0;
        frameTimes = new int[frameTimes.length];
        // Slot j receives frameStep once for each i from j up to the last index, so with frameStep
        // 20 the slots start as {100, 80, 60, 40, 20}.
        for (int i = frameTimes.length - 1; i >= 0; i--) {
            for (int j = i; j >= 0; j--) {
                frameTimes[j] += frameStep;
            }
        }
        frameTime = frameStep;

        // Measuring the first frame from here keeps setup time out of it.
        lastTime = System.currentTimeMillis();
    }

    /**
     * Marks the canvas as paused.
     */
    public void pauseMode() {
        // Only the flag changes; executeOnce then sleeps instead of running frames.
        if (!paused) {
            paused = true;
        }
    }

    /**
     * Unpauses the canvas and restarts the frame timing.
     */
    public void resumeMode() {
        paused = false;
        m_modeStarted = true;
        updateCommandState();
        // lastTime restarts so the paused interval is not measured as the next frame's time.
        lastTime = System.currentTimeMillis();
    }

    /**
     * Deactivates the canvas.
     */
    public void endMode() {
        m_modeStarted = false;
        paused = false;
    }

    /**
     * Releases the mode when the application exits.
     */
    public void destroyMode() {
    }

    public void onIdle() {
    }

    public void update(int nextFrameTime, int elapsedTime) {
    }

    final public boolean isPaused() {
        return paused;
    }

    /**
     * Delegates Canvas.paint() to drawFrame(). If the canvas is not
     * active the screen is cleared.
     */
    public void paint(Graphics g) {
        if (m_modeStarted) {
            drawFrame(g);
        } else {
            // While the mode is not started the screen is cleared: black on colour displays, white
            // on monochrome ones.
            if (Display.getDisplay(m_midlet).isColor()) {
                g.setColor(0, 0, 0);
            } else {
                g.setColor(0xffffff);
            }
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

    /**
     * Delegates Canvas.keyPressed(int) to keyPressed(int,int).
     */
    protected void keyPressed(int keyCode) {
        // getGameAction throws IllegalArgumentException for an invalid key code; 0 is passed on
        // instead.
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            // Invalid key code
        }
        keyPressed(keyCode, gameAction);
    }

    /**
     * Delegates Canvas.keyReleased(int) to keyReleased(int,int).
     */
    protected void keyReleased(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            // Invalid key code
        }
        keyReleased(keyCode, gameAction);
    }

    /**
     * Delegates Canvas.keyRepeated(int) to keyRepeated(int,int).
     */
    protected void keyRepeated(int keyCode) {
        int gameAction = 0;
        try {
            gameAction = getGameAction(keyCode);
        } catch (Exception e) {
            // Invalid key code
        }
        keyRepeated(keyCode, gameAction);
    }

    /**
     * Called when the canvas is not on display. Canvas.hideNotifty().
     */
    public void hideNotify() {
        // Only requests the pause; executeOnce applies it after its current frame.
        if (m_modeStarted) {
            if (!paused) {
                pausePending = true;
            }
        }
    }

    /**
     * Called when the canvas is displayed. Canvas.showNotify().
     */
    public void showNotify() {
        // Resumes only a mode that is both started and paused.
        if (m_modeStarted && paused) {
            resumeMode();
        }
    }

    /**
     * The main game loop.
     */
    public final void executeOnce() {
        try {
            if (!paused) {
                // Frame timing
                long now = System.currentTimeMillis();
                // Sleeps out the rest of the frame step: if 7 ms passed since the last frame, it
                // sleeps 13 ms before measuring again.
                if (now - lastTime < frameStep) {
                    Thread.sleep(frameStep - (now - lastTime));
                    now = System.currentTimeMillis();
                }
                int actualTime = (int) (now - lastTime);
                // With the default maxFrameDelta, a stall of 2000 ms is counted as 500 ms.
                if (actualTime > maxFrameDelta) {
                    actualTime = maxFrameDelta;
                }
                elapsed += actualTime;

                for (int k = 0; k < frameTimes.length; k++) {
                    frameTimes[k] += actualTime;
                }

                // average frame time over the frame window
                int realFT = frameTimes[frameIndex] / frameTimes.length;
                frameTimes[frameIndex] -= realFT * frameTimes.length;
                frameIndex = (frameIndex + 1) % frameTimes.length;
                frameTime = realFT;
                lastTime = now;

                // update all the game
                update(frameTime, elapsed);

                Display display = Display.getDisplay(m_midlet);
                // Drawing is skipped while a menu or form is shown; serviceRepaints blocks until
                // paint has run.
                if (display.getCurrent() == this) {
                    // Paint the screen in the GUI level (a synchronous operation)
                    repaint();
                    serviceRepaints();
                }
            } else {
                // A paused loop sleeps 10 ms per call instead of running update.
                Thread.sleep(10);
            }
            Thread.yield();

            // Requests are applied only after the frame has been updated and painted; when already
            // paused, the pause request just clears its flag.
            if (pausePending) {
                if (!paused) {
                    pauseMode();
                }
                pausePending = false;
            }

            // The menu opens even if the mode was already paused.
            if (openMenuPending) {
                if (!paused) {
                    pauseMode();
                }
                showMenu();
                openMenuPending = false;
            }
        } catch (Exception e) {
            // Any failure is printed, and the next executeOnce call starts a fresh frame.
            e.printStackTrace();
        }

    }

    final void updateCommandState() {
        if (soundState != sm_storedInformation[1]) {
            // A soundState of 1 means the on-command is listed, so a stored flag of 0 swaps it for
            // the off-command, and the reverse; the replacement keeps the same slot.
            if (soundState == 1) {
                replaceCommand(sm_switchSoundOn, sm_switchSoundOff);
            } else {
                replaceCommand(sm_switchSoundOff, sm_switchSoundOn);
            }
            soundState = sm_storedInformation[1];
        }
        // The continue command is removed or added to match the static flag; adding it twice is
        // ignored by addCommand.
        if (!showContinueCommand) {
            removeCommand(sm_continueGame);
        }
        if (showContinueCommand) {
            addCommand(sm_continueGame);
        }
    }

    public static void setCanContinueGame(boolean b) {
        showContinueCommand = b;
    }

    public void addCommand(Command c) {
        // A command already in the list is ignored.
        if (commandList.contains(c)) {
            return;
        }

        Command cc;
        int i, insertIndex = -1;
        // Inserts before the first command with a strictly higher priority value, so equal
        // priorities keep their order. After setup the list reads new game (2), sound (3), more
        // games (4), instructions (6), about (7), exit (8). Continue (1) goes first when enabled.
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
            // The replacement takes the same index, and the List entry at that index is relabelled
            // when the list is populated, keeping both in step.
            commandList.setElementAt(now, index);
            if (menuList.size() > 0) {
                menuList.set(index, now.getLabel(), null);
            }
        }
    }

    public void removeCommand(Command c) {
        // Only removes from commandList; removing a command that is not present changes nothing.
        commandList.removeElement(c);
    }

    public void setCommandListener(CommandListener cl) {
        super.setCommandListener(cl);
        // Kept so commandAction can forward menu selections.
        listener = cl;
    }

    public synchronized final void showMenu() {
        Display display = Display.getDisplay(m_midlet);

        // Returns at once if the menu is already showing, so repeated calls do not rebuild it.
        if (display.getCurrent() == menuList) {
            return;
        }

        // Commands are synced and the list is rebuilt from commandList, so list index i maps to
        // commandList element i.
        updateCommandState();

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

    /**
     * Asks the game loop to pause the canvas and open the options menu.
     */
    public void openMenuRequest() {
        pausePending = true;
        openMenuPending = true;
    }

    public void closeMenuNotification() {

    }

    public void commandAction(Command c, Displayable d) {
        if (menuCommand == c) {
            // The menu command only sets the pending flags; the menu opens after the next
            // executeOnce frame.
            openMenuRequest();
        }

        if ((d == menuList && c == List.SELECT_COMMAND) || c == listBackCommand) {
            if (c != listBackCommand) {
                // The selected index maps straight back to commandList, and the chosen command is
                // passed to the listener with this canvas as displayable.
                listener.commandAction((Command)commandList.elementAt(menuList.getSelectedIndex()), this);
            } else {
                // Back closes the menu: subclasses are notified, this canvas is shown again and
                // the list is emptied.
                closeMenuNotification();
                
                Display display = Display.getDisplay(m_midlet);
                display.setCurrent(this);

                while (menuList.size() > 0) {
                    menuList.delete(0);
                }
            }
            return;
        }
    }
}
