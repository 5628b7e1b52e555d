/*
 * Runs a snowboard half-pipe game on a MIDP Canvas, from the choice among five modes in a menu to
 * the ride and its results. Menus pick a mode and level, startValues resets a run, and update
 * drives the staged loaders. drawFrame both advances the ride by m_frameSkip milliseconds and
 * draws it. Key handlers set held flags and start jumps, grabs and rotations, which drawFrame
 * scores through m_temppu, m_trick and the combo counters. A resource track fills m_track,
 * m_track2 and m_height, which drawFrame reads to draw rails, boxes, icy paths, items and flags
 * and to collide with them. Best times, flags, split times and a running multiplayer game are
 * written to a record store as a list of ints and read back in the same order. Briefings, coach
 * text and results are word-wrapped into a text field that is paged with keys while m_pause is
 * set.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

// Snowboarding game mode: the ride in the pipe, tricks, the five game modes, their results and saved records.
public class SnowboardingGameMode extends GameModeBase {
    /**
     * Receives the sprite sheet and its bounds through setPointers, loads and frees the spray
     * images, and performs every packed-image draw call.
     */
    private SnowboardingGameConfig m_config;
    public static final int GAME_MODE_TRAINING = 1;
    public static final int GAME_MODE_MISSIONS = 2;
    public static final int GAME_MODE_MULTIPLAYER = 5;
    /**
     * Staged loading counter shared by update, initNewGameMenu, loadImages and loadTrack. Each
     * call advances it by one, so the work is spread over frames. While a run loads, steps 0–1
     * load the sprites, 2–4 the track and backgrounds, and 5 starts play. While the menu is
     * prepared, steps 0–3 build it and 4 starts the menu music.
     */
    private int m_loader;
    private boolean m_imagesLoaded;
    public List[] m_menuList;
    static Command m_back;
    /**
     * Mode chosen in the menu: 1 training, 2 missions, 3 the timed run on speedpipe.txt, 4 the
     * flag run on flagpipe.txt, 5 multiplayer. Modes 3 and 4 are tested by their literal numbers
     * throughout.
     */
    private int m_gameMode;
    /**
     * 1 while riding, 2 while a run is loading, 3 while the main menu list is shown, and 8 while
     * the menu is being prepared or the player-count list is shown.
     */
    private int m_gameState;
    private boolean m_startSound;
    private int m_pauseTime = 2000;
    public static final int GAMESTATE_GAME = 1;
    private static final int GAMESTATE_EXIT = 8;
    /**
     * Countdown clock in ms that advances with m_time. startValues sets it to -1000, the countdown
     * images appear from 0, and jumping and acceleration start at 3000.
     */
    private int m_startNumbers;
    /**
     * Reported by canContinueGame; startValues sets it, and returning to the menu clears it.
     */
    private boolean m_canContinue;
    /**
     * Set only when back is pressed in the main menu; modeFinished reports it.
     */
    private boolean m_goToMenu = false;
    final int FIXED_FILL = 0x10000;
    final int FIXED_FILL2 = 0x10000;
    /**
     * Projection scale for x and y. A projected coordinate is multiplied by this, divided by depth
     * and shifted down by 8, or by 16 for the far pipe outline.
     */
    private final int m_scaleX;
    private final int m_scaleY;
    /**
     * Camera offsets recomputed in each drawFrame from the rider. The _2D pair are screen pixels,
     * which drawRail, drawBoost, drawBox and drawGoal add after calc3d.
     */
    private int CAMERA_Y;
    private int CAMERA_X;
    private int CAMERA_X_2D;
    private int CAMERA_Y_2D;
    /**
     * Depth at which the rider and its shadow are projected. Collision tests with rails, boxes and
     * items use depths near -60.
     */
    private final int Z = -90;
    private int m_playerX;
    /**
     * Y at the start of the frame. A rail or box is caught only if the rider was at or above its
     * top then and is at or below it now.
     */
    private int m_playerY;
    private int m_playerY2;
    private int m_playerX2;
    /**
     * Last X while not fallen. Box collision also tests it, except on the frame right after a
     * respawn.
     */
    private int m_playerX3;
    /**
     * Distance along the track in 16.16 fixed point: >> 16 gives track units, and each track row
     * is 48 units long.
     */
    private int m_playerZ;
    private int m_playerX_2d;
    private int m_playerY_2d;
    /**
     * Pipe surface height under the rider this frame; used to place the shadow.
     */
    private int m_groundY;
    /**
     * Forward speed added to m_playerZ every ms. It stays at 1000 or above while riding and is
     * capped at 5000, or 7000 during a boost.
     */
    private int m_playerSpeed;
    /**
     * Banked score in 1/256 points; the HUD and the results show m_score >> 8.
     */
    private int m_score;
    /**
     * Trick points of the current combo that are not yet banked. comboScore multiplies them by the
     * trick count, and addScores moves them into m_score.
     */
    private int m_score2;
    private boolean m_boxToRail;
    private boolean m_boxFlip;
    private boolean m_railHelicopter;
    /**
     * ms since a rail-to-rail switch, or -1 when idle; the switch message is shown for 1500 ms.
     */
    private int m_railToRailTime;
    /**
     * Mission trick chain. 0 means none, 1 the first trick reached, 2 the second trick started,
     * and 3 done when its key is released. m_helicopterFrontFlip and m_cripplerGrabCombo use the
     * same stages.
     */
    private int m_frontFlipIndy;
    private int m_helicopterFrontFlip;
    private boolean m_railToBox;
    private boolean m_grabsDone;
    private boolean m_jump;
    private boolean m_box;
    private boolean m_boxTop;
    private int m_comboBonus;
    private int m_comboBonus2;
    private int m_score3;
    private boolean m_rail;
    /**
     * ms the current trick key has been held, or -1 without a trick. Below 250 the windup sprite
     * shows and no points are given. Landing while it is not -1 is a fall.
     */
    private int m_temppu;
    /**
     * m_temppu of the last finished trick, kept so its name and angle can be shown after release.
     */
    private int m_temppu2;
    /**
     * +1 or -1; picks the right- or left-facing sprite of a trick.
     */
    private int m_temppuSuunta;
    /**
     * -1 while riding; otherwise ms since the fall began. Above 3000 the rider is placed back on
     * the track.
     */
    private int m_fall;
    private boolean m_fallFrame;
    private int m_trickTime;
    /**
     * Current trick: 0 none, 1–3 the grabs on keys 1–3, 4 the key-7 rotation drawn with the
     * front-flip sprites, 5 the key-9 rotation drawn with the crippler sprites.
     */
    private int m_trick;
    private int m_trick2;
    /**
     * Trick kind counted last toward the combo. A trick held over several frames equals this value
     * on its later frames, so it is counted once.
     */
    private int m_trick3;
    private int m_taskTime;
    private int m_taskTime2;
    /**
     * Becomes 1 once a trick passes its windup. On release it is added to that kind's
     * m_trickScore; stopTrick and playerFall clear it.
     */
    private int m_trickScore2;
    /**
     * ms since landing, or -1 when idle; the landing effect runs for 1500 ms after each landing.
     */
    private int m_pollahdus;
    /**
     * ms since a pickup burst started, or -1 when idle; newHit starts it at 1.
     */
    private int m_hitTime;
    private int m_hitX, m_hitY;
    private int m_hitS;
    /**
     * Index of the next split point in mode 3, from 0 to 8.
     */
    private int m_checkPoint;
    private int m_checkPointTime;
    /**
     * This run's time at the last split minus the best run's time there; it is shown for 1500 ms.
     */
    private int m_checkPointDelta;
    private int m_musicPlay;
    private int m_bestCombo;
    private int m_bestTime;
    /**
     * Best flag count. setup starts it at 90 and getSaved replaces it.
     */
    private int m_bestFlags;
    /**
     * Best run's time at each of the eight split points, saved with the records. m_checkPoints2
     * collects this run's times and replaces these on a new best.
     */
    private int[] m_checkPoints;
    private int[] m_checkPoints2;
    /**
     * Mission goals met this run. m_missionComplete2 marks the goals already announced, so each is
     * announced once.
     */
    private boolean[] m_missionComplete;
    private boolean[] m_missionComplete2;
    /**
     * Count of finished tricks per kind (grabs 1, 2, 3, then key 9, then key 7). It is sorted at
     * the finish to choose the impression multiplier.
     */
    private int[] m_trickScore;
    /**
     * Tricks counted in the current combo; cleared with the combo.
     */
    private int m_tricks;
    /**
     * m_tricks at the last bank, shown as the combo length.
     */
    private int m_tricks2;
    private int m_totalTricks;
    private int m_endTime;
    /**
     * -1 before the finish; afterwards it picks the end sprite: 0 drawLose, 1 drawWin2, 2
     * drawWin1.
     */
    private int m_endFrame;
    private int m_mission;
    private int m_flags;
    private boolean m_trackFinished;
    /**
     * Final score of each player; single-player modes use slot 0.
     */
    private int[] m_totalScore;
    /**
     * True from a createTextField call until the next drawFrame starts.
     */
    private boolean m_textLoading;
    private boolean m_playerFell;
    private int m_textDelay;
    /**
     * 0 for a fall to the side, 1 for a crash into a box face.
     */
    private int m_fallSprite;
    private boolean m_pause;
    /**
     * Number of 1000-point steps the combo score has passed; each new step shows a message.
     */
    private int m_wow;
    private int m_wowTime;
    private boolean m_railToRail;
    private int m_railBoxTime;
    private int m_doubleRail;
    /**
     * Score multiplier in 1/256 for trick variety; 256 means x1.
     */
    int m_impressionMul;
    /**
     * X of the rail ridden since the last landing; 1073741824 means none. Meeting a rail at a
     * different X counts as a rail-to-rail switch.
     */
    private int m_railX;
    private boolean m_maaJump;
    /**
     * Combo meter from 0 to 65536. Tricks fill it, and it drains 13 per ms while no trick runs;
     * when it empties, the combo is banked.
     */
    private int m_combo;
    private int m_coachTime;
    private Image m_coach;
    private boolean m_congrats;
    private boolean m_summary2;
    /**
     * Mission bonus multiplier in 1/256, set at the finish; a value above 256 means the mission
     * succeeded.
     */
    private int m_missionMul;
    private int m_scoreBlink;
    private boolean m_showResults;
    private boolean m_makeResults;
    private boolean m_icyPathUsed;
    /**
     * True from the end of one trick until the next one passes its windup, so each trick adds to
     * m_totalTricks once.
     */
    private boolean m_newTrick;
    private int m_grabTime;
    private boolean m_balanceReset;
    private int m_textScroll;
    private int m_grabs;
    private int m_grab;
    private int m_megaTime;
    private boolean m_newHighscore;
    private int m_tricksAirTime;
    private int m_tricksAir;
    /**
     * Rail tilt from -65536 to 65536; at either limit no rail can be caught.
     */
    private int m_railBalance;
    private boolean m_railBalanced;
    private int m_tutorial360;
    private int m_railTrick;
    private int m_boxJump;
    /**
     * Tutorial step. nextCoachDialog advances it and pauses so the step's coach text is shown.
     */
    private int m_coachDialog;
    private int m_railTime;
    private boolean m_sideJump;
    private boolean m_makeMultiplayerResults;
    private final int LEFT = -1, RIGHT = 1;
    /**
     * True while the rider stands on the pipe surface, neither in the air nor on a rail or box.
     */
    private boolean m_maassa;
    /**
     * Position across the pipe. >> 17 gives -256..255 around the bottom, and the value is held
     * within -33554432..33554431.
     */
    private int m_playerSide;
    private int m_playerSideSpeed;
    /**
     * Set by a jump and cleared on landing, except after a jump off the pipe lip.
     */
    private boolean m_hyppy;
    /**
     * m_jumpP counts ms of the jump. Each ms lifts the rider by (m_jumpPower - m_jumpP)/64 until
     * m_jumpP passes m_jumpPower.
     */
    private int m_jumpP;
    private int m_jumpPower;
    private boolean m_downKey;
    private boolean m_leftKey;
    private boolean m_rightKey;
    /**
     * Speed cap, reassigned in every drawFrame: 7000 while boosted or already above 5000,
     * otherwise 5000.
     */
    private int MAX_SPEED;
    /**
     * True while a trick key is held, so m_temppu keeps counting.
     */
    private boolean m_temppuKey;
    /**
     * m_time at which the boost ends; items add 2700 ms and icy paths 900 ms.
     */
    private int m_boostTime;
    /**
     * +1 or -1 taken from the sideways speed when a rail is caught; picks the rail sprite.
     */
    private int m_railSuunta;
    /**
     * ms left for showing the last banked or lost combo score; it is set to 1000.
     */
    private int m_score2screen;
    /**
     * ms to advance in this frame. It is 0 while paused, so every per-ms loop stands still.
     */
    private int m_frameSkip;
    private int m_frameSkip2;
    /**
     * 3840 cells, 256 rows of 15. Values: 0 plain, 1 rail, 2 icy path, 3 box, 7 an icy path
     * already used.
     */
    private byte[] m_track;
    /**
     * Height 0–31 of each cell's rail, box or item, turned into world units with << 7.
     */
    private byte[] m_height;
    private int m_time;
    private int m_fallSide;
    private int m_helicopter800;
    private int m_cripplerGrabCombo;
    private boolean m_feedbackTextCreated;
    private int m_powerUpsCollected;
    private int m_curPlayer;
    private int m_players;
    private int m_level;
    /**
     * Item in each cell: 0 none, 32 plus height for a boost item, 64 plus height for a flag. It is
     * set to 0 when collected.
     */
    private byte[] m_track2;
    private Font m_textFieldFont;
    private int m_fontH;
    private int[] m_textFieldLineColor;
    private String[] m_textFieldLines;
    private int m_textFieldWidth;
    private int m_textFieldHeight;
    /**
     * Lines filled so far; the arrays hold at most 200.
     */
    private int m_textFieldLineCnt = 0;
    /**
     * Lines per page: the field height divided by the font height.
     */
    private int m_textFieldVisibleLineCnt;
    private boolean m_textInTextField = false;
    private int m_textFields = 0;
    private boolean[] m_textFieldCentered;
    private int m_textFieldBaseIndex = 0;
    /**
     * One icon per main menu entry.
     */
    private Image[] m_icons;
    private Image m_mountains;
    private Image m_Images;
    /**
     * Four shorts per packed image; getImageWidth and getImageHeight read the third and fourth.
     */
    private short[] m_ImageBounds;
    /**
     * Tables built in setup. m_cos and m_sin have 256 steps per full turn, and the pipe tables
     * have 512 steps across the pipe's half turn. The suhru arrays place ten spray sprites and the
     * snow arrays fourteen flakes.
     */
    private int[] m_cos, m_sin, m_pipeCos, m_pipeSin, m_pipeSin2, m_snowFlakeX, m_snowFlakeY, m_suhruX, m_suhruY, m_suhruZ;
    /**
     * Two trails of six points each: slots 0–5 are one edge and 6–11 the other. They share m_lineM
     * as the draw mark, and m_lineZ gives each slot a fixed depth.
     */
    private int[] m_lineM;
    private int[] m_lineX;
    private int[] m_lineY;
    private int[] m_lineZ;
    private int[] m_lineX2d;
    private int[] m_lineY2d;
    private int PIPE_COLOR;
    private int HORIZON_COLOR;
    private int TRAIL_LEFT_COLOR;
    private int TRAIL_RIGHT_COLOR;
    /**
     * Sky colors with each channel kept scaled up, so gradient steps can be fractions of a level:
     * red in bits 16–23, green in bits 8–15, blue shifted up by 16.
     */
    private int SKY_R;
    private int SKY_G;
    private int SKY_B;
    private int SKY_R2;
    private int SKY_G2;
    private int SKY_B2;
    /**
     * Mission just passed; it decides when the congratulation after mission 10 is shown.
     */
    private int currentMission;

    /**
     * MAX_SPEED set here is reassigned by drawFrame every frame; the two scales fix the
     * projection.
     */
    public SnowboardingGameMode() {
        m_scaleX = 480;
        m_scaleY = 400;
        MAX_SPEED = 1280;
        currentMission = 1;
    }

    /**
     * Called once before use. It builds the trig tables, menu lists and default records, then lets
     * the record store override the records.
     */
    public void setup(Object config) throws Exception {
        super.setup(config);
        m_config = (SnowboardingGameConfig) config;
        m_imagesLoaded = false;
        m_menuList = new List[2];
        m_back = new Command(m_midlet.getStringResource(13), Command.BACK, 2);
        m_checkPoints = new int[8];
        m_checkPoints2 = new int[8];
        m_missionComplete = new boolean[5];
        m_missionComplete2 = new boolean[5];
        m_totalScore = new int[5];
        m_trickScore = new int[5];
        m_cos = new int[256];
        m_sin = new int[256];
        m_lineM = new int[6];
        m_lineX = new int[12];
        m_lineY = new int[12];
        m_lineZ = new int[12];
        m_lineX2d = new int[12];
        m_lineY2d = new int[12];
        m_pipeCos = new int[512];
        m_pipeSin = new int[512];
        m_pipeSin2 = new int[512];
        m_suhruZ = new int[10];
        m_suhruX = new int[10];
        m_suhruY = new int[10];
        m_snowFlakeX = new int[14];
        m_snowFlakeY = new int[14];
        // The line arrays hold up to 200 lines of a text field.
        m_textFieldCentered = new boolean[200];
        m_icons = new Image[5];
        m_icons[0] = Image.createImage("/icontraining.png");
        m_icons[1] = Image.createImage("/icontrick.png");
        m_icons[2] = Image.createImage("/iconspeed.png");
        m_icons[3] = Image.createImage("/iconflag.png");
        m_icons[4] = Image.createImage("/iconmulti.png");
        m_textFieldLineColor = new int[200];
        m_textFieldLines = new String[200];
        // fixed-point sine/cosine tables built by incremental rotation
        int sin = 0;
        int cos = 65536;
        // 1608 is about 2π·65536/256, so 256 updates make one full turn. cos is updated from the
        // old sin and sin from the new cos, which keeps the amplitude near 65536. The stored
        // values run from about -256 to 256.
        int step = 1608;
        for (int angle = 0; angle < 256; angle++) {
            m_cos[angle] = cos >> 8;
            m_sin[angle] = sin >> 8;
            cos -= (sin * step) >> 16;
            sin += (cos * step) >> 16;
        }
        int pipeSin = 0;
        int pipeCos = 65536;
        // 402 is about 2π·65536/1024, so 512 steps cover half a turn. m_pipeCos falls from 256 to
        // -256, and m_pipeSin rises from 0 to 256 at index 256 and falls back.
        int pipeStep = 402;
        for (int angle = 0; angle < 512; angle++) {
            m_pipeCos[angle] = pipeCos >> 8;
            m_pipeSin[angle] = pipeSin >> 8;
            // m_pipeSin2 is 0 at the pipe bottom and 6400 at the lips; drawFrame uses it as the
            // per-ms slide toward the middle.
            m_pipeSin2[angle] = (256 - (pipeSin >> 8)) * 25;
            pipeCos -= (pipeSin * pipeStep) >> 16;
            pipeSin += (pipeCos * pipeStep) >> 16;
        }
        // Copies the first half onto the second, so both sides of the pipe get exactly the same
        // height and slide whatever drift the rotation built up.
        for (int angle = 0; angle < 256; angle++) {
            m_pipeSin[511 - angle] = m_pipeSin[angle];
            m_pipeSin2[511 - angle] = m_pipeSin2[angle];
        }
        // Five spray points per side, spaced 51 depth units apart starting at 256. roll keeps the
        // angle offset in 0..29, so the left set sits just below index 128 and the right set just
        // above 0.
        for (int i = 0; i < 5; i++) {
            int leftAngle = 128 - roll(i * 18, 30);
            m_suhruX[i] = -m_cos[leftAngle] * 25;
            m_suhruY[i] = -m_sin[leftAngle] * 12 - 1792;
            m_suhruZ[i] = 256 - i * 51;
            int rightAngle = roll(i * 23, 30);
            m_suhruX[i + 5] = -m_cos[rightAngle] * 25;
            m_suhruY[i + 5] = -m_sin[rightAngle] * 12 - 1792;
            m_suhruZ[i + 5] = 256 - i * 51;
        }

        for (int i = 0; i < 14; i++) {
            // Spreads the flakes over the 240-pixel width: x = cos·120/256 + 120 lies in 0..240.
            // The y values start 4937/256, about 19 pixels, apart.
            int offset = m_cos[((i * 35) + i) & 255];
            m_snowFlakeX[i] = (((offset * 240) >> 1) >> 8) + 120;
            m_snowFlakeY[i] = i * 4937;
        }

        // Defaults used when no saved record exists; getSaved overwrites them.
        m_mission = 1;
        m_bestFlags = 90;
        m_checkPoints[0] = 23586;
        m_checkPoints[1] = 43151;
        m_checkPoints[2] = 62861;
        m_checkPoints[3] = 82571;
        m_checkPoints[4] = 102525;
        m_checkPoints[5] = 121877;
        m_checkPoints[6] = 140908;
        m_checkPoints[7] = 159236;
        // The best total time equals the last split time.
        m_bestTime = m_checkPoints[m_checkPoints.length - 1];
        // A missing record store leaves the defaults in place.
        try {
            getSaved("EAS_best");
        } catch (Exception e) {
        }
        Sounds.initialize(m_midlet);
        // List 0 is the main menu and list 1 the player count; both carry the back command that
        // commandAction handles.
        for (int i = 0; i < 2; i++) {
            String s = m_midlet.getStringResource(7 + 5 * i);
            m_menuList[i] = new List(s, List.IMPLICIT);
            m_menuList[i].addCommand(m_back);
        }

        try {
            // Strings 8–12 name the five main entries, in the order commandAction maps to modes.
            for (int i = 8; i <= 12; i++) {
                m_menuList[0].append(m_midlet.getStringResource(i), m_icons[i - 8]);
            }

            // Entries for 2 to 5 players; commandAction adds 2 to the selected index to get the
            // count.
            for (int players = 2; players <= 5; players++) {
                m_menuList[1].append(players + " " + m_midlet.getStringResource(40), null);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only mission runs report a score: player 0's total.
     */
    public int getLastScore() {
        if (m_gameMode == GAME_MODE_MISSIONS) {
            return m_totalScore[0];
        } else {
            return 0;
        }
    }

    /**
     * Keeps a single record. When one already exists, the whole store is deleted and created
     * again, so record 1, which getSaved reads, holds the new data. Errors are ignored.
     */
    public void store(String filename) {
        try {
            RecordStore recordstore = RecordStore.openRecordStore(filename, true);
            byte data[] = getByteArray();
            if (recordstore.getNumRecords() == 0) {
                recordstore.addRecord(data, 0, data.length);
            } else {
                recordstore.closeRecordStore();
                RecordStore.deleteRecordStore(filename);
                recordstore = RecordStore.openRecordStore(filename, true);
                recordstore.addRecord(data, 0, data.length);
            }
            recordstore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    /**
     * Writes the records as ints, in the order getSaved reads them: best flags, best time, eight
     * split times, mode and mission. In multiplayer a running flag follows.
     */
    private byte[] getByteArray()
            throws Exception {
        ByteArrayOutputStream bytearrayoutputstream = null;
        try {
            bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(m_bestFlags);
            dataoutputstream.writeInt(m_bestTime);
            for (int i = 0; i < 8; i++) {
                dataoutputstream.writeInt(m_checkPoints[i]);
            }

            dataoutputstream.writeInt(m_gameMode);
            dataoutputstream.writeInt(m_mission);
            if (m_gameMode == GAME_MODE_MULTIPLAYER) {
                // A multiplayer game counts as running only while riding and not suspended. Then
                // the player count, the current player and the totals of the players before it are
                // written.
                if (m_gameState == GAMESTATE_GAME && !m_pauseMode) {
                    dataoutputstream.writeInt(1);
                    dataoutputstream.writeInt(m_players);
                    dataoutputstream.writeInt(m_curPlayer);
                    for (int k = 0; k < m_curPlayer; k++) {
                        dataoutputstream.writeInt(m_totalScore[k]);
                    }
                } else {
                    dataoutputstream.writeInt(0);
                }
            }
            return bytearrayoutputstream.toByteArray();
        } catch (Exception exception) {
            throw exception;
        } finally {
            if (bytearrayoutputstream != null) {
                bytearrayoutputstream.close();
            }
            bytearrayoutputstream = null;
        }
    }

    /**
     * Reads back what getByteArray wrote. The saved mode is used only to restore a running
     * multiplayer game, which restarts the current player's run on level 1 through startValues.
     */
    public void getSaved(String s)
            throws Exception {
        try {
            RecordStore recordstore = RecordStore.openRecordStore(s, false);
            if (recordstore.getNumRecords() > 0) {
                byte record[] = recordstore.getRecord(1);
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(record));
                m_bestFlags = datainputstream.readInt();
                m_bestTime = datainputstream.readInt();
                for (int i = 0; i < 8; i++) {
                    m_checkPoints[i] = datainputstream.readInt();
                }

                int savedMode = datainputstream.readInt();
                m_mission = datainputstream.readInt();
                if (savedMode == GAME_MODE_MULTIPLAYER) {
                    int gameRunning = datainputstream.readInt();
                    if (gameRunning == 1) {
                        m_players = datainputstream.readInt();
                        m_curPlayer = datainputstream.readInt();
                        // Totals of players 0 to m_curPlayer-1 are restored; the current player
                        // rides again.
                        for (int k = 0; k < m_curPlayer; k++) {
                            m_totalScore[k] = datainputstream.readInt();
                        }

                        m_level = 1;
                        m_gameMode = GAME_MODE_MULTIPLAYER;
                        startValues();
                    }
                }
                datainputstream.close();
            }
            recordstore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    int action, code;

    /**
     * Releasing a direction clears its held flag. Releasing any trick key ends the running trick.
     */
    public synchronized void keyReleased(int code, int game) {
        if (code == Canvas.KEY_NUM8 || game == Canvas.DOWN) {
            m_downKey = false;
        }
        if (code == Canvas.KEY_NUM4 || game == Canvas.LEFT) {
            m_leftKey = false;
        }

        if (code == Canvas.KEY_NUM6 || game == Canvas.RIGHT) {
            m_rightKey = false;
        }

        if (code == Canvas.KEY_NUM1 || code == Canvas.KEY_NUM2 || code == Canvas.KEY_NUM3
                || code == Canvas.KEY_NUM7 || code == Canvas.KEY_NUM9) {//tricks

            // In training, letting go of a trick key during a trick advances the lessons. The grab
            // and 360 lessons move from 1 to 2, and the box and rail lessons from 3 to 4.
            if (m_gameMode == GAME_MODE_TRAINING && m_temppu != -1) {
                if (m_grab == 1) {
                    m_coachTime = 0;
                    m_grab = 2;
                }
                if (m_tutorial360 == 1) {
                    m_coachTime = 0;
                    m_tutorial360 = 2;
                }
                if (m_boxJump == 3) {
                    m_boxJump = 4;
                }
                if (m_railTrick == 3) {
                    m_railTrick = 4;
                }
            }
            // Grabs past their windup count toward five grabs in one air time; reaching five sets
            // m_grabsDone, used by mission 9.
            if (m_trick == 1 || m_trick == 2 || m_trick == 3) {
                if (m_grabs < 5 && m_temppu >= 250) {
                    m_grabs++;
                    if (m_grabs >= 5) {
                        m_grabsDone = true;
                    }
                }
            }
            // Any trick past its windup counts toward four in one air time; the fourth one starts
            // its message through m_tricksAirTime.
            if (m_trick == 1 || m_trick == 2 || m_trick == 3 || m_trick == 5 || m_trick == 4) {
                if (m_temppu >= 250 && m_tricksAir < 4) {
                    m_tricksAir++;
                    if (m_tricksAir >= 4) {
                        m_tricksAirTime = 0;
                    }
                }
            }

            // Adds the trick to its kind's count (trick 5 to slot 3, trick 4 to slot 4) and
            // completes the chains whose final trick is this kind.
            if (m_trick == 1) {
                m_trickScore[0] = m_trickScore[0] + m_trickScore2;
                if (m_cripplerGrabCombo == 2) {
                    m_cripplerGrabCombo = 3;
                }
            } else if (m_trick == 2) {
                m_trickScore[1] = m_trickScore[1] + m_trickScore2;
            } else if (m_trick == 3) {
                m_trickScore[2] = m_trickScore[2] + m_trickScore2;
                if (m_frontFlipIndy == 2) {
                    m_frontFlipIndy = 3;
                }
            } else if (m_trick == 5) {
                m_trickScore[3] = m_trickScore[3] + m_trickScore2;
                if (m_helicopter800 == 1) {
                    m_helicopter800 = 2;
                }
                // Finishing a key-9 trick during the rail jump step without falling sets
                // m_railHelicopter for mission 9. The key-7 case below does the same for boxes and
                // mission 10.
                if (m_railTrick == 3 && m_fall == -1) {
                    m_railHelicopter = true;
                }
            } else if (m_trick == 4) {
                m_trickScore[4] = m_trickScore[4] + m_trickScore2;
                if (m_helicopterFrontFlip == 2) {
                    m_helicopterFrontFlip = 3;
                }
                if (m_boxJump == 3 && m_fall == -1) {
                    m_boxFlip = true;
                }
            }
            // Runs on every trick key release, even with no trick running; that also resets
            // m_newTrick and m_trickScore2.
            stopTrick();
        }
    }

    public synchronized void keyRepeated(int code, int game) {
    }

    /**
     * Keys act only while riding and not suspended. While paused they page the text field instead.
     */
    public synchronized void keyPressed(int code, int game) {
        int oldTemppu = m_temppu;
        this.code = code;
        this.action = game;
        if (m_gameState == GAMESTATE_GAME && !m_pauseMode) {
            // m_textLoading is true only from a createTextField call until the next drawFrame
            // begins, and that call restarts m_textDelay at 0. A key pressed in that gap is
            // dropped.
            if (m_textLoading && m_textDelay < 3000) {
                return;
            }
            // Key 0 toggles pause; in multiplayer it can unpause but not pause. Pausing sets the
            // scroll to -1, and the paging step at the end raises it to 0.
            if (code == Canvas.KEY_NUM0) {
                if (m_pause) {
                    m_pause = false;
                } else {
                    if (m_gameMode != GAME_MODE_MULTIPLAYER) {
                        m_pause = true;
                    }
                }
                m_textScroll = -1;
            } else {
                if (m_pause) {
                    // Star during the final briefing (mission 11) goes back to mission 1.
                    // startValues resets the run, and the next frame builds the first briefing.
                    if (code == Canvas.KEY_STAR && m_gameMode == GAME_MODE_MISSIONS
                            && m_pause && m_mission == 11) {
                        // restart the missions from the first one
                        m_mission = 1;
                        startValues();
                        m_pause = true;
                        m_textScroll = 0;
                        return;
                    }
                    // up or 2 scrolls the text back; other keys scroll forward and close it at the end
                    if (game == Canvas.UP || code == Canvas.KEY_NUM2) {
                        m_textScroll--;
                        if (m_textScroll < 0) {
                            m_textScroll = 0;
                        }
                    } else {
                        m_textScroll++;
                        // Paging past the last page ends the pause: 12 lines at 9 per page go to
                        // page 1 on the first key (9 < 12), and the second key unpauses (18 ≥ 12).
                        if (m_textScroll * m_textFieldVisibleLineCnt >= m_textFieldLineCnt) {
                            m_pause = false;
                        }
                    }
                    return;
                }
                // Keys 1–3 start grabs and 7 and 9 start the two rotations; fire, up and 5 jump.
                if (code == Canvas.KEY_NUM1) {//grabs
                    doGrab(1);
                } else if (code == Canvas.KEY_NUM2) {//grab2
                    doGrab(2);
                } else if (code == Canvas.KEY_NUM3) {//grab3
                    doGrab(3);
                } else if (code == Canvas.KEY_NUM7) {
                    // A key-7 rotation starts only when no trick runs or the same one does; doFlip
                    // also requires that no trick runs.
                    if (m_trick == 4 || m_trick == 0) {
                        doFlip(4);
                    }
                } else if (code == Canvas.KEY_NUM9) {
                    if (m_trick == 5 || m_trick == 0) {
                        doFlip(5);
                    }
                } else if (game == Canvas.FIRE) {
                    doJump();
                } else {

                    if (game == Canvas.UP && code != Canvas.KEY_NUM2) {
                        doJump();
                    } else if (game == Canvas.LEFT && code != Canvas.KEY_NUM2) {
                        m_leftKey = true;
                    } else if (game == Canvas.RIGHT) {
                        m_rightKey = true;
                    } else if (game == Canvas.DOWN && code != Canvas.KEY_NUM3) {
                        m_downKey = true;
                    } else {
                        // Number keys 4, 6, 8 and 5 steer, press down and jump on devices that
                        // report no game action for them.
                        if (code == Canvas.KEY_NUM4) {
                            m_leftKey = true;
                        } else if (code == Canvas.KEY_NUM6) {
                            m_rightKey = true;
                        } else if (code == Canvas.KEY_NUM8) {
                            m_downKey = true;
                        } else if (code == Canvas.KEY_NUM5) {
                            doJump();
                        }
                    }

                }
            }
            // Reached when this key paused the game. One paging step runs, so the scroll starts at
            // page 0, or an empty field closes at once.
            if (m_pause) {
                if (game == Canvas.UP || code == Canvas.KEY_NUM2) {
                    m_textScroll--;
                    if (m_textScroll < 0) {
                        m_textScroll = 0;
                    }
                } else {
                    m_textScroll++;
                    if (m_textScroll * m_textFieldVisibleLineCnt >= m_textFieldLineCnt) {
                        m_pause = false;
                    }
                }
                return;
            }

        }
    }


    private boolean m_pauseMode;

    /**
     * Starts a rotation only in the air, off rails and boxes, with no trick running and at speed
     * 2000 or more.
     */
    private void doFlip(int trick) {
        if (!m_maassa && !m_rail && !m_box) {
            if (m_trick == 0) {
                if (m_playerSpeed - 1000 >= 1000) {
                    int side = 1;
                    // Direction comes from the side of the pipe during an edge jump and from the
                    // sign of the sideways speed otherwise; zero counts as +1.
                    if (m_sideJump) {
                        side = 1;
                        if (m_playerSide < 0) {
                            side = -1;
                        }
                    } else {
                        side = 1;
                        if (m_playerSideSpeed < 0) {
                            side = -1;
                        }
                    }
                    m_temppuSuunta = side;
                    m_temppu = 0;
                    m_temppuKey = true;
                    // The rotation costs 600 speed only when no rail was ridden since the last
                    // landing.
                    if (m_railX == 1073741824) {
                        m_playerSpeed -= 600;
                    }
                    m_trickTime = 0;

                    if (m_trick == 0 || m_trick == trick) {
                        m_trick = trick;
                    }
                }
            }
        }
    }

    /**
     * A jump needs footing (the ground with no jump running, or a rail or box), no fall, a
     * countdown past 3000, and the rider below the steep part of the wall.
     */
    private void doJump() {

        if (((!m_jump && m_maassa) || m_rail || m_box) && (m_fall == -1)) {
            if (m_startNumbers >= 3000) {
                if (m_playerSide < 22282240 && m_playerSide > -22282240) {
                    // m_maaJump marks a jump from the ground; tricks in such a jump do not count
                    // toward the combo.
                    if (m_maassa) {
                        m_maaJump = true;
                    }
                    m_maassa = false;
                    m_hyppy = true;
                    m_jump = true;
                    // Moves the box and rail lessons to their next step.
                    if (m_boxJump == 1) {
                        m_boxJump = 2;
                    }
                    if (m_railTrick == 1) {
                        m_railTrick = 2;
                    }
                    m_jumpP = 0;
                    // With power 800 the lift per ms is (800 - ms)/64. That exceeds gravity's 5
                    // per ms until about 480 ms.
                    m_jumpPower = 800;
                    // Quarters the sideways speed, so the jump goes mostly straight up.
                    m_playerSideSpeed = m_playerSideSpeed >> 2;
                }
            }
        }
    }

    /**
     * Same conditions and direction rule as doFlip, at a speed cost of 400. It also resets the
     * grab timer that decides the grab sound in stopTrick.
     */
    private void doGrab(int key) {
        if (m_trick == 0) {
            if (!m_maassa && !m_rail && !m_box) {
                if (m_playerSpeed - 1000 >= 1000) {
                    int side = 1;
                    if (m_sideJump) {
                        side = 1;
                        if (m_playerSide < 0) {
                            side = -1;
                        }
                    } else {
                        side = 1;
                        if (m_playerSideSpeed < 0) {
                            side = -1;
                        }
                    }
                    m_temppuSuunta = side;
                    m_temppu = 0;
                    m_temppuKey = true;
                    if (m_railX == 1073741824) {
                        m_playerSpeed -= 400;
                    }
                    m_trickTime = 0;
                    m_trick = key;
                    m_grabTime = 0;
                }
            }
        }
    }

    /**
     * Enters state 8 with loader 0, so update runs initNewGameMenu one step at a time until the
     * main menu shows.
     */
    public void startMode() {
        m_gameState = GAMESTATE_EXIT;

        m_loader = 0;
        m_canContinue = m_goToMenu = false;
        m_pauseMode = false;
        super.startMode();

    }

    public void pauseMode() {
        m_pauseMode = true;
        Sounds.stopAllSounds();
        super.pauseMode();
    }

    /**
     * Key releases during suspension are never reported, so the held flags and the running trick
     * are cleared.
     */
    public void resumeMode() {
        Sounds.stopAllSounds();
        resetKeys();
        stopTrick();
        m_pauseMode = false;
        super.resumeMode();
    }

    public void endMode() {
        Sounds.stopAllSounds();
        freeData();
        destroyMenu();
        super.endMode();
    }

    /**
     * Saves the records under "EAS_best" and drops the tables and images. It then writes the base
     * class's stored bytes to record 1 of "AppData"; failures there are ignored.
     */
    public void destroyMode() {
        Sounds.stopAllSounds();
        store("EAS_best");

        m_checkPoints = null;
        m_checkPoints2 = null;
        m_missionComplete = null;
        m_missionComplete2 = null;
        m_totalScore = null;
        m_trickScore = null;
        m_snowFlakeX = null;
        m_snowFlakeY = null;
        m_icons = null;
        m_suhruX = null;
        m_suhruY = null;
        m_suhruZ = null;
        m_cos = null;
        m_sin = null;
        m_pipeCos = null;
        m_pipeSin = null;
        m_pipeSin2 = null;
        freeData();
        destroyMenu();
        m_menuList = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore("AppData", false);
            recordstore.setRecord(1, sm_storedInformation, 0, sm_storedInformation.length);
            recordstore.closeRecordStore();
        } catch (Exception exception) {
        }
    }

    /**
     * One loading step per call from update, at m_loader 2, 3 and 4.
     */
    public synchronized void loadTrack() {
        // Step 2 only advances, so the loading bar is redrawn before the track is read.
        if (m_loader == 2) {
            m_loader++;
            return;
        }
        // Step 3 reads the chosen mode's track and sets the colors of the level picked in
        // commandAction: training level 2, missions and multiplayer 1, mode 3 level 3, mode 4
        // level 4.
        if (m_loader == 3) {
            if (m_gameMode == 4) {
                trackLoad("flagpipe.txt");
            } else if (m_gameMode == 3) {
                trackLoad("speedpipe.txt");
            } else if (m_gameMode == GAME_MODE_TRAINING) {
                trackLoad("tutorialpipe.txt");
            } else {
                trackLoad("trickpipe.txt");
            }
            if (m_level == 1) {
                PIPE_COLOR = 15791615;
                TRAIL_LEFT_COLOR = 9150144;
                TRAIL_RIGHT_COLOR = 10079968;
                SKY_R = 8912896;
                SKY_G = 52224;
                SKY_B = 15597568;
                SKY_R2 = 1638400;
                SKY_G2 = 35328;
                SKY_B2 = 11796480;
                HORIZON_COLOR = 4478293;
            } else if (m_level == 2) {
                PIPE_COLOR = 15790320;
                TRAIL_LEFT_COLOR = 9679312;
                TRAIL_RIGHT_COLOR = 10865111;
                SKY_R = 10289152;
                SKY_G = 59136;
                SKY_B = 15925248;
                SKY_R2 = 1900544;
                SKY_G2 = 26880;
                SKY_B2 = 14811136;
                HORIZON_COLOR = 3255791;
            } else if (m_level == 3) {
                PIPE_COLOR = 14937341;
                TRAIL_LEFT_COLOR = 10070208;
                TRAIL_RIGHT_COLOR = 12372442;
                SKY_R = 15990784;
                SKY_G = 57344;
                SKY_B = 13893632;
                SKY_R2 = 6946816;
                SKY_G2 = 38656;
                SKY_B2 = 10354688;
                HORIZON_COLOR = 8680373;
            } else if (m_level == 4) {
                PIPE_COLOR = 13360370;
                TRAIL_LEFT_COLOR = 10331833;
                TRAIL_RIGHT_COLOR = 10401491;
                SKY_R = 14483456;
                SKY_G = 51968;
                SKY_B = 16646144;
                SKY_R2 = 1966080;
                SKY_G2 = 20736;
                SKY_B2 = 10616832;
                HORIZON_COLOR = 1069708;
            }
            // Spray images are loaded only when the images are not already in memory.
            if (!m_imagesLoaded) {
                m_config.loadSuhru(m_level);
            }
            m_loader++;
            return;
        }
        // Step 4 loads the level's mountain strip, /background0<level>.png, and the coach image;
        // errors are ignored.
        try {
            if (!m_imagesLoaded) {
                m_mountains = Image.createImage(new StringBuffer().append("/background0").append(m_level).append(".png").toString());
                m_coach = Image.createImage("/coach.png");
            }
        } catch (Exception _ex) {}
        m_loader++;
    }

    /**
     * Reads 3840 bytes, one per cell. It then turns item cells that lie inside a rail or box into
     * part of that rail or box, with the item on top.
     */
    public synchronized void trackLoad(String name) {
        DataInputStream input = new DataInputStream(
                getClass().getResourceAsStream(new StringBuffer().append("/").append(name).toString()));
        m_track = new byte[3840];
        m_track2 = new byte[3840];
        m_height = new byte[3840];
        try {
            int i;
            int c;
            // Each byte: upper 3 bits are the segment type, lower 5 bits the height
            for (i = 0; i < 3840; i++) {
                int x = readByte(input);
                c = x >> 5;
                m_track[i] = (byte) c;
                m_track2[i] = 0;
                // Types 4 and 6 are items rather than ground features: 4 becomes a boost item (32)
                // and 6 a flag (64) on plain ground, while 5 and 7 become plain ground.
                if (c >= 4) {
                    m_track[i] = 0;
                    if (c == 4) {
                        m_track2[i] = 32;
                    } else if (c == 6) {
                        m_track2[i] = 64;
                    }
                }
                m_height[i] = (byte) (x & 0x1F);
            }
            // Skips one row at each end, so the rows before and after (i ± 15) exist. An item
            // between two cells of the same rail or box joins it at the earlier row's height. The
            // item's height is then added to its code, so a boost item at height 10 becomes 42.
            for (i = 15; i < 3825; i++) {
                if (m_track2[i] != 0) {
                    if ((m_track[i - 15] == 1) && (m_track[i + 15] == 1)) {
                        m_track[i] = 1;
                        m_height[i] = m_height[i - 15];
                    } else if ((m_track[i - 15] == 3) && (m_track[i + 15] == 3)) {
                        m_track[i] = 3;
                        m_height[i] = m_height[i - 15];
                    }
                    m_track2[i] = (byte) (m_track2[i] + m_height[i]);
                }
            }
            input.close();
        } catch (Exception _ex) {
        }
    }

    /**
     * Returns the stream's next byte, -1 at its end, or 0 on an I/O error.
     */
    public int readByte(DataInputStream input) {
        try {
            return input.read();
        } catch (Exception _ex) {
        }
        return 0;
    }

    /**
     * Resets every per-run field for the current mode and player, moves to loading state 2 with
     * loader 0, and frees the loaded data so update reloads it. The run starts paused, so the
     * first frame builds the briefing text.
     */
    public synchronized void startValues() {
        m_canContinue = true;
        Sounds.stopAllSounds();
        m_gameState = 2;
        m_textDelay = -1;
        m_missionMul = 0;
        m_imagesLoaded = false;
        freeData();
        m_loader = 0;
        m_musicPlay = 0;
        m_maassa = true;
        m_railBoxTime = -1;
        m_doubleRail = 0;
        m_tricksAirTime = -1;
        m_comboBonus = -1;
        m_comboBonus2 = -1;
        m_boxFlip = false;
        m_grabsDone = false;
        m_grabs = 0;
        m_tricksAir = 0;
        m_railHelicopter = false;
        m_frontFlipIndy = 0;
        m_fallFrame = false;
        m_boxToRail = false;
        m_helicopterFrontFlip = 0;
        m_congrats = true;
        m_summary2 = true;
        m_scoreBlink = 0;
        m_hitTime = -1;
        m_endFrame = -1;
        m_checkPointTime = -1;
        m_checkPoint = 0;
        m_newHighscore = false;
        m_taskTime = -1;
        m_taskTime2 = -1;
        m_railTrick = 0;
        m_boxJump = 0;
        m_startSound = false;
        m_tutorial360 = 0;
        m_coachTime = 0;
        m_grab = 0;
        m_coachDialog = 0;
        m_railToRailTime = -1;
        m_pollahdus = -1;
        m_time = 0;
        m_makeMultiplayerResults = false;
        m_cripplerGrabCombo = 0;
        m_frontFlipIndy = 0;
        m_playerFell = false;
        m_railToBox = false;
        m_railToRail = false;
        m_flags = 0;
        m_boxTop = false;
        m_powerUpsCollected = 0;
        m_helicopter800 = 0;
        m_feedbackTextCreated = false;
        m_icyPathUsed = false;
        m_railBalanced = false;
        m_bestCombo = 0;
        m_newTrick = true;
        m_makeResults = true;
        m_showResults = false;
        m_trackFinished = false;
        m_pause = true;
        m_maaJump = false;
        m_playerZ = -1;
        m_playerSide = 0;
        m_playerSideSpeed = 0;
        m_playerX = 0;
        m_playerX2 = 0;
        m_playerX3 = 0;
        int startY = -3072;
        m_playerY2 = startY;
        m_playerY = startY;
        m_playerSpeed = 0;
        m_jump = false;
        m_jumpP = 0;
        m_hyppy = false;
        m_sideJump = false;
        resetKeys();
        m_boostTime = 0;
        m_score = 0;
        m_score2 = 0;
        m_score2screen = 0;
        m_rail = false;
        m_box = false;
        m_fall = -1;
        m_trick = 0;
        m_totalTricks = 0;
        m_temppu = -1;
        m_trickTime = 0;
        // -1000 leaves one second before the countdown images start at 0. Training starts at 4000,
        // past the countdown, so riding can begin at once.
        m_startNumbers = -1000;
        resetCombo();
        if (m_gameMode == GAME_MODE_TRAINING) {
            m_startNumbers = 4000;
        }
        for (int i = 0; i < 5; i++) {
            m_missionComplete[i] = false;
            m_missionComplete2[i] = false;
            m_trickScore[i] = 0;
        }
        // Mission 11's single goal and mission 5's second goal (no fall) start as met;
        // checkMissions clears the latter on a fall. Marking them as announced suppresses the
        // usual announcement.
        if (m_mission == 11) {
            m_missionComplete[0] = true;
            m_missionComplete2[0] = true;
        } else if (m_mission == 5) {
            m_missionComplete[1] = true;
            m_missionComplete2[1] = true;
        }
        // Places the trail points: slots 0–5 at x 256 and 6–11 at x -256, at fixed depths from -79
        // to -39 in steps of 8.
        for (int i = 0; i < 6; i++) {
            m_lineX[i] = 256;
            m_lineY[i] = -4096;
            m_lineZ[i] = -79 + i * 8;
            m_lineX[(i + 6)] = -256;
            m_lineY[(i + 6)] = m_lineY[i];
            m_lineZ[(i + 6)] = m_lineZ[i];
            m_lineM[i] = 1;
        }
    }

    /**
     * At loader 0 it loads the sprite sheet named by the config; at loader 1 it loads the bounds
     * and hands both to the config. Each call advances one step.
     */
    public synchronized void loadImages() {
        if (m_loader == 0) {
                destroyMenu();
            try {
                if (!m_imagesLoaded) {
                    m_Images = null;
                    m_Images = Image.createImage(m_config.getImageName());
                }
            } catch (Exception _ex) {
            } finally {
                m_loader++;
            }
            return;
        }
        m_ImageBounds = loadImageBounds(m_config.getImageBoundsName());
        m_config.setPointers(m_ImageBounds, m_Images);
        m_loader++;
    }

    /**
     * Drops the images, track and text lines; startValues and the menu path call it before loading
     * again.
     */
    public synchronized void freeData() {
        m_coach = null;
        m_Images = null;
        m_config.setPointers(null, null);
        m_config.freeSuhru();
        m_mountains = null;
        m_ImageBounds = null;
        m_track = null;
        m_track2 = null;
        m_height = null;
        for (int i = 0; i < 200; i++) {
            m_textFieldLines[i] = null;
        }
    }

    /**
     * Called with kuvia ms elapsed and the current time. While riding it only stores the step, and
     * drawFrame runs the game; in the other states it drives the loaders.
     */
    public synchronized void update(int kuvia, int time) {
        if (m_gameState == GAMESTATE_GAME) {
            this.m_frameSkip = 0;
            // While paused, m_frameSkip stays 0 and m_time stops, which freezes the ride;
            // m_frameSkip2 keeps running for HUD effects.
            if (!m_pause) {
                this.m_frameSkip = kuvia;
                m_time += kuvia;
            }
            m_frameSkip2 = kuvia;
            this.m_megaTime = time;
        } else if (m_gameState == GAMESTATE_EXIT) {
            // Once the menu is prepared (loader 4), the menu music starts, the state becomes 3 and
            // the loader moves to 5, so this runs once.
            if (m_loader == 4) {
                Sounds.playMenu();
                m_gameState = 3;
                m_loader += 1;
            } else {
                initNewGameMenu();
            }
        } else if (m_gameState == 2) {
            // The checks are ordered so each call does one step. loadImages moves 1 to 2 after
            // loadTrack was already checked, and loadTrack moves 4 to 5, with play starting on the
            // next call.
            if (m_loader >= 5) {
                m_gameState = GAMESTATE_GAME;
                m_imagesLoaded = true;
            }
            if ((m_loader >= 2) && (m_loader < 5)) {
                loadTrack();
            }
            if (m_loader <= 1) {
                loadImages();
            }
        }
    }

    // Fills a triangle row by row using 16.16 fixed-point edge steps
    public void line3(int x1, int x2, int x3, int y1, int y2, int y3, Graphics gfx) {
        // Both edges start at (x1,y1) and end at (x2,y2) and (x3,y3); rows are filled down to the
        // nearer of y2 and y3.
        int dy1 = y2 - y1;
        int dy2 = y3 - y1;

        int p1 = 0;
        int p2 = 0;
        if (dy1 != 0) {
            p1 = (x2 - x1 << 16) / dy1;
        }

        if (dy2 != 0) {
            p2 = (x3 - x1 << 16) / dy2;
        }
        int x1_ = x1 << 16;
        int x2_ = x1 << 16;

        // If the shorter edge ended on the right border (x3 at 240) or the left one (x2 at 0), the
        // longer edge continues to its end, with rows filled to that border to cover the clipped
        // part.
        if (y3 <= y2) {
            int y;
            for (y = y1; y < y3; y++) {
                gfx.fillRect(x1_ >> 16, y, (x2_ - x1_) >> 16, 1);
                x1_ += p1;
                x2_ += p2;
            }
            if (x3 == 240) {
                for (; y <= y2; y++) {
                    gfx.fillRect(x1_ >> 16, y, 240 - (x1_ >> 16), 1);
                    x1_ += p1;
                }
            }
        } else {
            int y;
            for (y = y1; y < y2; y++) {
                gfx.fillRect(x1_ >> 16, y, (x2_ - x1_) >> 16, 1);
                x1_ += p1;
                x2_ += p2;
            }
            if (x2 == 0) {
                for (; y <= y3; y++) {
                    gfx.fillRect(0, y, x2_ >> 16, 1);
                    x2_ += p2;
                }
            }
        }
    }

    /**
     * Fills a pipe wall in the left trail color between two edges starting on row y. The first
     * runs from x1 toward x2 over y2_-y rows, the second from y1 toward y2 over y3-y rows. The
     * second and fourth arguments are x coordinates despite their names.
     */
    public void line2(int x1, int y1, int x2, int y2, int y, int y2_, int y3,
            int suunta, Graphics gfx) {
        int tmp = 0;
        
        int dy1 = y2_ - y;
        int dy2 = y3 - y;

        int p1 = 0;
        int p2 = 0;
        if (dy1 != 0) {
            p1 = (x2 - x1 << 16) / dy1;
        }

        if (dy2 != 0) {
            p2 = (y2 - y1 << 16) / dy2;
        }

        // For the left wall (suunta 0) the two end rows swap, so the loops below stop at and
        // continue along the matching edges.
        if (suunta == 0) {
            tmp = y2_;
            y2_ = y3;
            y3 = tmp;
        }

        int x1_ = x1 << 16;
        int x2_ = y1 << 16;

        gfx.setColor(TRAIL_LEFT_COLOR);
        int y_ = y;
        // Rows down to the first end row fill between the edges. The rest fill from the edge still
        // running to the screen border: x 240 on the right wall, 0 on the left.
        for (; y_ < y3; y_++) {
            gfx.fillRect(x1_ >> 16, y_, (x2_ - x1_) >> 16, 1);
            x1_ += p1;
            x2_ += p2;
        }

        if (suunta == 1) {
            for (; y_ < y2_; y_++) {
                gfx.fillRect(x1_ >> 16, y_, 240 - (x1_ >> 16), 1);
                x1_ += p1;

            }
        } else {
            for (; y_ < y2_; y_++) {
                gfx.fillRect(0, y_, x2_ >> 16, 1);
                x2_ += p2;
            }
        }
    }

    /**
     * Fills a trapezoid whose top runs from x0 to x1 on row y, with the left edge going to (x2,y2)
     * and the right to (x3,y3). Both bottoms are clamped to row 270.
     */
    public void fastRect(int x0, int y, int x1, int y1, int x2, int y2, int x3, int y3, Graphics gfx) {
        int dy0 = y2 - y;
        int dy1 = y3 - y;

        int p0 = 0;
        int p1 = 0;
        if (dy0 != 0) {
            p0 = (x2 - x0 << 16) / dy0;
        }

        if (dy1 != 0) {
            p1 = (x3 - x1 << 16) / dy1;
        }

        int vx1 = x0 << 16;
        int vx2 = x1 << 16;
        if (y2 <= y3) {
            if (y2 > 270) {
                y3 = 270;
                y2 = 270;
            } else if (y3 > 270) {
                y3 = 270;
            }
            for (int i = y; i < y2; i++) {
                gfx.fillRect(vx1 >> 16, i, (vx2 - vx1) >> 16, 1);
                vx1 += p0;
                vx2 += p1;
            }
            // If the left edge ended on the left border, the right edge continues to y3, with rows
            // filled from x 0.
            if ((x2 == 0) && (y < y2)) {
                for (int i = y2; i < y3; i++) {
                    gfx.fillRect(0, i, vx2 >> 16, 1);
                    vx2 += p1;
                }
            }
        } else {
            if (y3 > 270) {
                y3 = 270;
                y2 = 270;
            } else if (y2 > 270) {
                y2 = 270;
            }
            for (int i = y; i < y3; i++) {
                gfx.fillRect(vx1 >> 16, i, (vx2 - vx1) >> 16, 1);
                vx1 += p0;
                vx2 += p1;
            }
            // Mirror case: the left edge continues to y2, with rows filled to x 240.
            if ((x3 == 240) && (y < y3)) {
                for (int i = y3; i < y2; i++) {
                    gfx.fillRect(vx1 >> 16, i, 240 - (vx1 >> 16), 1);
                    vx1 += p0;
                }
            }
        }
    }

    /**
     * Fills in PIPE_COLOR between the edge from (x1,y1) to (x2,y2) and the vertical line at x, on
     * whichever side of x the edge lies.
     */
    public void fill2(int x1, int y1, int x2, int y2, int x, Graphics gfx) {
        int d1 = y2 - y1;

        int p = 0;
        if (d1 != 0) {
            p = (x2 - x1 << 16) / d1;
        }

        gfx.setColor(PIPE_COLOR);
        if ((x2 >= x) && (x1 >= x)) {
            int vx1 = x1 - x << 16;
            for (int i = y1; i < y2; i++) {
                gfx.fillRect(x, i, vx1 >> 16, 1);
                vx1 += p;
            }
        } else {
            int vx1 = x1 << 16;
            for (int i = y1; i < y2; i++) {
                gfx.fillRect(vx1 >> 16, i, x - (vx1 >> 16), 1);
                vx1 += p;
            }
        }
    }

    // Clips line end points to the 240x270 screen area
    public void inRange(int[] x, int[] y, int y1) {
        // Clips two segments, point 0 to 2 and point 1 to 3. y1 is 65536 over the segments'
        // height, so tmp is dx/dy in 16.16: dx 40 over dy 20 gives y1 3276 and tmp 131040, about
        // 2.0.
        for (int i = 0; i < 2; i++) {
            int x1 = x[(0 + i)];
            int x2 = x[(2 + i)];
            int y3 = y[(0 + i)];
            int y2 = y[(2 + i)];
            int tmp = (x2 - x1) * y1;
            // A vertical segment gives tmp 0; 1 keeps the divisions below from dividing by zero.
            if (tmp == 0) {
                tmp = 1;
            }
            if (x1 < 0) {
                y3 = (-x2 << 16) / tmp + y2;
                x1 = 0;
            }

            if (x2 < 0) {
                y2 = (-x1 << 16) / tmp + y3;
                x2 = 0;
            }




            if (x1 > 240) {
                y3 = (240 - x2 << 16) / tmp + y2;
                x1 = 240;
            }

            if (x2 > 240) {
                y2 = (240 - x1 << 16) / tmp + y3;
                x2 = 240;
            }

            if (y3 < 0) {
                x1 = (tmp * -y2 >> 16) + x2;
                y3 = 0;
            }

            if (y2 < 0) {
                x2 = (tmp * -y3 >> 16) + x1;
                y2 = 0;
            }

            if (y3 > 270) {
                x1 = (tmp * (270 - y2) >> 16) + x2;
                y3 = 270;
            }

            if (y2 > 270) {
                x2 = (tmp * (270 - y3) >> 16) + x1;
                y2 = 270;
            }

            x[(0 + i)] = x1;
            x[(2 + i)] = x2;
            y[(0 + i)] = y3;
            y[(2 + i)] = y2;
        }
    }

    /**
     * Same clipping as inRange, but the reciprocal height comes from the first segment's end
     * points.
     */
    public void inRange2(int[] x, int[] y) {
        int suhde = 65536;
        int dy = y[2] - y[0];
        if (dy != 0) {
            suhde = 65536 / dy;
        }

        for (int i = 0; i < 2; i++) {
            int x1 = x[(0 + i)];
            int x2 = x[(2 + i)];
            int y3 = y[(0 + i)];
            int y2 = y[(2 + i)];
            int tmp = (x2 - x1) * suhde;
            if (x1 < 0) {
                y3 = (-x2 << 16) / tmp + y2;
                x1 = 0;
            }

            if (x2 < 0) {
                y2 = (-x1 << 16) / tmp + y3;
                x2 = 0;
            }

            if (x1 > 240) {
                y3 = (240 - x2 << 16) / tmp + y2;
                x1 = 240;
            }

            if (x2 > 240) {
                y2 = (240 - x1 << 16) / tmp + y3;
                x2 = 240;
            }

            if (y3 < 0) {
                x1 = (tmp * -y2 >> 16) + x2;
                y3 = 0;
            }

            if (y2 < 0) {
                x2 = (tmp * -y3 >> 16) + x1;
                y2 = 0;
            }

            if (y3 > 270) {
                x1 = (tmp * (270 - y2) >> 16) + x2;
                y3 = 270;
            }

            if (y2 > 270) {
                x2 = (tmp * (270 - y3) >> 16) + x1;
                y2 = 270;
            }

            x[(0 + i)] = x1;
            x[(2 + i)] = x2;
            y[(0 + i)] = y3;
            y[(2 + i)] = y2;
        }
    }

    /**
     * Clamps each of the first three points into 0..240 by 0..270 without keeping slopes; y1 is
     * not used.
     */
    public void inRange3(int[] x, int[] y, int y1) {
        for (int i = 0; i < 3; i++) {
            if (x[i] < 0) {
                x[i] = 0;
            } else if (x[i] > 240) {
                x[i] = 240;
            }
            if (y[i] < 0) {
                y[i] = 0;
            } else if (y[i] > 270) {
                y[i] = 270;
            }
        }
    }

    /**
     * Runs once per frame and both advances and draws the game: loading bar, physics for
     * m_frameSkip ms, sky and pipe, trails, track features with their collisions, items, the
     * rider, the HUD, the coach and mission logic, text fields and the end-of-run flow.
     */
    public synchronized void drawFrame(Graphics graphics) {
        // transX and transY hold the corners of one pipe wall; clip and to hold the far pipe
        // outline.
        int[] transX = new int[8];
        int[] transY = new int[8];
        int[] clip = new int[4];
        int[] to = new int[4];
        int camOffsetX = 120;
        int camOffsetY = 135;
        // Centres the fixed 240x270 play area on any screen size.
        graphics.translate(getWidth() - 240 >> 1, getHeight() - 270 >> 1);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Cleared every frame, so m_textLoading is true only between a createTextField call made
        // in this frame and the start of the next frame.
        m_textLoading = false;
        if (m_gameState == 2 || m_gameState == GAMESTATE_EXIT) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 240, 270);
            int loaderWidth = 131;
            int loaderHeight = 8;
            int loaderTop = 270 - loaderHeight >> 1;
            int loaderLeft = 240 - loaderWidth >> 1;
            graphics.setColor(7238525);
            graphics.fillRect(loaderLeft, loaderTop, loaderWidth, loaderHeight);
            graphics.setColor(16777215);
            graphics.fillRect(loaderLeft, loaderTop, loaderWidth, 1);
            graphics.fillRect(loaderLeft, loaderTop + loaderHeight - 1, loaderWidth, 1);
            graphics.fillRect(loaderLeft, loaderTop, 1, loaderHeight);
            graphics.fillRect(loaderLeft + loaderWidth, loaderTop, 1, loaderHeight);
            graphics.setColor(16711680);
            // Each loader step is a quarter of the inner width in 16.16. With loader 3, bars 0, 32
            // and 64 pixels wide are drawn, and the widest one shows.
            int loaderStep = loaderWidth - 2 << 16 >> 2;
            int loaderI = m_loader;
            if (loaderI > 4) {
                loaderI = 4;
            }
            for (int i = 0; i < loaderI; i++) {
                graphics.fillRect(loaderLeft + 1, loaderTop + 1, loaderStep * i >> 16, loaderHeight - 2);
            }
        }
        if (m_gameState != GAMESTATE_GAME) {
            return;
        }
        graphics.setClip(0, 0, 240, 270);
        // Keeps the boost end from lagging behind the clock, so an item bonus extends a boost from
        // now.
        if (m_boostTime < m_time) {
            m_boostTime = m_time;
        }
        int slideTotal = 0;
        if (!m_pause) {
            m_playerY2 = m_playerY;
            if (m_fall == -1) {
                m_playerX3 = m_playerX;
            }
            m_startNumbers += m_frameSkip;
            // The start sound plays once per run, except in training.
            if (!m_startSound && m_gameMode != GAME_MODE_TRAINING) {
                Sounds.playStart();
                m_startSound = true;
            }
            m_musicPlay += m_frameSkip;
            if (m_startNumbers >= 3000) {
                // Respawn after 3 s on the ground: speed 1000 and trails cleared. newPlayerPos
                // returns a column v free of boxes, placed at (v·34 - 256) << 17, so v 8 gives 16
                // << 17. m_fallFrame keeps the old X out of the box test on this frame.
                if (m_fall > 3000) {
                    m_score2screen = 0;
                    m_score2 = 0;
                    m_fall = -1;
                    m_playerSpeed = 1000;
                    m_playerSideSpeed = 0;
                    m_fallFrame = true;
                    m_playerSide = (newPlayerPos(0) * 34 - 256) << 17;
                    for (int i = 0; i < 6; i++) {
                        m_lineM[i] = 0;
                    }
                }
                // While riding, a frame never starts below speed 1000; after a fall or the finish,
                // a speed of 1000 or less becomes 0.
                if (m_fall == -1 && m_playerSpeed < 1000 && !m_trackFinished) {
                    m_playerSpeed = 1000;
                } else if ((m_fall != -1 || m_trackFinished) && m_playerSpeed <= 1000) {
                    m_playerSpeed = 0;
                }
                // With a boost below 7000, speed rises 2 per ms up to 7000. Above 5000 without a
                // boost it rises 1 per ms, but the decay below takes 2, a net loss of 1 per ms.
                // Otherwise it rises 1 per ms up to 5000.
                int acceleration = 1;
                MAX_SPEED = 7000;
                if (m_boostTime > m_time && m_playerSpeed < MAX_SPEED) {
                    acceleration = 2;
                } else if (m_playerSpeed > 5000) {
                    acceleration = 1;
                } else {
                    MAX_SPEED = 5000;
                }
                // Each ms adds the speed to m_playerZ. On reaching the cap, the rest of the
                // frame's distance is added at once and the loop ends.
                for (int i = 0; i < m_frameSkip; i++) {
                    m_playerSpeed += acceleration;
                    if (m_playerSpeed > MAX_SPEED) {
                        m_playerSpeed = MAX_SPEED;
                        m_playerZ += m_playerSpeed * (m_frameSkip - i) * acceleration;
                        break;
                    }
                    m_playerZ += m_playerSpeed;
                }
                // Back to 5000, so the rest of the frame and the HUD use the normal cap.
                MAX_SPEED = 5000;
                if (m_boostTime <= m_time && m_playerSpeed > MAX_SPEED) {
                    m_playerSpeed -= m_frameSkip << 1;
                }
                // The trick clock runs only while its key is held.
                if (m_temppuKey) {
                    m_temppu += m_frameSkip;
                }
                // Steering changes sideways speed by the forward speed per ms, so faster riding
                // turns harder. Steering high on a wall (beyond 18350080) costs 1 speed per ms.
                if (!m_sideJump && m_fall == -1 && !m_rail) {
                    if (m_leftKey) {
                        m_playerSideSpeed -= m_frameSkip * m_playerSpeed;
                        if (m_maassa && m_playerSpeed <= MAX_SPEED && abs(m_playerSide) > 18350080) {
                            m_playerSpeed -= m_frameSkip;
                        }
                    }
                    if (m_rightKey) {
                        m_playerSideSpeed += m_frameSkip * m_playerSpeed;
                        if (m_maassa && m_playerSpeed <= MAX_SPEED && abs(m_playerSide) > 18350080) {
                            m_playerSpeed -= m_frameSkip;
                        }
                    }
                }
                if (m_fall != -1 || m_trackFinished) {
                    m_playerSpeed -= m_frameSkip;
                }
                // Sideways speed decays toward 0 by 512 per ms, twice that in the air, and never
                // crosses zero.
                if (m_playerSideSpeed > 0) {
                    m_playerSideSpeed -= m_frameSkip << 9;
                    if (!m_maassa) {
                        m_playerSideSpeed -= m_frameSkip << 9;
                    }
                    if (m_playerSideSpeed < 0) {
                        m_playerSideSpeed = 0;
                    }
                } else if (m_playerSideSpeed < 0) {
                    m_playerSideSpeed += m_frameSkip << 9;
                    if (!m_maassa) {
                        m_playerSideSpeed += m_frameSkip << 9;
                    }
                    if (m_playerSideSpeed > 0) {
                        m_playerSideSpeed = 0;
                    }
                }
                m_playerSide += m_playerSideSpeed;
                if (m_maassa) {
                    // the pipe's slope pulls the rider back towards the middle
                    for (int i = 0; i < m_frameSkip; i++) {
                        // Maps m_playerSide to pipe index 0..511, with 256 the bottom. Left of it
                        // the slide is positive and right of it negative, so both push toward the
                        // middle: m_playerSide -16777216 gives index 128 and slides by
                        // m_pipeSin2[128] per ms.
                        int side = ((m_playerSide >> 17) + 256) & 511;
                        int slide;
                        if (side < 256) {
                            slide = m_pipeSin2[side];
                        } else {
                            slide = -m_pipeSin2[side];
                        }
                        m_playerSide += slide;
                        slideTotal += slide;
                    }
                }
                // The slide also feeds the sideways speed, so the rider swings across the pipe.
                m_playerSideSpeed += slideTotal;
                int MAX_PLAYER_SIDE_SPEED = 3145728;
                if (m_playerSideSpeed > MAX_PLAYER_SIDE_SPEED) {
                    m_playerSideSpeed = MAX_PLAYER_SIDE_SPEED;
                }
                if (m_playerSideSpeed < (-MAX_PLAYER_SIDE_SPEED)) {
                    m_playerSideSpeed = -MAX_PLAYER_SIDE_SPEED;
                }
                // An edge jump ends once the rider is back on the ground away from the lip.
                if (m_maassa && abs(m_playerSide) < 26214400) {
                    m_sideJump = false;
                }
                // Reaching a lip holds the rider there and, from the ground, launches an edge
                // jump.
                if (m_playerSide < -33554432) {
                    m_playerSide = -33554432;
                    sideJump();
                } else if (m_playerSide > 33554431) {
                    m_playerSide = 33554431;
                    sideJump();
                }
                int pipeIndex = (m_playerSide >> 17) + 256;
                if (!m_rail) {
                    // Off a rail, X follows the pipe's curve; on a rail, X was set to the rail's.
                    m_playerX = m_pipeCos[pipeIndex & 511] * 40;
                }
                if (!m_rail && !m_box) {
                    // Gravity lowers Y by 5 per ms, except on a rail or box, whose top holds Y.
                    m_playerY -= m_frameSkip * 5;
                }
                int groundIndex = pipeIndex;
                if (m_jump) {
                    int jumpY = 0;
                    // Each ms adds m_jumpPower - m_jumpP, and the sum is scaled by 1/64: the first
                    // ms of an 800 jump lifts 12, against 5 of gravity.
                    if (m_jumpP <= m_jumpPower) {
                        for (int i = 0; i < m_frameSkip; i++) {
                            jumpY += m_jumpPower - m_jumpP;
                            m_jumpP++;
                            if (m_jumpP > m_jumpPower) {
                                break;
                            }
                        }
                    } else {
                        m_jump = false;
                    }
                    m_playerY += jumpY >> 6;
                }
                // Ground height follows the pipe: -3072 at the bottom (index 256), rising to 0 at
                // the lips.
                int groundLevel = -m_pipeSin[groundIndex] * 12;
                m_groundY = groundLevel;
                boolean maaSaved = m_maassa;
                // On landing, sideways speed halves. Landing with a trick still running (m_temppu
                // not -1) is a fall.
                if (m_playerY < groundLevel) {
                    m_playerY = groundLevel;
                    if (!m_maassa) {
                        m_playerSideSpeed >>= 1;
                        if (!m_sideJump && m_hyppy) {
                            m_hyppy = false;
                        }
                        if (m_temppu != -1) {
                            playerFall();
                            m_fallSprite = 0;
                        }
                    }
                    // A finished training lesson (value 4) survives landing; other rail and box
                    // lesson progress restarts.
                    if (m_railTrick != 4) {
                        m_railTrick = 0;
                    }
                    m_railTime = 0;
                    m_maassa = true;
                    m_doubleRail = 0;
                    // Clears the rail memory, so the next rail is not counted as a rail-to-rail
                    // switch.
                    m_railX = 1073741824;
                    m_grabs = 0;
                    m_tricksAir = 0;
                    if (m_boxJump != 4) {
                        m_boxJump = 0;
                    }
                    // Starts the landing effect only on the frame of touching down.
                    if (!maaSaved) {
                        m_pollahdus = 0;
                    }
                } else {
                    m_maassa = false;
                }
                if (m_pollahdus > -1) {
                    m_pollahdus += m_frameSkip;
                    if (m_pollahdus > 1500) {
                        m_pollahdus = -1;
                    }
                }
                // During a fall the timer runs, speed drops 2 per ms and sideways speed 2048 per
                // ms.
                if (m_fall != -1) {
                    m_fall += m_frameSkip;
                    m_playerSpeed -= m_frameSkip << 1;
                    if (m_playerSideSpeed > 0) {
                        m_playerSideSpeed -= m_frameSkip << 11;
                        if (m_playerSideSpeed < 0) {
                            m_playerSideSpeed = 0;
                        }
                    } else if (m_playerSideSpeed < 0) {
                        m_playerSideSpeed += m_frameSkip << 11;
                        if (m_playerSideSpeed > 0) {
                            m_playerSideSpeed = 0;
                        }
                    }
                }
                if (m_playerSpeed < 1000) {
                    m_playerSpeed = 1000;
                }
                // Tricks score only after the 250 ms windup, with no fall, off rails and boxes and
                // before the finish. Grabs earn 20 per ms, about 78 shown points per second;
                // rotations earn 40 per ms once past 180°.
                if (m_temppu != -1 && m_fall == -1 && m_temppu >= 250 && !m_rail && !m_box && !m_trackFinished) {
                    if (m_trick == 1 || m_trick == 2 || m_trick == 3) {
                        m_grabTime += m_frameSkip;
                        if (m_grab == 0 && m_coachDialog == 1) {
                            m_grab = 1;
                        }
                        m_score2 += 20 * m_frameSkip;
                    }
                    if (m_trick == 1) {
                        if (m_newTrick) {
                            m_trickScore2 = 1;
                        }
                    } else if (m_trick == 2) {
                        if (m_newTrick) {
                            m_trickScore2 = 1;
                        }
                    } else if (m_trick == 3) {
                        if (m_newTrick) {
                            m_trickScore2 = 1;
                        }
                    } else {
                        if (m_trick == 5) {
                            // Degrees turned, a full 360 per 1000 ms after the windup: m_temppu
                            // 1250 gives 360.
                            int angle = ((m_temppu - 250) * 360) / 1000;
                            if (angle >= 180) {
                                m_score2 += 40 * m_frameSkip;
                                // In missions, 260° of key-9 rotation after jumping off a rail
                                // advances the rail step to 3.
                                if (m_gameMode == GAME_MODE_MISSIONS && m_railTrick == 2 && angle >= 260) {
                                    m_railTrick = 3;
                                }
                                if (m_tutorial360 == 0 && m_coachDialog == 3) {
                                    m_tutorial360 = 1;
                                }
                                // A full turn opens the two chains that start with this rotation,
                                // unless they are complete. 800° opens the goal of mission 6.
                                if (angle >= 360) {
                                    if (m_helicopterFrontFlip != 3) {
                                        m_helicopterFrontFlip = 1;
                                    }
                                    if (m_cripplerGrabCombo != 3) {
                                        m_cripplerGrabCombo = 1;
                                    }
                                    if (angle >= 800 && m_helicopter800 != 2) {
                                        m_helicopter800 = 1;
                                    }
                                }
                            }
                            if (m_newTrick) {
                                m_trickScore2 = 1;
                            }
                        } else if (m_trick == 4) {
                            int angle = ((m_temppu - 250) * 360) / 1000;
                            if (angle >= 180) {
                                // A key-7 rotation past 180° advances a chain opened by a key-9
                                // turn. In missions, 300° after a box jump advances the box step.
                                if (m_helicopterFrontFlip == 1) {
                                    m_helicopterFrontFlip = 2;
                                }
                                if (m_gameMode == GAME_MODE_MISSIONS && m_boxJump == 2 && angle >= 300) {
                                    m_boxJump = 3;
                                }
                                if (m_tutorial360 == 0 && m_coachDialog == 3) {
                                    m_tutorial360 = 1;
                                }
                                m_score2 += 40 * m_frameSkip;
                                // 645° opens the chain that ends with the key-3 grab
                                // (m_frontFlipIndy), used by mission 8.
                                if (angle >= 360 && angle >= 645 && m_frontFlipIndy != 3) {
                                    m_frontFlipIndy = 1;
                                }
                            }
                            if (m_newTrick) {
                                m_trickScore2 = 1;
                            }
                        }
                    }
                    // In training, the box and rail lessons advance on any trick past its windup
                    // at the matching coach step.
                    if (m_boxJump == 2 && m_coachDialog == 7) {
                        m_boxJump = 3;
                    }
                    if (m_railTrick == 2 && m_coachDialog == 9) {
                        m_railTrick = 3;
                    }
                    // A trick counts toward the combo when it differs from the last counted kind,
                    // starts the combo or finds the meter empty, and the jump was not from the
                    // ground. On its later frames m_trick3 equals it and the meter is above 0, so
                    // it is not counted again.
                    if ((m_trick != m_trick3 || m_tricks == 0 || m_combo == 0) && !m_maaJump) {
                        if (m_gameMode != GAME_MODE_TRAINING || (m_gameMode == GAME_MODE_TRAINING && m_coachDialog >= 10)) {
                            // Rotations add a quarter of the meter (16384), grabs 10000.
                            if (m_trick == 5 || m_trick == 4) {
                                m_combo += 65536 / 4;
                            } else {
                                m_combo += 10000;
                            }
                            // A chain at stage 1 moves to 2 when the next counted trick is the
                            // right kind; otherwise it resets.
                            if (m_cripplerGrabCombo == 1) {
                                if (m_trick == 1) {
                                    m_cripplerGrabCombo = 2;
                                } else {
                                    m_cripplerGrabCombo = 0;
                                }
                            }
                            if (m_helicopterFrontFlip == 1) {
                                if (m_trick == 4) {
                                    m_helicopterFrontFlip = 2;
                                } else {
                                    m_helicopterFrontFlip = 0;
                                }
                            }
                            if (m_frontFlipIndy == 1) {
                                if (m_trick == 3) {
                                    m_frontFlipIndy = 2;
                                } else {
                                    m_frontFlipIndy = 0;
                                }
                            }
                            m_tricks++;
                        }
                    }
                    if (m_newTrick) {
                        m_newTrick = false;
                        m_totalTricks++;
                    }
                    m_trick3 = m_trick;
                }
            }
            // Shifts the trail history by one point per frame, so the trail length depends on
            // frames, not ms.
            for (int i = 5; i > 0; i--) {
                m_lineM[i] = m_lineM[i - 1];
                m_lineY[i] = m_lineY[i - 1];
                m_lineX[i] = m_lineX[i - 1];
                m_lineY[i + 6] = m_lineY[(i - 1) + 6];
                m_lineX[i + 6] = m_lineX[(i - 1) + 6];
            }
        }
        // The camera follows half the rider's X and 1/32 of its Y; the _2D values are the same
        // offsets in pixels.
        CAMERA_X = m_playerX >> 1;
        CAMERA_Y = m_playerY >> 5;
        int viewY = m_playerY - CAMERA_Y;
        int viewX = CAMERA_X;
        CAMERA_X_2D = m_playerX * m_scaleX >> 17;
        CAMERA_Y_2D = m_playerY * 400 / 400 >> 8;
        int originX = camOffsetX + CAMERA_X_2D;
        int originY = camOffsetY + CAMERA_Y_2D;
        // The rider is projected at depth Z from the camera origin.
        this.m_playerX_2d = ((m_playerX - viewX) * m_scaleX / Z >> 8) + originX;
        this.m_playerY_2d = (m_playerY * m_scaleY / Z >> 8) + originY;
        transY[0] = originY + ((viewY + 1280 >> 8) * m_scaleY >> 8);
        transY[1] = originY + (viewY * m_scaleY >> 8);
        transX[0] = originX + ((viewX + 6400 >> 8) * m_scaleX >> 8);
        transX[1] = originX + ((viewX + 6400 + 1280 >> 8) * m_scaleX >> 8);
        transX[2] = originX + ((viewX + 6400) * m_scaleX >> 8);
        transX[3] = originX + ((viewX + 6400 + 1280) * m_scaleX >> 8);
        // The mountains sit at half their height plus the wall top scaled by 270/512, since
        // (transY[0] << 6)·270 >> 15 equals transY[0]·270/512.
        int mountainY = (m_mountains.getHeight() >> 1) + ((transY[0] << 6) * 270 >> 15);
        int r = SKY_R;
        int g = SKY_G;
        int b = SKY_B;
        int bandHeight = 1;
        // Each one-pixel band upward moves a sixteenth of the difference toward the SKY_*2 color;
        // channels below 0 are clamped.
        int incR = (SKY_R2 - r) * 1 >> 4;
        int incG = (SKY_G2 - g) * 1 >> 4;
        int incB = (SKY_B2 - b) * 1 >> 4;
        // sky gradient drawn upwards from the mountains
        for (int y = mountainY - bandHeight; y > -bandHeight; y -= bandHeight) {
            if (r < 0) {
                r = 0;
            }
            if (g < 0) {
                g = 0;
            }
            if (b < 0) {
                b = 0;
            }
            // Unpacks the scaled channels back into one RGB value.
            graphics.setColor(r & 0xff0000 | g & 0xff00 | b >> 16);
            graphics.fillRect(0, y, 240, bandHeight);
            r += incR;
            g += incG;
            b += incB;
        }
        for (int x = 0; x < 240; x += m_mountains.getWidth()) {
            graphics.drawImage(m_mountains, x, mountainY, Graphics.TOP | Graphics.LEFT);
        }
        // The horizon band fills from under the mountains down to the wall top.
        graphics.setColor(HORIZON_COLOR);
        graphics.fillRect(0, mountainY + m_mountains.getHeight(), 240, transY[0] - (mountainY + m_mountains.getHeight()));
        // Far pipe outline: clip[0..1] are the outer x, clip[2..3] the inner x, and to[0..1] its
        // top and bottom rows. The rectangle behind it still uses the horizon color, and
        // PIPE_COLOR then fills below the outline.
        clip[0] = originX + ((viewX - 6400) * m_scaleX >> 16);
        clip[1] = originX + ((viewX + 6400) * m_scaleX >> 16);
        clip[2] = originX + ((viewX - 3328) * m_scaleX >> 16);
        clip[3] = originX + ((viewX + 3328) * m_scaleX >> 16);
        to[0] = originY + ((viewY + 1280) * m_scaleY >> 16);
        to[1] = originY + ((viewY + 1280 + 2560) * m_scaleY >> 16);
        int invHeight = 65536 / (to[1] - to[0]);
        int leftStep = (clip[2] - clip[0]) * invHeight;
        int rightStep = (clip[3] - clip[1]) * invHeight;
        graphics.fillRect(clip[0], mountainY + m_mountains.getHeight(), clip[1] - clip[0],
                to[1] - (mountainY + m_mountains.getHeight()));
        graphics.setColor(PIPE_COLOR);
        graphics.fillRect(clip[0], to[1], clip[1] - clip[0], 270 - to[1]);
        // Steps both outline edges inward row by row by width/height in 16.16, filling the pipe
        // color outside them.
        int leftEdge = clip[0] << 16;
        int rightEdge = clip[1] << 16;
        for (int row = to[0]; row < to[1]; row++) {
            graphics.fillRect(clip[0], row, (leftEdge >> 16) - clip[0], 1);
            graphics.fillRect(rightEdge >> 16, row, clip[1] - (rightEdge >> 16), 1);
            leftEdge += leftStep;
            rightEdge += rightStep;
        }
        // Right wall: the top corners share transY[0] and the bottom ones transY[1], and wallSlope
        // is 65536 over the height for inRange. A positive slope draws the trail-colored strip
        // with line2, a negative one a plain fill with fill2.
        int wallHeight = transY[1] - transY[0];
        if (wallHeight != 0) {
            transY[2] = transY[3] = transY[1];
            transY[1] = transY[0];
            int wallSlope = 65536 / wallHeight;
            inRange(transX, transY, wallSlope);
            if (transX[0] > 0) {
                graphics.fillRect(transX[0], transY[0], 240 - transX[0], 270 - transY[0]);
            }
            if (wallSlope > 0) {
                line2(transX[0], transX[1], transX[2], transX[3], transY[0], transY[2], transY[3], 1, graphics);
            } else if (wallSlope < 0) {
                fill2(transX[2], transY[2], transX[0], transY[0], 240, graphics);
            }
            // Left wall, mirrored from the right one with the same steps.
            transX[0] = originX + ((viewX - 6400) * m_scaleX >> 16);
            transX[1] = originX + ((viewX - 6400 - 1280) * m_scaleX >> 16);
            transX[2] = originX + ((viewX - 6400) * m_scaleX >> 8);
            transX[3] = originX + ((viewX - 6400 - 1280) * m_scaleX >> 8);
            transY[0] = originY + ((viewY + 1280) * m_scaleY >> 16);
            transY[1] = (viewY * m_scaleY >> 8) + originY;
            int leftWallHeight = transY[1] - transY[0];
            if (leftWallHeight != 0) {
                int leftWallSlope = 65536 / leftWallHeight;
                transY[2] = transY[3] = transY[1];
                transY[1] = transY[0];
                int wallTop = transY[1];
                inRange(transX, transY, leftWallSlope);
                graphics.setColor(PIPE_COLOR);
                graphics.fillRect(0, wallTop, transX[0], 270 - wallTop);
                if (leftWallSlope > 0) {
                    line2(transX[1], transX[0], transX[3], transX[2], transY[0], transY[3], transY[2], 0, graphics);
                } else if (leftWallSlope < 0) {
                    fill2(transX[2], transY[2], transX[0], transY[0], 0, graphics);
                }
            }
        }
        // Spray depths wrap every 256 track units, since depth is -((m_suhruZ - trackZ) & 255).
        // Each sprite moves toward the camera and restarts far away. A depth of 0 is skipped to
        // avoid dividing by it, and the last argument is 1 for the farther half and 0 for the
        // nearer.
        int trackZ = m_playerZ >> 16;
        int spray;
        for (spray = 0; spray < 5; spray++) {
            int depth = -(m_suhruZ[spray] - trackZ & 0xff);
            if (depth != 0) {
                int x = ((m_suhruX[spray] - viewX) * m_scaleX / depth >> 8) + originX;
                int y = ((m_suhruY[spray] - viewY) * m_scaleY / depth >> 8) + originY;
                m_config.drawSuhruLeft1(graphics, x, y, -depth >> 7);
            }
        }
        for (; spray < 10; spray++) {
            int depth = -(m_suhruZ[spray] - trackZ & 0xff);
            if (depth != 0) {
                int x = ((m_suhruX[spray] - viewX) * m_scaleX / depth >> 8) + originX;
                int y = ((m_suhruY[spray] - viewY) * m_scaleY / depth >> 8) + originY;
                m_config.drawSuhruRight1(graphics, x, y, -depth >> 7);
            }
        }
        // The newest trail point sits under the rider. It is marked only when carving on the
        // ground below Y 0, without a fall and before the finish.
        m_lineY[0] = m_playerY - 1024;
        m_lineX[0] = m_playerX + 256;
        m_lineM[0] = 0;
        if (m_maassa && m_fall == -1 && m_playerY < 0 && m_endFrame == -1) {
            m_lineM[0] = 1;
        }
        m_lineY[6] = m_lineY[0];
        m_lineX[6] = m_playerX - 256;
        // Each slot keeps a fixed depth, so older points appear nearer the camera as they shift.
        for (int i = 0; i < 12; i++) {
            m_lineX2d[i] = ((m_lineX[i] - viewX) * m_scaleX / m_lineZ[i] >> 8) + originX;
            m_lineY2d[i] = (m_lineY[i] * m_scaleY / m_lineZ[i] >> 8) + originY;
        }
        // A segment is drawn only between two marked neighbours, and nothing is drawn during an
        // edge jump.
        if (!m_sideJump) {
            graphics.setColor(TRAIL_LEFT_COLOR);
            for (int i = 0; i < 5; i++) {
                if (m_lineM[i] == 1 && m_lineM[i + 1] == 1) {
                    graphics.drawLine(m_lineX2d[i], m_lineY2d[i], m_lineX2d[i + 1], m_lineY2d[i + 1]);
                }
            }
            graphics.setColor(TRAIL_RIGHT_COLOR);
            for (int i = 0; i < 5; i++) {
                if (m_lineM[i] == 1 && m_lineM[i + 1] == 1) {
                    graphics.drawLine(m_lineX2d[i + 6], m_lineY2d[i + 6], m_lineX2d[(i + 1) + 6], m_lineY2d[(i + 1) + 6]);
                }
            }
        }
        // Rail and box contact is rebuilt by the collision tests below each frame; the physics
        // above used last frame's values.
        m_rail = false;
        m_box = false;
        m_playerX2 = m_playerX;
        int trackPos = m_playerZ >> 16;
        int row = trackPos / 48;
        if (m_gameMode == GAME_MODE_TRAINING) {
            // the tutorial holds the rider back until the coach's step is done
            if (row >= 51 && m_coachDialog < 4) {
                m_playerZ = 6291456;
            } else if (row >= 88 && m_coachDialog < 6) {
                m_playerZ = 173015040;
            } else if (row >= 119 && m_coachDialog < 8) {
                m_playerZ = 279969792;
            } else if (row >= 151 && m_coachDialog < 11) {
                m_playerZ = 377487360;
            } else if (row >= 151 && m_coachDialog == 11 && m_playerZ < 767557632) {
                m_playerZ = 767557632;
            }
        }
        // Row is clamped to 1..250. rowZ is how far the rider is into the current row minus 288,
        // the depth of the farthest drawn row, and trackIndex is 5 rows ahead: trackPos 4800 gives
        // row 100, rowZ -240 and trackIndex 1575.
        if (row < 1) {
            row = 1;
        }
        if (row > 250) {
            row = 250;
        }
        row--;
        int rowZ = -row * 48 + trackPos - 288;
        row += 6;
        int trackIndex = row * 15;
        if (m_gameMode == GAME_MODE_MISSIONS) {
            // Each goal met for the first time plays the task sound and shows its message for 2000
            // ms.
            for (int i = 0; i < 5; i++) {
                if (m_missionComplete[i] && !m_missionComplete2[i]) {
                    m_taskTime = 0;
                    Sounds.playTask();
                    m_missionComplete2[i] = true;
                }
            }
            if (m_taskTime >= 0) {
                m_taskTime += m_frameSkip;
                if (m_taskTime > 2000) {
                    m_taskTime = -1;
                }
            }
            if (m_taskTime2 >= 0) {
                m_taskTime2 += m_frameSkip;
                if (m_taskTime2 > 2000) {
                    m_taskTime2 = -1;
                }
            }
        }
        // Checked every frame, and again at the finish after the combo is banked.
        checkMissions();
        int goalRow = 247;
        if (m_gameMode == 4) {
            goalRow = 195;
        }
        // The goal gate is drawn once in reach. The run ends 7 rows after the goal row, at
        // trackIndex (goalRow + 7)·15, and the block below runs once.
        if (trackIndex > goalRow * 15) {
            drawGoal(-(goalRow + 3) * 48 * 65536 + m_playerZ >> 16, viewX, viewY, graphics);
            if (trackIndex >= (goalRow + 7) * 15 && !m_trackFinished) {
                m_trackFinished = true;
                m_endTime = m_time;
                m_endFrame = 0;
                // Banks any open combo before the scores are made.
                addScores();
                checkMissions();
                // Sorts the per-kind counts ascending, so slots 0 and 1 hold the two least-used
                // kinds.
                for (int last = 4; last >= 0; last--) {
                    for (int j = 0; j < last; j++) {
                        if (m_trickScore[j] > m_trickScore[last]) {
                            m_trickScore[j] ^= m_trickScore[last];
                            m_trickScore[last] ^= m_trickScore[j];
                            m_trickScore[j] ^= m_trickScore[last];
                        }
                    }
                }
                // The impression multiplier rewards using every kind. Counts {0,0,3,5,9} average 0
                // and give 256 (x1); if every kind is used at least 6 times, as in {6,6,7,8,9},
                // the average 6 gives 281 (about x1.10).
                int averageTrick = (m_trickScore[0] + m_trickScore[1]) >> 1;
                m_impressionMul = 256;
                if (averageTrick >= 1 && averageTrick < 5) {
                    m_impressionMul = 268;
                } else if (averageTrick >= 5 && averageTrick < 8) {
                    m_impressionMul = 281;
                } else if (averageTrick >= 8 && averageTrick < 14) {
                    m_impressionMul = 294;
                } else if (averageTrick >= 14 && averageTrick < 19) {
                    m_impressionMul = 307;
                } else if (averageTrick >= 19) {
                    m_impressionMul = 320;
                }
                // The mission bonus applies only when all goals of that mission are met: 5 for
                // mission 1, 4 for missions 2–4 and 3 for 5–10. Mission 11 always gets 409.
                m_missionMul = 256;
                if (m_mission == 1) {
                    if (missionCompleted(5)) {
                        m_missionMul = 281;
                    }
                } else if (m_mission == 2) {
                    if (missionCompleted(4)) {
                        m_missionMul = 294;
                    }
                } else if (m_mission == 3) {
                    if (missionCompleted(4)) {
                        m_missionMul = 307;
                    }
                } else if (m_mission == 4) {
                    if (missionCompleted(4)) {
                        m_missionMul = 320;
                    }
                } else if (m_mission == 5) {
                    if (missionCompleted(3)) {
                        m_missionMul = 332;
                    }
                } else if (m_mission == 6) {
                    if (missionCompleted(3)) {
                        m_missionMul = 345;
                    }
                } else if (m_mission == 7) {
                    if (missionCompleted(3)) {
                        m_missionMul = 358;
                    }
                } else if (m_mission == 8) {
                    if (missionCompleted(3)) {
                        m_missionMul = 371;
                    }
                } else if (m_mission == 9) {
                    if (missionCompleted(3)) {
                        m_missionMul = 384;
                    }
                } else if (m_mission == 10) {
                    if (missionCompleted(3)) {
                        m_missionMul = 396;
                    }
                } else if (m_mission == 11) {
                    m_missionMul = 409;
                }
                // Total = shown score × impression / 256, and mission runs add the mission bonus
                // to player 0. For example, 8000 points with impression 281 and mission 320 give
                // 8781 plus 2000.
                m_totalScore[m_curPlayer] = ((m_score >> 8) * m_impressionMul) >> 8;
                if (m_gameMode == GAME_MODE_MISSIONS) {
                    m_totalScore[0] += (((m_score >> 8) * m_missionMul) >> 8) - (m_score >> 8);
                } else if (m_gameMode == 3) {
                    // Run time is m_endTime - 4000, because the countdown runs from -1000 to 3000
                    // on the same clock.
                    if (m_endTime - 4000 < m_bestTime) {
                        m_newHighscore = true;
                    }
                } else if (m_gameMode == 4 && (m_bestFlags < m_flags || m_bestFlags == 0)) {
                    m_newHighscore = true;
                }
                if (m_newHighscore) {
                    m_endFrame = 2;
                }
                // End poses: a new best gives pose 2, multiplayer and training pose 1. Missions
                // use pose 1 or 2 on success and pose 0 on failure.
                if (m_gameMode == GAME_MODE_MULTIPLAYER || m_gameMode == GAME_MODE_TRAINING) {
                    m_endFrame = 1;
                }
                Sounds.stopAllSounds();
                if (m_gameMode == GAME_MODE_MISSIONS) {
                    if (m_missionMul > 256) {
                        Sounds.playHighscore();
                        m_endFrame = 1;
                        if (m_newHighscore) {
                            m_endFrame = 2;
                        }
                    } else {
                        m_endFrame = 0;
                        Sounds.playFinish();
                    }
                } else {
                    if (m_newHighscore) {
                        Sounds.playHighscore();
                    } else {
                        Sounds.playFinish();
                    }
                }
            }
            // After the finish the rider slows on the ground. 4 s later the results are built once
            // and shown paused, except in training.
            if (m_trackFinished && m_maassa) {
                m_playerSpeed -= m_frameSkip << 1;
                if (m_time - m_endTime > 4000 && m_makeResults) {
                    m_makeResults = false;
                    m_showResults = true;
                    m_pause = true;
                    if (m_gameMode == GAME_MODE_TRAINING) {
                        m_pause = false;
                    } else if (m_gameMode == GAME_MODE_MISSIONS) {
                        // On success the next mission is unlocked, up to 11. currentMission
                        // remembers the one passed, for the congratulation after mission 10.
                        if (m_missionMul > 256) {
                            currentMission = m_mission;
                            if (m_mission < 11) {
                                m_mission++;
                            }
                            createTextField(graphics, 204, 27);
                            addTextToTextField(GameMIDlet.getStringResource(20), 16777215, false);
                        } else {
                            // On failure the unmet goals are listed from the mission's first goal
                            // string, followed by the score target if it was missed.
                            createTextField(graphics, 204, 184);
                            addTextToTextField(GameMIDlet.getStringResource(19), 16777215, false);
                            if (m_mission == 1) {
                                addFailedMissions(21, 4, 2000, m_missionComplete[4]);
                            } else if (m_mission == 2) {
                                addFailedMissions(25, 3, 4000, m_missionComplete[3]);
                            } else if (m_mission == 3) {
                                addFailedMissions(29, 3, 5000, m_missionComplete[3]);
                            } else if (m_mission == 4) {
                                addFailedMissions(33, 3, 6000, m_missionComplete[3]);
                            } else if (m_mission == 5) {
                                addFailedMissions(37, 2, 8000, m_missionComplete[2]);
                            } else if (m_mission == 6) {
                                addFailedMissions(74, 2, 9000, m_missionComplete[2]);
                            } else if (m_mission == 7) {
                                addFailedMissions(76, 2, 10000, m_missionComplete[2]);
                            } else if (m_mission == 8) {
                                addFailedMissions(78, 2, 12000, m_missionComplete[2]);
                            } else if (m_mission == 9) {
                                addFailedMissions(80, 2, 13000, m_missionComplete[2]);
                            } else if (m_mission == 10) {
                                addFailedMissions(82, 2, 15000, m_missionComplete[2]);
                            }
                        }
                    } else if (m_gameMode == GAME_MODE_MULTIPLAYER) {
                        makeMultiplayerPlayerScores(graphics);
                    } else if (m_gameMode == 3) {
                        makeSpeedPipeResults(graphics);
                    } else if (m_gameMode == 4) {
                        makeCollectFlagsResults(graphics);
                    }
                }
            }
        }
        if (m_playerSpeed < 0) {
            m_playerSpeed = 0;
        }
        // icy paths give a boost when ridden over
        int boostCell = trackIndex - 15;
        int boostZ = rowZ + 48;
        for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
            for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                if (m_track[boostCell] == 2 || m_track[boostCell] == 7) {
                    // An unused icy path triggers when the rider carves over it within 23 of depth
                    // Z+6 and within 1024 plus a quarter of |X| sideways. It adds 900 ms of boost
                    // and becomes type 7, which is drawn in the second color and never triggers
                    // again.
                    if (m_fall == -1 && m_maassa && m_track[boostCell] == 2 && abs(boostZ - Z - 6) < 23
                            && abs(m_playerX - cellX) <= 1024 + abs(m_playerX >> 2)) {
                        m_boostTime += 900;
                        m_track[boostCell] = 7;
                        m_icyPathUsed = true;
                        Sounds.playIcyPath();
                    }
                    if (m_track[boostCell] == 2) {
                        drawBoost(cellX, boostZ, viewX, viewY, 6618930, graphics);
                    } else {
                        drawBoost(cellX, boostZ, viewX, viewY, 16018688, graphics);
                    }
                }
                boostCell++;
            }
            boostCell -= 30;
            boostZ += 48;
        }
        // In the air, a box is caught from farther ahead: the row's near edge may be at depth -60
        // instead of -45.
        int boxReach = -45;
        if (!m_maassa) {
            boxReach = -60;
        }
        int railCell = trackIndex;
        int railZ = rowZ;
        for (int rowIndex = 0; rowIndex < 7; rowIndex++) {
            for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                if (m_track[railCell] == 1) {
                    graphics.setColor(4112);
                    // One post where the nearer row continues the rail at the same height, two at
                    // its near end.
                    if (m_track[railCell - 15] == 1 && m_height[railCell - 15] == m_height[railCell]) {
                        drawRail(cellX, railZ, 128, 48, m_height[railCell], 1, viewX, viewY, graphics);
                    } else {
                        drawRail(cellX, railZ, 128, 48, m_height[railCell], 2, viewX, viewY, graphics);
                    }
                    // Only rows 2 and 3 can reach the rider's depth. The row must span depth -60,
                    // X must be within 1152, and the balance must not be at its limit.
                    if ((rowIndex == 3 || rowIndex == 2) && m_fall == -1 && !m_rail && railZ + 48 >= -60 && railZ <= -60
                            && abs(m_playerX - cellX) <= 1152 && abs(m_railBalance) < 65536) {
                        int railY = -3072 + (m_height[railCell] << 7);
                        // The rail is caught when Y crossed its top this frame; if a trick is
                        // running, that is a fall instead.
                        if (m_playerY <= railY && m_playerY2 >= railY) {
                            if (m_temppu == -1) {
                                m_railSuunta = 1;
                                if (m_playerSideSpeed < 0) {
                                    m_railSuunta = -1;
                                }
                                // Grinding scores 10 per ms and snaps the rider onto the rail's X.
                                m_score += m_frameSkip * 10;
                                m_playerX2 = cellX;
                                // A different rail after one ridden since landing is a
                                // rail-to-rail switch. It fills the combo meter and scores 400
                                // shown points for the first switch and 1200 for each further one.
                                if (m_railX != cellX) {
                                    if (m_railX != 1073741824) {
                                        m_doubleRail++;
                                        m_combo = 65536;
                                        m_railToRail = true;
                                        m_railToRailTime = 0;
                                        if (m_doubleRail == 1) {
                                            m_score += 102400;
                                        } else {
                                            m_score += 307200;
                                        }
                                    }
                                    m_railX = cellX;
                                }
                                m_railTime += m_frameSkip;
                                m_railBalanced = true;
                                m_rail = true;
                                m_grabs = 0;
                                m_tricksAir = 0;
                                // Reaching a rail from a box jump sets m_boxToRail, used by
                                // mission 7.
                                if (m_boxJump == 2) {
                                    m_boxToRail = true;
                                }
                                m_boxJump = 0;
                                if (m_railTrick != 4) {
                                    m_railTrick = 1;
                                }
                                m_maaJump = false;
                                // Holds the rider on the rail top with no sideways speed.
                                m_playerY = railY;
                                m_jump = false;
                                m_maassa = false;
                                m_playerSideSpeed = 0;
                            } else {
                                playerFall();
                                m_fallSprite = 0;
                            }
                        }
                    }
                } else if (m_track[railCell] == 3) {
                    drawBox(cellX, railZ, 1024, 48, m_height[railCell], viewX, viewY, railCell, graphics);
                    // Box contact uses the current X or, except on the frame after a respawn, the
                    // X before the fall, within 900 plus a quarter of |X|.
                    if ((rowIndex == 3 || rowIndex == 2) && railZ + 48 >= boxReach && railZ <= -60
                            && (abs(m_playerX - cellX) <= 900 + abs(m_playerX >> 2)
                            || (!m_fallFrame && abs(m_playerX3 - cellX) <= 900 + abs(m_playerX >> 2)))) {
                        int boxY = -3072 + (m_height[railCell] << 7);
                        // Landing on top needs the rider to have been at or above the top before
                        // this frame, with no trick running. Coming from a rail since the last
                        // landing scores a rail-to-box bonus of 400 shown points.
                        if (m_playerY <= boxY && !(m_playerY2 < boxY || m_temppu != -1)) {
                            m_playerY = boxY;
                            m_jump = false;
                            m_maassa = false;
                            m_box = true;
                            m_doubleRail = 0;
                            m_railTrick = 0;
                            m_grabs = 0;
                            m_tricksAir = 0;
                            if (m_boxJump != 4) {
                                m_boxJump = 1;
                            }
                            m_maaJump = false;
                            m_boxTop = true;
                            if (m_railX != 1073741824) {
                                m_railToBox = true;
                                m_railBoxTime = 0;
                                m_score += 102400;
                            }
                            m_railX = 1073741824;
                        } else if (m_playerY <= boxY) {
                            if (m_fall == -1) {
                                m_fallSprite = 1;
                                playerFall();
                                m_jump = false;
                            }
                            m_playerSpeed = 0;
                            m_playerSideSpeed = 0;
                        }
                    }
                }
                railCell++;
            }
            railCell -= 30;
            railZ += 48;
        }
        // Holding down on a rail puts Y one unit below the top, so next frame's crossing test
        // fails and the rider leaves the rail.
        if (m_rail && m_downKey) {
            m_playerY--;
        }
        // Boost items are drawn from far rows to near, with the sprite id one lower for each
        // nearer row; the scan stops at depth 0.
        int itemCell = trackIndex - 15;
        int itemZ = rowZ + 48;
        int boost = m_config.getBoost();
        for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
            for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                if (m_track2[itemCell] > 32 && m_track2[itemCell] < 64 && itemZ < 0) {
                    // Item Y follows the downhill slope, (512 + depth)·5, plus its height << 7,
                    // the same form used for rails and boxes.
                    int itemY = -3072 - (512 + itemZ) * 5 + ((m_track2[itemCell] - 32) << 7);
                    int screenX = ((cellX - viewX) * m_scaleX / itemZ >> 8) + originX;
                    int screenY = ((itemY - viewY) * m_scaleY / itemZ >> 8) + originY;
                    // An item is picked up within 1200 plus a quarter of |X| sideways, 8 of depth
                    // -60 and 2300 in Y while not fallen. It gives 2700 ms of boost and starts the
                    // burst effect.
                    if (abs(m_playerX - cellX) < 1200 + abs(m_playerX >> 2) && abs(itemZ - -60) < 8
                            && abs(m_playerY - itemY) < 2300 && m_fall == -1) {
                        m_track2[itemCell] = 0;
                        m_boostTime += 2700;
                        m_powerUpsCollected++;
                        Sounds.playPowerUp();
                        newHit(screenX, screenY);
                        m_hitS = m_config.getBoost() - 4;
                    }
                    m_config.drawPackedImage(graphics, boost, screenX - (getImageWidth(boost) >> 1),
                            screenY - (getImageHeight(boost) >> 1));
                }
                itemCell++;
            }
            itemCell -= 30;
            itemZ += 48;
            if (itemZ > -1) {
                break;
            }
            boost--;
        }
        // Flags in mode 4 are laid out and collected like boost items; each adds one to m_flags.
        if (m_gameMode == 4) {
            int flagCell = trackIndex - 15;
            int flagZ = rowZ + 48;
            int flag = m_config.getFlag();
            for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
                for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                    if (m_track2[flagCell] > 64 && flagZ < 0) {
                        int flagY = -3072 - (512 + flagZ) * 5 + ((m_track2[flagCell] - 64) << 7);
                        int screenX = ((cellX - viewX) * m_scaleX / flagZ >> 8) + originX;
                        int screenY = ((flagY - viewY) * m_scaleY / flagZ >> 8) + originY;
                        if (abs(m_playerX - cellX) < 1200 + abs(m_playerX >> 2) && abs(flagZ - -60) < 8
                                && abs(m_playerY - flagY) < 2300 && m_fall == -1) {
                            m_track2[flagCell] = 0;
                            m_flags++;
                            Sounds.playFlag();
                            newHit(screenX, screenY);
                            m_hitS = m_config.getFlag() - 4;
                        }
                        m_config.drawPackedImage(graphics, flag, screenX - (getImageWidth(flag) >> 1),
                                screenY - (getImageHeight(flag) >> 1));
                    }
                    flagCell++;
                }
                flagCell -= 30;
                flagZ += 48;
                if (flagZ > -1) {
                    break;
                }
                flag--;
            }
        }
        if (m_hitTime >= 1) {
            // the collected item bursts into four quarters
            m_hitTime += m_frameSkip;
            int halfHeight = getImageHeight(m_hitS) >> 1;
            // The quarters fly apart by half the image height every 128 ms, and the effect ends
            // after 256 ms.
            int spread = halfHeight * m_hitTime >> 7;
            int halfWidth = getImageWidth(m_hitS) >> 1;
            m_config.drawPackedImagePiece(graphics, m_hitS, m_hitX - spread, m_hitY - spread, 0, 0, halfWidth, halfHeight);
            m_config.drawPackedImagePiece(graphics, m_hitS, m_hitX + spread, m_hitY - spread, halfWidth, 0, halfWidth, halfHeight);
            m_config.drawPackedImagePiece(graphics, m_hitS, m_hitX - spread, m_hitY + spread, 0, halfHeight, halfWidth, halfHeight);
            m_config.drawPackedImagePiece(graphics, m_hitS, m_hitX + spread, m_hitY + spread, halfWidth, halfHeight, halfWidth, halfHeight);
            if (m_hitTime > 256) {
                m_hitTime = -1;
            }
        }
        // Draws the same gate 72 track units from the start; drawGoal skips it once its depth is
        // -35 or nearer.
        drawGoal(-4718592 + m_playerZ >> 16, viewX, viewY, graphics);
        // The shadow shows only in the air over a dipping surface before the finish, using the
        // wall variant beyond 22282240 on either side.
        if (m_groundY < 0 && !m_maassa && !m_rail && !m_box && !m_trackFinished) {
            int shadowY = (m_groundY * m_scaleY / Z >> 8) + originY;
            if (m_playerSide >= 22282240) {
                m_config.drawShadowRight(graphics, this.m_playerX_2d, shadowY);
            } else if (m_playerSide <= -22282240) {
                m_config.drawShadowLeft(graphics, this.m_playerX_2d, shadowY);
            } else {
                m_config.drawShadow(graphics, this.m_playerX_2d, shadowY);
            }
        }
        // Rail balance resets on the ground or a box. On a rail it leans one way, chosen by the
        // parity of m_time, and grows away from 0 by 30 per ms. Left pushes it by +60 and right by
        // -60, and X shifts by up to 512.
        if (m_maassa || m_box) {
            m_railBalance = 0;
            m_balanceReset = true;
        } else if (m_rail) {
            if (m_balanceReset) {
                if ((m_time & 1) == 1) {
                    m_railBalance = -1;
                }
                m_balanceReset = false;
            }
            if (m_railBalance >= 0) {
                m_railBalance += m_frameSkip * 30;
            } else {
                m_railBalance -= m_frameSkip * 30;
            }
            if (m_leftKey) {
                m_railBalance += m_frameSkip * 60;
            }
            if (m_rightKey) {
                m_railBalance -= m_frameSkip * 60;
            }
            if (m_railBalance > 65536) {
                m_railBalance = 65536;
            }
            if (m_railBalance < (-65536)) {
                m_railBalance = -65536;
            }
            m_playerX2 += m_railBalance >> 7;
        }
        m_playerX = m_playerX2;
        int playerScreenX = this.m_playerX_2d;
        int playerScreenY = this.m_playerY_2d;
        // Sprites in priority order: rail, fall, trick windup, early jump, trick, edge jump,
        // finish pose, wall position, then straight or turning.
        if (m_rail) {
            if (m_railSuunta == 1) {
                m_config.drawRailRight(graphics, playerScreenX, playerScreenY);
            } else {
                m_config.drawRailLeft(graphics, playerScreenX, playerScreenY);
            }
        } else {
            // A side fall uses the high-left sprite, the left fall when it started on the left,
            // and otherwise a right sprite chosen by height on the wall. A box crash shows two
            // frames split at 400 ms.
            if (m_fall != -1) {
                if (m_fallSprite == 0) {
                    if (m_playerSide <= -15728640) {
                        m_config.drawFallLeft1(graphics, playerScreenX, playerScreenY);
                    } else {
                        if (m_fallSide == -1) {
                            m_config.drawFallLeft2(graphics, playerScreenX, playerScreenY);
                        } else if (m_playerSide >= 15728640) {
                            m_config.drawFallRight1(graphics, playerScreenX, playerScreenY);
                        } else {
                            m_config.drawFallRight2(graphics, playerScreenX, playerScreenY);
                        }
                    }
                } else {
                    if (m_fall < 400) {
                        m_config.drawFallBottom1(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawFallBottom2(graphics, playerScreenX, playerScreenY);
                    }
                }
            } else if (m_temppu != -1 && m_temppu < 250) {
                if (m_temppuSuunta == 1) {
                    m_config.drawTrickRight(graphics, playerScreenX, playerScreenY);
                } else {
                    m_config.drawTrickLeft(graphics, playerScreenX, playerScreenY);
                }
            } else if (m_jump && !m_sideJump && m_jumpP < 500) {
                m_config.drawJump(graphics, playerScreenX, playerScreenY);
            } else if (!m_maassa && m_trick != 0) {
                if (m_trick == 1) {
                    if (m_temppuSuunta == 1) {
                        m_config.drawNoseGrabRight(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawNoseGrabLeft(graphics, playerScreenX, playerScreenY);
                    }
                } else if (m_trick == 2) {
                    if (m_temppuSuunta == 1) {
                        m_config.drawTailGrabRight(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawTailGrabLeft(graphics, playerScreenX, playerScreenY);
                    }
                } else if (m_trick == 3) {
                    if (m_temppuSuunta == 1) {
                        m_config.drawIndyRight(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawIndyLeft(graphics, playerScreenX, playerScreenY);
                    }
                } else if (m_trick == 5) {
                    // Seven frames per 1000 ms turn, 142 ms each; the last 6 ms give 7, which is
                    // drawn with the seventh frame.
                    int frame = ((m_temppu - 250) % 1000) / 142;
                    if (m_temppuSuunta == 1) {
                        if (frame == 0) {
                            m_config.drawCripplerRight1(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 1) {
                            m_config.drawCripplerRight2(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 2) {
                            m_config.drawCripplerRight3(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 3) {
                            m_config.drawCripplerRight4(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 4) {
                            m_config.drawCripplerRight5(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 5) {
                            m_config.drawCripplerRight6(graphics, playerScreenX, playerScreenY);
                        } else {
                            m_config.drawCripplerRight7(graphics, playerScreenX, playerScreenY);
                        }
                    } else if (frame == 0) {
                        m_config.drawCripplerLeft1(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 1) {
                        m_config.drawCripplerLeft2(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 2) {
                        m_config.drawCripplerLeft3(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 3) {
                        m_config.drawCripplerLeft4(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 4) {
                        m_config.drawCripplerLeft5(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 5) {
                        m_config.drawCripplerLeft6(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawCripplerLeft7(graphics, playerScreenX, playerScreenY);
                    }
                } else if (m_trick == 4) {
                    int frame = ((m_temppu - 250) % 1000) / 142;
                    if (m_temppuSuunta == 1) {
                        if (frame == 0) {
                            m_config.drawFrontFlipRight1(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 1) {
                            m_config.drawFrontFlipRight2(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 2) {
                            m_config.drawFrontFlipRight3(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 3) {
                            m_config.drawFrontFlipRight4(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 4) {
                            m_config.drawFrontFlipRight5(graphics, playerScreenX, playerScreenY);
                        } else if (frame == 5) {
                            m_config.drawFrontFlipRight6(graphics, playerScreenX, playerScreenY);
                        } else {
                            m_config.drawFrontFlipRight7(graphics, playerScreenX, playerScreenY);
                        }
                    } else if (frame == 0) {
                        m_config.drawFrontFlipLeft1(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 1) {
                        m_config.drawFrontFlipLeft2(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 2) {
                        m_config.drawFrontFlipLeft3(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 3) {
                        m_config.drawFrontFlipLeft4(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 4) {
                        m_config.drawFrontFlipLeft5(graphics, playerScreenX, playerScreenY);
                    } else if (frame == 5) {
                        m_config.drawFrontFlipLeft6(graphics, playerScreenX, playerScreenY);
                    } else {
                        m_config.drawFrontFlipLeft7(graphics, playerScreenX, playerScreenY);
                    }
                }
            } else if (!m_maassa && m_playerY2 >= m_playerY && m_sideJump && m_playerY < 2048) {
                if (m_playerSide > 0) {
                    m_config.drawTrickRight(graphics, playerScreenX, playerScreenY);
                } else {
                    m_config.drawTrickLeft(graphics, playerScreenX, playerScreenY);
                }
            } else if (m_trackFinished && abs(m_playerSide) < 22282240) {
                if (m_endFrame == 0) {
                    m_config.drawLose(graphics, playerScreenX, playerScreenY);
                } else if (m_endFrame == 1) {
                    m_config.drawWin2(graphics, playerScreenX, playerScreenY);
                } else if (m_endFrame == 2) {
                    m_config.drawWin1(graphics, playerScreenX, playerScreenY);
                }
            } else if (m_playerSide >= 15728640 && m_playerSide < 22282240) {
                m_config.drawPipeWallRight1(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSide >= 22282240 && m_playerSide < 28835840) {
                m_config.drawPipeWallRight2(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSide >= 28835840 && m_playerSide < 33554432) {
                m_config.drawPipeWallRight3(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSide <= -15728640 && m_playerSide > -22282240) {
                m_config.drawPipeWallLeft1(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSide <= -22282240 && m_playerSide > -28835840) {
                m_config.drawPipeWallLeft2(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSide <= -28835840 && m_playerSide >= -33554432) {
                m_config.drawPipeWallLeft3(graphics, playerScreenX, playerScreenY);
            } else if (m_playerSideSpeed < 524288 && m_playerSideSpeed > -524288) {
                if (!m_box) {
                    m_config.drawForward(graphics, playerScreenX, playerScreenY);
                } else {
                    m_config.drawForward(graphics, playerScreenX, playerScreenY + 4);
                }
            } else if (m_playerSideSpeed >= 524288) {
                m_config.drawRight(graphics, playerScreenX, playerScreenY);
            } else {
                m_config.drawLeft(graphics, playerScreenX, playerScreenY);
            }
        }
        if (m_gameMode == 3) {
            drawSnow(graphics);
        }
        // The landing effect shows only near the middle of the pipe.
        if (m_maassa && m_pollahdus != -1 && abs(m_playerSide) < 15728640) {
            m_config.drawPollahdus(graphics, playerScreenX, playerScreenY, m_time, m_fall, m_sin);
        }
        // speed meter
        int speed = m_playerSpeed - 1000;
        if (speed > 4000) {
            speed = 4000;
        }
        int speedFill = speed * 268435 >> 14;
        if (speedFill < 0) {
            speedFill = 0;
        }
        speedFill++;
        int barHeight = getImageHeight(m_config.getNumber()) + 2;
        // The bar is as wide as seven digit cells. The empty part is drawn grey and the filled
        // part line by line from bright to dark.
        int barWidth = (getImageWidth(m_config.getNumber()) + 2) * 7 + 2;
        int boxWidth = barWidth;
        int fillWidth = (barWidth - 2) * speedFill >> 16;
        int boxHeight = barHeight;
        int barX = 4;
        int barY = 5;
        graphics.setColor(7238525);
        graphics.fillRect(barX + fillWidth + 1, barY + 1, boxWidth - fillWidth - 2, boxHeight - 2);
        int fillX = barX + 1;
        int shadeStep = 52736 / (boxHeight - 2);
        int shade = 65535;
        for (int line = 1; line < boxHeight - 1; line++) {
            graphics.setColor(shade >> 8, shade * 83 >> 16, 50 * shade >> 16);
            graphics.fillRect(fillX, barY + line, fillWidth, 1);
            shade -= shadeStep;
        }
        // Above 5000 a second bar is laid over the first; 2000 over the cap fills it, since 536870
        // >> 14 is about 32.8.
        if (m_playerSpeed > MAX_SPEED) {
            int extraSpeed = m_playerSpeed - MAX_SPEED;
            if (extraSpeed > MAX_SPEED) {
                extraSpeed = MAX_SPEED;
            }
            int boostFill = extraSpeed * 536870 >> 14;
            boostFill++;
            int boostWidth = (barWidth - 2) * boostFill >> 16;
            int boostX = barX + 1;
            int boostShade = 65535;
            for (int line = 1; line < boxHeight - 1; line++) {
                graphics.setColor(100 * boostShade >> 16, boostShade >> 8, 50 * boostShade >> 16);
                graphics.fillRect(boostX, barY + line, boostWidth, 1);
                boostShade -= shadeStep;
            }
        }
        graphics.setColor(0);
        graphics.fillRect(barX, barY, boxWidth, 1);
        graphics.fillRect(barX, barY + boxHeight - 1, boxWidth, 1);
        graphics.fillRect(barX, barY + 1, 1, boxHeight - 2);
        graphics.fillRect(barX + boxWidth - 1, barY + 1, 1, boxHeight - 2);
        // Four ticks, with each gap 2 pixels wider than the one before.
        int tickGap = 7;
        int tickStep = tickGap;
        int tickX = tickGap + (barX + 1);
        for (int tick = 1; tick < 5; tick++) {
            graphics.fillRect(tickX, barY + 1, 1, boxHeight - 2);
            tickX += tickStep + (tick << 1);
        }
        // Tutorial flow: each step waits for its condition (time, a finished lesson, rail time or
        // a trick count). nextCoachDialog then pauses on the next coach text, and some steps also
        // reset the score or move the rider.
        if (m_gameMode == GAME_MODE_TRAINING) {
            m_coachTime += m_frameSkip;
            if (m_coachDialog == 0 && m_time >= 4000) {
                nextCoachDialog();
            } else if (m_coachDialog == 1 && m_grab == 2 && m_coachTime >= 2000) {
                nextCoachDialog();
            } else if (m_coachDialog == 2 && m_coachTime >= 2000) {
                nextCoachDialog();
                m_score2 = 0;
                m_score = 0;
            } else if (m_coachDialog == 3 && m_tutorial360 == 2 && m_coachTime >= 2000) {
                nextCoachDialog();
                // Moves the rider to row 56 for the next lesson.
                m_playerZ = 176160768;
            } else if (m_coachDialog == 4 && m_coachTime >= 2000) {
                nextCoachDialog();
            } else if (m_coachDialog == 5 && m_railTime >= 3000) {
                nextCoachDialog();
            } else if (m_coachDialog == 6 && m_coachTime >= 2000) {
                nextCoachDialog();
            } else if (m_coachDialog == 7 && m_boxJump == 4 && m_coachTime >= 1000) {
                nextCoachDialog();
            } else if (m_coachDialog == 8 && m_coachTime >= 2000) {
                nextCoachDialog();
            } else if (m_coachDialog == 9 && m_railTrick == 4) {
                nextCoachDialog();
                m_combo += 65536 / 4;
            } else if (m_coachDialog == 10 && m_tricks2 >= 2) {
                nextCoachDialog();
            }
        }
        if (m_gameMode != 3 && m_gameMode != 4) {
            // While a combo runs, the combo meter replaces the score box. It fills from the right,
            // and its green channel pulses with m_time.
            if (m_combo > 0 && (m_gameMode == GAME_MODE_TRAINING && m_coachDialog >= 10 || m_gameMode != GAME_MODE_TRAINING)) {
                int comboX = 236 - boxWidth;
                graphics.fillRect(comboX, barY, boxWidth, 1);
                graphics.fillRect(comboX, barY + boxHeight - 1, boxWidth, 1);
                graphics.fillRect(comboX, barY + 1, 1, boxHeight - 2);
                graphics.fillRect(comboX + boxWidth - 1, barY + 1, 1, boxHeight - 2);
                if (m_combo > 65536) {
                    m_combo = 65536;
                }
                int comboFill = m_combo;
                comboFill++;
                int comboWidth = (barWidth - 2) * comboFill >> 16;
                graphics.setColor(7238525);
                int comboStart = comboX + boxWidth - comboWidth - 2;
                graphics.fillRect(comboX + 1, barY + 1, comboStart - comboX, boxHeight - 2);
                comboStart++;
                int pulse = m_time & 255;
                int comboShade = 65535;
                for (int line = 1; line < boxHeight - 1; line++) {
                    graphics.setColor(comboShade >> 8, (pulse * comboShade) >> 16, (50 * comboShade) >> 16);
                    graphics.fillRect(comboStart, barY + line, comboWidth, 1);
                    comboShade -= shadeStep;
                }
                barY++;
            } else if (m_gameMode == GAME_MODE_TRAINING && m_coachDialog >= 3 || m_gameMode == GAME_MODE_MISSIONS || m_gameMode == GAME_MODE_MULTIPLAYER) {
                // After the coach's score step, the score box blinks for 2000 ms, switching every
                // 4 ms of m_frameSkip2.
                if (m_coachDialog >= 3 && m_scoreBlink < 2000) {
                    m_scoreBlink += m_frameSkip2;
                }
                int scoreX = 236 - boxWidth;
                int blink = m_scoreBlink >> 2 & 1;
                if (m_scoreBlink >= 2000) {
                    blink = 0;
                }
                if (blink == 0) {
                    graphics.fillRect(scoreX, barY, boxWidth, boxHeight);
                }
                int scoreRight = scoreX + boxWidth;
                barY++;
                if (blink == 0) {
                    drawNumbers(100000, 6, m_score >> 8, scoreRight, barY, graphics);
                }
            }
        } else {
            // Modes 3 and 4 show a counter instead: the flag count, or minutes:seconds since the
            // countdown ended.
            int counterX = 236 - boxWidth;
            graphics.fillRect(counterX, barY, boxWidth, boxHeight);
            int counterRight = counterX + boxWidth;
            barY++;
            if (m_gameMode == 4) {
                drawNumbers(100, 3, m_flags, counterRight, barY, graphics);
            } else if (m_gameMode == 3) {
                int digitWidth = getImageWidth(m_config.getNumber()) + 2;
                int seconds;
                if (m_trackFinished) {
                    seconds = (m_endTime - 4000) / 1000;
                } else {
                    seconds = (m_time - 4000) / 1000;
                    if (seconds < 0) {
                        seconds = 0;
                    }
                }
                int minutes = seconds / 60;
                drawNumbers(10, 2, seconds - minutes * 60, counterRight, barY, graphics);
                drawNumbers(10, 2, minutes, counterRight - digitWidth * 3, barY, graphics);
                m_config.drawPackedImage(graphics, m_config.getColon(), counterRight - digitWidth * 3, barY);
            }
        }
        // Without a trick the meter drains 13 per ms, so a full meter empties in about 5 s; an
        // empty meter banks the combo.
        if (m_trick == 0 && !m_trackFinished) {
            m_combo -= m_frameSkip * 13;
            if (m_combo <= 0) {
                addScores();
            }
        }
        // The risk sound starts once the unbanked combo reaches 2500 shown points.
        if (((comboScore()) >> 8) >= 2500) {
            Sounds.playRisk();
        } else {
            Sounds.checkRisk();
        }
        // Combo score box: while m_score2screen runs it shows the banked or lost score (m_score3),
        // otherwise the running combo score. It flashes grey for a banked score, and a fall adds a
        // red line.
        if (m_gameMode != 3 && m_gameMode != 4 && ((m_gameMode == GAME_MODE_TRAINING && m_coachDialog >= 3) || m_gameMode != GAME_MODE_TRAINING) && (m_score2 > 0 || m_score2screen > 0)) {
            int arvo;
            if (m_score2screen > 0) {
                arvo = m_score3 >> 8;
            } else {
                arvo = ((comboScore()) >> 8);
            }
            int numbers;
            if (arvo < 10000) {
                numbers = 4;
            } else {
                numbers = 5;
            }
            int scoreWidth = (getImageWidth(m_config.getNumber()) + 2) * numbers + 2;
            int scoreLeft = 236 - scoreWidth;
            int scoreTop = 5 + barHeight;
            if (m_score2screen > 0 && m_fall == -1) {
                int level = (m_sin[m_time & 255] >> 2) + 129;
                graphics.setColor(level << 16 | level << 8 | level);
            } else {
                graphics.setColor(0);
            }
            graphics.fillRect(scoreLeft, scoreTop, scoreWidth, boxHeight);
            int scoreRight = scoreLeft + scoreWidth;
            if (arvo < 10000) {
                drawNumbers(1000, 4, arvo, scoreRight, scoreTop + 1, graphics);
            } else {
                drawNumbers(10000, 5, arvo, scoreRight, scoreTop + 1, graphics);
            }
            if (m_fall != -1) {
                // a fall strikes the lost combo score through
                graphics.setColor(16711680);
                graphics.fillRect(scoreRight - scoreWidth + 1, scoreTop + (barHeight >> 1), scoreWidth - 2, 1);
            }
        }
        m_score2screen -= m_frameSkip;
        // Each further 1000 shown combo points starts a new message.
        if (((comboScore()) >> 8) >= ((m_wow + 1) * 1000)) {
            m_wow++;
            m_wowTime = 0;
        }
        if (m_wowTime >= 0) {
            m_wowTime += m_frameSkip;
            if (m_wowTime >= 1500) {
                m_wowTime = -1;
            }
        }
        if (m_railToRailTime >= 0) {
            m_railToRailTime += m_frameSkip;
            if (m_railToRailTime >= 1500) {
                m_railToRailTime = -1;
            }
        }
        if (m_tricksAirTime >= 0) {
            m_tricksAirTime += m_frameSkip;
            if (m_tricksAirTime >= 1500) {
                m_tricksAirTime = -1;
            }
        }
        if (m_railBoxTime >= 0) {
            m_railBoxTime += m_frameSkip;
            if (m_railBoxTime >= 1500) {
                m_railBoxTime = -1;
            }
        }
        // Combos of 10 and of 20 tricks each start their message once per combo.
        if (m_tricks >= 10 && m_comboBonus == -1) {
            m_comboBonus = 0;
        }
        if (m_tricks >= 20 && m_comboBonus2 == -1) {
            m_comboBonus2 = 0;
        }
        // The message line shows in modes other than 3 and 4 while something is worth showing and
        // the rider has not fallen; a lost goal shows regardless. The first matching source in the
        // chain below wins.
        if (m_gameMode != 3 && m_gameMode != 4 && ((m_wowTime >= 0 || m_temppu >= 250 || m_trickTime > 0
                || (m_score2screen > 0 && m_tricks2 > 1) || m_taskTime >= 0 || m_railToRailTime >= 0
                || (m_comboBonus >= 0 && m_comboBonus < 1501) || m_tricksAirTime >= 0 || m_railBoxTime >= 0
                || (m_comboBonus2 >= 0 && m_comboBonus2 < 1501)) && m_fall == -1 || m_taskTime2 >= 0)) {
            String text = null;
            int highlight = 0;
            if (m_railBoxTime >= 0) {
                highlight = 1;
                text = GameMIDlet.getStringResource(72);
            } else if (m_tricksAirTime >= 0) {
                highlight = 1;
                text = GameMIDlet.getStringResource(73);
            } else if (m_comboBonus2 >= 0 && m_comboBonus2 < 1501) {
                highlight = 1;
                m_comboBonus2 += m_frameSkip;
                text = GameMIDlet.getStringResource(71);
            } else if (m_comboBonus >= 0 && m_comboBonus < 1501) {
                highlight = 1;
                m_comboBonus += m_frameSkip;
                text = GameMIDlet.getStringResource(68);
            } else if (m_railToRailTime >= 0 && m_doubleRail == 2) {
                highlight = 1;
                text = GameMIDlet.getStringResource(70);
            } else if (m_railToRailTime >= 0 && m_doubleRail == 1) {
                highlight = 1;
                text = GameMIDlet.getStringResource(69);
            } else if (m_wowTime >= 0) {
                highlight = 1;
                if (m_wow == 1) {
                    text = GameMIDlet.getStringResource(60);
                } else if (m_wow == 2) {
                    text = GameMIDlet.getStringResource(56);
                } else if (m_wow == 3) {
                    text = GameMIDlet.getStringResource(67);
                } else if (m_wow == 4) {
                    text = GameMIDlet.getStringResource(66);
                }
            } else if (m_taskTime >= 0) {
                text = GameMIDlet.getStringResource(53);
            } else if (m_taskTime2 >= 0) {
                text = GameMIDlet.getStringResource(86);
            } else if (m_score2screen > 0 && m_tricks2 > 1) {
                text = GameMIDlet.getStringResource(6) + m_tricks2;
            } else {
                // With no current trick, the last finished one stays named for the rest of
                // m_trickTime; rotations add their degrees.
                int tri = m_trick2;
                int tpu = m_temppu2;
                if (m_trick != 0) {
                    tri = m_trick;
                    tpu = m_temppu;
                }
                if (tri == 4) {
                    int degrees = ((tpu - 250) * 360) / 1000;
                    text = GameMIDlet.getStringResource(1) + " " + degrees;
                } else if (tri == 5) {
                    int degrees = ((tpu - 250) * 360) / 1000;
                    text = GameMIDlet.getStringResource(2) + " " + degrees;
                } else if (tri == 1) {
                    text = GameMIDlet.getStringResource(3);
                } else if (tri == 2) {
                    text = GameMIDlet.getStringResource(4);
                } else if (tri == 3) {
                    text = GameMIDlet.getStringResource(5);
                }
            }
            if (highlight != 0) {
                graphics.setColor(255, m_time & 0xff, 50);
            } else {
                graphics.setColor(128, 64, 64);
            }
            if (text != null) {
                graphics.drawString(text, 4, 15, Graphics.TOP | Graphics.LEFT);
            }
            m_trickTime -= m_frameSkip;
        }
        if (m_rail) {
            // rail balance meter
            if (abs(m_railBalance) > 35000) {
                int level = (m_sin[m_time & 255] >> 2) + 129;
                graphics.setColor(0xff0000 | level << 8 | level);
            } else {
                graphics.setColor(13882323);
            }
            int meterWidth = 93;
            int meterHeight = 6;
            int meterX = 240 - meterWidth >> 1;
            int meterY = 56;
            graphics.fillRect(meterX + 1, meterY + 1, meterWidth - 2, meterHeight - 2);
            graphics.setColor(0);
            graphics.fillRect(meterX, meterY, 1, meterHeight);
            graphics.fillRect(meterX + meterWidth - 1, meterY, 1, meterHeight);
            graphics.fillRect(meterX + 1, meterY, meterWidth - 2, 1);
            graphics.fillRect(meterX + 1, meterY + meterHeight - 1, meterWidth - 2, 1);
            // The marker is centred at 120 when balanced and moves up to about 42 pixels, opposite
            // to the balance's sign.
            int marker = 240 - ((m_railBalance * (meterWidth - 6 - 2)) >> 16) >> 1;
            graphics.setColor(16732940);
            int markerHalf = 3;
            for (int line = meterY + 1; line < meterY + 5; line++) {
                graphics.fillRect(marker - markerHalf, line, (markerHalf << 1) + 1, 1);
                markerHalf--;
            }
        }
        // Countdown: startGo-1, then startGo-2, then startGo-3, one per second, then startGo until
        // 4000. Each image slides down 15 pixels into the centre over its second.
        if (m_startNumbers >= 0) {
            int startGo = m_config.getStartGo();
            if (m_startNumbers < 1000) {
                startGo--;
                m_config.drawPackedImage(graphics, startGo, 240 - getImageWidth(startGo) >> 1,
                        (270 - getImageHeight(startGo) >> 1) - ((1000 - m_startNumbers >> 6) * 128 >> 7));
            } else if (m_startNumbers < 2000) {
                startGo -= 2;
                m_config.drawPackedImage(graphics, startGo, 240 - getImageWidth(startGo) >> 1,
                        (270 - getImageHeight(startGo) >> 1) - ((2000 - m_startNumbers >> 6) * 128 >> 7));
            } else if (m_startNumbers < 3000) {
                startGo -= 3;
                m_config.drawPackedImage(graphics, startGo, 240 - getImageWidth(startGo) >> 1,
                        (270 - getImageHeight(startGo) >> 1) - ((3000 - m_startNumbers >> 6) * 128 >> 7));
            } else if (m_startNumbers < 4000) {
                m_config.drawPackedImage(graphics, startGo, 240 - getImageWidth(startGo) >> 1,
                        (270 - getImageHeight(startGo) >> 1) - ((4000 - m_startNumbers >> 6) * 128 >> 7));
            }
        }
        if (!m_trackFinished) {
            // In mode 3, every 1482 track units (97124352 in 16.16) records a split and its
            // difference to the best run.
            if (m_gameMode == 3) {
                for (int point = 0; point < 8; point++) {
                    if (m_checkPoint == point && m_playerZ > 97124352 * (point + 1) && m_checkPoint < 8) {
                        m_checkPointDelta = nextCheckPoint();
                    }
                }
            }
            // The split difference is shown for 1500 ms: ahead of the best in green with -, behind
            // in red with +. It is not shown past row 240.
            if (m_checkPointTime >= 0 && m_bestTime != 0 && m_playerZ < 754974720) {
                m_checkPointTime += m_frameSkip;
                if (m_checkPointTime > 1500) {
                    m_checkPointTime = -1;
                }
                String text;
                if (m_checkPointDelta < 0) {
                    text = "- " + getTime(-m_checkPointDelta);
                    graphics.setColor(107333);
                } else {
                    text = "+ " + getTime(m_checkPointDelta);
                    graphics.setColor(16711680);
                }
                graphics.drawString(text, 240 - graphics.getFont().stringWidth(text) >> 1, 110, 0);
            }
        }
        // While paused, the text for the pause is built once per pause, according to the mode, and
        // drawn in its panel each frame until unpaused.
        if (!m_pause) {
            m_feedbackTextCreated = false;
        } else {
            if (!m_textLoading) {
                m_textDelay += m_frameSkip;
            }
            if (!m_feedbackTextCreated && !m_trackFinished) {
                if (m_gameMode == GAME_MODE_TRAINING) {
                    createTextField(graphics, 204, 164);
                    if (m_coachDialog < 2) {
                        addTextToTextField(GameMIDlet.getStringResource(51 + m_coachDialog), 0, false);
                    } else if (m_coachDialog == 2) {
                        addTextToTextField(GameMIDlet.getStringResource(54), 0, false);
                    } else {
                        addTextToTextField(GameMIDlet.getStringResource(52 + m_coachDialog), 0, false);
                    }
                } else if (m_gameMode == 3) {
                    createTextField(graphics, 204, 184);
                    addTextToTextField(GameMIDlet.getStringResource(44), 16777215, false);
                    addTextToTextField(GameMIDlet.getStringResource(47), 16777215, false);
                    if (m_bestTime != 0) {
                        addTextToTextField(GameMIDlet.getStringResource(39), 16777215, false);
                        addTextToTextField(getTime(m_bestTime), 16777215, false);
                    }
                } else if (m_gameMode == 4) {
                    createTextField(graphics, 204, 184);
                    addTextToTextField(GameMIDlet.getStringResource(44), 16777215, false);
                    addTextToTextField(GameMIDlet.getStringResource(45), 16777215, false);
                    if (m_bestFlags != 0) {
                        addTextToTextField(GameMIDlet.getStringResource(64), 16777215, false);
                        addTextToTextField(m_bestFlags + " " + GameMIDlet.getStringResource(46), 16777215, false);
                    }
                } else if (m_gameMode == GAME_MODE_MULTIPLAYER) {
                    // A suffix string beginning with "_" has that character replaced by a space.
                    String suffix = GameMIDlet.getStringResource(89);
                    if (suffix.indexOf("_") == 0) {
                        suffix = " " + suffix.substring(1);
                    }
                    createTextField(graphics, 204, 27);
                    addTextToTextField(GameMIDlet.getStringResource(41) + " " + (m_curPlayer + 1) + suffix, 16777215, true);
                } else if (m_gameMode == GAME_MODE_MISSIONS) {
                    createTextField(graphics, 204, 184);
                    String suffix = GameMIDlet.getStringResource(90);
                    if (suffix.indexOf("_") == 0) {
                        suffix = " " + suffix.substring(1);
                    }
                    addTextToTextField(GameMIDlet.getStringResource(0) + " " + m_mission + suffix, 16777215, false);
                    // Briefing: the mission's goals, each marked + if met or - if not, then its
                    // score target.
                    if (m_mission == 1) {
                        addMissions(21, 4);
                        addScoreText(2000, m_missionComplete[4]);
                        addTextToTextField(GameMIDlet.getStringResource(87), 16777215, false);
                    } else if (m_mission == 2) {
                        addMissions(25, 3);
                        addScoreText(4000, m_missionComplete[3]);
                    } else if (m_mission == 3) {
                        addMissions(29, 3);
                        addScoreText(5000, m_missionComplete[3]);
                    } else if (m_mission == 4) {
                        addMissions(33, 3);
                        addScoreText(6000, m_missionComplete[3]);
                    } else if (m_mission == 5) {
                        addMissions(37, 2);
                        addScoreText(8000, m_missionComplete[2]);
                    } else if (m_mission == 6) {
                        addMissions(74, 2);
                        addScoreText(9000, m_missionComplete[2]);
                    } else if (m_mission == 7) {
                        addMissions(76, 2);
                        addScoreText(10000, m_missionComplete[2]);
                    } else if (m_mission == 8) {
                        addMissions(78, 2);
                        addScoreText(12000, m_missionComplete[2]);
                    } else if (m_mission == 9) {
                        addMissions(80, 2);
                        addScoreText(13000, m_missionComplete[2]);
                    } else if (m_mission == 10) {
                        addMissions(82, 2);
                        addScoreText(15000, m_missionComplete[2]);
                    } else {
                        addMissions(65, 1);
                        addTextToTextField(GameMIDlet.getStringResource(85), 16777215, false);
                    }
                }
            }
            // Panel placement: a short top panel for a passed mission's summary and for
            // multiplayer turns, a tall one otherwise. Training and the final mission
            // congratulation use the coach panel.
            if (m_congrats && m_gameMode != GAME_MODE_TRAINING) {
                if (m_gameMode == GAME_MODE_MISSIONS) {
                    if (!m_makeResults && m_missionMul > 256 && m_summary2) {
                        drawFeedback(113, 220, 43, -1285263742, graphics);
                        drawTextField(graphics, 121);
                    } else {
                        drawFeedback(25, 220, 200, -1285263742, graphics);
                        drawTextField(graphics, 33);
                    }
                } else {
                    if (m_gameMode == 4 || m_gameMode == 3) {
                        drawFeedback(25, 220, 200, -1285263742, graphics);
                        drawTextField(graphics, 33);
                    } else if (m_gameMode == GAME_MODE_MULTIPLAYER) {
                        if (m_trackFinished) {
                            drawFeedback(25, 220, 200, -1285263742, graphics);
                            drawTextField(graphics, 33);
                        } else {
                            drawFeedback(113, 220, 43, -1285263742, graphics);
                            drawTextField(graphics, 121);
                        }
                    }
                }
            } else {
                drawCoach(54, 220, 180, -637534209, graphics);
                drawTextField(graphics, 62);
            }
        }
        // Runs once a results field has been closed. Missions show the summary, then a new
        // highscore, then the congratulation after mission 10, and then start the next run.
        // Multiplayer moves to the next player, and other modes return to the menu.
        if (!m_makeResults && !m_pause) {
            if (m_gameMode == GAME_MODE_MISSIONS) {
                if (m_summary2) {
                    m_pause = true;
                    m_summary2 = false;
                    createTextField(graphics, 204, 184);
                    int score = m_score >> 8;
                    addTextToTextField(GameMIDlet.getStringResource(15), 16777215, false);
                    addTextToTextField(score + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
                    if (m_missionMul > 256) {
                        addTextToTextField(GameMIDlet.getStringResource(17), 16777215, false);
                        addTextToTextField("+" + ((score * m_missionMul >> 8) - score) + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
                    }
                    addTextToTextField(GameMIDlet.getStringResource(16), 16777215, false);
                    addTextToTextField("+" + ((score * m_impressionMul >> 8) - score) + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
                    addTextToTextField(GameMIDlet.getStringResource(18), 16777215, false);
                    addTextToTextField(m_totalScore[m_curPlayer] + GameMIDlet.getStringResource(28), 16777215, false);
                } else if (m_newHighscore) {
                    m_pause = true;
                    m_newHighscore = false;
                    createTextField(graphics, 204, 184);
                    addTextToTextField(GameMIDlet.getStringResource(32) + m_totalScore[0] + GameMIDlet.getStringResource(28), 16777215, false);
                } else if (m_congrats && m_missionMul > 256 && currentMission == 10) {
                    m_congrats = false;
                    m_pause = true;
                    createTextField(graphics, 204, 164);
                    addTextToTextField(GameMIDlet.getStringResource(84), 0, false);
                } else {
                    startValues();
                }
            } else if (m_gameMode == GAME_MODE_MULTIPLAYER) {
                // After the last player, the totals are shown sorted; closing them returns to the
                // menu.
                m_curPlayer++;
                if (m_curPlayer >= m_players && !m_makeMultiplayerResults) {
                    m_makeMultiplayerResults = true;
                    m_pause = true;
                    createTextField(graphics, 204, 184);
                    addTextToTextField(GameMIDlet.getStringResource(42), 16777215, true);
                    // order keeps each 1-based player number moving with its score through the
                    // sort.
                    int[] order = new int[m_players];
                    for (int p = 0; p < m_players; p++) {
                        order[p] = p + 1;
                    }
                    // sort scores in descending order together with player numbers
                    for (int last = m_players - 1; last >= 0; last--) {
                        for (int j = 0; j < last; j++) {
                            if (m_totalScore[j] < m_totalScore[last]) {
                                m_totalScore[j] ^= m_totalScore[last];
                                m_totalScore[last] ^= m_totalScore[j];
                                m_totalScore[j] ^= m_totalScore[last];
                                order[j] ^= order[last];
                                order[last] ^= order[j];
                                order[j] ^= order[last];
                            }
                        }
                    }
                    for (int p = 0; p < m_players; p++) {
                        addTextToTextField(GameMIDlet.getStringResource(43) + order[p] + " - " + m_totalScore[p] + GameMIDlet.getStringResource(28), 16777215, false);
                    }
                } else if (!m_makeMultiplayerResults) {
                    startValues();
                } else {
                    m_gameState = GAMESTATE_EXIT;
                    m_loader = 0;
                    Sounds.stopAllSounds();
                    m_canContinue = false;
                }
            } else {
                m_gameState = GAMESTATE_EXIT;
                m_loader = 0;
                Sounds.stopAllSounds();
                m_canContinue = false;
            }
        }
        // m_fallFrame lasts a single frame after a respawn.
        if (m_fallFrame) {
            m_fallFrame = false;
        }
    }

    /**
     * Formats ms as minutes:seconds.milliseconds. 1000 plus the ms is cut to its last three digits
     * for zero padding, so 65007 gives "1:05.007".
     */
    public String getTime(int time) {
        int totalSecs = time / 1000;
        int remainMillisec = time - totalSecs * 1000;
        int totalMins = totalSecs / 60;
        int remainSecs = totalSecs - totalMins * 60;
        String millisec = String.valueOf(1000 + remainMillisec).substring(1);
        if (remainSecs >= 10) {
            return new StringBuffer().append(totalMins).append(":").append(
                    remainSecs).append(".").append(millisec).toString();
        }

        return new StringBuffer().append(totalMins).append(":0").append(
                remainSecs).append(".").append(millisec).toString();
    }

    /**
     * Stores this run's split time, returns it minus the best run's split and advances to the next
     * point; a negative result means ahead.
     */
    private int nextCheckPoint() {
        m_checkPointTime = 0;

        m_checkPoints2[m_checkPoint] = m_time;

        return m_time - m_checkPoints[m_checkPoint++];
    }

    /**
     * Advances the tutorial step and pauses, so the step's text is built and shown.
     */
    public void nextCoachDialog() {
        m_coachDialog++;
        m_pause = true;
        m_coachTime = 0;
    }

    /**
     * Draws amount digits ending at x, starting from the factor place. Larger values clamp to all
     * nines: factor 1000 with 4 digits shows 12345 as 9999.
     */
    public void drawNumbers(int factor, int amount, int value, int x, int y,
            Graphics g) {
        int width = getImageWidth(m_config.getNumber()) + 2;

        if (value > factor * 10 - 1) {
            value = factor * 10 - 1;
        }

        x = x - amount * width;

        for (int i = amount; i > 0; i--) {
            int tempDigit = value / factor;
            value -= tempDigit * factor;
            m_config.drawPackedImage(g, m_config.getNumber() + tempDigit, x, y);
            factor /= 10;
            x += width;
        }
    }

    /**
     * Projects points in place around screen point (120, 135). Depth is forced to -2 or less, so
     * points at or behind the camera neither divide by zero nor flip. Callers add the camera
     * offsets.
     */
    public void calc3d(int[] x, int[] y, int[] z, int points) {
        int mid2dX = 480 / 4;
        int mid2dY = 135;

        for (int i = 0; i < points; i++) {
            if (z[i] > -2) {
                z[i] = -2;
            }
            x[i] = (((x[i] / z[i]) * m_scaleX) >> 8) + mid2dX;
            y[i] = (((y[i] / z[i]) * m_scaleY) >> 8) + mid2dY;
        }
    }

    public int abs(int a) {
        if (a < 0) {
            return -a;
        }
        return a;
    }

    /**
     * Returns a remainder in 0..mod-1 even for negative a: roll(-5, 30) is 25.
     */
    public int roll(int a, int mod) {
        while (a < 0) {
            a += mod;
        }

        return a % mod;
    }

    public boolean canContinueGame() {
        return m_canContinue;
    }

    public boolean modeFinished() {
        return m_goToMenu;
    }

    /**
     * Reads a count, then four values per image. A negative first byte makes the loop read one
     * more byte and combine it with the first; otherwise that byte is the value. Returns null if
     * reading fails.
     */
    private synchronized short[] loadImageBounds(String file) {
        try {

            DataInputStream is = new DataInputStream(getClass()
                    .getResourceAsStream(file));

            short amount = is.readShort();
            short img[] = new short[amount << 2];

            for (int i = 0; i < amount << 2; i++) {
                img[i] = (short) is.readByte();
                if (img[i] < 0) {
                    img[i] &= 127 + ((short) is.readByte() << 7);
                }

                i++;
                img[i] = (short) is.readByte();

                if (img[i] < 0) {
                    img[i] &= 127 + ((short) is.readByte() << 7);
                }

                i++;
                img[i] = (short) is.readByte();

                if (img[i] < 0) {
                    img[i] &= 127 + ((short) is.readByte() << 7);
                }

                i++;
                img[i] = (short) is.readByte();

                if (img[i] < 0) {
                    img[i] &= 127 + ((short) is.readByte() << 7);
                }
            }

            is.close();

            return img;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Width is the third of an image's four values and height the fourth.
     */
    private int getImageWidth(int id) {
        return m_ImageBounds[(id << 2) + 2];
    }

    private int getImageHeight(int id) {
        return m_ImageBounds[(id << 2) + 3];
    }

    /**
     * Draws a rail as a flat strip from depth start to start + drawDist, at height << 7 above the
     * sloping ground, then a post down to the ground every drawDist for posts rows. Nothing is
     * drawn nearer than depth -15.
     */
    private void drawRail(int pos, int start, int width, int drawDist,
            int height, int posts, int x, int y, Graphics g) {
        int[] z = new int[4];
        int[] x2 = new int[4];
        int[] y2 = new int[4];
        if (start < -15) {
            int Y = height << 7;
            pos = pos - x;
            z[0] = start;
            z[1] = start;
            z[2] = start + drawDist;
            if (z[2] > -2) {
                z[2] = -2;
            }

            z[3] = z[2];
            // y is the camera height, subtracted before projection; the slope term (512 + z)·5
            // lowers the track with depth.
            y2[0] = -3072 - ((512 - -z[0]) * 5 + y - Y);
            y2[1] = y2[0];
            x2[0] = pos + width;
            x2[1] = pos - width;
            y2[2] = -3072 - ((512 - -z[2]) * 5 + y - Y);
            y2[3] = y2[2];
            x2[2] = x2[0];
            x2[3] = x2[1];
            calc3d(x2, y2, z, 4);

            x2[0] += CAMERA_X_2D;
            x2[1] += CAMERA_X_2D;
            x2[2] += CAMERA_X_2D;
            x2[3] += CAMERA_X_2D;
            y2[0] += CAMERA_Y_2D;
            y2[1] += CAMERA_Y_2D;
            y2[2] += CAMERA_Y_2D;
            y2[3] += CAMERA_Y_2D;
            inRange2(x2, y2);

            fastRect(x2[0], y2[0], x2[1], y2[1], x2[2], y2[2], x2[3], y2[3],
                    g);

            // Posts are drawn only between depths -256 and -35.
            for (int p = start; p < start + posts * drawDist; p += drawDist) {
                if ((p < -35) && (p > -256)) {
                    z[0] = p;
                    z[1] = p;
                    int yPos = -3072 - ((512 + p) * 5 + y);
                    y2[0] = yPos + Y;
                    y2[1] = yPos;
                    x2[0] = pos + width;
                    x2[1] = pos - width;
                    calc3d(x2, y2, z, 2);
                    x2[0] += CAMERA_X_2D;
                    x2[1] += CAMERA_X_2D;
                    y2[0] += CAMERA_Y_2D;
                    y2[1] += CAMERA_Y_2D;
                    inRange3(x2, y2, 2);
                    g.fillRect(x2[0], y2[0], x2[1] - x2[0], y2[1] - y2[0]);
                }
            }
        }
    }

    /**
     * Draws three chevron triangles 16 depth units apart, each 12 deep, with the tip on the far
     * side and a base 1024 wide. Triangles nearer than depth -35 are skipped.
     */
    private void drawBoost(int pos, int start, int x, int y, int color,
            Graphics g) {
        int[] z = new int[3];
        int[] x2 = new int[3];
        int[] y2 = new int[3];
        int l = 12;
        g.setColor(color);
        pos = pos - x;
        for (int k = 0; k < 3; k++) {
            if (start < -35) {
                z[0] = start;
                z[1] = start + l;
                z[2] = z[1];
                int yPos = -(512 + z[0]) * 5;
                x2[0] = pos;
                y2[0] = -3072 + yPos - y;
                yPos = -(512 + z[1]) * 5;

                x2[1] = pos - 512;
                x2[2] = pos + 512;
                y2[1] = -3072 + yPos - y;
                y2[2] = y2[1];
                calc3d(x2, y2, z, 3);
                line3(x2[0] + CAMERA_X_2D, x2[2] + CAMERA_X_2D, x2[1]
                        + CAMERA_X_2D, y2[0] + CAMERA_Y_2D, y2[2] + CAMERA_Y_2D,
                        y2[1] + CAMERA_Y_2D, g);
            }
            start += 8 * 2;
        }
    }

    /**
     * Projects the eight corners of a box (0–3 its top, 4–7 its base), then draws its front face,
     * the side facing the camera and finally the top.
     */
    private void drawBox(int pos, int start, int width, int depth, int height, int x,
            int y, int id, Graphics g) {
        int[] z = new int[8];
        int[] x2 = new int[8];
        int[] y2 = new int[8];

        if (start < -15) {
            int Y = height << 7;
            pos = pos - x;
            z[0] = start;
            z[1] = start;
            z[2] = start + depth;
            z[3] = z[2];
            int yPos = (512 + z[0]) * 5 + y - Y;
            y2[0] = -3072 - yPos;
            y2[1] = y2[0];
            x2[0] = pos + width;
            x2[1] = pos - width;
            int yPos2 = (512 + z[2]) * 5 + y - Y;
            y2[2] = -3072 - yPos2;
            y2[3] = y2[2];
            x2[2] = x2[0];
            x2[3] = x2[1];

            z[4] = start;
            z[5] = start;
            z[6] = z[2];
            z[7] = z[2];
            y2[4] = -3072 - (yPos + Y);
            y2[5] = y2[4];
            x2[4] = pos + width;
            x2[5] = pos - width;
            y2[6] = -3072 - (yPos2 + Y);
            y2[7] = y2[6];
            x2[6] = x2[4];
            x2[7] = x2[5];

            calc3d(x2, y2, z, 8);
            x2[0] += CAMERA_X_2D;
            x2[1] += CAMERA_X_2D;
            x2[2] += CAMERA_X_2D;
            x2[3] += CAMERA_X_2D;
            x2[4] += CAMERA_X_2D;
            x2[5] += CAMERA_X_2D;
            x2[6] += CAMERA_X_2D;
            x2[7] += CAMERA_X_2D;

            y2[0] += CAMERA_Y_2D;
            y2[1] += CAMERA_Y_2D;
            y2[2] += CAMERA_Y_2D;
            y2[3] += CAMERA_Y_2D;
            y2[4] += CAMERA_Y_2D;
            y2[5] += CAMERA_Y_2D;
            y2[6] += CAMERA_Y_2D;
            y2[7] += CAMERA_Y_2D;

            // The front face is drawn only where the nearer row does not continue the box at the
            // same height.
            if ((m_track[id - 15] != 3)
                    || (m_height[id - 15] != m_height[id])) {
                g.setColor(0xD98F01);
                g.fillRect(x2[2], y2[2], x2[3] - x2[2], y2[6] - y2[2]);
            }

            g.setColor(0xAB7205);
            // The right side shows when the nearer top corner projects right of the farther one;
            // otherwise the left side shows if its nearer corner projects left of its farther one.
            if (x2[2] > x2[0]) {
                fastRect2(x2[0], y2[0], x2[2], y2[2], x2[4], y2[4], x2[6],
                        y2[6], g);
            } else if (x2[3] < x2[1]) {
                fastRect2(x2[1], y2[1], x2[3], y2[3], x2[5], y2[5], x2[7],
                        y2[7], g);
            }

            g.setColor(0xF5A70F);
            fastRect(x2[0], y2[0], x2[1], y2[0], x2[2], y2[2], x2[3],
                    y2[3], g);
        }
    }

    /**
     * Fills a convex quad. The vertices are sorted by y, with the xor swaps moving x along with y,
     * and then three bands are filled between edges, with the slopes deciding which edge is left.
     * Nothing is drawn when the top is below row 270, and lower rows are clamped to 270.
     */
    void fastRect2(int x1, int y1, int x2, int y2, int x3, int y3, int x4,
            int y4, Graphics g) {
        int[] y = new int[4];
        int[] x = new int[4];
        int[] step = new int[4];

        y[0] = y1;
        y[1] = y2;
        y[2] = y3;
        y[3] = y4;
        x[0] = x1;
        x[1] = x2;
        x[2] = x3;
        x[3] = x4;
        for (int l = 3; l >= 0; l--)
            for (int j = 0; j < l; j++)
                if (y[j] > y[l]) {
                    y[j] = y[j] ^ y[l];
                    y[l] = y[l] ^ y[j];
                    y[j] = y[j] ^ y[l];
                    x[j] = x[j] ^ x[l];
                    x[l] = x[l] ^ x[j];
                    x[j] = x[j] ^ x[l];
                }

        if (y[0] > 270) {
            return;
        }

        step[3] = 0;
        step[2] = 0;
        step[1] = 0;
        step[0] = 0;
        int s = y[1] - y[0];
        if (s != 0) {
            step[0] = ((x[1] - x[0]) * (1 << 16)) / s;
        }

        s = y[2] - y[0];
        if (s != 0) {
            step[1] = ((x[2] - x[0]) * (1 << 16)) / s;
        }

        s = y[3] - y[1];
        if (s != 0) {
            step[2] = ((x[3] - x[1]) * (1 << 16)) / s;
        }

        s = y[3] - y[2];
        if (s != 0) {
            step[3] = ((x[3] - x[2]) * (1 << 16)) / s;
        }

        if (y[1] > 270) {
            y[3] = 270;
            y[2] = 270;
            y[1] = 270;
        } else if (y[2] > 270) {
            y[3] = 270;
            y[2] = 270;
        } else if (y[3] > 270) {
            y[3] = 270;
        }

        int left = x[0] << 16;
        int right = left;
        s = y[0];
        if (step[1] < step[0]) {
            for (; s < y[1]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[1];
                right += step[0];
            }

            for (; s < y[2]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[1];
                right += step[2];
            }

            for (; s < y[3]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[3];
                right += step[2];
            }
        } else {
            for (; s < y[1]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[0];
                right += step[1];
            }

            for (; s < y[2]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[2];
                right += step[1];
            }

            for (; s < y[3]; s++) {
                g.fillRect(left >> 16, s, (right - left >> 16) + 1, 1);
                left += step[2];
                right += step[3];
            }

        }
    }

    /**
     * Ends any trick and combo with a fall. The fall timer and sound start only on the first call,
     * and m_score3 keeps the lost combo score for the red-lined display.
     */
    public void playerFall() {
        m_playerFell = true;
        m_trickScore2 = 0;
        m_rail = false;
        if (m_fall == -1) {
            Sounds.playFall();
            m_fall = 0;
            m_pollahdus = 0;
        }
        m_score3 = comboScore();
        m_temppu = -1;
        m_temppuKey = false;
        resetCombo();
        if ((m_score2screen != 1000) && (m_score2 > 0)) {
            m_score2screen = 1000;
        }
        m_score2 = 0;
        // -1 when falling high on the left wall, +1 otherwise; it selects the fall sprite.
        if (m_playerSide <= -15728640) {
            m_fallSide = -1;
        } else {
            m_fallSide = 1;
        }
    }

    /**
     * At a lip reached from the ground, starts an edge jump whose power grows with speed: speed
     * 4000 gives 1000. Before the finish it scores 50 shown points, and it adds a quarter meter
     * when no combo runs.
     */
    public void sideJump() {
        m_playerSideSpeed = 0;
        if ((m_maassa) && (!m_sideJump)) {
            m_maassa = false;
            m_jump = true;
            m_jumpP = 0;
            m_sideJump = true;
            m_jumpPower = 500 + (m_playerSpeed >> 3);
            if (!m_trackFinished) {
                m_score += 200 << 6;
            }
            if (m_combo <= 0) {
                m_combo += 1 << 14;
            }
            m_maaJump = false;
        }
    }

    /**
     * Clears the combo meter, its trick count and messages, and resets every trick chain to 0.
     */
    public void resetCombo() {
        m_comboBonus = -1;
        m_comboBonus2 = -1;
        m_helicopterFrontFlip = 0;
        m_cripplerGrabCombo = 0;
        m_frontFlipIndy = 0;
        m_combo = 0;
        m_tricks = 0;
        m_wow = 0;
        m_wowTime = -1;
    }

    /**
     * Draws a gate at depth z, only when farther than -35: two posts between 3000 and 3500 on
     * either side of the camera's x and a bar between them.
     */
    public void drawGoal(int z, int xPos, int y, Graphics g) {
        int[] y2 = new int[2];
        int[] x2 = new int[4];
        int[] z2 = new int[2];

        if (z < -35) {
            int xO = 120 + CAMERA_X_2D;
            int yO = 135;

            z2[0] = z;
            z2[1] = z;
            int yPos = (z + 512) * 5 + y;
            y2[0] = -3072 - yPos;
            y2[1] = y2[0] + 4096;
            x2[0] = -3000 - xPos;
            x2[1] = -3500 - xPos;
            calc3d(x2, y2, z2, 2);

            g.setColor(0x5A5040);
            g.fillRect(x2[0] + CAMERA_X_2D, y2[1] + CAMERA_Y_2D, x2[1] - x2[0],
                    y2[0] - y2[1]);

            x2[2] = (((((3500 - xPos) / z2[0]) * m_scaleX) >> 8) + xO);
            x2[3] = (((((3000 - xPos) / z2[0]) * m_scaleX) >> 8) + xO);
            g.fillRect(x2[2], y2[1] + CAMERA_Y_2D, x2[3] - x2[2], y2[0] - y2[1]);

            y2[0] = ((-3072 - yPos + 4096 - 500));
            y2[0] = (((y2[0] / z2[0]) * m_scaleY) >> 8) + yO;
            g.fillRect(x2[3], y2[1] + CAMERA_Y_2D, x2[0] + CAMERA_X_2D - x2[3],
                    y2[0] - y2[1]);
        }
    }

    /**
     * Ends the current trick. Past its windup, the name stays for 1000 ms, and a grab held 1 s or
     * more or a full rotation plays its sound. The kind and duration move to m_trick2 and
     * m_temppu2 for the HUD.
     */
    public void stopTrick() {

        if (m_temppu >= 250) {
            m_trickTime = 1000;
            if ((m_trick != 5) && (m_trick != 4)) {
                if (m_grabTime >= 1000) {
                    Sounds.playGrab2();
                }
            } else if (((m_temppu - 250) * 360) / 1000 >= 360) {
                Sounds.playFlip2();
            }
        }
        m_trick2 = m_trick;
        m_trick = 0;
        m_temppuKey = false;
        m_temppu2 = m_temppu;
        m_temppu = -1;
        m_newTrick = true;
        m_trickScore2 = 0;
    }

    public synchronized void destroyMenu() {
    }

    public synchronized void showMenu(List aMenu) {
        aMenu.setCommandListener(this);
        Display.getDisplay(m_midlet).setCurrent(aMenu);
    }

    private synchronized void closeMenu() {
        Display.getDisplay(m_midlet).setCurrent(this);
    }

    /**
     * One step per update call in state 8: step 1 frees the previous run's data and step 3 shows
     * the main list; update starts the menu music at step 4.
     */
    private synchronized void initNewGameMenu() {
        if (m_loader == 0) {
            m_loader++;
            return;
        }

        if (m_loader == 1) {
            destroyMenu();
            freeData();
            m_loader++;
            return;
        }

        if (m_loader == 2) {
            m_loader++;
            return;
        }

        if (m_loader == 3) {
            showMenu(m_menuList[0]);
            m_loader++;
            return;
        }
    }

    public boolean showHighScores() {
        return false;
    }

    /**
     * Handles both lists. Back from the main list leaves the mode, and back from the player list
     * returns to the main list. A main entry picks mode and level and starts loading, while the
     * last entry opens the player list.
     */
    public synchronized void commandAction(Command c, Displayable d) {
        super.commandAction(c, d);
        Display display = Display.getDisplay(m_midlet);
        if ((d == m_menuList[0]) || (d == m_menuList[1])) {
            List current = (List) display.getCurrent();
            if (c == m_back) {
                if (m_gameState == 3) {
                    m_goToMenu = true;
                    closeMenu();
                    destroyMenu();
                } else if (m_gameState == GAMESTATE_EXIT) {
                    m_gameState = 3;
                    showMenu(m_menuList[0]);
                }
            } else if (m_gameState == 3) {
                m_curPlayer = 0;
                m_level = 1;
                // Training uses level 2, missions level 1, mode 3 level 3, mode 4 level 4 and
                // multiplayer level 1.
                switch (current.getSelectedIndex()) {
                case 0:
                    m_level = 2;

                    m_gameMode = GAME_MODE_TRAINING;
                    startValues();
                    closeMenu();
                    break;
                case 1:
                    m_gameMode = GAME_MODE_MISSIONS;
                    startValues();
                    closeMenu();
                    break;
                case 2:
                    m_level = 3;
                    m_gameMode = 3;
                    startValues();
                    closeMenu();
                    break;
                case 3:
                    m_level = 4;
                    m_gameMode = 4;
                    startValues();
                    closeMenu();
                    break;
                case 4:
                    // State 8 here marks the player list as shown, so the next selection sets the
                    // player count.
                    m_gameState = GAMESTATE_EXIT;
                    showMenu(m_menuList[1]);
                }

            } else if (m_gameState == GAMESTATE_EXIT) {
                m_level = 1;
                m_gameMode = GAME_MODE_MULTIPLAYER;
                m_players = current.getSelectedIndex() + 2;
                startValues();
                closeMenu();
            }
        }
    }

    /**
     * When hidden while riding in a started, unpaused mode, suspends it and requests the in-game
     * menu.
     */
    public void hideNotify() {
        if (m_gameState == GAMESTATE_GAME) {
            if (m_modeStarted) {
                if (!isPaused()) {
                    pauseMode();
                    openMenuRequest();
                    super.hideNotify();
                }
            }
        }
    }

    /**
     * Panel centred horizontally: a one-pixel black frame, a two-pixel white border, and the
     * config fills the inside with color.
     */
    public void drawFeedback(int y, int w, int h, int color, Graphics g) {
        int x = (240 - w) >> 1;

        g.setColor(0);
        g.fillRect(x, y, w, 1);
        g.fillRect(x, y + 1, 1, h - 1);
        g.fillRect(x + w - 1, y + 1, 1, h - 1);
        g.fillRect(x, y + h, w, 1);

        g.setColor(0xFFFFFF);
        x++;
        y++;
        w = w - 2;
        h = h - 2;

        g.fillRect(x, y, w, 2);
        g.fillRect(x, y + h - 1, w, 2);
        g.fillRect(x, y + 2, 2, h - 3);
        g.fillRect(x + w - 2, y + 2, 2, h - 3);

        x = x + 2;
        y = y + 2;
        w = w - 4;
        h = h - 3;

        m_config.drawFeedbackScreen(x, y, w, h, color, g);
    }

    /**
     * Coach image at the top left, with a speech arrow from its middle into the panel below. The
     * black outline leaves a gap where the arrow joins.
     */
    public void drawCoach(int y, int w, int h, int color, Graphics g) {
        int x = ((240 - w) >> 1); 
        
        g.drawImage(m_coach, 6, 16, 0);
        
        int coachWidth = m_coach.getWidth() >> 1;
        int arrowWidth = coachWidth >> 1;
        
        m_config.drawFeedbackScreen(x + 1, y + 1, w - 2, h - 1, color, g);
        m_config.drawCoachArrow(6 + coachWidth, y, arrowWidth, color, g);
      
        //border
        g.setColor(0);
        g.fillRect(x, y + 1, 6 + coachWidth - x, 1);
        g.fillRect(6 + coachWidth + arrowWidth + 2, y + 1, (x + w) - (6 + coachWidth + arrowWidth + 2), 1);
        
        g.drawLine(6 + coachWidth - 1, y - 1 - arrowWidth, 6 + coachWidth + arrowWidth + 1, y + 1);
        g.fillRect(6 + coachWidth - 1, y - arrowWidth, 1, arrowWidth + 1);
  
        g.fillRect(x, y + 1, 1, h - 1);
        g.fillRect(x + w - 1, y + 1, 1, h - 1);
        g.fillRect(x, y + h, w, 1);    
    }

    
    /**
     * Starts an empty field of width × height pixels in the large proportional font; with a
     * 20-pixel font, a height of 184 gives 9 lines per page. It also resets the scroll and the
     * text delay.
     */
    public void createTextField(Graphics gr, int width, int height) {
        gr.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        m_textDelay = 0;
        m_textScroll = 0;
        m_textLoading = true;
        m_textInTextField = false;
        
        m_textFieldFont = gr.getFont();
        m_fontH = m_textFieldFont.getHeight();
        m_textFieldWidth = width;
        m_textFieldHeight = height;
        
        m_textFieldVisibleLineCnt = m_textFieldHeight / m_fontH;
        m_textFieldLineCnt = 0;
        
        for(int i = 0; i < 200; i++) {
            m_textFieldLines[i] = null;
        }
        
        m_feedbackTextCreated = true;
    }
    
    /**
     * Splits text at "\n": an empty piece becomes a blank line and other pieces are word-wrapped.
     * "123 pts\n" gives that line followed by a blank one.
     */
    public void addTextToTextField(String text, int color, boolean centered) {
        int i = 0, prev = 0;

        String sep = "\n";

        if(text.equals(sep)) {
            m_textFieldLines[m_textFieldLineCnt] = "";
            m_textFieldCentered[m_textFieldLineCnt] = centered;

            m_textFieldLineCnt++;
        } else {
            while(i < text.length()) {

                i = text.indexOf(sep, prev);
                if(i == -1) i = text.length();

                String line = text.substring(prev, i);

            if(prev == i) {
                    m_textFieldLines[m_textFieldLineCnt] = "";
                    m_textFieldLineColor[m_textFieldLineCnt] = color;
                    m_textFieldCentered[m_textFieldLineCnt] = centered;

                    m_textFieldLineCnt++;
                } else {
                    setTextToTextField(line, color, centered);
                }
        
                prev = i + sep.length();
            }
        }
        
        m_textInTextField = true;
        
        if(m_textFieldVisibleLineCnt == 0) {
            m_textFields = 1;
        } else {
            // Page count, rounded down.
            m_textFields = m_textFieldLineCnt / m_textFieldVisibleLineCnt;
        }
    }
    
    /**
     * Greedy wrap: the candidate grows from start to each space. When it becomes wider than the
     * field or the text ends, the part up to the last fitting space becomes a line, and a single
     * word wider than the field becomes a line of its own. If "aa bb" fits and "aa bb cc" does
     * not, the lines are "aa bb" and "cc".
     */
    public void setTextToTextField(String text, int color, boolean centered) {
        Font font = m_textFieldFont;
        
        // start: first char of the current line, prev: where to search the next space, lastBreak: last break that fits
        int start = 0, prev = 0, lastBreak = -1;

        while(start < text.length()) {
            
            int i = text.indexOf(' ', prev);
            if(i == -1) i = text.length();

            String word = text.substring(start, i);
            int length = font.stringWidth(word);
      
            if(length > m_textFieldWidth || i == text.length()) { // word > field width or end reached
                if(start < lastBreak) {
                    // end reached
                    if(i == text.length() && length <= m_textFieldWidth) {
                        lastBreak = text.length();
                    }

                    String line = text.substring(start, lastBreak);

                    m_textFieldLines[m_textFieldLineCnt] = line;
                    m_textFieldLineColor[m_textFieldLineCnt] = color;
                    m_textFieldCentered[m_textFieldLineCnt] = centered;
                
                    m_textFieldLineCnt++;

                    start = lastBreak + 1;
                    prev = start;
                } else {
                    m_textFieldLines[m_textFieldLineCnt] = word;
                    m_textFieldLineColor[m_textFieldLineCnt] = color;
                    m_textFieldCentered[m_textFieldLineCnt] = centered;
                
                    m_textFieldLineCnt++;
                    start = i;
                }
            } else {
                lastBreak = i;
                prev = i + 1;
            }
        }

        // Lines after the last one are cleared.
        for(int j = m_textFieldLineCnt; j < m_textFieldLines.length; j++) {
            m_textFieldLines[j] = null;
        }
    }
    
    /**
     * Draws the page chosen by m_textScroll and an arrow bobbing on a sine of m_megaTime. The up
     * arrow shows when earlier pages exist, the down arrow when more follow, and otherwise a cross
     * marks the last page.
     */
    public void drawTextField(Graphics gr, int y) {
        int lineY = y;
        
        int from = m_textScroll * m_textFieldVisibleLineCnt;
        int to   = from + m_textFieldVisibleLineCnt;
    
        if(to > m_textFieldLineCnt) to = m_textFieldLineCnt;

        for(int i = from; i < to; i++) {
            drawText(gr, m_textFieldLines[i], lineY, m_textFieldLineColor[i], m_textFieldCentered[i]);
            lineY += m_fontH;
        }       
        
        // draw arrow if all lines can't be shown
        int arrow = m_config.getArrow();
        
        int arrowHalf = getImageHeight(arrow) >> 1;
        int trans = m_sin[m_megaTime >> 4 & 0xff] * arrowHalf >> 9;
        
        if(m_textScroll > 0) {
            m_config.drawArrowUp(gr, y - 8 + trans - (getImageHeight(arrow) >> 1));
        }
        if(((m_textScroll + 1) * m_textFieldVisibleLineCnt) < m_textFieldLineCnt) {
            m_config.drawPackedImage(gr, arrow, (240 - getImageWidth(arrow))>>1, y + m_textFieldHeight + 2 - trans - (getImageHeight(arrow) >> 1) + 8);
        } else {
            int x = m_config.getCross();
            m_config.drawPackedImage(gr, x, (240 - getImageWidth(x))>>1, y + m_textFieldHeight - (getImageHeight(x)>>1) + 8);
        }
    }
    
    /**
     * Centred lines are placed by their width; the others start at x 18.
     */
    private void drawText(Graphics gr, String text, int y, int color, boolean centered) {
        int x;
        
        if(centered) x = (240 - gr.getFont().stringWidth(text)) >> 1;
        else         x = 18;
    
        gr.setColor(color);
        gr.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        gr.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public String getLastName() {
        return "";
    }

    public boolean hasMoreResults() {
        return false;
    }

    public void nextResult() {
    }

    /**
     * Banks a pending combo: m_score3 keeps it for display, m_score receives it and the best combo
     * length is updated. A combo of 2500 shown points or more stops the sounds.
     */
    private void addScores() {
        m_combo = 0;
        
        if(m_score2 > 0) {
            m_score3 = comboScore();
            m_tricks2 = m_tricks;
            m_score2screen = 1000;
        
            if((m_score3 >> 8) >= (10*250)) Sounds.stopAllSounds();
        
            m_score += m_score3;
        
            if(m_tricks > m_bestCombo) m_bestCombo = m_tricks;
        
            m_score2 = 0;
            resetCombo();
        }
    }

    /**
     * True when the first count goals are all met; count 0 gives true.
     */
    boolean missionCompleted(int count) {
        int done = 0;
    
        for(int j = 0; j < count; j++) {
            if(m_missionComplete[j]) done++;
        }

        if(done == count) {
            return true;
        }
    
        return false;
    }

    /**
     * Score-target line: + in grey when met, - in white otherwise.
     */
    void addScoreText(int score, boolean success) {
        int color = 0xFFFFFF;
        String prefix = "-";
        if(success) {
            color = 0xC8C8C8;
            prefix = "+";
        }
        
        addTextToTextField(prefix + GameMIDlet.getStringResource(14) + " " + score + " " + GameMIDlet.getStringResource(88), color, false);
    }

    void addMissions(int start, int count) {
        for(int i = 0; i < count; i++) {
            int color = 0xFFFFFF;
            String prefix = "-";
            if(m_missionComplete[i]) {
                color = 0xC8C8C8;
                prefix = "+";
            }
            
            addTextToTextField(prefix + GameMIDlet.getStringResource(start + i), color, false);
        }
    }

    /**
     * Lists the unmet goals from string start on, then the score target unless noText says it was
     * met.
     */
    void addFailedMissions(int start, int count, int penalty, boolean noText) {
        for(int i = 0; i < count; i++) {
            if(!m_missionComplete[i]) {
                int color = 0xFFFFFF;
                String prefix = "-";
                addTextToTextField(prefix + GameMIDlet.getStringResource(start + i), color, false);
            }
        }

        if(!noText) addTextToTextField("-" + GameMIDlet.getStringResource(14) + " " + penalty + " " + GameMIDlet.getStringResource(88), 0xFFFFFF, false);
    }

    /**
     * Fourteen flakes fall 400/64/256 pixels per ms (about 24 pixels per second) and sway ±11
     * pixels on a sine, each flake 45 steps apart in phase. They wrap to the top past row 270.
     */
    public void drawSnow(Graphics gr) {
        int oy = 11;
        gr.setColor(0xF5F5F5);
        int y = (m_frameSkip * 400) >> 6;
        int itemTime = (m_time>>2);
    
        for(int i = 0; i < 14; i++) {
            m_snowFlakeY[i]+=y;
            int ix = m_snowFlakeX[i] + ((m_sin[itemTime & 0xff] * oy) >> 8);
            int iy = m_snowFlakeY[i] >> 8;
        
            if(iy > 270) m_snowFlakeY[i] -= 270 << 8;

            gr.fillRect(ix, iy, 3, 3);

            itemTime += 45;
        }
    }

    void newHit(int x, int y) {
        m_hitX = x;
        m_hitY = y;
        m_hitTime = 1;
    }
    
    /**
     * Sets the current mission's goals from counters kept during the run. Scores compare in 1/256
     * points, so 2000 << 8 is 2000 shown points. A goal stays met once met, except mission 5's
     * no-fall goal.
     */
    private void checkMissions() {
        if(m_gameMode != GAME_MODE_MISSIONS) return;
        
        if(m_mission == 1) {
            int trickTypes = 0;
            for(int i = 0; i < 5; i++) {
                if(m_trickScore[i] > 0) trickTypes++;
            }
            
            if(m_totalTricks >= 10) m_missionComplete[0] = true;
            if(trickTypes >= 3)           m_missionComplete[1] = true;
            if(m_railBalanced)        m_missionComplete[2] = true;
            if(m_icyPathUsed)         m_missionComplete[3] = true;
            if(m_score > (2000<<8))   m_missionComplete[4] = true;
        } else if (m_mission == 2) {
            if(m_cripplerGrabCombo == 3) m_missionComplete[0] = true;
            if(m_boxTop)          m_missionComplete[1] = true;
            if(m_powerUpsCollected != 0)        m_missionComplete[2] = true;
            if(m_score > (4000 << 8))  m_missionComplete[3] = true;
        } else if(m_mission == 3) {
            if(m_bestCombo >= 3)
                m_missionComplete[0] = true;
            
            if(m_powerUpsCollected >= 2)
                m_missionComplete[1] = true;
            if(m_railToRail)
                m_missionComplete[2] = true;
            if( m_score > (5000 << 8))
                m_missionComplete[3] = true;
        } else if(m_mission == 4) {
            if(m_bestCombo >= 8)
                m_missionComplete[0] = true;
            if(m_powerUpsCollected >= 3)
                m_missionComplete[1] = true;
            if(m_railToBox)
                m_missionComplete[2] = true;
            if(m_score > (6000 << 8))
                m_missionComplete[3] = true;
            
        } else if(m_mission == 5) {
            if(m_bestCombo >= 10)
                m_missionComplete[0] = true;
            // A fall clears the no-fall goal; if it had been announced, m_taskTime2 shows its loss
            // once.
            if(!m_playerFell)
                m_missionComplete[1] = true;
            else {
            // reset time
                m_missionComplete[1] = false;
                if(m_missionComplete2[1]) {
                    m_taskTime2 = 0;
                    m_missionComplete2[1] = false;
                }
            }
            
            if(m_score > (8000 << 8))
                m_missionComplete[2] = true;
        } else if( m_mission == 6) {
            if(m_helicopter800 == 2)
                m_missionComplete[0] = true;
            if(m_bestCombo >= 12)
                m_missionComplete[1] = true;
            if(m_score > (9000 << 8))
                m_missionComplete[2] = true;
        } else if(m_mission == 7) {
            if(m_helicopterFrontFlip == 3)
                m_missionComplete[0] = true;
            if(m_boxToRail)
                m_missionComplete[1] = true;
            
            if(m_score > (10000 << 8))
                m_missionComplete[2] = true;
                
        } else if(m_mission == 8) {
            if(m_frontFlipIndy == 3)
                m_missionComplete[0] = true;
            if(m_railToRail)
                m_missionComplete[1] =true;
            if(m_score > (12000 << 8))
                m_missionComplete[2] = true;
        } else if(m_mission == 9) {
            if(m_grabsDone)
                m_missionComplete[0] = true;
            if(m_railHelicopter)
                m_missionComplete[1] = true;
            if(m_score > (13000 << 8))
                m_missionComplete[2] = true;
        } else if(m_mission == 10) {
            if(m_boxFlip)
                m_missionComplete[0] = true;
            if(m_bestCombo >= 15)
                m_missionComplete[1] = true;
            if(m_score > (15000 << 8))
                m_missionComplete[2] = true;
        }
    }

    /**
     * Multiplies the combo points by the trick count once there are 2 or more tricks: 10240 with 3
     * tricks gives 30720, shown as 120.
     */
    private int comboScore() {
        if(m_tricks < 2) {
            return m_score2;
        }
    
        return m_score2 * m_tricks;
    }

    /**
     * Replaces the best splits with this run's and stores the new best time.
     */
    private void newSpeedPipeRecord(int time) {
        for(int i = 0; i < 8; i++) {
            m_checkPoints[i] = m_checkPoints2[i];
        }
    
        m_bestTime = time;
    }
    
    private void resetKeys() {
        m_leftKey = (m_rightKey =  (m_downKey =  (m_temppuKey = false)));
    }

    /**
     * Snaps m_playerZ to the middle of its row, then scans the columns two rows ahead, starting
     * from one end chosen by the rider's side. It returns 15 - i for the first column whose
     * 5-wide, 3-row window holds no box, or 0 if there is none.
     */
    private synchronized int newPlayerPos(int playerTrack) {
        int dir = 1;
        if(m_playerSide > 0) {
            dir = 1;
        } else {
            dir = -1;
        }

        // row·48 + 24 in track units, converted back to 16.16.
        m_playerZ = (((m_playerZ >> 16) / 48) * 48 +(24)) << 16;
        int z = ((m_playerZ >> 16) / 48) + 2;
        int b = z * 15;

        for(int i = ((dir > 0) ? 3 : 11); i != ((dir > 0) ? 11 : 3); i+=dir) {
            int count = 0;

            for(int x = -1; x < 2; x++) {
                for(int y = i - 2; y < i+3; y++) {
                    if(m_track[b + y + (x * 15)] == 3) count++;
                }
            }

            if(count == 0) {
                playerTrack = 15 - i;

                return playerTrack;
            }
        }

        return 0;
    }

    /**
     * Result page for the player who just finished: score, impression bonus and total.
     */
    private void makeMultiplayerPlayerScores(Graphics gr) {
        createTextField(gr, 204, 184);

        int score = m_score>>8;

        addTextToTextField(GameMIDlet.getStringResource(15), 0xFFFFFF, false);
        addTextToTextField(score + GameMIDlet.getStringResource(28) + "\n", 0xFFFFFF, false);
    
        addTextToTextField(GameMIDlet.getStringResource(16), 0xFFFFFF, false);
        addTextToTextField("+" + ((score * m_impressionMul >> 8) - score) + GameMIDlet.getStringResource(28) + "\n", 0xFFFFFF, false);
    
        addTextToTextField(GameMIDlet.getStringResource(18), 0xFFFFFF, false);
        addTextToTextField(m_totalScore[m_curPlayer] + GameMIDlet.getStringResource(28), 0xFFFFFF, false);
    }
    /**
     * Shows the time and its difference to the best; a new best also replaces the stored splits
     * and best time.
     */
    private void makeSpeedPipeResults(Graphics gr) {
        createTextField(gr, 204, 184);

        addTextToTextField(GameMIDlet.getStringResource(48), 0xFFFFFF, false);
        addTextToTextField(getTime(m_endTime - 4000), 0xFFFFFF, false);
        addTextToTextField(GameMIDlet.getStringResource(49), 0xFFFFFF, false);
    
        if(m_newHighscore) {
            addTextToTextField("- " + getTime(m_bestTime-(m_endTime - 4000)), 0x64FF32, false);
            
            newSpeedPipeRecord(m_endTime - 4000);
        } else {
            addTextToTextField("+ " + getTime((m_endTime - 4000) - m_bestTime), 0xFF0000, false);
        }
    }
    /**
     * Shows the flags and their difference to the best, raising the best on a new record.
     */
    private void makeCollectFlagsResults(Graphics gr) {
        createTextField(gr, 204, 184);

        addTextToTextField(GameMIDlet.getStringResource(50), 0xFFFFFF, false);
        addTextToTextField("" + m_flags, 0xFFFFFF, false);
        addTextToTextField(GameMIDlet.getStringResource(49), 0xFFFFFF, false);
    
        if(m_newHighscore) {
            addTextToTextField("+ " + (m_flags - m_bestFlags) + " " + GameMIDlet.getStringResource(36), 0x64FF32, false);
            
            m_bestFlags = m_flags;
        } else {
            addTextToTextField("- " + (m_bestFlags - m_flags) + " " + GameMIDlet.getStringResource(36), 0xFF0000, false);
        }
        
        if(m_bestFlags == 0) m_bestFlags = m_flags;
    }
}
