/*
 * Title screen mode built on ModeBase. After each startMode or showNotify it clears the screen
 * once and centres the title image in a 240 by 270 area. It plays the title music on its first
 * update and opens the options menu after five seconds without input. Menu choices arrive in
 * commandAction: new game and continue end the mode through isFinished. Help, about and more-games
 * open forms that share currentForm and previousDisplayable. The sound toggle flips the stored
 * sound flag for this canvas and for the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends ModeBase {
	
	private Image titleImage;
	private Form currentForm;
    	private String helpText;
    	private boolean pendingFlag = false;     
        /**
         * Cleared by the first update so the title music starts only once per instance; startMode
         * does not reset it.
         */
        private boolean firstFrame = true;
    
	private boolean exitFlag;
    
	private int pendingAction;
        
	private Displayable previousDisplayable;
        /**
         * Shared by all instances: once the yes command has opened the more-games form, exit
         * requests skip the confirmation screen.
         */
        private static boolean infoOpened = false;
    
	/**
	 * Milliseconds of update deltas since the last reset; reset when the menu closes or when a
	 * form returns to this canvas.
	 */
	private int	idleTime = 0;
        /**
         * True only until the next drawFrame, so the title is drawn once per startMode or
         * showNotify rather than every frame.
         */
        private boolean drawTitle = true;
        /**
         * Size of an empty form, read just before a MoreGameItem is created so the item can fill
         * the form.
         */
        public static int formWidth;
        public static int formHeight;
        private PausableMenuCanvas gameCanvas;
        
        public final void setHelpText(String text) {
    	    helpText = text;
        }
        
        public final void setGameCanvas(PausableMenuCanvas game) {
            gameCanvas = game;
        }
        
	private void applyPendingAction() {
    	    // New game (1) makes the continue command available and continue (2) removes it;
    	    // exitFlag then makes isFinished report true.
    	    ModeBase.setCanContinueGame(pendingAction == 1);
    	    exitFlag = true;
    	    pendingAction = 0;
        }
    
	public final void closeMenuNotification() {
    	    resetIdle();
        }
    
	// the application's command handling
	public synchronized final void commandAction(Command command, Displayable displayable) {
    	    // The base class handles the menu command and list selections; a selected list entry
    	    // comes back into this method with this canvas as displayable.
    	    super.commandAction(command, displayable);

        	if (command == sm_moreGames) {
                    String url = "";                    
                    try {
                        this.m_midlet.platformRequest(url);
                    } catch (Throwable t) {
                    }        					
        	}
        	if (command == sm_exit) {
			if (!infoOpened) {
				// The current screen is saved before the confirmation screen is built.
				previousDisplayable = Display.getDisplay(m_midlet).getCurrent();
				new ExitConfirmCanvas(this);
			} else {
				m_midlet.requestExit();
			}
        	}
		if (displayable == currentForm && command == yesCommand) {
			infoOpened = true;
			currentForm = new Form("");
			// The size is read from the new, still empty form before the MoreGameItem is appended,
			// because the item takes its size from these statics when it is constructed.
			formWidth=currentForm.getWidth();
			formHeight=currentForm.getHeight();
			currentForm.append(new MoreGameItem(""));
			currentForm.addCommand(okCommand);
			currentForm.addCommand(sm_exit);
			currentForm.setCommandListener(this);
			Display display = Display.getDisplay(m_midlet);
			previousDisplayable = display.getCurrent();
			display.setCurrent(currentForm);
		}
		if (displayable == currentForm && command == okCommand) {
                    String url = "";
                    
                    try {
                        this.m_midlet.platformRequest(url);
                    } catch (Throwable t) {
                        return;
                    }
		} else if (
			(displayable == currentForm
			&& command == sm_back)
			|| (displayable == currentForm
			&& command == noCommand))
		 {
			Display display = Display.getDisplay(m_midlet);
                        
                        // Restarting the idle count gives another five seconds before the menu
                        // opens on its own.
                        if (previousDisplayable == this) {
                            resetIdle();
                        }
			display.setCurrent(previousDisplayable);
			previousDisplayable = null;
			currentForm = null;
			System.gc();
		} else if (command == sm_newGame) {
    	    		pendingAction = 1;
    	    		applyPendingAction();
    		} else if (command == sm_continueGame) {
    	    		pendingAction = 2;
    	    		applyPendingAction();
    		} else if (command == sm_instructions) {                            
    	    		currentForm = new Form("");
    	    		currentForm.addCommand(sm_back);
    	    		currentForm.setCommandListener(this);
    	    		currentForm.setTitle(m_midlet.getMenuItem(1));
    	    		currentForm.append(helpText);
    	    		Display display = Display.getDisplay(m_midlet);
    	    		previousDisplayable = display.getCurrent();
    	    		display.setCurrent(currentForm);
    		} else if (command == sm_about) {
    	    		currentForm = new Form("");
    	    		currentForm.addCommand(sm_back);
    	    		currentForm.setCommandListener(this);
                        String about = "";
                        about += "3D极限滑雪\nv1.5.91\n\n发行商:\n示例游戏发行公司\n\n开发商:\n示例开发工作室\n\n客服电话:\n000-00000000\n\n客服邮箱:\nsupport@publisher.example\n\n更多精彩请访问:\nhttp://www.publisher.example\n\n非常感谢您的使用!\n"; 
                        
    	    		currentForm.setTitle(m_midlet.getMenuItem(11));
    	    		currentForm.append(about);
    	    		Display display = Display.getDisplay(m_midlet);
    	    		previousDisplayable = display.getCurrent();
    	    		display.setCurrent(currentForm);
    		} else if (command == sm_switchSoundOn || command == sm_switchSoundOff) {
                    // Adding one and taking the remainder flips the sound byte: 1 becomes 0 and 0
                    // becomes 1. Both canvases then swap their sound command, so setGameCanvas
                    // must have been called first.
                    sm_storedInformation[1]++;
                    sm_storedInformation[1] %= 2;
                    updateCommandState();
                    gameCanvas.updateCommandState();
                    MusicPlayer.setEnabled(sm_storedInformation[1] == 1);
    		}
	}
    
	public final void setup(Object attachment) throws Exception {
    		super.setup(attachment);
	}
	
	public final void startMode() {
    		// load the title
    		try {
    	    		// If the image cannot be loaded, titleImage stays null and drawFrame only
    	    		// clears the screen.
    	    		titleImage = Image.createImage("/title.png");
    		} catch (Exception e) {
    		}
    		pendingAction = 0;
    		exitFlag = false;
                drawTitle = true;
    		super.startMode();
	}
	
	public final void resetIdle() {
    	    idleTime = 0;
        }

        public final void update(int delta, int elapsedTime) {
    		try {
                idleTime += delta;
                // Fires when the count crosses 5000 ms. With a steady delta of 20, counts of 4980
                // and 5000 both match; the second showMenu returns at once because the menu is
                // already shown.
                if (idleTime + delta >= 5000 && idleTime <= 5000) {
                    showMenu();
                }
                
    			if (firstFrame) {
        		    firstFrame = false;
        		    MusicPlayer.playTitle();
        		}
        		
    			// With no pending action the loop sleeps a further 10 ms on top of the base class
    			// frame timing.
    			switch(pendingAction) {
    			case 1:
    	    		    return;
    			case 2:
    	    		    return;
    			default:
    	    		    Thread.sleep(10);
    			}
    		} catch (Exception e) { }
	}
	
	public final void drawFrame(Graphics g) {
            if (drawTitle) {
                if (Display.getDisplay(m_midlet).isColor()) {
                        g.setColor(0, 0, 0);
                } else {
                        g.setColor(0xffffff);
                }
                g.fillRect(0, 0, getWidth(), getHeight());
            }

            // draw the title screen
            if (drawTitle) {
                drawTitle = false;
                if (titleImage != null) {
                    //init draw start pos （x, y);
                    int startY = (getHeight() - 270) / 2;
                    int startX = (getWidth() - 240) / 2;
                    g.drawImage(titleImage, startX + (240 - titleImage.getWidth()) / 2, startY + (270 - titleImage.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
	}
    
	public final void keyPressed(int keyCode, int gameAction) {
    	    showMenu();
        }
    
	public final void showNotify() {
    		super.showNotify();
    		// Set after super.showNotify so the next frame draws the title again once the canvas
    		// is visible.
    		drawTitle = true;
	}
	
        /**
         * Stops the canvas and releases the music and the title image.
         */
	public final void endMode() {
    		super.endMode();
                MusicPlayer.release();
                // A count above 5000 keeps the idle check in update false until resetIdle is
                // called.
                idleTime = 100000;
                
    		// release resources
    		titleImage = null;
	}
    
	public final boolean isFinished() {
    		return exitFlag;
	}

	static Form getCurrentForm(MainCanvas canvas) {
    		return canvas.currentForm;
	}
}
