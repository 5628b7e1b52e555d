import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Plays a game mode frame by frame: the game loop is stopped and the test
 * runs the game's own update and drawFrame with 20 ms frames.
 */
public class Ride {
    /**
     * This is the instance whose fields get() reads and whose update and drawFrame frame() calls.
     */
    static SnowboardingGameMode game;
    static Image screen;
    /**
     * time is the test's clock, which advances 20 ms per frame. start is the time the current mode
     * was chosen.
     */
    static int time;
    static int start;

    /** Starts the phone, opens New game and takes the frames over on the game-mode list. */
    static SnowboardingGameMode modeList() throws Exception {
        if (Phone.midlet == null) {
            Phone.start(true);
        }
        // Key 5 is pressed only when a List is not already shown.
        if (!(Phone.current() instanceof javax.microedition.lcdui.List)) {
            Phone.key(Canvas.KEY_NUM5);
            Phone.waitFor(javax.microedition.lcdui.List.class);
        }
        Phone.select("新游戏");
        Phone.waitForList("游戏模式");
        game = (SnowboardingGameMode) Phone.listener(Phone.current());
        // Offscreen target for drawFrame; RidingTest reads pixels from it.
        screen = Image.createImage(240, 270);
        // Pausing stops the game loop, and the sleep gives it time to stop before the mode
        // resumes, so from here on frames come only from frame().
        Phone.midlet.pauseApp();
        Thread.sleep(200);
        game.resumeMode();
        return game;
    }

    /** Hands the frames back to the game loop, as when the phone resumes the paused game: the options menu opens. */
    static void handBack() throws Exception {
        Phone.midlet.startApp();
        Phone.waitFor(javax.microedition.lcdui.List.class);
    }

    /** Runs the frames that bring the game-mode list back after a game. */
    static void modesAgain() throws Exception {
        while (get("m_gameState") != 3) {
            frame();
        }
        Phone.waitForList("游戏模式");
    }

    /** Chooses a mode on the shown list and runs its loading frames. */
    static void choose(String mode) throws Exception {
        // Each chosen mode gets its own ten-minute budget.
        start = time;
        Phone.select(mode);
        while (get("m_gameState") != 1) {
            frame();
        }
    }

