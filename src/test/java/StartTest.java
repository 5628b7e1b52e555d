import static org.junit.Assert.*;

import org.junit.Test;

// Job 1: the host starts GameMIDlet; the splash's sound answer sets the sound setting.
public class StartTest {
    @Test
    public void splashAnswersSetTheSoundSettingThenTheTitleShows() throws Exception {
        // false answers the splash's sound question with no, which gives setting 0 and sounds off;
        // true gives 1 and sounds on.
        Phone.start(false);
        // the title animation ran through all its frames
        assertEquals(8, SplashCanvas.frameIndex);
        assertEquals(0, ModeBase.sm_storedInformation[1]);
        assertEquals(Boolean.FALSE, Phone.getStatic(Sounds.class, "sm_soundsEnabled"));
        assertEquals("训练", GameMIDlet.getStringResource(8));
        // Key -7 opens the list whose second label shows the sound setting.
        Phone.key(-7);
        Phone.waitFor(javax.microedition.lcdui.List.class);
        assertEquals("声音:关", Phone.labels()[1]);
        // The midlet exits before the second start.
        Phone.midlet.requestExit();

        Phone.start(true);
        assertEquals(1, ModeBase.sm_storedInformation[1]);
        assertEquals(Boolean.TRUE, Phone.getStatic(Sounds.class, "sm_soundsEnabled"));
        Phone.key(-7);
        Phone.waitFor(javax.microedition.lcdui.List.class);
        assertEquals("声音:开", Phone.labels()[1]);
    }
}
