import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

// Snowboarding game mode: state fields, setup, saved records and key handling for tricks.
public class SnowboardingGameMode extends GameModeBase {
    private SnowboardingGameConfig m_config;
    public static final int GAME_MODE_TRAINING = 1;
    public static final int GAME_MODE_MISSIONS = 2;
    public static final int GAME_MODE_MULTIPLAYER = 5;
    private int m_loader;
    private boolean m_imagesLoaded;
    public List[] m_menuList;
    static Command m_back;
    private int m_gameMode;
    private int m_gameState;
    private boolean m_startSound;
    private int m_pauseTime = 2000;
    public static final int GAMESTATE_GAME = 1;
    private static final int GAMESTATE_EXIT = 8;
    private int m_startNumbers;
    private boolean m_canContinue;
    private boolean m_goToMenu = false;
    final int FIXED_FILL = 0x10000;
    final int FIXED_FILL2 = 0x10000;
    private final int m_scaleX;
    private final int m_scaleY;
    private int CAMERA_Y;
    private int CAMERA_X;
    private int CAMERA_X_2D;
    private int CAMERA_Y_2D;
    private final int Z = -90;
    private int m_playerX;
    private int m_playerY;
    private int m_playerY2;
    private int m_playerX2;
    private int m_playerX3;
    private int m_playerZ;
    private int m_playerX_2d;
    private int m_playerY_2d;
    private int m_groundY;
    private int m_playerSpeed;
    private int m_score;
    private int m_score2;
    private boolean m_boxToRail;
    private boolean m_boxFlip;
    private boolean m_railHelicopter;
    private int m_railToRailTime;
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
    private int m_temppu;
    private int m_temppu2;
    private int m_temppuSuunta;
    private int m_fall;
    private boolean m_fallFrame;
    private int m_trickTime;
    private int m_trick;
    private int m_trick2;
    private int m_trick3;
    private int m_taskTime;
    private int m_taskTime2;
    private int m_trickScore2;
    private int m_pollahdus;
    private int m_hitTime;
    private int m_hitX, m_hitY;
    private int m_hitS;
    private int m_checkPoint;
    private int m_checkPointTime;
    private int m_checkPointDelta;
    private int m_musicPlay;
    private int m_bestCombo;
    private int m_bestTime;
    private int m_bestFlags;
    private int[] m_checkPoints;
    private int[] m_checkPoints2;
    private boolean[] m_missionComplete;
    private boolean[] m_missionComplete2;
    private int[] m_trickScore;
    private int m_tricks;
    private int m_tricks2;
    private int m_totalTricks;
    private int m_endTime;
    private int m_endFrame;
    private int m_mission;
    private int m_flags;
    private boolean m_trackFinished;
    private int[] m_totalScore;
    private boolean m_textLoading;
    private boolean m_playerFell;
    private int m_textDelay;
    private int m_fallSprite;
    private boolean m_pause;
    private int m_wow;
    private int m_wowTime;
    private boolean m_railToRail;
    private int m_railBoxTime;
    private int m_doubleRail;
    int m_impressionMul;
    private int m_railX;
    private boolean m_maaJump;
    private int m_combo;
    private int m_coachTime;
    private Image m_coach;
    private boolean m_congrats;
    private boolean m_summary2;
    private int m_missionMul;
    private int m_scoreBlink;
    private boolean m_showResults;
    private boolean m_makeResults;
    private boolean m_icyPathUsed;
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
    private int m_railBalance;
    private boolean m_railBalanced;
    private int m_tutorial360;
    private int m_railTrick;
    private int m_boxJump;
    private int m_coachDialog;
    private int m_railTime;
    private boolean m_sideJump;
    private boolean m_makeMultiplayerResults;
    private final int LEFT = -1, RIGHT = 1;
    private boolean m_maassa;
    private int m_playerSide;
    private int m_playerSideSpeed;
    private boolean m_hyppy;
    private int m_jumpP;
    private int m_jumpPower;
    private boolean m_downKey;
    private boolean m_leftKey;
    private boolean m_rightKey;
    private int MAX_SPEED;
    private boolean m_temppuKey;
    private int m_boostTime;
    private int m_railSuunta;
    private int m_score2screen;
    private int m_frameSkip;
    private int m_frameSkip2;
    private byte[] m_track;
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
    private byte[] m_track2;
    private Font m_textFieldFont;
    private int m_fontH;
    private int[] m_textFieldLineColor;
    private String[] m_textFieldLines;
    private int m_textFieldWidth;
    private int m_textFieldHeight;
    private int m_textFieldLineCnt = 0;
    private int m_textFieldVisibleLineCnt;
    private boolean m_textInTextField = false;
    private int m_textFields = 0;
    private boolean[] m_textFieldCentered;
    private int m_textFieldBaseIndex = 0;
    private Image[] m_icons;
    private Image m_mountains;
    private Image m_Images;
    private short[] m_ImageBounds;
    private int[] m_cos, m_sin, m_pipeCos, m_pipeSin, m_pipeSin2, m_snowFlakeX, m_snowFlakeY, m_suhruX, m_suhruY, m_suhruZ;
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
    private int SKY_R;
    private int SKY_G;
    private int SKY_B;
    private int SKY_R2;
    private int SKY_G2;
    private int SKY_B2;
    private int currentMission;