    static void frame() {
        // 600000 ms is 30000 frames. This ends loops like rideTo or landed that would otherwise
        // spin forever.
        if (time - start > 600000) {
            throw new AssertionError("ten minutes of riding");
        }
        // The clock is advanced first, so update sees the new time along with the 20 ms step.
        time += 20;
        game.update(20, time);
        game.drawFrame(screen.getGraphics());
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            frame();
        }
    }

    static void press(int key) {
        game.keyPressed(key);
    }

    static void release(int key) {
        game.keyReleased(key);
    }

    /** Closes the shown text with key 5. */
    static void closeText() throws Exception {
        // The first frame runs before the check, so a text that just appeared is already paused.
        frame();
        while (get("m_pause") == 1) {
            press(Canvas.KEY_NUM5);
            release(Canvas.KEY_NUM5);
            // Returns as soon as the text closes, so no frame runs after it.
            if (get("m_pause") == 0) {
                return;
            }
            frame();
        }
    }

    /** The track row the rider is on. */
    static int row() throws Exception {
        // m_playerZ is shifted down 16 bits and split into 48-unit rows, offset by 2. For example
        // 480 << 16 gives 480 / 48 + 2 = 12. The countdown value -1 gives -1 / 48 = 0, which is
        // row 2.
        return (get("m_playerZ") >> 16) / 48 + 2;
    }

    /** Rides on until the rider reaches the row, balancing on rails. */
    static void rideTo(int row) throws Exception {
        while (row() < row) {
            balance();
            frame();
        }
    }

    /** Holds left or right against the rail balance. */
    static void balance() throws Exception {
        // Keys from the last frame are released first, so only one side is held and nothing stays
        // held once off the rail.
        if (balancing) {
            release(Canvas.KEY_NUM4);
            release(Canvas.KEY_NUM6);
        }
        balancing = get("m_rail") == 1;
        if (balancing) {
            // A positive m_railBalance holds 6; zero or negative holds 4.
            press(get("m_railBalance") > 0 ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4);
        }
    }

    static boolean balancing;

    /** Steers until the rider is near the given x across the pipe (0 is the middle). */
    static void steerTo(int x) throws Exception {
        // This runs at most 500 rounds. It ends within 300 of x once the side speed is at most
        // 5000.
        for (int i = 0; i < 500 && (Math.abs(get("m_playerX") - x) > 300 || Math.abs(get("m_playerSideSpeed")) > 5000); i++) {
            // A key is only tapped for one frame while the side speed is low, so the rider settles
            // instead of swinging past x.
            if (Math.abs(get("m_playerSideSpeed")) <= 5000 && Math.abs(get("m_playerX") - x) > 300) {
                int key = get("m_playerX") > x ? Canvas.KEY_NUM6 : Canvas.KEY_NUM4;
                press(key);
                frame();
                release(key);
            }
            frame();
        }
    }

    /** Jumps and rides until the rider is on the ground, a rail or a box again. */
    static void jump() throws Exception {
        ollie();
        landed();
    }

    /** Jumps: from the ground, a rail or a box. */
    static void ollie() throws Exception {
        press(Canvas.KEY_NUM5);
        release(Canvas.KEY_NUM5);
        // Five frames let the jump leave the ground before landed() tests m_maassa.
        frames(5);
    }

    /** Rides until the rider is on the ground, a rail or a box, or a text is shown. */
    static void landed() throws Exception {
        // A shown text also ends the wait, otherwise a paused game would keep this looping until
        // the ten-minute limit.
        while (get("m_maassa") == 0 && get("m_rail") == 0 && get("m_box") == 0 && get("m_pause") == 0) {
            frame();
        }
    }

    /** Rides up the right wall into the air. */
    static void wallJump() throws Exception {
        // Speed builds to 4500 before 6 is pressed, and 6 is held until a side jump has started
        // and the rider is off the ground.
        while (get("m_playerSpeed") < 4500) {
            frame();
        }
        press(Canvas.KEY_NUM6);
        while (get("m_sideJump") == 0 || get("m_maassa") == 1) {
            frame();
        }
        release(Canvas.KEY_NUM6);
    }

    /** Rides up the right wall and lands with a trick key held: a fall. */
    static void fall() throws Exception {
        wallJump();
        press(Canvas.KEY_NUM9);
        // m_fall is -1 while there is no fall, so 9 is held until one begins.
        while (get("m_fall") == -1) {
            frame();
        }
        release(Canvas.KEY_NUM9);
    }

    /** Holds a trick key in the air until the trick has lasted the given time. */
    static void trick(int key, int hold) throws Exception {
        press(key);
        frame();
        // The trick ends when it has lasted hold, on landing or a text, or once no longer jumping
        // and within 500 of the ground.
        while (get("m_temppu") < hold && get("m_maassa") == 0 && get("m_pause") == 0
                && (get("m_jump") == 1 || get("m_playerY") - get("m_groundY") > 500)) {
            frame();
        }
        release(key);
    }

    /** Rides on, balancing on rails, until a text is shown; returns its lines. */
    static String nextText() throws Exception {
        frame();
        // A text counts only in game state 1.
        while (get("m_pause") == 0 || get("m_gameState") != 1) {
            balance();
            frame();
        }
        frame();
        return text();
    }

    /** The lines of the shown text, each followed by " | ". */
    static String text() throws Exception {
        String[] lines = (String[]) Phone.field(SnowboardingGameMode.class, "m_textFieldLines").get(game);
        StringBuffer b = new StringBuffer();
        // Lines stop at the first null, and each one, the last too, gets " | ". For example {"a",
        // "b", null} gives "a | b | ".
        for (int i = 0; i < lines.length && lines[i] != null; i++) {
            b.append(lines[i]).append(" | ");
        }
        return b.toString();
    }

    /** Wall jumps with two tricks each until the rider reaches the row. */
    static void wallJumpsTo(int row) throws Exception {
        int[] first = {Canvas.KEY_NUM1, Canvas.KEY_NUM2};
        // Stops four rows short of row. The first trick alternates 1 and 2, then 9, with 30 frames
        // after each landing.
        for (int i = 0; row() < row - 4; i++) {
            wallJump();
            trick(first[i % 2], 700);
            trick(Canvas.KEY_NUM9, 1200);
            landed();
            frames(30);
        }
    }

    /** Mission 1: icy path, rail, then wall jumps with combos in the free stretches. */
    static void passMissionOne() throws Exception {
        rideTo(17);
        jump();
        rideTo(56);
        wallJumpsTo(90);
        steerTo(-300);
        rideTo(136);
        wallJumpsTo(170);
        steerTo(-300);
        rideTo(216);
        wallJumpsTo(247);
    }

    static int get(String field) throws Exception {
        Object v = Phone.field(SnowboardingGameMode.class, field).get(game);
        // Booleans read as 1 or 0 so flags compare like ints; any other non-Integer type fails the
        // cast.
        return v instanceof Boolean ? (((Boolean) v).booleanValue() ? 1 : 0) : ((Integer) v).intValue();
    }
}
