/*
 * Rides mission 1 with the keys, frame by frame through Ride. The methods run in name order, and
 * each continues from where the previous one left the rider. It covers the countdown, the icy
 * path, the power-up, the rail, the box, a trick combo, a fall, pausing with key 0 and clipping of
 * a wall end. speedMeterEnd reads back one pixel of the image that each frame is drawn into.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Job 8: riding the trick pipe (mission 1) with the keys.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RidingTest {
    @BeforeClass
    public static void start() throws Exception {
        Ride.modeList();
        Ride.choose("任务");
        Ride.closeText();
    }

    /** The speed meter's pixel near its right end. */
    static int speedMeterEnd() {
        int[] rgb = new int[1];
        // Copies the single pixel at (70, 6), and the mask drops its alpha byte.
        Ride.screen.getRGB(rgb, 0, 1, 70, 6, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void aCountDownThenIcyPathPowerUpRailAndBox() throws Exception {
        // After 150 frames, 3 seconds, m_playerZ is still -1, so the countdown has not let the
        // rider go, and the meter pixel still has its empty color.
        Ride.frames(150);
        assertEquals(-1, Ride.get("m_playerZ"));
        assertEquals(0x6e737d, speedMeterEnd());
        Ride.rideTo(9);
        // The boost time is not ahead of the clock before row 9; past row 12 the icy path has been
        // used and the boost runs ahead of m_time.
        assertTrue(Ride.get("m_boostTime") <= Ride.get("m_time"));
        Ride.rideTo(12);
        assertEquals(1, Ride.get("m_icyPathUsed"));
        assertTrue(Ride.get("m_boostTime") > Ride.get("m_time"));
        assertTrue(speedMeterEnd() != 0x6e737d);
        Ride.rideTo(17);
        assertEquals(1, Ride.get("m_powerUpsCollected"));
        // Jumping at row 17 lands the rider on the rail.
        Ride.jump();
        assertEquals(1, Ride.get("m_rail"));
        // without balancing the rider is off the rail before its end, on his feet
        for (int i = 0; i < 120 && Ride.get("m_rail") == 1; i++) {
            Ride.frame();
        }
        assertEquals(0, Ride.get("m_rail"));
        assertTrue(Ride.row() < 24);
        Ride.landed();
        assertEquals(-1, Ride.get("m_fall"));
        // riding into the box is a fall
        Ride.rideTo(29);
        // Steering to x = 1024 lines the rider up with the box, and the fall must happen at row
        // 34.
        Ride.steerTo(1024);
        while (Ride.get("m_fall") == -1 && Ride.row() < 38) {
            Ride.frame();
        }
        assertEquals(34, Ride.row());
        assertEquals(1, Ride.get("m_fallSprite"));
    }

    @Test
    public void bTwoTricksInOneFlightAreACombo() throws Exception {
        Ride.rideTo(60);
        int score = Ride.get("m_score");
        Ride.wallJump();
        Ride.trick(Canvas.KEY_NUM1, 700);
        assertEquals(1, Ride.get("m_trick2"));
        Ride.trick(Canvas.KEY_NUM7, 1200);
        assertEquals(4, Ride.get("m_trick2"));
        assertEquals(2, Ride.get("m_tricks"));
        // The combo value is twice m_score2, read before landing.
        int combo = Ride.get("m_score2") * 2;
        Ride.landed();
        while (Ride.get("m_combo") > 0) {
            Ride.frame();
        }
        assertEquals(2, Ride.get("m_tricks2"));
        // Worked: the score grows by 12800 for the two tricks plus the combo, once m_combo has run
        // down to 0.
        assertEquals(score + 12800 + combo, Ride.get("m_score"));
    }

    @Test
    public void cLandingInATrickIsAFallThatLosesTheCombo() throws Exception {
        Ride.steerTo(0);
        int score = Ride.get("m_score");
        Ride.fall();
        // Landing in a trick clears m_score2, so only the 12800 for the tricks is added.
        assertEquals(0, Ride.get("m_score2"));
        assertEquals(score + 12800, Ride.get("m_score"));
        // 152 frames, 3.04 seconds, later the fall is over and the speed is below 1100.
        Ride.frames(152);
        assertEquals(-1, Ride.get("m_fall"));
        assertTrue(Ride.get("m_playerSpeed") < 1100);
    }

    @Test
    public void dZeroPausesAndTheTextScrolls() throws Exception {
        // Key 0 pauses, and the clock does not move over 10 further frames.
        Ride.press(Canvas.KEY_NUM0);
        Ride.frames(10);
        int time = Ride.get("m_time");
        Ride.frames(10);
        assertEquals(time, Ride.get("m_time"));
        assertTrue(Ride.text().startsWith("第 1 关"));
        // Key 2 at the top of the text leaves the scroll at 0 and keeps the pause.
        Ride.press(Canvas.KEY_NUM2);
        assertEquals(1, Ride.get("m_pause"));
        assertEquals(0, Ride.get("m_textScroll"));
        // A second press of key 0 resumes the game, and the clock moves on.
        Ride.press(Canvas.KEY_NUM0);
        Ride.frames(10);
        assertEquals(0, Ride.get("m_pause"));
        assertTrue(Ride.get("m_time") > time);
    }

    @Test
    public void eAWallEndPastTheRightEdgeIsClippedOnItsLine() {
        // a wall from (300, 0) to (100, 100) crosses x = 240 at y = 30
        int[] x = {300, 50, 100, 60};
        int[] y = {0, 0, 100, 100};
        // The third argument is 65536 / 100, that is 655. Only the first point is checked; it is
        // moved along its line onto x = 240.
        Ride.game.inRange(x, y, 65536 / 100);
        assertEquals(240, x[0]);
        assertEquals(30, y[0]);
    }
}