    public SnowboardingGameMode() {
        m_scaleX = 480;
        m_scaleY = 400;
        MAX_SPEED = 1280;
        currentMission = 1;
    }

    public void setup(Object config) throws Exception {
        super.setup(config);
        m_config = (SnowboardingGameConfig) config;
        m_imagesLoaded = false;
        m_menuList = new List[2];
        m_back = new Command(m_midlet.getStringResource(13), 2, 2);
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
        int sin = 0 << 16;
        int cos = 65536;
        int step = 1608;
        for (int angle = 0; angle < 256; angle++) {
            m_cos[angle] = cos >> 8;
            m_sin[angle] = sin >> 8;
            cos -= (sin * step) >> 16;
            sin += (cos * step) >> 16;
        }
        int pipeSin = 0 << 16;
        int pipeCos = 65536;
        int pipeStep = 402;
        for (int angle = 0; angle < 512; angle++) {
            m_pipeCos[angle] = pipeCos >> 8;
            m_pipeSin[angle] = pipeSin >> 8;
            m_pipeSin2[angle] = (256 - (pipeSin >> 8)) * 25;
            pipeCos -= (pipeSin * pipeStep) >> 16;
            pipeSin += (pipeCos * pipeStep) >> 16;
        }
        for (int angle = 0; angle < 256; angle++) {
            m_pipeSin[511 - angle] = m_pipeSin[angle];
            m_pipeSin2[511 - angle] = m_pipeSin2[angle];
        }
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
            int offset = m_cos[((i * 35) + i) & 255];
            m_snowFlakeX[i] = (((offset * 240) >> 1) >> 8) + 120;
            m_snowFlakeY[i] = i * 4937;
        }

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
        m_bestTime = m_checkPoints[m_checkPoints.length - 1];
        try {
            getSaved("EAS_best");
        } catch (Exception e) {
        }
        Sounds.initialize(m_midlet);
        for (int i = 0; i < 2; i++) {
            String s = m_midlet.getStringResource(7 + 5 * i);
            m_menuList[i] = new List(s, 3);
            m_menuList[i].addCommand(m_back);
        }

