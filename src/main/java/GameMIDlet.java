/*
 * Loads localized strings and help text, builds the menu and game modes, then drives them from one
 * worker thread that calls executeOnce on the active mode (0 menu, 1 game). A finished mode or a
 * restartGame call sets a pending switch, and the loop performs that switch itself. The loop also
 * keeps ModeBase's continue flag in step with the game. pauseApp and destroyApp only set flags and
 * join the thread, which then pauses, ends or destroys the modes on its way out.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Runnable
{
	private Display m_display;
	private SnowboardingGameMode m_gameMode;
	private MenuMode m_menuMode;
	
	private boolean m_firstRun = true;
	/**
	 * Mode the loop drives: 0 menu, 1 game, and -1 until startApp first shows the menu.
	 */
	private int m_activeMode = -1;
	
	/**
	 * Set by requestExit or destroyApp; at the end of each iteration the loop ends the active mode
	 * and stops.
	 */
	private boolean m_requestExit = false;
	private boolean m_exitApplication = false;
	
	private boolean m_restartGame;
	
	private Thread m_thread;
	
	/**
	 * Filled once by the constructor; getMenuItem indexes the whole array directly, while string
	 * resources start at index 20.
	 */
	private static String[] sm_texts = null;

	public String getMenuItem(
			int id)
	{
		return sm_texts[ id ];
	}
	
	public static String getStringResource(
			int i)
	{
		return sm_texts[20 + i];
	}
	
	public static int getStringResourceCount()
	{
		// With a file of 25 strings this returns 5, and resource 0 is sm_texts[20].
		return sm_texts.length - 20;
	}
	
	public GameMIDlet( )
	{
		String locale=null;
		
		try
		{
			try
			{
				// If the property is null, length() throws and the empty catch leaves locale null,
				// which selects /cn; a value such as en-US is cut to en, giving /en and /en.hlp.
				locale = java.lang.System.getProperty("microedition.locale");
				if (locale.length() > 2)
					locale = locale.substring(0, 2);
			} 
			catch (Exception e)
			{
			}
			
			String path;
			if (locale != null)
				path = "/" + locale.toLowerCase();
			else
				path = "/cn";
			
			// A missing locale file falls back to /cn; if that is missing too, reading throws and
			// the outer catch destroys the application.
			InputStream file = getClass().getResourceAsStream( path );
			if( file == null )
				file = getClass().getResourceAsStream( "/cn" );
			
			DataInputStream dataInputStream = new DataInputStream( file );

			// The file holds a one-byte string count followed by that many UTF strings; the help
			// file holds a single UTF string.
			int cnt = dataInputStream.readByte();
			sm_texts = new String[ cnt ];

			for( int i = 0; i < sm_texts.length; i++ )
			{
				sm_texts[ i ] = dataInputStream.readUTF();
			}

			file.close();
			file = null;
			
			
			file = getClass().getResourceAsStream( path + ".hlp" );
			if( file == null )
				file = getClass().getResourceAsStream( "/cn.hlp" );
			
			dataInputStream = new DataInputStream( file );
			String help = dataInputStream.readUTF();
			
			file.close();
			file = null;
			
			
			m_display = Display.getDisplay( this );
			
			m_menuMode = new MenuMode( );
			m_menuMode.setMIDlet( this );
			m_menuMode.setHelp( help );
			
			SnowboardingGameConfig config = new SnowboardingGameConfig();
			m_gameMode = new SnowboardingGameMode( );
			m_gameMode.setMIDlet( this );
			
			m_gameMode.setup( config );
			m_menuMode.setup( null );

			m_menuMode.setCommandListener( m_menuMode );
			m_gameMode.setCommandListener( m_menuMode );
			
			Sounds.initialize( this );
			m_menuMode.setGameMode( m_gameMode );
			
			ModeBase.setCanContinueGame( m_gameMode.canContinueGame() );
		}
		catch( Exception e )
		{
			e.printStackTrace();
			notifyDestroyed( );
		}
	}
	
	public void startApp( )
	{
		Display display = Display.getDisplay(this);
		//new a splashCanvas
		SplashCanvas splash = new SplashCanvas(this, display.getCurrent());
		
		// Slot 1 of the stored information holds the sound setting, 1 on and 0 off, taken from the
		// splash screen.
		if(! splash.soundOn)
		{
			m_menuMode.sm_storedInformation[ 1 ] = 0;
		}
		else 
		{
			m_menuMode.sm_storedInformation[ 1 ] = 1;
		}
		
		m_menuMode.updateCommandState( );
		m_menuMode.m_gameMode.updateCommandState( );

		//set soundon for playing title
		Sounds.enableSounds( m_menuMode.sm_storedInformation[ 1 ] == 1 );
		
		try
		{
			m_destroy = false;
			m_pauseApplication = false;
			m_exitApplication = false;

			// m_firstRun stays true until the first switch to the game, so a pause and resume
			// before that starts the menu again instead of resuming it.
			if( m_firstRun )
			{
				//start first mode
				m_menuMode.startMode( );
				DeviceControl.setLightOn( );
				m_display.setCurrent( m_menuMode );
				
				m_requestActiveMode = -1;
				m_activeMode = 0;
			}
			else
			{
				//resume current mode
				if( m_activeMode == 0 ) m_menuMode.resumeMode( );
				else m_gameMode.resumeMode( );
				m_display.setCurrent( m_activeMode == 0 ? m_menuMode : m_gameMode );
			}
			
			//start thread
			if( m_thread == null )
			{
				m_thread = new Thread( this );
				m_thread.start( );
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
			notifyDestroyed( );
		}
	}
	
	private boolean m_pauseApplication = false;
	
	public void pauseApp( )
	{
		// The loop leaves on this flag and pauses the active mode itself; join blocks until that
		// is done.
		m_pauseApplication = true;
		
		//wait until the loop has paused the mode
		try
		{
			if( m_thread != null )
				m_thread.join( );
		}
		catch( Exception e )
		{}
		m_thread = null;
	}
	
	private boolean m_destroy = false;
	
	public void destroyApp( boolean unconditional )
	{
		m_requestExit = true;
		
		//wait if mode is running
		try
		{
			if( m_thread != null )
			{
				// Tells the loop to skip notifyDestroyed, because the platform is already
				// destroying the application.
				m_destroy = true;				
				m_thread.join( );				
			}
		}
		catch( Exception e )
		{}
	}
	
	/**
	 * Pending switch: 1 game, 0 menu, -1 none; checkForModeChange applies it and clears it,
	 * ignoring other values.
	 */
	private int m_requestActiveMode = -1;
	
	public void restartGame( boolean restart )
	{
		m_restartGame = restart;
		
		m_requestActiveMode = 1;
	}
	
	private void changeToMenu( )
	{
		// do nothing if menu active
		if(	m_activeMode == 0 )
		{
			return;
		}

		// make menu mode active
		m_activeMode = 0;

		
		// A finished game that cannot be continued is ended; otherwise it is paused once. Every
		// branch publishes the game's current continue state.
		if( m_gameMode.modeFinished() &&
			!m_gameMode.canContinueGame() )
		{
			m_gameMode.endMode( );
			
			ModeBase.setCanContinueGame( m_gameMode.canContinueGame() );
		}
		else
		{
			if( !m_gameMode.isPaused() )
			{
				m_gameMode.pauseMode( );
				
				
				ModeBase.setCanContinueGame( m_gameMode.canContinueGame() );
			}
			else
			{
				ModeBase.setCanContinueGame( m_gameMode.canContinueGame() );
			}
		}
		
		// start menu mode 
		m_menuMode.startMode( );
		m_menuMode.endOfGameNotification( );
		

		m_display.setCurrent( m_menuMode );
	}
	
	private void checkForModeChange( )
	{
		// change active mode if requested
		switch( m_requestActiveMode )
		{
		case 1:
			changeToGame( );
			break;
		
		case 0:
			changeToMenu( );
			break;
		}
		
		m_requestActiveMode = -1;
	}
	
	public void requestExit( )
	{
		m_requestExit = true;
	}
	
	
	private void changeToGame( )
	{
		ModeBase.setCanContinueGame( true );
		
		// end menu mode
		m_menuMode.endMode( );
		
		// make game mode active
		m_activeMode = 1;
		
		// start games mode
		if( m_restartGame )
		{
			// A running game is ended before restarting; on the first switch it has not been
			// started here, so endMode is skipped.
			if( !m_gameMode.modeFinished() &&
				!m_firstRun )
			{
				m_gameMode.endMode( );
			}
			
			m_gameMode.repaint( );
			m_gameMode.startMode( );
			m_display.setCurrent( m_gameMode );
		}
		else
		{
			if( m_gameMode.modeFinished( ) )
				m_gameMode.startMode( );
			else 
				m_gameMode.resumeMode( );
			
			m_display.setCurrent( m_gameMode );
		}
		
		m_firstRun = false;
	}
	
	public void run( )
	{
		// last status of canContinueGame
		boolean canContinueGame = m_gameMode.canContinueGame( );
		
		// main loop
		while( !m_exitApplication &&
			   !m_pauseApplication )
		{
			boolean end = false;
			
			if( m_activeMode == 0 )
			{
				m_menuMode.executeOnce( );
				end = m_menuMode.modeFinished( );
				
				// A finished mode requests the other one unless a request is already pending; e.g.
				// the menu finishing after a game command requests 1.
				if( end && m_requestActiveMode == -1 )
					m_requestActiveMode = 1;
			}
			else if( m_activeMode == 1 )
			{			
				m_gameMode.executeOnce();
				end = m_gameMode.modeFinished( );
				
				if( end && m_requestActiveMode == -1 )
					m_requestActiveMode = 0;
			}
			
			// With no switch pending, ModeBase is updated only when the continue state changes;
			// otherwise the switch is made now.
			if( !end && 
				m_requestActiveMode == -1 )
			{
				if( canContinueGame != m_gameMode.canContinueGame( ) )
				{
					canContinueGame = m_gameMode.canContinueGame( );
					ModeBase.setCanContinueGame( canContinueGame );
				}
			}
			else
				checkForModeChange( );
			
			// Exit is checked after any switch, so the mode ended is the one just made active.
			if( m_requestExit )
			{
				if( m_activeMode == 0 ) m_menuMode.endMode( );
				else m_gameMode.endMode( );
				
				m_exitApplication = true;
			}	
		}
		
		// Exits started by requestExit call notifyDestroyed here; those started by destroyApp do
		// not.
		if( m_exitApplication )
		{
			m_gameMode.destroyMode( );
			m_menuMode.destroyMode( );
			
			if( !m_destroy )
				notifyDestroyed( );
		}

		if( m_pauseApplication )
		{
			if( m_activeMode == 0 ) m_menuMode.pauseMode( );
			else m_gameMode.pauseMode( );
		}
	}
	
}
