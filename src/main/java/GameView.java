/*
 * Drives the program from one background thread started in the constructor. Each pass of run
 * either updates and paints the current screen, or only paints an animation when GameState.state
 * is non-zero, then flushes and sleeps to hold about 40 ms per frame. One MenuScreen at a time is
 * held in a static field. switchScreen disposes it before building a TitleScreen or MainScreen,
 * and the host's show, hide and key callbacks forward to whichever screen is current. The loop
 * ends when update returns false or an exception escapes, and then the midlet is destroyed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

// Main canvas: owns the game loop and dispatches to game screens
public final class GameView extends GameCanvas implements Runnable {
    public static Sdog midlet;

    private boolean paused;
    private Thread thread;
    private static MenuScreen screen;
    public static int screenType;

    GameView(Sdog midlet) {
        super(false);
        setFullScreenMode(true);
        GameView.midlet = midlet;
        thread = new Thread(this);
        thread.start();
    }

    protected final void showNotify() {
        // Only a show that follows a hide reaches the screen, so the first show of the canvas
        // never calls onShow.
        if (paused) {
            paused = false;
            MenuScreen current = screen;
            if (current != null) {
                current.onShow();
            }
        }
    }

    protected final void hideNotify() {
        paused = true;
        MenuScreen current = screen;
        if (current != null) {
            current.onHide();
        }
    }

    public final void run() {
        Graphics graphics = getGraphics();
        paused = false;
        try {
            switchScreen(1, 0, 0);
            while (true) {
                long startTime = System.currentTimeMillis();
                if (!paused) {
                    GameState.frameCount++;
                    if (GameState.state == 0) {
                        // A false return from update is the screen asking to quit: it leaves the
                        // loop and reaches destroyApp below.
                        if (!screen.update()) {
                            break;
                        }
                        MenuScreen.tick();
                    }
                    if (GameState.state == 0) {
                        screen.paint(graphics);
                    } else {
                        MenuScreen.paintAnimation(graphics);
                    }
                    flushGraphics();
                    // Screens may narrow the clip while painting, so this restores the full
                    // 176x206 area for the next frame.
                    graphics.setClip(0, 0, 176, 206);
                }
                long sleepTime;
                // Sleep whatever is left of a 40 ms frame. A 15 ms frame sleeps 25 ms, while a 50
                // ms frame gives -10 and sleeps 2 ms instead.
                if ((sleepTime = 40L - (System.currentTimeMillis() - startTime)) < 0L) {
                    sleepTime = 2L;
                }
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException ignored) {
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        midlet.destroyApp(true);
    }

    public final boolean switchScreen(int mode, int entryState, int transitionFlags) throws IOException {
        if (screen != null) {
            screen.dispose();
            screen = null;
            System.gc();
        }
        if (mode == 0) {
            screen = new TitleScreen(this);
        } else {
            screen = new MainScreen(this);
        }
        GameState.frameCount = 0;
        screen.enterState(entryState);
        screenType = mode;
        return true;
    }

    // These run on the host's event thread while the loop may swap the screen: one read of the
    // field keeps the check and the call on the same screen.
    protected final void keyPressed(int key) {
        MenuScreen current = screen;
        if (current != null) {
            current.onKeyPressed(key);
        }
    }

    protected final void keyReleased(int key) {
        MenuScreen current = screen;
        if (current != null) {
            current.onKeyReleased(key);
        }
    }

    protected final void pointerPressed(int x, int y) {}

    protected final void pointerReleased(int x, int y) {}
}
