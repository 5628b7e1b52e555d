/*
 * Plays MIDI clips through the MMAPI and keeps at most one current player in a static field.
 * initialize must run once first, because loadMidi reads the stored MIDlet to open the resource
 * and registers the single shared listener. Each playSound call stops the current clip and starts
 * a fresh player; playerUpdate then closes finished or stopped players and clears the current
 * reference when it matches.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public class Sounds implements PlayerListener {
    private static boolean sm_soundsEnabled = true;

    private static Player sm_currentMidi = null;
    private static Sounds sm_sounds;
    private static MIDlet sm_midlet;
    /**
     * Guards initialize so a second call keeps the first MIDlet and listener.
     */
    private static boolean sm_loaded=false;

    public static Player loadMidi(String name) throws Exception {
        Player midi = Manager.createPlayer(sm_midlet.getClass().getResourceAsStream(name), "audio/midi");
        midi.addPlayerListener(sm_sounds);

        return midi;
    }

    public static void initialize(MIDlet midlet) {
    	if(!sm_loaded)
    	{
	        sm_midlet = midlet;
	        sm_sounds = new Sounds();
	        sm_loaded=true;
    	}
    }

    public static void enableSounds(boolean value) {
        sm_soundsEnabled = value;
        // Only stops the player; the reference is cleared later when playerUpdate receives the
        // STOPPED event.
        if (!value && sm_currentMidi != null) {
            try {
                sm_currentMidi.stop();
            } catch (Exception e) {
            }
        }
    }

    public synchronized static void stopAllSounds() {
        try {
            if (sm_currentMidi != null) {
                sm_currentMidi.stop();
            }
        } catch (Exception e) {
        }
    }

    public static void playTitle() {
        playSound("/title.mid", 1);
    }

    public static void playMenu() {
    }

    public static void playStart() {
        playSound("/readysetgo.mid", 1);
    }

    public static void checkRisk() {
    }

    public static boolean startPlaying() {
        return false;
    }

    public static void playTrackMusic() {
    }

    public static void playFall() {
        playSound("/fallover.mid", 1);
    }

    public static void playFlip2() {
        playSound("/720yli3sek.mid", 1);
    }

    public static void playGrab2() {
        playSound("/grabyli3sek.mid", 1);
    }

    public static void playIcyPath() {
    }

    public static void playPowerUp() {
    }

    public static void playFlag() {
    }

    public static void playHighscore() {
        playSound("/highscore.mid", 1);
    }

    public static void playFinish() {
        playSound("/missionover.mid", 1);
    }

    public static void playTask() {
    }

    public static void playRisk() {
    }

    private static void playSound(String name, int loop) {
        if (sm_soundsEnabled) {
            try {
                // Stopping first makes the old player report STOPPED, which closes it through
                // playerUpdate before the new one is created.
                stopAllSounds();
                if (sm_currentMidi != null) {
                    sm_currentMidi.stop();
                }
                sm_currentMidi = loadMidi(name);
                // A loop count of 1 plays the clip once.
                sm_currentMidi.setLoopCount(loop);
                sm_currentMidi.start();
                VolumeControl volumeCtrl = (VolumeControl) sm_currentMidi.getControl("VolumeControl");
                if (volumeCtrl != null) {
                    // VolumeControl levels run from 0 to 100, so 60 is a fixed middle volume;
                    // devices without the control just skip this.
                    volumeCtrl.setLevel(60);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void stopTitle() {
        if (sm_currentMidi != null) {
            try {
                sm_currentMidi.stop();
            } catch (Exception e) {
            }
            sm_currentMidi = null;
        }
        playMenu();
    }

    public void playerUpdate(Player player, String event, Object data) {
        // END_OF_MEDIA only closes a player that is no longer started, while STOPPED always closes
        // it.
        if (event == PlayerListener.END_OF_MEDIA && player.getState() != Player.STARTED
                || event == PlayerListener.STOPPED) {
            // The check keeps a late event from an old player from clearing the reference to a
            // newer one.
            if (player == sm_currentMidi) {
                sm_currentMidi = null;
            }
            player.close();
        }
    }
}
