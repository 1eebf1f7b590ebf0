import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

// The MIDlet: puts the game's canvas on the display and keeps the settings when it ends.
public final class Sdog extends MIDlet {
    public Display iDisplay;

    protected void startApp() {
        // The host calls startApp again after a pause; the canvas is built only the first time.
        if (iDisplay == null) {
            iDisplay = Display.getDisplay(this);
            iDisplay.setCurrent(new GameView(this));
        }
    }

    protected void pauseApp() {
    }

    // Called by the host and by the game loop when it ends, so the settings are saved however
    // the MIDlet stops.
    protected void destroyApp(boolean unconditional) {
        MenuScreen.saveSettings();
        notifyDestroyed();
    }
}
