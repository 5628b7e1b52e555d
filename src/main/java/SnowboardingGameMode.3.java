import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowboardingGameMode extends GameModeBase {

    private int m_musicPlay;
    private int m_railBoxTime;
    private int m_doubleRail;
    private int m_tricksAirTime;
    private int m_tricksAir;
    private int m_textDelay;
    int m_impressionMul;
    private int m_railToRailTime;
    private int m_comboBonus;
    private int m_comboBonus2;
    private int m_frontFlipIndy;
    private boolean m_boxToRail;
    private int m_helicopterFrontFlip;
    private boolean m_congrats;
    private boolean m_summary2;
    private int m_scoreBlink;
    private int m_grabs;
    private SnowboardingGameConfig m_config;
    private boolean m_canContinue;
    private boolean m_balanceReset;
    private int m_taskTime;
    private int m_taskTime2;
    private int m_trickScore2;
    private int m_hitX;
    private int m_hitY;
    private int m_hitTime;
    private int m_hitS;
    private int m_checkPoint;
    private int m_checkPointTime;
    private int m_checkPointDelta;
    private int m_endFrame;
    private boolean m_startSound;
    private boolean[] m_missionComplete;
    private boolean[] m_missionComplete2;
    private boolean m_textLoading;
    private boolean m_newHighscore;
    private int m_wowTime;
    private int m_wow;
    private int m_grabTime;
    private int m_railTrick;
    private int m_boxJump;
    private int m_railTime;
    private int m_grab;
    private int m_coachDialog;
    private int m_coachTime;
    private boolean m_fallFrame;
    private int m_time;
    private int m_fallSide;
    private int m_tutorial360;
    private int m_pollahdus;
    private int m_bestFlags;
    private int m_bestTime;
    private boolean m_makeMultiplayerResults;
    private boolean m_railToRail;
    private boolean m_railToBox;
    private int m_curPlayer;
    private boolean m_boxTop;
    private int m_powerUpsCollected;
    private int m_cripplerGrabCombo;
    private int m_helicopter800;
    private boolean m_feedbackTextCreated;
    private int m_flags;
    private int m_loader;
    private int m_missionMul;
    private int m_mission;
    private int m_endTime;
    private int[] m_totalScore;
    private int m_railX;
    private int[] m_trickScore;
    private boolean m_icyPathUsed;
    private boolean m_railBalanced;
    private int m_totalTricks;
    private boolean m_newTrick;
    private boolean m_makeResults;
    private boolean m_showResults;
    private boolean m_trackFinished;
    private boolean m_pause;
    private Image m_mountains;
    private int[] m_suhruX;
    private int[] m_suhruY;
    private int[] m_suhruZ;
    private boolean m_maaJump;
    private int m_groundY;
    private int m_playerX;
    private int m_playerY;
    private int m_playerX_2d;
    private int m_playerY_2d;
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
    private int m_jumpPower;
    private int m_fall;
    private int m_fallSprite;
    private boolean m_sideJump;
    private byte[] m_track;
    private byte[] m_track2;
    private byte[] m_height;
    private int m_score;
    private int m_score2;
    private int m_score2screen;
    private int m_score3;
    private boolean m_temppuKey;
    private boolean m_leftKey;
    private boolean m_rightKey;
    private boolean m_downKey;
    private int m_frameSkip;
    private int m_frameSkip2;
    private int m_combo;
    private boolean m_maassa;
    private int[] m_sin;
    private int[] m_pipeCos;
    private int[] m_pipeSin;
    private int[] m_pipeSin2;
    private int MAX_SPEED;
    private int m_boostTime;
    private boolean m_box;
    private boolean m_rail;
    private int m_temppu;
    private int m_temppu2;
    private int m_temppuSuunta;
    private int m_railSuunta;
    private int m_trick;
    private int m_trick2;
    private int m_trick3;
    private int m_tricks;
    private int m_tricks2;
    private int m_trickTime;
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
    private int CAMERA_X;
    private int CAMERA_Y;
    private int CAMERA_X_2D;
    private int CAMERA_Y_2D;
    private int[] m_lineM;
    private int[] m_lineX;
    private int[] m_lineY;
    private int[] m_lineZ;
    private int[] m_lineX2d;
    private int[] m_lineY2d;
    private int m_gameState;
    private int m_gameMode;
    private int m_players;
    private int m_startNumbers;
    private int m_railBalance;
    private int currentMission;

    public synchronized void drawFrame(Graphics graphics) {
        int[] transX = new int[8];
        int[] transY = new int[8];
        int[] clip = new int[4];
        int[] to = new int[4];
        int camOffsetX = 120;
        int camOffsetY = 135;
        graphics.translate(getWidth() - 240 >> 1, getHeight() - 270 >> 1);
        graphics.setFont(Font.getFont(0, 0, 8));
        m_textLoading = false;
        if (m_gameState == 2 || m_gameState == 8) {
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
            int loaderStep = loaderWidth - 2 << 16 >> 2;
            int loaderI = m_loader;
            if (loaderI > 4) {
                loaderI = 4;
            }
            for (int i = 0; i < loaderI; i++) {
                graphics.fillRect(loaderLeft + 1, loaderTop + 1, loaderStep * i >> 16, loaderHeight - 2);
            }
        }
        if (m_gameState != 1) {
            return;
        }
        graphics.setClip(0, 0, 240, 270);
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
            if (!m_startSound && m_gameMode != 1) {
                Sounds.playStart();
                m_startSound = true;
            }
            m_musicPlay += m_frameSkip;
            if (m_startNumbers >= 3000) {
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
                if (m_fall == -1 && m_playerSpeed < 1000 && !m_trackFinished) {
                    m_playerSpeed = 1000;
                } else if ((m_fall != -1 || m_trackFinished) && m_playerSpeed <= 1000) {
                    m_playerSpeed = 0;
                }
                int acceleration = 1;
                MAX_SPEED = 7000;
                if (m_boostTime > m_time && m_playerSpeed < MAX_SPEED) {
                    acceleration = 2;
                } else if (m_playerSpeed > 5000) {
                    acceleration = 1;
                } else {
                    MAX_SPEED = 5000;
                }
                for (int i = 0; i < m_frameSkip; i++) {
                    m_playerSpeed += acceleration;
                    if (m_playerSpeed > MAX_SPEED) {
                        m_playerSpeed = MAX_SPEED;
                        m_playerZ += m_playerSpeed * (m_frameSkip - i) * acceleration;
                        break;
                    }
                    m_playerZ += m_playerSpeed;
                }
                MAX_SPEED = 5000;
                if (m_boostTime <= m_time && m_playerSpeed > MAX_SPEED) {
                    m_playerSpeed -= m_frameSkip << 1;
                }
                if (m_temppuKey) {
                    m_temppu += m_frameSkip;
                }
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
                m_playerSideSpeed += slideTotal;
                int MAX_PLAYER_SIDE_SPEED = 3145728;
                if (m_playerSideSpeed > MAX_PLAYER_SIDE_SPEED) {
                    m_playerSideSpeed = MAX_PLAYER_SIDE_SPEED;
                }
                if (m_playerSideSpeed < (-MAX_PLAYER_SIDE_SPEED)) {
                    m_playerSideSpeed = -MAX_PLAYER_SIDE_SPEED;
                }
                if (m_maassa && abs(m_playerSide) < 26214400) {
                    m_sideJump = false;
                }
                if (m_playerSide < -33554432) {
                    m_playerSide = -33554432;
                    sideJump();
                } else if (m_playerSide > 33554431) {
                    m_playerSide = 33554431;
                    sideJump();
                }
                int pipeIndex = (m_playerSide >> 17) + 256;
                if (!m_rail) {
                    m_playerX = m_pipeCos[pipeIndex & 511] * 40;
                }
                if (!m_rail && !m_box) {
                    m_playerY -= m_frameSkip * 5;
                }
                int groundIndex = pipeIndex;
                if (m_jump) {
                    int jumpY = 0;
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
                int groundLevel = -m_pipeSin[groundIndex] * 12;
                m_groundY = groundLevel;
                boolean maaSaved = m_maassa;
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
                    if (m_railTrick != 4) {
                        m_railTrick = 0;
                    }
                    m_railTime = 0;
                    m_maassa = true;
                    m_doubleRail = 0;
                    m_railX = 1073741824;
                    m_grabs = 0;
                    m_tricksAir = 0;
                    if (m_boxJump != 4) {
                        m_boxJump = 0;
                    }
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
                            int angle = ((m_temppu - 250) * 360) / 1000;
                            if (angle >= 180) {
                                m_score2 += 40 * m_frameSkip;
                                if (m_gameMode == 2 && m_railTrick == 2 && angle >= 260) {
                                    m_railTrick = 3;
                                }
                                if (m_tutorial360 == 0 && m_coachDialog == 3) {
                                    m_tutorial360 = 1;
                                }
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
                                if (m_helicopterFrontFlip == 1) {
                                    m_helicopterFrontFlip = 2;
                                }
                                if (m_gameMode == 2 && m_boxJump == 2 && angle >= 300) {
                                    m_boxJump = 3;
                                }
                                if (m_tutorial360 == 0 && m_coachDialog == 3) {
                                    m_tutorial360 = 1;
                                }
                                m_score2 += 40 * m_frameSkip;
                                if (angle >= 360 && angle >= 645 && m_frontFlipIndy != 3) {
                                    m_frontFlipIndy = 1;
                                }
                            }
                            if (m_newTrick) {
                                m_trickScore2 = 1;
                            }
                        }
                    }
                    if (m_boxJump == 2 && m_coachDialog == 7) {
                        m_boxJump = 3;
                    }
                    if (m_railTrick == 2 && m_coachDialog == 9) {
                        m_railTrick = 3;
                    }
                    if ((m_trick != m_trick3 || m_tricks == 0 || m_combo == 0) && !m_maaJump) {
                        if (m_gameMode != 1 || (m_gameMode == 1 && m_coachDialog >= 10)) {
                            if (m_trick == 5 || m_trick == 4) {
                                m_combo += 65536 / 4;
                            } else {
                                m_combo += 10000;
                            }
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
            for (int i = 5; i > 0; i--) {
                m_lineM[i] = m_lineM[i - 1];
                m_lineY[i] = m_lineY[i - 1];
                m_lineX[i] = m_lineX[i - 1];
                m_lineY[i + 6] = m_lineY[(i - 1) + 6];
                m_lineX[i + 6] = m_lineX[(i - 1) + 6];
            }
        }
        CAMERA_X = m_playerX >> 1;
        CAMERA_Y = m_playerY >> 5;
        int viewY = m_playerY - CAMERA_Y;
        int viewX = CAMERA_X;
        CAMERA_X_2D = m_playerX * 480 >> 17;
        CAMERA_Y_2D = m_playerY * 400 / 400 >> 8;
        int originX = camOffsetX + CAMERA_X_2D;
        int originY = camOffsetY + CAMERA_Y_2D;
        this.m_playerX_2d = ((m_playerX - viewX) * 480 / -90 >> 8) + originX;
        this.m_playerY_2d = (m_playerY * 400 / -90 >> 8) + originY;
        transY[0] = originY + ((viewY + 1280 >> 8) * 400 >> 8);
        transY[1] = originY + (viewY * 400 >> 8);
        transX[0] = originX + ((viewX + 6400 >> 8) * 480 >> 8);
        transX[1] = originX + ((viewX + 6400 + 1280 >> 8) * 480 >> 8);
        transX[2] = originX + ((viewX + 6400) * 480 >> 8);
        transX[3] = originX + ((viewX + 6400 + 1280) * 480 >> 8);
        int mountainY = (m_mountains.getHeight() >> 1) + ((transY[0] << 6) * 270 >> 15);
        int r = SKY_R;
        int g = SKY_G;
        int b = SKY_B;
        int bandHeight = 1;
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
            graphics.setColor(r & 0xff0000 | g & 0xff00 | b >> 16);
            graphics.fillRect(0, y, 240, bandHeight);
            r += incR;
            g += incG;
            b += incB;
        }
        for (int x = 0; x < 240; x += m_mountains.getWidth()) {
            graphics.drawImage(m_mountains, x, mountainY, 20);
        }
        graphics.setColor(HORIZON_COLOR);
        graphics.fillRect(0, mountainY + m_mountains.getHeight(), 240, transY[0] - (mountainY + m_mountains.getHeight()));
        clip[0] = originX + ((viewX - 6400) * 480 >> 16);
        clip[1] = originX + ((viewX + 6400) * 480 >> 16);
        clip[2] = originX + ((viewX - 3328) * 480 >> 16);
        clip[3] = originX + ((viewX + 3328) * 480 >> 16);
        to[0] = originY + ((viewY + 1280) * 400 >> 16);
        to[1] = originY + ((viewY + 1280 + 2560) * 400 >> 16);
        int invHeight = 65536 / (to[1] - to[0]);
        int leftStep = (clip[2] - clip[0]) * invHeight;
        int rightStep = (clip[3] - clip[1]) * invHeight;
        graphics.fillRect(clip[0], mountainY + m_mountains.getHeight(), clip[1] - clip[0],
                to[1] - (mountainY + m_mountains.getHeight()));
        graphics.setColor(PIPE_COLOR);
        graphics.fillRect(clip[0], to[1], clip[1] - clip[0], 270 - to[1]);
        int leftEdge = clip[0] << 16;
        int rightEdge = clip[1] << 16;
        for (int row = to[0]; row < to[1]; row++) {
            graphics.fillRect(clip[0], row, (leftEdge >> 16) - clip[0], 1);
            graphics.fillRect(rightEdge >> 16, row, clip[1] - (rightEdge >> 16), 1);
            leftEdge += leftStep;
            rightEdge += rightStep;
        }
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
            transX[0] = originX + ((viewX - 6400) * 480 >> 16);
            transX[1] = originX + ((viewX - 6400 - 1280) * 480 >> 16);
            transX[2] = originX + ((viewX - 6400) * 480 >> 8);
            transX[3] = originX + ((viewX - 6400 - 1280) * 480 >> 8);
            transY[0] = originY + ((viewY + 1280) * 400 >> 16);
            transY[1] = (viewY * 400 >> 8) + originY;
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
        int trackZ = m_playerZ >> 16;
        int spray;
        for (spray = 0; spray < 5; spray++) {
            int depth = -(m_suhruZ[spray] - trackZ & 0xff);
            if (depth != 0) {
                int x = ((m_suhruX[spray] - viewX) * 480 / depth >> 8) + originX;
                int y = ((m_suhruY[spray] - viewY) * 400 / depth >> 8) + originY;
                m_config.drawSuhruLeft1(graphics, x, y, -depth >> 7);
            }
        }
        for (; spray < 10; spray++) {
            int depth = -(m_suhruZ[spray] - trackZ & 0xff);
            if (depth != 0) {
                int x = ((m_suhruX[spray] - viewX) * 480 / depth >> 8) + originX;
                int y = ((m_suhruY[spray] - viewY) * 400 / depth >> 8) + originY;
                m_config.drawSuhruRight1(graphics, x, y, -depth >> 7);
            }
        }
        m_lineY[0] = m_playerY - 1024;
        m_lineX[0] = m_playerX + 256;
        m_lineM[0] = 0;
        if (m_maassa && m_fall == -1 && m_playerY < 0 && m_endFrame == -1) {
            m_lineM[0] = 1;
        }
        m_lineY[6] = m_lineY[0];
        m_lineX[6] = m_playerX - 256;
        for (int i = 0; i < 12; i++) {
            m_lineX2d[i] = ((m_lineX[i] - viewX) * 480 / m_lineZ[i] >> 8) + originX;
            m_lineY2d[i] = (m_lineY[i] * 400 / m_lineZ[i] >> 8) + originY;
        }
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
        m_rail = false;
        m_box = false;
        m_playerX2 = m_playerX;
        int trackPos = m_playerZ >> 16;
        int row = trackPos / 48;
        if (m_gameMode == 1) {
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
        if (m_gameMode == 2) {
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
        checkMissions();
        int goalRow = 247;
        if (m_gameMode == 4) {
            goalRow = 195;
        }
        if (trackIndex > goalRow * 15) {
            drawGoal(-(goalRow + 3) * 48 * 65536 + m_playerZ >> 16, viewX, viewY, graphics);
            if (trackIndex >= (goalRow + 7) * 15 && !m_trackFinished) {
                m_trackFinished = true;
                m_endTime = m_time;
                m_endFrame = 0;
                addScores();
                checkMissions();
                for (int last = 4; last >= 0; last--) {
                    for (int j = 0; j < last; j++) {
                        if (m_trickScore[j] > m_trickScore[last]) {
                            m_trickScore[j] ^= m_trickScore[last];
                            m_trickScore[last] ^= m_trickScore[j];
                            m_trickScore[j] ^= m_trickScore[last];
                        }
                    }
                }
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
                m_totalScore[m_curPlayer] = ((m_score >> 8) * m_impressionMul) >> 8;
                if (m_gameMode == 2) {
                    m_totalScore[0] += (((m_score >> 8) * m_missionMul) >> 8) - (m_score >> 8);
                } else if (m_gameMode == 3) {
                    if (m_endTime - 4000 < m_bestTime) {
                        m_newHighscore = true;
                    }
                } else if (m_gameMode == 4 && (m_bestFlags < m_flags || m_flags == 0)) {
                    m_newHighscore = true;
                }
                if (m_newHighscore) {
                    m_endFrame = 2;
                }
                if (m_gameMode == 5 || m_gameMode == 1) {
                    m_endFrame = 1;
                }
                Sounds.stopAllSounds();
                if (m_gameMode == 2) {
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
            if (m_trackFinished && m_maassa) {
                m_playerSpeed -= m_frameSkip << 1;
                if (m_time - m_endTime > 4000 && m_makeResults) {
                    m_makeResults = false;
                    m_showResults = true;
                    m_pause = true;
                    if (m_gameMode == 1) {
                        m_pause = false;
                    } else if (m_gameMode == 2) {
                        if (m_missionMul > 256) {
                            currentMission = m_mission;
                            if (m_mission < 11) {
                                m_mission++;
                            }
                            createTextField(graphics, 204, 27);
                            addTextToTextField(GameMIDlet.getStringResource(20), 16777215, false);
                        } else {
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
                    } else if (m_gameMode == 5) {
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
                    if (m_fall == -1 && m_maassa && m_track[boostCell] == 2 && abs(boostZ - -90 - 6) < 23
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
                    if (m_track[railCell - 15] == 1 && m_height[railCell - 15] == m_height[railCell]) {
                        drawRail(cellX, railZ, 128, 48, m_height[railCell], 1, viewX, viewY, graphics);
                    } else {
                        drawRail(cellX, railZ, 128, 48, m_height[railCell], 2, viewX, viewY, graphics);
                    }
                    if ((rowIndex == 3 || rowIndex == 2) && m_fall == -1 && !m_rail && railZ + 48 >= -60 && railZ <= -60
                            && abs(m_playerX - cellX) <= 1152 && abs(m_railBalance) < 65536) {
                        int railY = -3072 + (m_height[railCell] << 7);
                        if (m_playerY <= railY && m_playerY2 >= railY) {
                            if (m_temppu == -1) {
                                m_railSuunta = 1;
                                if (m_playerSideSpeed < 0) {
                                    m_railSuunta = -1;
                                }
                                m_score += m_frameSkip * 10;
                                m_playerX2 = cellX;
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
                                if (m_boxJump == 2) {
                                    m_boxToRail = true;
                                }
                                m_boxJump = 0;
                                if (m_railTrick != 4) {
                                    m_railTrick = 1;
                                }
                                m_maaJump = false;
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
                    if ((rowIndex == 3 || rowIndex == 2) && railZ + 48 >= boxReach && railZ <= -60
                            && (abs(m_playerX - cellX) <= 900 + abs(m_playerX >> 2)
                            || (!m_fallFrame && abs(m_playerX3 - cellX) <= 900 + abs(m_playerX >> 2)))) {
                        int boxY = -3072 + (m_height[railCell] << 7);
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
        if (m_rail && m_downKey) {
            m_playerY--;
        }
        int itemCell = trackIndex - 15;
        int itemZ = rowZ + 48;
        int boost = m_config.getBoost();
        for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
            for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                if (m_track2[itemCell] > 32 && m_track2[itemCell] < 64 && itemZ < 0) {
                    int itemY = -3072 - (512 + itemZ) * 5 + ((m_track2[itemCell] - 32) << 7);
                    int screenX = ((cellX - viewX) * 480 / itemZ >> 8) + originX;
                    int screenY = ((itemY - viewY) * 400 / itemZ >> 8) + originY;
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
        if (m_gameMode == 4) {
            int flagCell = trackIndex - 15;
            int flagZ = rowZ + 48;
            int flag = m_config.getFlag();
            for (int rowIndex = 0; rowIndex < 6; rowIndex++) {
                for (int cellX = -7168; cellX < 8192; cellX += 1024) {
                    if (m_track2[flagCell] > 64 && flagZ < 0) {
                        int flagY = -3072 - (512 + flagZ) * 5 + ((m_track2[flagCell] - 64) << 7);
                        int screenX = ((cellX - viewX) * 480 / flagZ >> 8) + originX;
                        int screenY = ((flagY - viewY) * 400 / flagZ >> 8) + originY;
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
        drawGoal(-4718592 + m_playerZ >> 16, viewX, viewY, graphics);
        if (m_groundY < 0 && !m_maassa && !m_rail && !m_box && !m_trackFinished) {
            int shadowY = (m_groundY * 400 / -90 >> 8) + originY;
            if (m_playerSide >= 22282240) {
                m_config.drawShadowRight(graphics, this.m_playerX_2d, shadowY);
            } else if (m_playerSide <= -22282240) {
                m_config.drawShadowLeft(graphics, this.m_playerX_2d, shadowY);
            } else {
                m_config.drawShadow(graphics, this.m_playerX_2d, shadowY);
            }
        }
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
        if (m_rail) {
            if (m_railSuunta == 1) {
                m_config.drawRailRight(graphics, playerScreenX, playerScreenY);
            } else {
                m_config.drawRailLeft(graphics, playerScreenX, playerScreenY);
            }
        } else {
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
        int tickGap = 7;
        int tickStep = tickGap;
        int tickX = tickGap + (barX + 1);
        for (int tick = 1; tick < 5; tick++) {
            graphics.fillRect(tickX, barY + 1, 1, boxHeight - 2);
            tickX += tickStep + (tick << 1);
        }
        if (m_gameMode == 1) {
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
            if (m_combo > 0 && (m_gameMode == 1 && m_coachDialog >= 10 || m_gameMode != 1)) {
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
            } else if (m_gameMode == 1 && m_coachDialog >= 3 || m_gameMode == 2 || m_gameMode == 5) {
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
        if (m_trick == 0 && !m_trackFinished) {
            m_combo -= m_frameSkip * 13;
            if (m_combo <= 0) {
                addScores();
            }
        }
        if (((comboScore()) >> 8) >= 2500) {
            Sounds.playRisk();
        } else {
            Sounds.checkRisk();
        }
        if (m_gameMode != 3 && m_gameMode != 4 && ((m_gameMode == 1 && m_coachDialog >= 3) || m_gameMode != 1) && (m_score2 > 0 || m_score2screen > 0)) {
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
        if (m_tricks >= 10 && m_comboBonus == -1) {
            m_comboBonus = 0;
        }
        if (m_tricks >= 20 && m_comboBonus2 == -1) {
            m_comboBonus2 = 0;
        }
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
                graphics.drawString(text, 4, 15, 20);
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
            int marker = 240 - ((m_railBalance * (meterWidth - 6 - 2)) >> 16) >> 1;
            graphics.setColor(16732940);
            int markerHalf = 3;
            for (int line = meterY + 1; line < meterY + 5; line++) {
                graphics.fillRect(marker - markerHalf, line, (markerHalf << 1) + 1, 1);
                markerHalf--;
            }
        }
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
            if (m_gameMode == 3) {
                for (int point = 0; point < 8; point++) {
                    if (m_checkPoint == point && m_playerZ > 97124352 * (point + 1) && m_checkPoint < 8) {
                        m_checkPointDelta = nextCheckPoint();
                    }
                }
            }
            if (m_checkPointTime >= 0 && m_bestTime != 0 && m_playerZ < 754974720) {
                m_checkPointTime += m_frameSkip;
                if (m_checkPointTime > 1500) {
                    m_checkPointTime = -1;
                }
                String hhk;
                if (m_checkPointDelta < 0) {
                    hhk = "- " + getTime(-m_checkPointDelta);
                    graphics.setColor(107333);
                } else {
                    hhk = "+ " + getTime(m_checkPointDelta);
                    graphics.setColor(16711680);
                }
                graphics.drawString(hhk, 240 - graphics.getFont().stringWidth(hhk) >> 1, 110, 0);
            }
        }
        if (!m_pause) {
            m_feedbackTextCreated = false;
        } else {
            if (!m_textLoading) {
                m_textDelay += m_frameSkip;
            }
            if (!m_feedbackTextCreated && !m_trackFinished) {
                if (m_gameMode == 1) {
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
                } else if (m_gameMode == 5) {
                    String suffix = GameMIDlet.getStringResource(89);
                    if (suffix.indexOf("_") == 0) {
                        suffix = " " + suffix.substring(1);
                    }
                    createTextField(graphics, 204, 27);
                    addTextToTextField(GameMIDlet.getStringResource(41) + " " + (m_curPlayer + 1) + suffix, 16777215, true);
                } else if (m_gameMode == 2) {
                    createTextField(graphics, 204, 184);
                    String suffix = GameMIDlet.getStringResource(90);
                    if (suffix.indexOf("_") == 0) {
                        suffix = " " + suffix.substring(1);
                    }
                    addTextToTextField(GameMIDlet.getStringResource(0) + " " + m_mission + suffix, 16777215, false);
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
            if (m_congrats && m_gameMode != 1) {
                if (m_gameMode == 2) {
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
                    } else if (m_gameMode == 5) {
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
        if (!m_makeResults && !m_pause) {
            if (m_gameMode == 2) {
                if (m_summary2) {
                    m_pause = true;
                    m_summary2 = false;
                    createTextField(graphics, 204, 184);
                    int roo = m_score >> 8;
                    addTextToTextField(GameMIDlet.getStringResource(15), 16777215, false);
                    addTextToTextField(roo + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
                    if (m_missionMul > 256) {
                        addTextToTextField(GameMIDlet.getStringResource(17), 16777215, false);
                        addTextToTextField("+" + ((roo * m_missionMul >> 8) - roo) + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
                    }
                    addTextToTextField(GameMIDlet.getStringResource(16), 16777215, false);
                    addTextToTextField("+" + ((roo * m_impressionMul >> 8) - roo) + GameMIDlet.getStringResource(28) + "\n", 16777215, false);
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
            } else if (m_gameMode == 5) {
                m_curPlayer++;
                if (m_curPlayer >= m_players && !m_makeMultiplayerResults) {
                    m_makeMultiplayerResults = true;
                    m_pause = true;
                    createTextField(graphics, 204, 184);
                    addTextToTextField(GameMIDlet.getStringResource(42), 16777215, true);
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
                    m_gameState = 8;
                    m_loader = 0;
                    Sounds.stopAllSounds();
                    m_canContinue = false;
                }
            } else {
                m_gameState = 8;
                m_loader = 0;
                Sounds.stopAllSounds();
                m_canContinue = false;
            }
        }
        if (m_fallFrame) {
            m_fallFrame = false;
        }
    }

}
