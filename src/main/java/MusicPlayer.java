/*
 * Plays one MIDI resource at a time through a single static Player. A shared listener instance
 * closes players once they stop or finish. init must run first: it stores the MIDlet used to open
 * resources and creates that listener, and later calls to init are ignored. While enabled, each
 * play method stops the current track, starts the named resource once and sets the volume to 60;
 * while disabled it does nothing.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class MusicPlayer implements PlayerListener {
	private static boolean enabled = true;
	private static Player player = null;
	private static MusicPlayer instance;
	private static MIDlet midlet;
	private static boolean initialized = false;

	public static void init(MIDlet midlet) {
		if (!initialized) {
			MusicPlayer.midlet = midlet;
			MusicPlayer.instance = new MusicPlayer();
			initialized = true;
		}
	}

	public static void setEnabled(boolean enabled) {
		MusicPlayer.enabled = enabled;
		// Disabling stops the current track at once; enabling starts nothing until the next play
		// call.
		if (!enabled && player != null) {
			try {
				player.stop();
			} catch (Exception ex) {
			}
		}
	}

	public static synchronized void stopMusic() {
		try {
			if (player != null) {
				player.stop();
			}
		} catch (Exception ex) {
		}
	}

	public static void playTitle() {
		playMidi("/title.mid", 1);
	}

	public static void playReadySetGo() {
		playMidi("/readysetgo.mid", 1);
	}

	public static void playFallOver() {
		playMidi("/fallover.mid", 1);
	}

	public static void play720() {
		playMidi("/720yli3sek.mid", 1);
	}

	public static void playGrab() {
		playMidi("/grabyli3sek.mid", 1);
	}

	public static void playHighScore() {
		playMidi("/highscore.mid", 1);
	}

	public static void playMissionOver() {
		playMidi("/missionover.mid", 1);
	}

	private static void playMidi(String resource, int loops) {
		if (!enabled) {
			return;
		}
		try {
			stopMusic();
			if (player != null) {
				player.stop();
			}
			// Before init, midlet is null; that exception, like a missing resource, is swallowed
			// and nothing plays.
			java.io.InputStream is = midlet.getClass().getResourceAsStream(resource);
			Player p = Manager.createPlayer(is, "audio/midi");
			p.addPlayerListener(instance);
			player = p;
			p.setLoopCount(loops);
			p.start();
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(60);
			}
		} catch (Exception ex) {
		}
	}

	public static void release() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception ex) {
			}
			// The stop above leads to a STOPPED event, which lets playerUpdate close this player.
			player = null;
		}
	}

	public final void playerUpdate(Player p, String event, Object data) {
		if ((event == PlayerListener.END_OF_MEDIA && p.getState() != Player.STARTED) || event == PlayerListener.STOPPED) {
			// Clears the field only when the event belongs to the current player, so a late event
			// from an older one cannot drop a newer track.
			if (p == player) {
				player = null;
			}
			p.close();
		}
	}
}
