/**
 * Enables high scores and requests the menu when hidden while running unpaused.
 */
public class GameModeBase extends ModeBase
{
	public boolean showHighScores( )
	{
		return true;
	}

	public void hideNotify( )
	{
		boolean w = m_modeStarted && !isPaused();
		
		super.hideNotify();
		
		if( w )
		{
			openMenuRequest( );
		}
	}
}
