import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet in MicroEmulator's headless phone, as the host does,
 * and plays it with keys and list selections.
 */
public class Phone {
    /**
     * With the system class loader, the game's classes are the test's own, so the casts and
     * reflective reads below work.
     */
    static final String[] ARGS = {"--device", "org/microemu/device/large/device.xml",
            "--usesystemclassloader", "GameMIDlet"};

    static GameMIDlet midlet;

    /** Keeps the RecordStores in files under user.home, as the phone window does. */
    static boolean fileRecords;

    /** Starts the game and answers the splash's sound prompt. */
    static GameMIDlet start(boolean sound) throws Exception {
        // Static fields outlive a previous start in this JVM, so the splash flags are set again to
        // make it ask once more.
        final GameMIDlet previous = midlet;
        if (previous != null) {
            // a new phone: the splash asks again
            setStatic(SplashCanvas.class, "showingLogo", Boolean.TRUE);
            setStatic(SplashCanvas.class, "splashActive", Boolean.TRUE);
            setStatic(SplashCanvas.class, "titleAnimating", Boolean.TRUE);
            SplashCanvas.frameIndex = 0;
        }
        // While null, current() reads the display of whatever MIDlet the bridge reports.
        midlet = null;
        // The emulator runs on its own thread while the test keeps control.
        new Thread(new Runnable() {
            public void run() {
                if (fileRecords) {
                    String[] args = new String[ARGS.length + 2];
                    System.arraycopy(ARGS, 0, args, 0, ARGS.length);
                    args[ARGS.length] = "--rms";
                    args[ARGS.length + 1] = "file";
                    Headless.main(args);
                } else {
                    Headless.main(ARGS);
                }
            }
        }).start();
        long end = System.currentTimeMillis() + 20000;
        // Waits for a new GameMIDlet, not the previous one, with its splash shown.
        while (!(MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet)
                || MIDletBridge.getCurrentMIDlet() == previous
                || !(current() instanceof SplashCanvas)) {
            check(end);
        }
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        ((SplashCanvas) current()).keyPressed(sound ? -6 : -7);
        waitFor(MenuMode.class);
        return midlet;
    }

    static Displayable current() {
        Object m = midlet != null ? midlet : MIDletBridge.getCurrentMIDlet();
        return m == null ? null : Display.getDisplay((GameMIDlet) m).getCurrent();
    }

    private static void check(long end) throws Exception {
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out; showing " + current());
        }
        Thread.sleep(20);
    }

    /** Waits until a displayable of the given class is shown. */
    static Displayable waitFor(Class type) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!type.isInstance(current())) {
            check(end);
        }
        return current();
    }

    /** Waits until the list with the given title is shown and takes keys. */
    static List waitForList(String title) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!(current() instanceof List) || !title.equals(current().getTitle())) {
            check(end);
        }
        Thread.sleep(200);
        return (List) current();
    }

    /** Waits until the given displayable is shown. */
    static void waitFor(Displayable d) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (current() != d) {
            check(end);
        }
    }

    /** Leaves through the options menu's exit and its confirm screen. */
    static void exitThroughMenu() throws Exception {
        if (!(current() instanceof List)) {
            command("菜单");
            waitFor(List.class);
        }
        select("退出");
        MenuMode.MoreGamesN7610 confirm = (MenuMode.MoreGamesN7610) waitFor(MenuMode.MoreGamesN7610.class);
        confirm.keyPressed(-6);
        confirm.keyPressed(-7);
        waitForExit();
    }

    /** Waits until the game has exited. */
    static void waitForExit() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The game counts as exited once the bridge reports a different MIDlet, or none.
        while (MIDletBridge.getCurrentMIDlet() == midlet) {
            check(end);
        }
    }

    /** Presses a key on the shown canvas. */
    static void key(int code) {
        ((ModeBase) current()).keyPressed(code);
    }

    /** Labels of the shown list. */
    static String[] labels() {
        List list = (List) current();
        String[] s = new String[list.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = list.getString(i);
        }
        return s;
    }

    /** Selects the entry with the given label on the shown list. */
    static void select(String label) throws Exception {
        List list = (List) current();
        String[] s = labels();
        for (int i = 0; i < s.length; i++) {
            if (s[i].equals(label)) {
                // Selects the row and fires SELECT_COMMAND at the list's listener on this thread,
                // as an implicit list does.
                list.setSelectedIndex(i, true);
                listener(list).commandAction(List.SELECT_COMMAND, list);
                return;
            }
        }
        throw new AssertionError(label + " not in " + java.util.Arrays.asList(s));
    }

    /** A field of the game's or the phone's code, opened for the test. */
    static java.lang.reflect.Field field(Class c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static Object getStatic(Class c, String name) throws Exception {
        return field(c, name).get(null);
    }

    static void setStatic(Class c, String name, Object value) throws Exception {
        field(c, name).set(null, value);
    }

    /** Runs the command with the given label on the shown screen, as its soft key does. */
    static void command(String label) throws Exception {
        Displayable d = current();
        // MIDP gives Displayable no public getter for its commands, so the field is read by
        // reflection.
        java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        java.util.Vector v = (java.util.Vector) m.invoke(d);
        for (int i = 0; i < v.size(); i++) {
            Command c = (Command) v.elementAt(i);
            if (c.getLabel().equals(label)) {
                listener(d).commandAction(c, d);
                return;
            }
        }
        throw new AssertionError(label + " not on " + d);
    }

    static CommandListener listener(Displayable d) throws Exception {
        // MIDP has no getter for a Displayable's listener, so the field is read directly.
        return (CommandListener) field(Displayable.class, "listener").get(d);
    }
}
