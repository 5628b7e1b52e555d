public class PausableMenuCanvas extends MenuCanvas {
    public void hideNotify() {
            boolean wasActive = active && !isPaused();
            super.hideNotify();
            if (wasActive) {
                showMenu();
            }
        }
}
