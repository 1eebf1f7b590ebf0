/*
 * Follows one run through the menu: leaving play keeps it saved, Continue resumes it with the same
 * score, and New game asks before it drops the saved run.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class PlayTest {
    @Test
    public void newGameAsksFirstAndContinueResumesOnlyWhenAGameIsSaved() throws Exception {
        Game.start();
        Game.toMenu(Game.NO);
        // Nothing saved: New game starts at once.
        Game.press(Game.FIRE);
        Game.waitForPlay();
        Game.press(Game.FIRE);
        Object score = Game.get(TitleScreen.class, Game.screen(), "score");
        // Leaving play with NO keeps the run and puts the cursor on Continue, 0.
        Game.press(Game.NO);
        Game.waitForState(2);
        assertNotNull(MenuScreen.savedSlots);
        assertEquals(0, MenuScreen.cursor);
        // A kept run opens Continue to the arrows, and it resumes the score.
        Game.press(Game.RIGHT);
        Game.press(Game.LEFT);
        assertEquals(0, MenuScreen.cursor);
        Game.press(Game.FIRE);
        Game.waitForPlay();
        assertEquals(score, Game.get(TitleScreen.class, Game.screen(), "score"));
        Game.press(Game.NO);
        Game.waitForState(2);
        // Right moves to New game, which asks first while a run is saved, in state 4; NO keeps the
        // run, and YES starts over and clears savedSlots.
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
