/*
 * Plays the options menu on a single phone. The test methods run in name order, so each starts on
 * the screen the previous one left, and the last one exits the game. A MicroEmulator message
 * listener collects the text after the colon of every "MIDlet requests" message, which is how
 * platform requests are counted. openOptions only presses the soft key when the shown screen is
 * not already a List.
 */
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

// Jobs 2 to 7: the options menu and what its entries open, played on one phone.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    /**
     * Filled from the emulator's message thread and cleared by a test just before it counts.
     */
    static final Vector requests = new Vector();

    @BeforeClass
    public static void start() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                if (text != null && text.startsWith("MIDlet requests")) {
                    requests.addElement(text.substring(text.indexOf(':') + 1).trim());
                }
            }
        });
        Phone.start(true);
    }

    static void openOptions() throws Exception {
        if (!(Phone.current() instanceof List)) {
            // -7 is the soft key that opens the menu from a canvas.
            Phone.key(-7);
            Phone.waitFor(List.class);
        }
    }

    @Test
    public void job2OptionsMenuOpensOnAKeyAndAfterFiveSeconds() throws Exception {
        MenuMode title = (MenuMode) Phone.current();
        // 53 is the character code of '5', the same value as Canvas.KEY_NUM5.
        Phone.key(53);
        Phone.waitFor(List.class);
        assertEquals(Arrays.asList(new String[] {"新游戏", "声音:开", "更多游戏", "游戏说明", "关于", "退出"}),
                Arrays.asList(Phone.labels()));
        Phone.command("返回");
        Phone.waitFor(title);
        // After Back the title is shown again, and the menu must open on its own no sooner than
        // 4500 ms later, a little under five seconds.
        long shown = System.currentTimeMillis();
        Phone.waitFor(List.class);
        assertTrue(System.currentTimeMillis() - shown >= 4500);
    }

    @Test
    public void job3InstructionsAndAboutShowTheirTextAndGoBack() throws Exception {
        openOptions();
        List options = (List) Phone.current();
        Phone.select("游戏说明");
        Form help = (Form) Phone.waitFor(Form.class);
        assertEquals("游戏说明", help.getTitle());
        // The help text has to include the key list for tricks.
        assertTrue(((StringItem) help.get(0)).getText().indexOf("7: 前空翻") >= 0);
        Phone.command("返回");
        Phone.waitFor(options);
        Phone.select("关于");
        Form about = (Form) Phone.waitFor(Form.class);
        assertEquals("关于", about.getTitle());
        assertTrue(((StringItem) about.get(0)).getText().startsWith("3D极限滑雪"));
        Phone.command("返回");
        Phone.waitFor(options);
    }

    @Test
    public void job4SoundEntryFlipsAndIsKept() throws Exception {
        openOptions();
        Phone.select("声音:开");
        // Selecting the entry renames it in place on the same list and flips the static flag in
        // Sounds.
        assertEquals("声音:关", Phone.labels()[1]);
        assertEquals(Boolean.FALSE, Phone.getStatic(Sounds.class, "sm_soundsEnabled"));
        Phone.select("声音:关");
        assertEquals("声音:开", Phone.labels()[1]);
        assertEquals(Boolean.TRUE, Phone.getStatic(Sounds.class, "sm_soundsEnabled"));
        // left off: the exit keeps it in "AppData"
        Phone.select("声音:开");
    }

    @Test
    public void job5MoreGamesAsksThePhoneForTheAddress() throws Exception {
        openOptions();
        // The request list is cleared first, so only this selection counts; the 300 ms wait gives
        // the message time to arrive.
        requests.removeAllElements();
        Phone.select("更多游戏");
        Thread.sleep(300);
        assertEquals(1, requests.size());
    }

    @Test
    public void job7NewGameShowsTheModeListsAndBackReturns() throws Exception {
        openOptions();
        Phone.select("新游戏");
        List modes = Phone.waitForList("游戏模式");
        assertEquals(Arrays.asList(new String[] {"训练", "任务", "速度赛道", "收集旗帜", "多人游戏"}),
                Arrays.asList(Phone.labels()));
        // The multiplayer entry, index 4, carries an image.
        assertNotNull(modes.getImage(4));
        Phone.select("多人游戏");
        Phone.waitForList("多人游戏");
        assertEquals(Arrays.asList(new String[] {"2 名玩家", "3 名玩家", "4 名玩家", "5 名玩家"}),
                Arrays.asList(Phone.labels()));
        Phone.command("返回");
        Phone.waitFor(modes);
        Phone.command("返回");
        Phone.waitFor(MenuMode.class);
    }

    @Test
    public void lastJob6ExitConfirmGoesBackOrShowsMoreGamesAndExits() throws Exception {
        openOptions();
        List options = (List) Phone.current();
        Phone.select("退出");
        MenuMode.MoreGamesN7610 confirm = (MenuMode.MoreGamesN7610) Phone.waitFor(MenuMode.MoreGamesN7610.class);
        // -7 on the confirm screen returns to the very same options list object.
        confirm.keyPressed(-7);
        Phone.waitFor(options);
        Phone.select("退出");
        confirm = (MenuMode.MoreGamesN7610) Phone.waitFor(MenuMode.MoreGamesN7610.class);
        // The first -6 only sets confExit; the second one makes the game leave.
        confirm.keyPressed(-6);
        assertTrue(confirm.confExit);
        requests.removeAllElements();
        confirm.keyPressed(-6);
        Phone.waitForExit();
        // Exactly one platform request, an http address, is made on the way out.
        assertEquals(1, requests.size());
        assertTrue(((String) requests.elementAt(0)).startsWith("http://"));
        RecordStore rs = RecordStore.openRecordStore("AppData", false);
        // The second byte of record 1 in "AppData" is 0, which matches sound being left off by the
        // sound test.
        assertEquals(0, rs.getRecord(1)[1]);
        rs.closeRecordStore();
    }
}
