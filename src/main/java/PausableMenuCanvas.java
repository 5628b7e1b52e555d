/**
 * Mode that opens its options menu when hidden while started and not paused.
 */
public class PausableMenuCanvas extends ModeBase {
    public void hideNotify() {
            boolean wasActive = m_modeStarted && !isPaused();
            super.hideNotify();
            if (wasActive) {
                showMenu();
            }
        }
}
