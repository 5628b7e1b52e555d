/*
 * Drives a speed-pipe game through its own game loop until the clock runs, then pauses it twice:
 * once with the menu command and once by putting another screen over the canvas. Each time it
 * checks that the clock stands still on the options menu and moves again after Continue.
 * waitUntilRunning and continueGame both read the game through Ride.get, so Ride.game must be set
 * before either is called.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

// Job 14: the menu soft key, or hiding the canvas, pauses a game and opens the options menu; Continue resumes it.
public class ContinueTest {
    /**
     * Polls every 20 ms until m_gameState is 1 and m_time has passed 500, and fails the assert
     * after 20 seconds; the loop runs on its own thread here rather than frame by frame.
     */
    static void waitUntilRunning() throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (Ride.get("m_gameState") != 1 || Ride.get("m_time") < 500) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void continueGame() throws Exception {
        assertTrue(Ride.game.isPaused());
        int time = Ride.get("m_time");
        // An unchanged m_time after 300 ms shows that the paused loop no longer advances the
        // clock.
        Thread.sleep(300);
        assertEquals(time, Ride.get("m_time"));
        assertEquals("继续游戏", Phone.labels()[0]);
        Phone.select("继续游戏");
        Phone.waitFor(Ride.game);
        // After another 300 ms of running, the clock has to be past the value it was frozen at.
        Thread.sleep(300);
        assertFalse(Ride.game.isPaused());
        assertTrue(Ride.get("m_time") > time);
    }

    @Test
    public void menuOrHidingPausesAndContinueResumes() throws Exception {
        Phone.start(true);
        Phone.key(Canvas.KEY_NUM5);
        Phone.waitFor(List.class);
        Phone.select("新游戏");
        Phone.waitForList("游戏模式");
        // The game-mode list's command listener is the game mode itself, so it is taken from there
        // for Ride.get.
        Ride.game = (SnowboardingGameMode) Phone.listener(Phone.current());
        Phone.select("速度赛道");
        Phone.waitFor(Ride.game);
        while (Ride.get("m_gameState") != 1) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        // Key 5 closes the shown start text, as in Ride.closeText, so the clock can pass 500.
        Phone.key(Canvas.KEY_NUM5);
        waitUntilRunning();

        Phone.command("菜单");
        Phone.waitForList("3D极限滑雪");
        continueGame();

        // Showing an unrelated Form hides the canvas, as an incoming call would, and the game must
        // react by pausing and opening the options menu.
        Display.getDisplay(Phone.midlet).setCurrent(new Form("来电"));
        Phone.waitForList("3D极限滑雪");
        continueGame();
    }
}