        try {
            for (int i = 8; i <= 12; i++) {
                m_menuList[0].append(m_midlet.getStringResource(i), m_icons[i - 8]);
            }

            for (int players = 2; players <= 5; players++) {
                m_menuList[1].append(players + " " + m_midlet.getStringResource(40), null);
            }

        } catch (Exception exception1) {
        }
    }

    public int getLastScore() {
        if (m_gameMode == 2) {
            return m_totalScore[0];
        } else {
            return 0;
        }
    }

    public void store(String filename) {
        Object o = null;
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

    private byte[] getByteArray()
            throws Exception {
        Object o = null;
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
            if (m_gameMode == 5) {
                if (m_gameState == 1 && !m_pauseMode) {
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
            byte data[] = bytearrayoutputstream.toByteArray();
            return data;
        } catch (Exception exception) {
            throw exception;
        } finally {
            if (bytearrayoutputstream != null) {
                bytearrayoutputstream.close();
            }
            bytearrayoutputstream = null;
        }
    }

    public void getSaved(String s)
            throws Exception {
        Object o = null;
        try {
            RecordStore recordstore = RecordStore.openRecordStore(s, false);
            if (recordstore.getNumRecords() > 0) {
                byte record[] = recordstore.getRecord(1);
                Object o1 = null;
                DataInputStream datainputstream = new DataInputStream(new ByteArrayInputStream(record));
                m_bestFlags = datainputstream.readInt();
                m_bestTime = datainputstream.readInt();
                for (int i = 0; i < 8; i++) {
                    m_checkPoints[i] = datainputstream.readInt();
                }

                int savedMode = datainputstream.readInt();
                m_mission = datainputstream.readInt();
                if (savedMode == 5) {
                    int gameRunning = datainputstream.readInt();
                    if (gameRunning == 1) {
                        m_players = datainputstream.readInt();
                        m_curPlayer = datainputstream.readInt();
                        for (int k = 0; k < m_curPlayer; k++) {
                            m_totalScore[k] = datainputstream.readInt();
                        }

                        m_level = 1;
                        m_gameMode = 5;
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
            if (m_trick == 1 || m_trick == 2 || m_trick == 3) {
                if (m_grabs < 5 && m_temppu >= 250) {
                    m_grabs++;
                    if (m_grabs >= 5) {
                        m_grabsDone = true;
                    }
                }
            }
            if (m_trick == 1 || m_trick == 2 || m_trick == 3 || m_trick == 5 || m_trick == 4) {
                if (m_temppu >= 250 && m_tricksAir < 4) {
                    m_tricksAir++;
                    if (m_tricksAir >= 4) {
                        m_tricksAirTime = 0;
                    }
                }
            }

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
            stopTrick();
        }
    }

    public synchronized void keyRepeated(int code, int game) {
    }

    public synchronized void keyPressed(int code, int game) {
        int oldTemppu = m_temppu;
        this.code = code;
        this.action = game;
        if (m_gameState == GAMESTATE_GAME && !m_pauseMode) {
            if (m_textLoading && m_textDelay < 3000) {
                return;
            }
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
                        if (m_textScroll * m_textFieldVisibleLineCnt >= m_textFieldLineCnt) {
                            m_pause = false;
                        }
                    }
                    return;
                }
                if (code == Canvas.KEY_NUM1) {//grabs
                    doGrab(1);
                } else if (code == Canvas.KEY_NUM2) {//grab2
                    doGrab(2);
                } else if (code == Canvas.KEY_NUM3) {//grab3
                    doGrab(3);
                } else if (code == Canvas.KEY_NUM7) {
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

    private void doFlip(int cut) {
        if (!m_maassa && !m_rail && !m_box) {
            if (m_trick == 0) {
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
                        m_playerSpeed -= 600;
                    }
                    m_trickTime = 0;

                    if (m_trick == 0 || m_trick == cut) {
                        m_trick = cut;
                    }
                }
            }
        }
    }

    private void doJump() {

        if (((!m_jump && m_maassa) || m_rail || m_box) && (m_fall == -1)) {
            if (m_startNumbers >= 3000) {
                if (m_playerSide < 22282240 && m_playerSide > -22282240) {
                    if (m_maassa) {
                        m_maaJump = true;
                    }
                    m_maassa = false;
                    m_hyppy = true;
                    m_jump = true;
                    if (m_boxJump == 1) {
                        m_boxJump = 2;
                    }
                    if (m_railTrick == 1) {
                        m_railTrick = 2;
                    }
                    m_jumpP = 0;
                    m_jumpPower = 800;
                    m_playerSideSpeed = m_playerSideSpeed >> 2;
                }
            }
        }
    }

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

    public void destroyMode() {
        Sounds.stopAllSounds();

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
}
