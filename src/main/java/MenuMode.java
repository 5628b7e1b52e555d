/*
 * Runs the menu screen between games. It draws a centred title image, handles the commands that
 * both modes send to it, and tells the application to start or resume the game. Choosing new game
 * or continue sets m_playGame, which modeFinished reports so the application loop switches to the
 * game. Instructions and about text appear on a Form that back closes, restoring the previous
 * screen. The exit command first shows a full-screen confirmation canvas. update requests the menu
 * once enough time has accumulated, and any key press requests it at once.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuMode extends ModeBase
{
	/**
	 * While false, the exit command shows the confirmation canvas instead of exiting directly.
	 */
	public static boolean confExit = false;
	public static boolean isDrawn = false;
	
	public static int formWidth;
	public static int formHeight;
	
	// reference to image to draw
	private boolean m_forceDraw = true;
	private Image m_titleImage;
	
	// reference to form
	private Form m_form;

	private int m_lastScore;
	private int m_lastListIndex;

	// reference to game mode
	public GameModeBase m_gameMode;
	
	private boolean m_endGame = false;
	
	private String m_helpText;
	
	private boolean m_firstRun = true;
	
	private boolean m_playGame;
	/**
	 * Screen restored when back closes the form or the confirmation canvas.
	 */
	private Displayable m_previousDisplayable;
	
	// 0 = none, 1 = new game, 2 = continue game
	private int m_command;
	/**
	 * Milliseconds accumulated by update; the notifications reset it to 0 and endMode sets it to
	 * 100000 so no request fires.
	 */
	private int m_cumulativeOpenMenuTime = 0;
	
	public void setHelp( String help ) { m_helpText = help; }

    public void setGameMode( GameModeBase gameMode )
	{
    	m_gameMode = gameMode;
	}

	/**
	 * Command 1 asks for a restarted game and 2 for a resumed one; m_playGame then makes
	 * modeFinished true so the loop performs the switch.
	 */
	private void startGame( )
	{			
		m_midlet.restartGame( m_command == 1 );
		
		m_playGame = true;
		m_command = 0;
	}
	
	public void closeMenuNotification( )
	{
		m_cumulativeOpenMenuTime = 0;
	}

	public synchronized void commandAction( Command c, Displayable d )
	{
		super.commandAction( c, d );
		
		if( c == sm_moreGames )
		{
			String longURL = "";
			
    		try 
    		{
    			m_midlet.platformRequest( longURL );		
    		}
    		catch( Throwable t ) 
    		{}
		}
		
		
		if( c == sm_exit )
		{
			// Remembers the current screen so that back from the confirmation canvas can return to
			// it.
			if(!confExit)
			{
			Display display = Display.getDisplay(m_midlet);
            m_previousDisplayable = display.getCurrent();  
            new MoreGamesN7610(this);
			}
			else
			{
				m_midlet.requestExit( );
			}
			
		}
		else if( d == m_form && c == sm_back )
		{
			Display display = Display.getDisplay( m_midlet );

			// Returning to the menu itself restarts the automatic menu countdown.
			if( m_previousDisplayable == this )
			{
				m_cumulativeOpenMenuTime = 0;
			}

			display.setCurrent( m_previousDisplayable );
			m_previousDisplayable = null;

			// Drops the form so its text can be collected.
			m_form = null;
			System.gc( );
		}
		else if( c == sm_newGame )
		{
			m_command = 1;
			startGame( );
		}
		else if( c == sm_continueGame )
		{
			m_command = 2;
			startGame( );
		}
		else if( c == sm_instructions || c == sm_about )
		{	
			m_form = new Form( "" );			
			m_form.addCommand( sm_back );
			m_form.setCommandListener( this );

			if( c == sm_instructions )
			{
				m_form.setTitle( m_midlet.getMenuItem( 1 ) );
				m_form.append( m_helpText );
			}
			else
			{
				m_form.setTitle( m_midlet.getMenuItem( 11 ) );
				m_form.append("3D极限滑雪\nv1.5.91\n\n发行商:\n示例发行工作室\n\n开发商:\n样例游戏软件\n\n客服电话:\n000-00000000\n\n客服邮箱:\nsupport@publisher.example\n\n更多精彩请访问:\nhttp://www.publisher.example\n\n非常感谢您的使用!\n");
			}
			
			Display display = Display.getDisplay( m_midlet );
            m_previousDisplayable = display.getCurrent();            
			display.setCurrent( m_form );
		}
		else if( c == sm_switchSoundOn || c == sm_switchSoundOff )
		{
			// Toggles slot 1 between 0 and 1 (1 becomes 2, then 0), and both modes refresh their
			// sound commands.
			sm_storedInformation[ 1 ]++;
			sm_storedInformation[ 1 ] %= 2;
			
			updateCommandState( );
			m_gameMode.updateCommandState( );
			
			Sounds.enableSounds( sm_storedInformation[ 1 ] == 1 );
		}
	}

	/**
	 * performs setup operations
	 */
	public void setup( Object setupData ) throws Exception
	{	
		super.setup( setupData );
	}

	public void startMode( )
	{
		try
		{
			// A missing title image leaves m_titleImage null and drawTitle draws nothing.
			m_titleImage = Image.createImage("/title.png");
		}
		catch(Exception e)
		{
		}
		
		// Clearing m_playGame makes modeFinished false again, so the loop keeps running the menu.
		m_command = 0;
		m_playGame = false;
		m_forceDraw = true;
		super.startMode( );
	}
	
    /**
     * end of game notification
     */
    public void endOfGameNotification( )
    {
    	m_cumulativeOpenMenuTime = 0;
    }
	
	public void update( int dt, int millisdt ) 
	{
		try 
		{
			// open the menu once after five seconds
			m_cumulativeOpenMenuTime += dt;
			// The counter grows before the test, so it passes when the total lies between 5000 -
			// dt and 5000; with dt 100, the totals 4900 and 5000 both pass.
			if( ( m_cumulativeOpenMenuTime + dt >= 5 * 1000 &&
					m_cumulativeOpenMenuTime <= 5 * 1000 ) && !m_endGame )
			{
				openMenuRequest( );
			}
			
			// Title music starts on the first update only, not on later returns to the menu.
			if( m_firstRun )
			{
				m_firstRun = false;
				Sounds.playTitle( );
			}
			
			
			// Without a pending game command, each update sleeps 10 ms, which paces the idle menu
			// loop.
			switch( m_command )
			{
			case 1:
			case 2:
			    break;
			
			default:
				Thread.sleep( 10 );
				break;
			}
		}
		catch( Exception e ) {}
	}

	public void drawFrame( Graphics g )
	{	
		if( m_forceDraw )
		{
			// fill area of canvas
			if(Display.getDisplay(m_midlet).isColor( ))
				g.setColor( 0, 0, 0 );
			else
				g.setColor( 255, 255, 255 );
				
			g.fillRect( 0, 0, getWidth( ), getHeight( ) );
		}

		
		if( m_forceDraw )
		{
			m_forceDraw = false;
			
			drawTitle( g );
		}
	}
	
	private void drawTitle( Graphics g )
	{
		if(m_titleImage == null)
			return;
		
		// Centres the image in a 240 by 270 area that is itself centred on the canvas, so the net
		// effect is centring on the canvas up to rounding; e.g. on a 176 by 208 canvas the area
		// starts at (-32, -31).
		int canvasX = ( getWidth( ) - 240 ) / 2;
		int canvasY = ( getHeight( ) - 270 ) / 2;
		
		// title
		int titleX = canvasX +( 240 - m_titleImage.getWidth() )/2;
		int titleY = canvasY +( 270 - m_titleImage.getHeight() )/2;
		
		g.drawImage( m_titleImage, titleX, titleY, Graphics.LEFT | Graphics.TOP );
	}

	public void keyPressed( int keyCode, int gameAction )
	{
		// get menu on any action
		openMenuRequest( );
	}
	

	public void showNotify( )
	{
		super.showNotify( );
		
		m_forceDraw = true;
	}

	public void endMode( )
	{
		super.endMode( );
		
		Sounds.stopTitle( );
		
		// The large value keeps update from requesting the menu until a notification resets it.
		m_cumulativeOpenMenuTime = 100000;
		
		m_titleImage = null;//clean the image
	}

	public boolean modeFinished( )
	{
		// True once new game or continue was chosen; startMode clears it.
		return m_playGame;
	}
	
	

	
	/**
	 * Full-screen canvas that makes itself current when constructed. It first shows an exit
	 * confirmation and, after the left soft key, a second page with an image and three text lines.
	 * Its own confExit field tracks the page and shadows MenuMode.confExit.
	 */
	static class MoreGamesN7610 extends Canvas{
		int screenWidth;
		int screenHeight;
		int textHeight;
		boolean confExit;
		Font font;
		private final MenuMode owner;//外部类的引用
		
		public MoreGamesN7610(final MenuMode owner){
			this.owner = owner;
			//赋初值
			screenWidth = SplashCanvas.screenWidth;
			screenHeight = SplashCanvas.screenHeight;
			confExit = false;//default
			font = Font.getDefaultFont();

			//set full screen
			this.setFullScreenMode(true);
			
			//获取显示
			Display display = Display.getDisplay(owner.m_midlet);
			
			display.setCurrent(this);
		}
		
		// draws the exit confirmation or the more-games page
		public void paint(Graphics g){
			
			if(confExit == false){
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				int titleTop = 0;
				int btmLineTop = screenHeight - font.getHeight();
				g.setColor(0xFFFFFF);
				titleTop = font.getHeight();
				g.drawString("确认退出", screenWidth/2, (screenHeight - titleTop)/2, 
						Graphics.TOP | Graphics.HCENTER);
				
				g.drawString("是", 0, btmLineTop, 
						Graphics.TOP | Graphics.LEFT);
				g.drawString("否", screenWidth - font.stringWidth("否"), btmLineTop, 
						Graphics.TOP | Graphics.LEFT);
			}
			else{
				Image image = null;
				int imageY = 0;
				g.setColor(0x000000);
				g.fillRect(0, 0, screenWidth, screenHeight);
				try{
					image = Image.createImage("/logo/more.png");
				}catch(Exception e){
				}
				if(image != null){
					imageY = image.getHeight();
					g.setClip(0, 0, screenWidth, screenHeight);
					g.drawImage(image, screenWidth/2, (screenHeight - imageY)/2 , 
							Graphics.TOP | Graphics.HCENTER);
				}
				
				g.setColor(0xFFFFFF);
				// If three lines would not fit in the height or the first line is wider than the
				// screen, the small system font is used and the height is measured again.
				textHeight = font.getHeight() * 3;
				//窗体小 或者定点字体不合适
				if(textHeight > screenHeight 
						|| font.stringWidth("更多精彩游戏") > screenWidth){
					font = Font.getFont(Font.FACE_SYSTEM, 
										Font.STYLE_PLAIN,
										Font.SIZE_SMALL);
					textHeight = font.getHeight() * 3;
				}
				g.setFont(font);
				g.drawString("更多精彩游戏", screenWidth/2, (screenHeight - textHeight) / 2, 
						Graphics.TOP | Graphics.HCENTER);
				g.drawString("尽在游戏频道", screenWidth/2, 
									(screenHeight - textHeight) / 2 + font.getHeight(), 
									Graphics.TOP | Graphics.HCENTER);
				g.drawString("wap.games.example", screenWidth/2, 
									(screenHeight - textHeight) / 2 + font.getHeight() * 2, 
									Graphics.TOP | Graphics.HCENTER);
				g.drawString("确认", 0, screenHeight - font.getHeight(), 
						Graphics.TOP | Graphics.LEFT);
				g.drawString("退出", screenWidth - font.stringWidth("退出"), screenHeight - font.getHeight(), 
						Graphics.TOP | Graphics.LEFT);
			}
		}

		public void keyPressed(int keyCode){
		    int softKeyLeft = SplashCanvas.fireKeyCode;
		    int softKeyRight = SplashCanvas.cancelKeyCode;
		    	if(confExit == false){
	        		if(keyCode==softKeyLeft){
	        			//退出
	        			confExit = true;
	        			repaint();
	        			return;
	        		}
	        		// Passing owner.m_form as the source makes the d == m_form test hold, so the
	        		// back branch restores the screen saved when exit was chosen.
	        		if(keyCode==softKeyRight){
	        			//返回
	        			owner.commandAction(ModeBase.sm_back, owner.m_form);
	        		}        	
	        	}else if(keyCode==softKeyLeft){
	        		String url = "http://go.i139.cn/gcomm1/portal/spchannel.do" + 
						 "?url=http://gamepie.i139.cn/wap/s.do?j=3channel";
	        		// If platformRequest throws, requestExit is skipped and the page stays shown.
	        		try{
	        			owner.m_midlet.platformRequest(url);
	        			owner.m_midlet.requestExit();
	        		}catch(Exception e){
	        		}
	        	}else if(keyCode==softKeyRight){
	        		//exit game
	        		owner.m_midlet.requestExit();
	        	}
		}
		 
	 }

}
