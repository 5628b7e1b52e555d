import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Job 10: the missions' tasks, their results and bonuses.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MissionTest {
    @BeforeClass
    public static void start() throws Exception {
        Ride.modeList();
        Ride.choose("任务");
    }

    /** Wall jumps with two tricks each until the rider reaches the row. */
    static void wallJumpsTo(int row) throws Exception {
        int[] first = {Canvas.KEY_NUM1, Canvas.KEY_NUM2};
        for (int i = 0; Ride.row() < row - 4; i++) {
            Ride.wallJump();
            Ride.trick(first[i % 2], 700);
            Ride.trick(Canvas.KEY_NUM9, 1200);
            Ride.landed();
            Ride.frames(30);
        }
    }

    @Test
    public void aFailedMissionListsItsFailedTasksAndStartsAgain() throws Exception {
        assertEquals("第 1 关 | -完成10个动作 | -做出3种不同的动作 | -在栏杆上滑行 | -在冰道上加速 | -得分超过 2000 分 | 按任意键开始。 | ",
                Ride.text());
        Ride.closeText();
        // straight down the middle: only the icy path is done
        assertEquals("任务失败! | -完成10个动作 | -做出3种不同的动作 | -在栏杆上滑行 | -得分超过 2000 分 | ", Ride.nextText());
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("得分:"));
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("第 1 关"));
    }

    @Test
    public void bAPassedMissionGivesItsBonusAndOffersTheNext() throws Exception {
        Ride.closeText();
        Ride.rideTo(17);
        Ride.jump();
        assertEquals(1, Ride.get("m_rail"));
        Ride.rideTo(56);
        wallJumpsTo(90);
        Ride.steerTo(-300);
        Ride.rideTo(136);
        wallJumpsTo(170);
        Ride.steerTo(-300);
        Ride.rideTo(216);
        wallJumpsTo(247);
        System.out.println("score " + (Ride.get("m_score") >> 8) + " tricks " + Ride.get("m_totalTricks"));
        assertEquals("任务完成! | ", Ride.nextText());
        Ride.closeText();
        String summary = Ride.nextText();
        assertTrue(summary, summary.indexOf("任务奖励:") >= 0);
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("第 2 关"));
    }
}
