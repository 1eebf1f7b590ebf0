/*
 * Drives the whole MIDlet from JUnit. start boots it in headless MicroEmulator with the record
 * store option set to memory and the app on the system class loader. The other helpers then press
 * keys on the live canvas and poll private fields of the screens through reflection until a
 * condition holds. Every wait counts loop frames or samples GameState, so the tests follow the
 * pace of the game loop rather than fixed sleeps.
 */
import java.lang.reflect.Field;

import static org.junit.Assert.fail;

// Boots Sdog in MicroEmulator without a window, as the host runs it, and presses its keys.
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, YES = -6, NO = -7;

    static GameView view;

    interface Condition {
        boolean holds() throws Exception;
    }

    // Starts the MIDlet and waits for the sound question.
    static void start() throws Exception {
        org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "Sdog" });
        waitFor("the sound question", new Condition() {
            public boolean holds() throws Exception {
                // Loading has ended only when GameState.state is back to 0; MainScreen's state 1
                // alone may still be mid-load.
                return screen() instanceof MainScreen && state() == 1 && GameState.state == 0;
            }
        });
        view = (GameView) GameView.midlet.iDisplay.getCurrent();
    }

    // Answers the sound question and waits for the main menu.
    static void toMenu(int answer) throws Exception {
        press(answer);
        waitForState(2);
    }

    static MenuScreen screen() throws Exception {
        return (MenuScreen) get(GameView.class, null, "screen");
    }

    static int state() throws Exception {
        MenuScreen screen = screen();
        // Any other screen gives -1, so waitForState never matches on it.
        return screen instanceof MainScreen ? ((Integer) get(MainScreen.class, screen, "currentState")).intValue() : -1;
    }

    static Object get(Class type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    // A press that the loop has seen by the time this returns.
    static void press(int code) throws Exception {
        // Three frames give a tick to hand the press over and a frame to act on it before the
        // release comes.
        view.keyPressed(code);
        frames(3);
        view.keyReleased(code);
    }

    static void hold(int code, int frames) throws Exception {
        view.keyPressed(code);
        frames(frames);
        view.keyReleased(code);
    }

    static void frames(int n) throws Exception {
        while (n-- > 0) {
            // Each frame counts as a change of frameCount since this pass began, so two steps
            // between polls count as one.
            final int start = GameState.frameCount;
            waitFor("a frame", new Condition() {
                public boolean holds() {
                    return GameState.frameCount != start;
                }
            });
        }
    }

    // The play screen, built for mode 0.
    static void waitForPlay() throws Exception {
        waitFor("the play screen", new Condition() {
            public boolean holds() throws Exception {
                return screen() instanceof TitleScreen && GameView.screenType == 0;
            }
        });
    }

    static void waitForState(final int state) throws Exception {
        waitFor("MainScreen's state " + state, new Condition() {
            public boolean holds() throws Exception {
                return state() == state && GameState.state == 0;
            }
        });
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // Polls every 5 ms and fails the test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(5);
        }
    }
}
