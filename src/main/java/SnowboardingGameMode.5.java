import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowboardingGameMode extends GameModeBase
{

    public void drawCoach(int yy, int w, int h, int seq, Graphics g) {
        int xx = ((240 - w) >> 1); 
        
        g.drawImage(m_coach, 6, 16, 0);
        
        int coachWidth = m_coach.getWidth() >> 1;
        int arrowWidth = coachWidth >> 1;
        
        m_config.drawFeedbackScreen(xx + 1, yy + 1, w - 2, h - 1, seq, g);
        m_config.drawCoachArrow(6 + coachWidth, yy, arrowWidth, seq, g);
      
        //border
        g.setColor(0);
        g.fillRect(xx, yy + 1, 6 + coachWidth - xx, 1);
        g.fillRect(6 + coachWidth + arrowWidth + 2, yy + 1, (xx + w) - (6 + coachWidth + arrowWidth + 2), 1);
        
        g.drawLine(6 + coachWidth - 1, yy - 1 - arrowWidth, 6 + coachWidth + arrowWidth + 1, yy + 1);
        g.fillRect(6 + coachWidth - 1, yy - arrowWidth, 1, arrowWidth + 1);
  
        g.fillRect(xx, yy + 1, 1, h - 1);
        g.fillRect(xx + w - 1, yy + 1, 1, h - 1);
        g.fillRect(xx, yy + h, w, 1);    
    }

    private int m_textDelay;
    int m_impressionMul;
    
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
            m_textFields = m_textFieldLineCnt / m_textFieldVisibleLineCnt;
        }
    }
    
    public void setTextToTextField(String text, int color, boolean centered) {
        Font font = m_textFieldFont;
        
        // start: first char of the current line, prev: where to search the next space, sr: last break that fits
        int start = 0, prev = 0, sr = -1;

        while(start < text.length()) {
            
            int i = text.indexOf(' ', prev);
            if(i == -1) i = text.length();

            String word = text.substring(start, i);
            int length = font.stringWidth(word);
      
            if(length > m_textFieldWidth || i == text.length()) { // word > field width or end reached
                if(start < sr) {
                    // end reached
                    if(i == text.length() && length <= m_textFieldWidth) {
                        sr = text.length();
                    }

                    String line = text.substring(start, sr);

                    m_textFieldLines[m_textFieldLineCnt] = line;
                    m_textFieldLineColor[m_textFieldLineCnt] = color;
                    m_textFieldCentered[m_textFieldLineCnt] = centered;
                
                    m_textFieldLineCnt++;

                    start = sr + 1;
                    prev = start;
                } else {
                    m_textFieldLines[m_textFieldLineCnt] = word;
                    m_textFieldLineColor[m_textFieldLineCnt] = color;
                    m_textFieldCentered[m_textFieldLineCnt] = centered;
                
                    m_textFieldLineCnt++;
                    start = i;
                }
            } else {
                sr = i;
                prev = i + 1;
            }
        }

        for(int j = m_textFieldLineCnt; j < m_textFieldLines.length; j++) {
            m_textFieldLines[j] = null;
        }
    }
    
    public void drawTextField(Graphics gr, int y) {
        gr.getFont();
        
        int yy = y;
        
        int from = m_textScroll * m_textFieldVisibleLineCnt;
        int to   = from + m_textFieldVisibleLineCnt;
    
        if(to > m_textFieldLineCnt) to = m_textFieldLineCnt;

        for(int i = from; i < to; i++) {
            drawText(gr, m_textFieldLines[i], yy, m_textFieldLineColor[i], m_textFieldCentered[i]);
            yy += m_fontH;
        }       
        
        // draw arrow if all lines can't be shown
        int arrow = m_config.getArrow();
        
        int ahalf = getImageHeight(arrow) >> 1;
        int trans = m_sin[m_megaTime >> 4 & 0xff] * ahalf >> 9;
        
        if(m_textScroll > 0) {
            m_config.drawArrowUp(gr, y - 0 - 8 + trans - (getImageHeight(arrow) >> 1));
        }
        if(((m_textScroll + 1) * m_textFieldVisibleLineCnt) < m_textFieldLineCnt) {
            m_config.drawPackedImage(gr, arrow, (240 - getImageWidth(arrow))>>1, y + m_textFieldHeight + 2 - trans - (getImageHeight(arrow) >> 1) + 8);
        } else {
            int x = m_config.getCross();
            m_config.drawPackedImage(gr, x, (240 - getImageWidth(x))>>1, y + m_textFieldHeight + 0 - (getImageHeight(x)>>1) + 8);
        }
    }
    
    private void drawText(Graphics gr, String text, int y, int color, boolean centered) {
        int xx;
        
        if(centered) xx = (240 - gr.getFont().stringWidth(text)) >> 1;
        else         xx = 18;
    
        gr.setColor(color);
        gr.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        gr.drawString(text, xx, y, Graphics.TOP | Graphics.LEFT);
    }

    private int m_powerUpsCollected;
    private int m_cripplerGrabCombo;
    private boolean m_grabsDone;
    private boolean m_boxFlip;
    private boolean m_boxToRail;

    private int[] m_checkPoints;
    private int[] m_checkPoints2;
    private boolean m_railHelicopter;
    private int m_helicopterFrontFlip;
    private int m_frontFlipIndy;
    private int m_helicopter800;
    private int m_endTime;
    private int m_flags;
    private int m_bestTime;
    private int m_bestFlags;
    private boolean m_newHighscore;
    private boolean   m_railBalanced;
    private boolean   m_icyPathUsed;
    private boolean   m_boxTop;
    private boolean   m_railToRail;
    private boolean   m_railToBox;
    private boolean   m_playerFell;

    
    private SnowboardingGameConfig m_config;
    private int [] m_snowFlakeX, m_snowFlakeY;
    private Image m_coach;
    private int m_combo;
    private int m_score, m_score2,  m_score3, m_tricks;
    private int m_score2screen;
    private int m_tricks2;
    private int m_totalTricks;
    private int [] m_trickScore, m_totalScore;
    private byte [] m_track;
    private int m_time;
    private int m_bestCombo;

    private int m_playerSide;
    private int m_playerZ;

    private int m_megaTime;
    private boolean m_leftKey, m_rightKey, m_temppuKey, m_downKey;

    private int m_curPlayer;

    private int [] m_sin;

    private int m_gameMode;

    private boolean [] m_missionComplete, m_missionComplete2;

    private int m_mission;

    private int m_hitX, m_hitY, m_hitTime;

    private boolean m_textLoading;
    private int m_taskTime2;

    private Font m_textFieldFont;
    private int m_fontH;
    private int m_textFieldWidth, m_textFieldHeight;
    private int m_textFieldLineCnt, m_textFieldVisibleLineCnt;
    private int [] m_textFieldLineColor;
    private String [] m_textFieldLines;
    private boolean [] m_textFieldCentered;
    private int m_frameSkip;

    private boolean m_textInTextField;
    private int m_textScroll;
    private int m_textFields;
    
    private boolean m_feedbackTextCreated;

    public String getLastName() {
        return "";
    }

    public boolean hasMoreResults() {
        return false;
    }

    public void nextResult() {
    }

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

    boolean missionCompleted(int mitho) {
        int done = 0;
    
        for(int j = 0; j < mitho; j++) {
            if(m_missionComplete[j]) done++;
        }

        if(done == mitho) {
            return true;
        }
    
        return false;
    }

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

    void newHit(int cr, int col) {
        m_hitX = cr;
        m_hitY = col;
        m_hitTime = 1;
    }
    
    private void checkMissions() {
        if(m_gameMode != 2) return;
        
        if(m_mission == 1) {
            int cscc = 0;
            for(int i = 0; i < 5; i++) {
                if(m_trickScore[i] > 0) cscc++;
            }
            
            if(m_totalTricks >= 10) m_missionComplete[0] = true;
            if(cscc >= 3)           m_missionComplete[1] = true;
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

    private int comboScore() {
        if(m_tricks < 2) {
            return m_score2;
        }
    
        return m_score2 * m_tricks;
    }

    private void newSpeedPipeRecord(int time) {
        for(int i = 0; i < 8; i++) {
            m_checkPoints[i] = m_checkPoints2[i];
        }
    
        m_bestTime = time;
    }
    
    private void resetKeys() {
        m_leftKey = (m_rightKey =  (m_downKey =  (m_temppuKey = false)));
    }

    private synchronized int newPlayerPos(int playerTrack) {
        int dir = 1;
        if(m_playerSide > 0) {
            dir = 1;
        } else {
            dir = -1;
        }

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
