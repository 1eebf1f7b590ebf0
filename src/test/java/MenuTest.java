import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.toMenu(Game.NO);
    }

    @Test
    public void leftAndRightWrapRoundSkippingContinueWithoutASavedGame() throws Exception {
        // No saved game: the cursor starts on New game and Continue is off.
        assertEquals(1, MenuScreen.cursor);
        Game.press(Game.LEFT);
        assertEquals(5, MenuScreen.cursor);
        Game.press(Game.RIGHT);
        assertEquals(1, MenuScreen.cursor);
        // A held key acts once for its press.
        Game.hold(Game.RIGHT, 12);
        assertEquals(2, MenuScreen.cursor);
        Game.press(Game.FIRE);
        Game.waitForState(6);
        Game.press(Game.YES);
        Game.waitForState(2);
        assertEquals(2, MenuScreen.cursor);
    }
}
