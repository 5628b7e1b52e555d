/*
 * Checks that bests and game progress survive a restart by starting the phone twice within one
 * test. Between the starts the RecordStores are kept as files under a fresh temporary user.home.
 * The first start sets the speed-pipe and flag bests, reaches mission 2 and exits through the
 * menu, and the second start must show those values again. A multiplayer game closed during player
 * 2's turn must be offered for Continue after the next start. rideToTheEnd closes the start text,
 * rides with no input to the result, closes it and waits for the mode list.
 */
import static org.junit.Assert.*;

import java.io.File;

import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

// Job 15: best time, checkpoints, best flags, the mission reached and a multiplayer game kept in "EAS_best".
public class RecordsTest {
    @BeforeClass
    public static void home() throws Exception {
        // createTempFile yields a unique name, and deleting it and then calling mkdirs turns that
        // name into a directory.
        File home = File.createTempFile("phone", "");
        home.delete();
        home.mkdirs();
        System.setProperty("user.home", home.getPath());
        // Makes Phone.start pass "--rms file" to the emulator.
        Phone.fileRecords = true;
    }

    static void rideToTheEnd() throws Exception {
        Ride.closeText();
        // With no input, nextText rides on to the result text.
        Ride.nextText();
        Ride.closeText();
        Ride.modesAgain();
    }

    @Test
    public void bestsAndTheMissionReachedAreReadBackOnTheNextStart() throws Exception {
        Phone.start(true);
        Ride.modeList();
        Ride.choose("速度赛道");
        rideToTheEnd();
        Ride.choose("收集旗帜");
        rideToTheEnd();
        Ride.choose("任务");
        Ride.closeText();
        Ride.passMissionOne();
        assertTrue(Ride.nextText().startsWith("任务完成!"));
        Ride.closeText();
        Ride.nextText();
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("第 2 关"));
        // The frames go back to the game loop first, which opens the options menu that
        // exitThroughMenu leaves through.
        Ride.handBack();
        Phone.exitThroughMenu();

        Phone.start(true);
        Ride.modeList();
        Ride.choose("速度赛道");
        // 2:29.120 is the time an untouched speed-pipe ride sets, read back from the files.
        assertTrue(Ride.text().endsWith("最佳时间: | 2:29.120 | "));
        rideToTheEnd();
        Ride.choose("收集旗帜");
        assertTrue(Ride.text().endsWith("最佳成绩: | 95 面旗帜 | "));
        rideToTheEnd();
        Ride.choose("任务");
        // Mission mode starts at mission 2 because the pass was stored.
        assertTrue(Ride.text().startsWith("第 2 关"));
        Ride.handBack();
        Phone.exitThroughMenu();
    }

    @Test
    public void aMultiplayerGameInProgressCanBeContinuedAfterTheNextStart() throws Exception {
        Phone.start(true);
        Ride.modeList();
        Phone.select("多人游戏");
        Phone.waitForList("多人游戏");
        Ride.choose("3 名玩家");
        Ride.closeText();
        Ride.nextText();
        Ride.closeText();
        assertEquals("玩家 2 准备出发 | ", Ride.nextText());
        // the game is paused while the phone hands it back, continued, then the phone closes it
        Ride.handBack();
        Phone.select("继续游戏");
        Phone.waitFor(Ride.game);
        // Closes the midlet directly while player 2's turn is waiting, without leaving through the
        // menu.
        Phone.midlet.destroyApp(true);

        Phone.start(true);
        // 53 is key 5, which opens the options menu from the title.
        Phone.key(53);
        Phone.waitFor(List.class);
        assertEquals("继续游戏", Phone.labels()[0]);
        Phone.select("继续游戏");
        SnowboardingGameMode game = (SnowboardingGameMode) Phone.waitFor(SnowboardingGameMode.class);
        Ride.game = game;
        // Waits until the resumed game runs with its text shown, so that m_pause is set.
        while (Ride.get("m_gameState") != 1 || Ride.get("m_pause") == 0) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals("玩家 2 准备出发 | ", Ride.text());
        // The player count of the interrupted game is restored.
        assertEquals(3, Ride.get("m_players"));
        Phone.exitThroughMenu();
    }
}
