import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class PlayTest {
    @Test
    public void newGameAsksFirstOnlyWhenAGameIsSaved() throws Exception {
        Game.start();
        Game.toMenu(Game.NO);
        // Nothing saved: New game starts at once.
        Game.press(Game.FIRE);
        Game.waitForPlay();
        Game.press(Game.NO);
        Game.waitForState(2);
        assertNotNull(MenuScreen.savedSlots);
        assertEquals(0, MenuScreen.cursor);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        Game.waitForState(4);
        Game.press(Game.NO);
        Game.waitForState(2);
        assertEquals(1, MenuScreen.cursor);
        assertNotNull(MenuScreen.savedSlots);
        Game.press(Game.FIRE);
        Game.waitForState(4);
        Game.press(Game.YES);
        Game.waitForPlay();
        assertNull(MenuScreen.savedSlots);
    }
}
