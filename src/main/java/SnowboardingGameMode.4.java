import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

public class SnowboardingGameMode extends GameModeBase {
    private int[] m_checkPoints2;
    private int m_checkPointTime;
    private int m_coachDialog;
    private int m_comboBonus;
    private int m_comboBonus2;
    private int m_coachTime;
    private int m_curPlayer;
    private int m_frontFlipIndy;
    private int m_helicopterFrontFlip;
    private boolean m_jump;
    private int m_jumpP;
    private int m_jumpPower;
    private int m_level;
    private int m_playerSide;
    private int m_time;
    private int m_tricks;
    private int m_trickTime;
    private int m_score2screen;
    private SnowboardingGameConfig m_config;

    private boolean m_goToMenu = false;
    private boolean m_canContinue;

    public List[] m_menuList;
    static Command m_back;

    private int m_wow;
    private int m_wowTime;
    private int[] m_checkPoints;
    private int m_checkPoint;

    private int m_trickScore2;
    private int m_grabTime;
    private int m_fallSide;
    private int m_pollahdus;
    private boolean m_playerFell;
    private int m_cripplerGrabCombo;
    private int m_loader;
    private boolean m_newTrick;
    private boolean m_trackFinished;
    private boolean m_pause;
    private boolean m_maaJump;
    private int m_playerSpeed;
    private int m_playerSideSpeed;
    private int m_fall;
    private boolean m_sideJump;
    private byte[] m_track;
    private byte[] m_height;
    private int m_score;
    private int m_score2;
    private int m_score3;
    private boolean m_temppuKey;
    private int m_combo;
    private boolean m_maassa;
    private boolean m_rail;
    private int m_temppu;
    private int m_temppu2;
    private int m_trick;
    private int m_trick2;
    private short[] m_ImageBounds;
    private int CAMERA_X_2D;
    private int CAMERA_Y_2D;
    private int m_gameState;
    private int m_gameMode;
    private int m_players;

    public String getTime(int time) {
        int totalSecs = time / 1000;
        int remainMillisec = time - totalSecs * 1000;
        int totalMins = totalSecs / 60;
        int remainSecs = totalSecs - totalMins * 60;
        if (remainSecs >= 10) {
            return new StringBuffer().append(totalMins).append(":").append(
                    remainSecs).append(".").append(remainMillisec).toString();
        }

        return new StringBuffer().append(totalMins).append(":0").append(
                remainSecs).append(".").append(remainMillisec).toString();
    }

    private int nextCheckPoint() {
        m_checkPointTime = 0;

        m_checkPoints2[m_checkPoint] = m_time;

        return m_time - m_checkPoints[m_checkPoint++];
    }

    public void nextCoachDialog() {
        m_coachDialog++;
        m_pause = true;
        m_coachTime = 0;
    }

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

    public void calc3d(int[] x, int[] y, int[] z, int points) {
        int mid2dX = 480 / 4;
        int mid2dY = 135;
        int xO = mid2dX;
        int yO = mid2dY;

        for (int i = 0; i < points; i++) {
            if (z[i] > -2) {
                z[i] = -2;
            }
            x[i] = (((x[i] / z[i]) * 480) >> 8) + xO;
            y[i] = (((y[i] / z[i]) * 400) >> 8) + yO;
        }
    }

    public int abs(int a) {
        if (a < 0) {
            return -a;
        }
        return a;
    }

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

    private int getImageWidth(int id) {
        return m_ImageBounds[(id << 2) + 2];
    }

    private int getImageHeight(int id) {
        return m_ImageBounds[(id << 2) + 3];
    }

