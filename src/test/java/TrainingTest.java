/*
 * Drives training mode through the Ride helper, from the mode list to the track's end. Moves such
 * as wall jumps, numbered-key tricks and rail or box jumps alternate with coach checks, so each
 * step's counter is reached only after the move before it is done.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

// Job 9: the coach's steps one after the other, the rider held back until each is done, to the goal.
public class TrainingTest {
    /**
     * Checks the pending text's prefix and the dialog counter before closing the text; closing
     * first would let the next step's text replace it.
     */
    static void coach(int step, String says) throws Exception {
        assertTrue(Ride.nextText().startsWith(says));
        assertEquals(step, Ride.get("m_coachDialog"));
        Ride.closeText();
    }

    @Test
    public void coachStepsToTheGoal() throws Exception {
        Ride.modeList();
        Ride.choose("训练");
        assertTrue(Ride.text().startsWith("欢迎来到训练"));
        Ride.closeText();
        coach(1, "在空中按住1、2或3抓板");
        // held back: without the grab the rider comes round to the start again
        Ride.rideTo(50);
        Ride.frames(200);
        assertTrue(Ride.row() < 20);
        Ride.wallJump();
        Ride.trick(Canvas.KEY_NUM1, 400);
        coach(2, "很好!");
        coach(3, "冲上管壁飞起");
        Ride.wallJump();
        Ride.trick(Canvas.KEY_NUM9, 900);
        coach(4, "太棒了!");
        coach(5, "跳上栏杆滑行3秒");
        Ride.steerTo(0);
        Ride.rideTo(63);
        Ride.jump();
        // The rail flag reads 1 only when the jump happens after steering to column 0 and riding
        // to 63.
        assertEquals(1, Ride.get("m_rail"));
        coach(6, "干得好!");
        coach(7, "跳上箱子");
        Ride.steerTo(0);
        Ride.rideTo(95);
        Ride.jump();
        assertEquals(1, Ride.get("m_box"));
        Ride.frames(20);
        Ride.ollie();
        Ride.trick(Canvas.KEY_NUM7, 400);
        coach(8, "漂亮!");
        coach(9, "滑上栏杆");
        Ride.steerTo(0);
        Ride.rideTo(127);
        Ride.jump();
        Ride.frames(40);
        Ride.ollie();
        Ride.trick(Canvas.KEY_NUM9, 400);
        coach(10, "现在做连招");
        Ride.wallJump();
        Ride.trick(Canvas.KEY_NUM1, 300);
        Ride.trick(Canvas.KEY_NUM9, 300);
        coach(11, "训练完成!");
        // Frames advance until the game state leaves 1, so the finished flag is read after the run
        // has ended.
        while (Ride.get("m_gameState") == 1) {
            Ride.frame();
        }
        assertEquals(1, Ride.get("m_trackFinished"));
        Ride.modesAgain();
    }
}
