/*
 * Rides mission mode frame by frame through Ride, with the methods run in name order on one shared
 * game. A failed mission must list only its unfinished tasks, show the score and offer mission 1
 * again. A passed mission must give its bonus and offer mission 2. Mission 11 must restart from
 * mission 1 on the star key. Shown text is compared as its lines joined by " | ".
 */
import static org.junit.Assert.*;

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

    @Test
    public void aFailedMissionListsItsFailedTasksAndStartsAgain() throws Exception {
        // Mission 1's brief lists five tasks.
        assertEquals("第 1 关 | -完成10个动作 | -做出3种不同的动作 | -在栏杆上滑行 | -在冰道上加速 | -得分超过 2000 分 | 按任意键开始。 | ",
                Ride.text());
        Ride.closeText();
        // straight down the middle: only the icy path is done
        assertEquals("任务失败! | -完成10个动作 | -做出3种不同的动作 | -在栏杆上滑行 | -得分超过 2000 分 | ", Ride.nextText());
        Ride.closeText();
        // After the failure text comes the score, then mission 1's brief again.
        assertTrue(Ride.nextText().startsWith("得分:"));
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("第 1 关"));
    }

    @Test
    public void bAPassedMissionGivesItsBonusAndOffersTheNext() throws Exception {
        // Closes the mission 1 brief that the previous test left on screen.
        Ride.closeText();
        Ride.passMissionOne();
        assertEquals("任务完成! | ", Ride.nextText());
        Ride.closeText();
        String summary = Ride.nextText();
        assertTrue(summary, summary.indexOf("任务奖励:") >= 0);
        Ride.closeText();
        assertTrue(Ride.nextText().startsWith("第 2 关"));
    }

    @Test
    public void cAfterMissionElevenStarStartsAgainFromMissionOne() throws Exception {
        // standing in for missions 2 to 10 ridden: mission 11 is started as a passed mission 10 starts it
        Phone.field(SnowboardingGameMode.class, "m_mission").setInt(Ride.game, 11);
        // startValues builds the mission text from m_mission, here set to 11.
        Ride.game.startValues();
        assertEquals("第 11 关 | +自由滑行, 尽情得分 | 这是最后一个任务。暂停时按*键从第1个任务重新开始。 | ", Ride.nextText());
        // The star key is pressed while the last mission's text is shown, so the game is still
        // paused.
        Ride.press(javax.microedition.lcdui.Canvas.KEY_STAR);
        assertTrue(Ride.nextText().startsWith("第 1 关"));
    }
}
