/*
 * Rides the speed pipe, collect flags and multiplayer modes frame by frame through Ride, checking
 * each result against the stored best. Each ride begins with modesAgain, which runs frames until
 * the game-mode list is back. The methods run in name order on one game, and the bests set by an
 * earlier ride are the starting values of the next. field reads an int array of the current game
 * by reflection.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// Jobs 11 to 13: speed pipe, collect flags and multiplayer, each ridden to its result.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModesTest {
    @BeforeClass
    public static void start() throws Exception {
        Ride.modeList();
    }

    static int[] field(String name) throws Exception {
        return (int[]) Phone.field(SnowboardingGameMode.class, name).get(Ride.game);
    }

    @Test
    public void job11SpeedPipeCheckpointsAndBestTime() throws Exception {
        Ride.modesAgain();
        Ride.choose("速度赛道");
        // The default best time, 2:39.236, is shown before the first ride.
        assertTrue(Ride.text().endsWith("最佳时间: | 2:39.236 | "));
        Ride.closeText();
        int shown = 0;
        // Rides with no input until m_trackFinished is set, counting the frames in which
        // m_checkPointTime equals 20; seven are expected.
        while (Ride.get("m_trackFinished") == 0) {
            Ride.frame();
            if (Ride.get("m_checkPointTime") == 20) {
                shown++;
            }
        }
        // the last one is passed at the goal, where it is not shown
        assertEquals(7, shown);
        assertEquals(8, Ride.get("m_checkPoint"));
        assertTrue(Ride.get("m_checkPointDelta") < 0);
        int[] times = field("m_checkPoints2");
        // Worked: the best of 159236 ms minus the ride's 149120 ms is 10116 ms, shown as "-
        // 0:10.116".
        assertEquals("你的时间: | 2:29.120 | 与最佳成绩相比: | - 0:10.116 | ", Ride.nextText());
        // 149120 ms is 2 × 60000 + 29120, which gives 2:29.120.
        assertEquals(149120, Ride.get("m_bestTime"));
        // The stored best's last checkpoint time equals this ride's.
        assertEquals(times[7], field("m_checkPoints")[7]);
        Ride.closeText();

        // a fall costs time: no new best
        Ride.modesAgain();
        Ride.choose("速度赛道");
        assertTrue(Ride.text().endsWith("最佳时间: | 2:29.120 | "));
        Ride.closeText();
        // Rides to row 20, then falls, so the time is worse and the best stays at 149120.
        Ride.rideTo(20);
        Ride.fall();
        String result = Ride.nextText();
        assertTrue(result, result.indexOf("与最佳成绩相比: | + ") > 0);
        assertEquals(149120, Ride.get("m_bestTime"));
        Ride.closeText();
        // milliseconds below 100 keep their three digits
        assertEquals("2:29.030", Ride.game.getTime(149030));
        assertEquals("0:00.005", Ride.game.getTime(5));
    }

    @Test
    public void job12FlagsCountedAgainstTheBest() throws Exception {
        Ride.modesAgain();
        Ride.choose("收集旗帜");
        assertTrue(Ride.text().endsWith("最佳成绩: | 90 面旗帜 | "));
        Ride.closeText();
        // With no input the ride collects 95 flags against the default best of 90, so it shows +5
        // and the best becomes 95.
        assertEquals("收集的旗帜: | 95 | 与最佳成绩相比: | + 5 面旗帜 | ", Ride.nextText());
        assertEquals(95, Ride.get("m_bestFlags"));
        Ride.closeText();

        // up and down the left wall, off the flags' line: none collected, and that is no new best
        Ride.modesAgain();
        Ride.choose("收集旗帜");
        Ride.closeText();
        // Key 4 is held for the whole ride and released only once the result is shown.
        Ride.press(javax.microedition.lcdui.Canvas.KEY_NUM4);
        assertEquals("收集的旗帜: | 0 | 与最佳成绩相比: | - 95 面旗帜 | ", Ride.nextText());
        Ride.release(javax.microedition.lcdui.Canvas.KEY_NUM4);
        assertEquals(95, Ride.get("m_bestFlags"));
        Ride.closeText();
    }

    @Test
    public void job13PlayersRideInTurnThenTheRanking() throws Exception {
        Ride.modesAgain();
        Phone.select("多人游戏");
        Phone.waitForList("多人游戏");
        Ride.choose("2 名玩家");
        // In two-player mode the turns come one after another, each with its own start text.
        assertEquals("玩家 1 准备出发 | ", Ride.text());
        Ride.closeText();
        // Player 1 rides 400 frames, then one wall jump scores 50.
        Ride.frames(400);
        Ride.wallJump();
        Ride.landed();
        assertEquals("得分: | 50 分 |  | 表现奖励: | +0 分 |  | 总分: | 50 分 | ", Ride.nextText());
        Ride.closeText();
        assertEquals("玩家 2 准备出发 | ", Ride.nextText());
        Ride.closeText();
        // Player 2 rides with no input and scores 0, so the ranking that follows puts player 1
        // first.
        assertTrue(Ride.nextText().startsWith("得分: | 0 分"));
        Ride.closeText();
        assertEquals("最终排名 | 玩家 1 - 50 分 | 玩家 2 - 0 分 | ", Ride.nextText());
        Ride.closeText();
        Ride.modesAgain();
    }
}
