import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowboardingGameMode extends GameModeBase {
    private boolean m_imagesLoaded;
    private Image m_coach;
    private int m_musicPlay;
    private int m_railBoxTime;
    private int m_doubleRail;
    private int m_tricksAirTime;
    private int m_tricksAir;
    private int m_textDelay;
    private int m_railToRailTime;
    private boolean m_boxFlip;
    private boolean m_grabsDone;
    private int m_comboBonus;
    private int m_comboBonus2;
    private boolean m_railHelicopter;
    private int m_frontFlipIndy;
    private boolean m_boxToRail;
    private int m_helicopterFrontFlip;
    private boolean m_congrats;
    private boolean m_summary2;
    private int m_scoreBlink;
    private int m_grabs;
    private SnowboardingGameConfig m_config;
    private boolean m_canContinue;
    private int m_taskTime;
    private int m_taskTime2;
    private int m_hitTime;
    private int m_checkPoint;
    private int m_checkPointTime;
    private int m_endFrame;
    private boolean m_startSound;
    private boolean[] m_missionComplete;
    private boolean[] m_missionComplete2;
    private boolean m_newHighscore;
    private int m_railTrick;
    private int m_boxJump;
    private int m_grab;
    private int m_coachDialog;
    private int m_coachTime;
    private boolean m_fallFrame;
    private int m_time;
    private int m_megaTime;
    private int m_tutorial360;
    private int m_pollahdus;
    private boolean m_makeMultiplayerResults;
    private boolean m_playerFell;
    private boolean m_railToRail;
    private boolean m_railToBox;
    private boolean m_boxTop;
    private int m_powerUpsCollected;
    private int m_cripplerGrabCombo;
    private int m_helicopter800;
    private boolean m_feedbackTextCreated;
    private int m_flags;
    private int m_loader;
    private int m_missionMul;
    private int m_mission;
    private int[] m_trickScore;
    private boolean m_icyPathUsed;
    private boolean m_railBalanced;
    private int m_bestCombo;
    private int m_totalTricks;
    private boolean m_newTrick;
    private boolean m_makeResults;
    private boolean m_showResults;
    private boolean m_trackFinished;
    private boolean m_pause;
    private Image m_mountains;
    private boolean m_maaJump;
    private int m_playerX;
    private int m_playerY;
    private int m_playerY2;
    private int m_playerX2;
    private int m_playerX3;
    private int m_playerZ;
    private int m_playerSpeed;
    private int m_playerSide;
    private int m_playerSideSpeed;
    private boolean m_jump;
    private boolean m_hyppy;
    private int m_jumpP;
    private int m_fall;
    private boolean m_sideJump;
    private byte[] m_track;
    private byte[] m_track2;
    private byte[] m_height;
    private int m_score;
    private int m_score2;
    private int m_score2screen;
    private int m_frameSkip;
    private int m_frameSkip2;
    private boolean m_maassa;
    private int m_boostTime;
    private boolean m_box;
    private boolean m_rail;
    private int m_temppu;
    private int m_trick;
    private int m_trickTime;
    private Image m_Images;
    private short[] m_ImageBounds;
    private int m_level;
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
    private int[] m_lineM;
    private int[] m_lineX;
    private int[] m_lineY;
    private int[] m_lineZ;
    private int m_gameState;
    private int m_gameMode;
    private int m_startNumbers;
    private String[] m_textFieldLines;

    public synchronized void loadTrack() {
        if (m_loader == 2) {
            m_loader++;
            return;
        }
        if (m_loader == 3) {
            if (m_gameMode == 4) {
                trackLoad("flagpipe.txt");
            } else if (m_gameMode == 3) {
                trackLoad("speedpipe.txt");
            } else if (m_gameMode == 1) {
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
            if (!m_imagesLoaded) {
                m_config.loadSuhru(m_level);
            }
            m_loader++;
            return;
        }
        try {
            if (!m_imagesLoaded) {
                m_mountains = Image.createImage(new StringBuffer().append("/background0").append(m_level).append(".png").toString());
                m_coach = Image.createImage("/coach.png");
            }
        } catch (Exception _ex) {}
        m_loader++;
    }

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
            for (i = 15; i < 3825; i++) {
                if (m_track2[i] != 0) {
                    if ((m_track[i - 15] == 1) && (m_track[i + 15] == 1)) {
                        m_track[i] = 1;
                        m_height[i] = m_height[i - 15];
                    } else if ((m_track[i - 15] == 3) && (m_track[i + 15] == 3)) {
                        m_track[i] = 3;
                        m_height[i] = m_height[i - 15];
                    }
                    byte[] objects = m_track2;
                    objects[i] = (byte) (objects[i] + m_height[i]);
                }
            }
            input.close();
        } catch (Exception _ex) {
        }
    }

    public int readByte(DataInputStream input) {
        try {
            return input.read();
        } catch (Exception _ex) {
        }
        return 0;
    }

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
        m_startNumbers = -1000;
        resetCombo();
        if (m_gameMode == 1) {
            m_startNumbers = 4000;
        }
        for (int i = 0; i < 5; i++) {
            m_missionComplete[i] = false;
            m_missionComplete2[i] = false;
            m_trickScore[i] = 0;
        }
        if (m_mission == 11) {
            m_missionComplete[0] = true;
            m_missionComplete2[0] = true;
        } else if (m_mission == 5) {
            m_missionComplete[1] = true;
            m_missionComplete2[1] = true;
        }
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

    public synchronized void update(int kuvia, int time) {
        if (m_gameState == 1) {
            this.m_frameSkip = 0;
            if (!m_pause) {
                this.m_frameSkip = kuvia;
                m_time += kuvia;
            }
            m_frameSkip2 = kuvia;
            this.m_megaTime = time;
        } else if (m_gameState == 8) {
            if (m_loader == 4) {
                Sounds.playMenu();
                m_gameState = 3;
                m_loader += 1;
            } else {
                initNewGameMenu();
            }
        } else if (m_gameState == 2) {
            if (m_loader >= 5) {
                m_gameState = 1;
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
        int suunta = 0;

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

        if (suunta == 0) {
            tmp = y2_;
            y2_ = y3;
            y3 = tmp;
        }

        int x1_ = x1 << 16;
        int x2_ = y1 << 16;

        int x1_tmp = x1 << 16;
        int x2_tmp = y1 << 16;
        gfx.setColor(TRAIL_LEFT_COLOR);
        int y_ = y;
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
            if ((x3 == 240) && (y < y3)) {
                for (int i = y3; i < y2; i++) {
                    gfx.fillRect(vx1 >> 16, i, 240 - (vx1 >> 16), 1);
                    vx1 += p0;
                }
            }
        }
    }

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
        for (int i = 0; i < 2; i++) {
            int x1 = x[(0 + i)];
            int x2 = x[(2 + i)];
            int y3 = y[(0 + i)];
            int y2 = y[(2 + i)];
            int tmp = (x2 - x1) * y1;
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
                y3 = (-tmp * y2 - (240 + x2 << 16)) / -tmp;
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

}
