/*
 * Plays a game to a score of 1, reaches the name entry for row 0, then types, deletes and confirms
 * a name there.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NameEntryTest {
    @Test
    public void aHighScoreTakesATypedNameIntoItsRow() throws Exception {
        Game.start();
        Game.toMenu(Game.NO);
        Game.press(Game.FIRE);
        Game.waitForPlay();
        Game.press(Game.FIRE);
        Game.press(Game.YES);
        Game.waitForState(8);
        assertEquals(0, MenuScreen.settings.selectedIndex);
        Game.press('4');
        Game.press('4');
        // Thirty frames outlast the 25-frame pause, so the first letter is fixed and key 3 starts
        // a new one.
        Game.frames(30);
        Game.press('3');
        Game.press('3');
        TextInput input = (TextInput) Game.get(MainScreen.class, Game.screen(), "nameInput");
        assertEquals("HE", input.getText());
        // NO takes back the last letter.
        Game.press(Game.NO);
        assertEquals("H", input.getText());
        Game.press(Game.YES);
        Game.waitForState(6);
        assertEquals("H", MenuScreen.settings.names[0]);
        assertEquals(1, MenuScreen.settings.scores[0]);
        Object table = Game.get(MainScreen.class, Game.screen(), "table");
        assertEquals(0, ((Integer) Game.get(ListTable.class, table, "selectedRow")).intValue());
    }
}