    private void drawRail(int pos, int start, int width, int drawDist,
            int treeScale, int trees, int x, int y, Graphics g) {
        int[] z = new int[4];
        int[] x2 = new int[4];
        int[] y2 = new int[4];
        int xPos = pos;
        if (start < -15) {
            int Y = treeScale << 7;
            pos = pos - x;
            z[0] = start;
            z[1] = start;
            z[2] = start + drawDist;
            if (z[2] > -2) {
                z[2] = -2;
            }

            z[3] = z[2];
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

            for (int p = start; p < start + trees * drawDist; p += drawDist) {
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

    private void drawBox(int alku, int z, int dx, int led, int y, int x,
            int pointY, int id, Graphics g) {
        int[] zale = new int[8];
        int[] ze = new int[8];
        int alku2 = alku;
        int[] koe = new int[8];

        if (z < -15) {
            int Y = y << 7;
            alku = alku - x;
            zale[0] = z;
            zale[1] = z;
            zale[2] = z + led;
            zale[3] = zale[2];
            int yPos = (512 + zale[0]) * 5 + pointY - Y;
            koe[0] = -3072 - yPos;
            koe[1] = koe[0];
            ze[0] = alku + dx;
            ze[1] = alku - dx;
            int yPos2 = (512 + zale[2]) * 5 + pointY - Y;
            koe[2] = -3072 - yPos2;
            koe[3] = koe[2];
            ze[2] = ze[0];
            ze[3] = ze[1];

            zale[4] = z;
            zale[5] = z;
            zale[6] = zale[2];
            zale[7] = zale[2];
            koe[4] = -3072 - (yPos + Y);
            koe[5] = koe[4];
            ze[4] = alku + dx;
            ze[5] = alku - dx;
            koe[6] = -3072 - (yPos2 + Y);
            koe[7] = koe[6];
            ze[6] = ze[4];
            ze[7] = ze[5];

            calc3d(ze, koe, zale, 8);
            ze[0] += CAMERA_X_2D;
            ze[1] += CAMERA_X_2D;
            ze[2] += CAMERA_X_2D;
            ze[3] += CAMERA_X_2D;
            ze[4] += CAMERA_X_2D;
            ze[5] += CAMERA_X_2D;
            ze[6] += CAMERA_X_2D;
            ze[7] += CAMERA_X_2D;

            koe[0] += CAMERA_Y_2D;
            koe[1] += CAMERA_Y_2D;
            koe[2] += CAMERA_Y_2D;
            koe[3] += CAMERA_Y_2D;
            koe[4] += CAMERA_Y_2D;
            koe[5] += CAMERA_Y_2D;
            koe[6] += CAMERA_Y_2D;
            koe[7] += CAMERA_Y_2D;

            if ((m_track[id - 15] != 3)
                    || (m_height[id - 15] != m_height[id])) {
                g.setColor(0xD98F01);
                g.fillRect(ze[2], koe[2], ze[3] - ze[2], koe[6] - koe[2]);
            }

            g.setColor(0xAB7205);
            if (ze[2] > ze[0]) {
                fastRect2(ze[0], koe[0], ze[2], koe[2], ze[4], koe[4], ze[6],
                        koe[6], g);
            } else if (ze[3] < ze[1]) {
                fastRect2(ze[1], koe[1], ze[3], koe[3], ze[5], koe[5], ze[7],
                        koe[7], g);
            }

            g.setColor(0xF5A70F);
            fastRect(ze[0], koe[0], ze[1], koe[0], ze[2], koe[2], ze[3],
                    koe[3], g);
        }
    }

    void fastRect2(int x1, int y1, int x2, int y2, int x3, int y3, int x4,
            int y4, Graphics g) {
        int[] y = new int[4];
        int[] k = new int[4];
        int[] x = new int[4];

        y[0] = y1;
        y[1] = y2;
        y[2] = y3;
        y[3] = y4;
        k[0] = x1;
        k[1] = x2;
        k[2] = x3;
        k[3] = x4;
        int i = 3;

        for (int l = i; l >= 0; l--)
            for (int j = 0; j < l; j++)
                if (y[j] > y[l]) {
                    y[j] = y[j] ^ y[l];
                    y[l] = y[l] ^ y[j];
                    y[j] = y[j] ^ y[l];
                    k[j] = k[j] ^ k[l];
                    k[l] = k[l] ^ k[j];
                    k[j] = k[j] ^ k[l];
                }

        if (y[0] > 270) {
            return;
        }

        x[3] = 0;
        x[2] = 0;
        x[1] = 0;
        x[0] = 0;
        int s = y[1] - y[0];
        if (s != 0) {
            x[0] = ((k[1] - k[0]) * (1 << 16)) / s;
        }

        s = y[2] - y[0];
        if (s != 0) {
            x[1] = ((k[2] - k[0]) * (1 << 16)) / s;
        }

        s = y[3] - y[1];
        if (s != 0) {
            x[2] = ((k[3] - k[1]) * (1 << 16)) / s;
        }

        s = y[3] - y[2];
        if (s != 0) {
            x[3] = ((k[3] - k[2]) * (1 << 16)) / s;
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

        int m = 0;
        int n = 0;
        m = k[0];
        m <<= 16;
        n = m;
        s = y[0];
        if (x[1] < x[0]) {
            for (; s < y[1]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[1];
                n += x[0];
            }

            for (; s < y[2]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[1];
                n += x[2];
            }

            for (; s < y[3]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[3];
                n += x[2];
            }
        } else {
            for (; s < y[1]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[0];
                n += x[1];
            }

            for (; s < y[2]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[2];
                n += x[1];
            }

            for (; s < y[3]; s++) {
                g.fillRect(m >> 16, s, (n - m >> 16) + 1, 1);
                m += x[2];
                n += x[3];
            }

        }
    }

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
        if (m_playerSide <= -15728640) {
            m_fallSide = -1;
        } else {
            m_fallSide = 1;
        }
    }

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

            x2[2] = (((((3500 - xPos) / z2[0]) * 480) >> 8) + xO);
            x2[3] = (((((3000 - xPos) / z2[0]) * 480) >> 8) + xO);
            g.fillRect(x2[2], y2[1] + CAMERA_Y_2D, x2[3] - x2[2], y2[0] - y2[1]);

            y2[0] = ((-3072 - yPos + 4096 - 500));
            y2[0] = (((y2[0] / z2[0]) * 400) >> 8) + yO;
            g.fillRect(x2[3], y2[1] + CAMERA_Y_2D, x2[0] + CAMERA_X_2D - x2[3],
                    y2[0] - y2[1]);
        }
    }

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
                } else if (m_gameState == 8) {
                    m_gameState = 3;
                    showMenu(m_menuList[0]);
                }
            } else if (m_gameState == 3) {
                m_curPlayer = 0;
                m_level = 1;
                switch (current.getSelectedIndex()) {
                case 0:
                    m_level = 2;

                    m_gameMode = 1;
                    startValues();
                    closeMenu();
                    break;
                case 1:
                    m_gameMode = 2;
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
                    m_gameState = 8;
                    showMenu(m_menuList[1]);
                }

            } else if (m_gameState == 8) {
                m_level = 1;
                m_gameMode = 5;
                m_players = current.getSelectedIndex() + 2;
                startValues();
                closeMenu();
            }
        }
    }

    public void hideNotify() {
        if (m_gameState == 1) {
            if (m_modeStarted) {
                if (!isPaused()) {
                    pauseMode();
                    openMenuRequest();
                    super.hideNotify();
                }
            }
        }
    }

    public void drawFeedback(int y, int w, int h, int type, Graphics g) {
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

        m_config.drawFeedbackScreen(x, y, w, h, type, g);
    }
}
