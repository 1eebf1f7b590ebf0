import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Base of every screen: key handling, loading on a thread of its own, images and texts.
public abstract class BaseScreen extends GameState implements Runnable {
    // Key bits for the host's codes -1 (up) to -7 (right soft key).
    private static final int[] keyBits = { 2, 1, 4, 8, 16, 0x20, 0x40 };

    public static String gfxPath;

    protected GameView view;
    protected int screenState;
    protected int startMode;

    public BaseScreen(GameView view) {
        this.view = view;
    }

    public abstract void enterState(int mode) throws IOException;

    public abstract boolean update() throws IOException;

    public abstract void paint(Graphics g);

    protected abstract void init() throws IOException;

    // Loads the view for mode on its own thread; until init returns, state keeps the loop
    // painting the overlay instead of this screen.
    protected final void setView(int mode) {
        startMode = mode;
        state = 1;
        new Thread(this).start();
    }

    public final void run() {
        try {
            init();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            state = 0;
        }
    }

    private static int keyBit(int code) {
        return code < 0 && code >= -keyBits.length ? keyBits[-code - 1] : 0;
    }

    public void onKeyPressed(int code) {
        int bit = keyBit(code);
        synchronized (GameState.class) {
            keys |= bit;
            pendingKeys |= bit;
            pendingCode = code;
        }
    }

    public void onKeyReleased(int code) {
        keys &= ~keyBit(code);
    }

    // A key released while the canvas is hidden never reaches it, so nothing stays held.
    public void onHide() {
        keys = 0;
    }

    // Nothing to restore here; a screen reloads what its onHide released.
    public void onShow() {
    }

    // Drops the link to the canvas, so nothing of the old screen outlives the switch.
    public void dispose() {
        view = null;
    }

    // Reads gfxPath + lang + "/texts.txt", one UTF-8 string a line, into out.
    protected final void loadTexts(String lang, String[] out) throws IOException {
        InputStream in = getClass().getResourceAsStream(gfxPath + lang + "/texts.txt");
        InputStreamReader reader = new InputStreamReader(in, "UTF-8");
        StringBuffer line = new StringBuffer();
        int i = 0;
        int c;
        while (i < out.length && (c = reader.read()) != -1) {
            if (c == '\n') {
                out[i++] = line.toString();
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        if (i < out.length) {
            out[i] = line.toString();
        }
        reader.close();
    }

    // The image of the pair (a, b); flip 1 mirrors it left to right, 2 turns it upside down.
    // Soft keys load theirs mid-frame, so a missing file is reported rather than thrown.
    protected final Image loadSprite(int a, int b, int flip) {
        try {
            Image image = Image.createImage(gfxPath + a + "_" + b + ".png");
            if (flip == 0) {
                return image;
            }
            return Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(),
                    flip == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_MIRROR_ROT180);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
