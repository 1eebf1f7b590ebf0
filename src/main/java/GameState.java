import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// State shared by the loop and every screen: frames, loading, keys and drawing helpers.
public class GameState {
    public static int frameCount;
    // Non-zero while a screen loads; the loop then paints the overlay instead of the screen.
    public static volatile int state;
    // Held keys: 1 down, 2 up, 4 left, 8 right, 16 fire, 0x20 left soft, 0x40 right soft.
    public static int keys;
    // The raw code of a key pressed in the last frame, 0 for none; the name entry reads it.
    public static int keyCode;

    // Presses gather here between frames; tick hands them to the next frame, so none is lost
    // when a key arrives while a frame runs. Both are changed only under GameState's lock.
    protected static int pendingKeys;
    protected static int pendingCode;
    private static int pressedKeys;

    protected static boolean isKeyPressed(int bit) {
        return (pressedKeys & bit) != 0;
    }

    // Ends a frame: what was pressed during it is what the next frame sees.
    public static synchronized void tick() {
        pressedKeys = pendingKeys;
        keyCode = pendingCode;
        pendingKeys = 0;
        pendingCode = 0;
    }

    public static void drawImage(Image img, Graphics g, int x, int y) {
        g.drawImage(img, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws the w x h part of img at (sx, sy) by clipping to it; the clip stays set.
    public static void drawRegion(Image img, Graphics g, int sx, int sy, int w, int h, int x, int y) {
        g.setClip(x, y, w, h);
        g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
    }

    // Writes value in decimal into buf, padded with zeros to digits when zeroPad is set, and
    // returns the length; at most digits characters are written.
    public static int formatNumber(int value, char[] buf, boolean zeroPad, int digits) {
        int length = 1;
        for (int rest = value / 10; rest != 0 && length < digits; rest /= 10) {
            length++;
        }
        if (zeroPad) {
            length = digits;
        }
        for (int i = length; i-- != 0; value /= 10) {
            buf[i] = (char) ('0' + value % 10);
        }
        return length;
    }
}
