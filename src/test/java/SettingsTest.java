/*
 * Shares one emulator start across all three tests, each leaving the state the next one relies on.
 * The quit test lets destroyApp do the saving, while the last test calls saveSettings itself.
 * reload then reads the store back into blank static fields, so each assertion after it sees only
 * what was stored.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

// In name order: the first start, the quit that ends the loop, then round trips with no loop running.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SettingsTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
    }

    @Test
    public void a_theFirstStartGivesTheDefaults() throws Exception {
        // An empty store gives these flags and no saved run.
        assertArrayEquals(new byte[] { 0xF, 2, 2, 0, 0 }, MenuScreen.saveFlags);
        assertNull(MenuScreen.savedSlots);
        Game.toMenu(Game.NO);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        Game.waitForState(6);
        // Empty rows show their rank.
        Object table = Game.get(MainScreen.class, Game.screen(), "table");
        // Column 0 of the table holds the ranks 1 to 10.
        String[][] cells = (String[][]) Game.get(ListTable.class, table, "cells");
        for (int row = 0; row < 10; row++) {
            assertEquals(String.valueOf(row + 1), cells[0][row]);
        }
        Game.press(Game.YES);
        Game.waitForState(2);
    }

    @Test
    public void b_yesToQuitEndsTheLoopAndSaves() throws Exception {
        // LEFT wraps round, so it reaches Quit, 5, from any cursor.
        while (MenuScreen.cursor != 5) {
            Game.press(Game.LEFT);
        }
        Game.press(Game.FIRE);
        Game.waitForState(7);
        // NO to the quit question goes back to the menu with the cursor still on Quit.
        Game.press(Game.NO);
        Game.waitForState(2);
        assertEquals(5, MenuScreen.cursor);
        Game.press(Game.FIRE);
        Game.waitForState(7);
        // The first start never had this value, so finding it after reload shows that the quit
        // saved.
        MenuScreen.settings.scores[0] = 99;
        // The loop ends at once: no frame follows to wait for.
        Game.view.keyPressed(Game.YES);
        // The loop thread is a private field of GameView.
        final Thread loop = (Thread) Game.get(GameView.class, Game.view, "thread");
        Game.waitFor("the loop's end", new Game.Condition() {
            public boolean holds() {
                return !loop.isAlive();
            }
        });
        reload();
        assertEquals(99, MenuScreen.settings.scores[0]);
    }

    @Test
    public void c_theRecordStoreKeepsFlagsTableAndSlots() throws Exception {
        MenuScreen.saveFlags[3] = 1;
        MenuScreen.settings.names[0] = "ANNA";
        MenuScreen.settings.scores[0] = 12;
        MenuScreen.settings.times[0] = 345;
        MenuScreen.savedSlots = new byte[14][];
        MenuScreen.savedSlots[0] = new byte[] { 1, 2, 3 };
        MenuScreen.savedSlots[13] = new byte[] { 9 };
        MenuScreen.saveSettings();
        reload();
        // Index 3 keeps the 1 set above, and index 4 is 1 while slots are stored.
        assertArrayEquals(new byte[] { 0xF, 0, 0, 1, 1 }, MenuScreen.saveFlags);
        assertEquals("ANNA", MenuScreen.settings.names[0]);
        assertEquals(12, MenuScreen.settings.scores[0]);
        assertEquals(345, MenuScreen.settings.times[0]);
        assertArrayEquals(new byte[] { 1, 2, 3 }, MenuScreen.savedSlots[0]);
        // A null slot between stored ones stays null.
        assertNull(MenuScreen.savedSlots[1]);
        assertArrayEquals(new byte[] { 9 }, MenuScreen.savedSlots[13]);

        MenuScreen.savedSlots = null;
        MenuScreen.saveSettings();
        reload();
        assertNull(MenuScreen.savedSlots);
        // With savedSlots null nothing is stored for them, and flag 4 reads 0.
        assertEquals(0, MenuScreen.saveFlags[4]);
        assertEquals("ANNA", MenuScreen.settings.names[0]);
    }

    // Reads record 1 of "/p" again, as the first screen of a new start does; the loop has
    // ended by then.
    private static void reload() throws Exception {
        // Blanking the statics first means every value asserted afterwards came from the store.
        MenuScreen.saveFlags = new byte[5];
        MenuScreen.savedSlots = null;
        MenuScreen.settings = new Settings();
        BaseScreen.gfxPath = null;
        new MainScreen(null);
    }
}
