/*
 * Drives the running game through key presses and state waits to check sound handling. After the
 * sound question is answered yes, the menu track plays; hiding the view drops the players and
 * showing it rebuilds them. Option bar values go into saveFlags and come back into slotValues, and
 * a track starts only when one of its entries is enabled. The tests share static MenuScreen state,
 * so the track test restores saveFlags and restarts track 0 when it finishes.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class SoundTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.toMenu(Game.YES);
    }

    @Test
    public void yesLoadsTheMenuTrackAndHidingReleasesIt() throws Exception {
        assertEquals(0, MenuScreen.currentTrack);
        assertNotNull(players());
        Game.view.hideNotify();
        assertNull(players());
        Game.view.showNotify();
        assertNotNull(players());
        assertEquals(0, MenuScreen.currentTrack);
    }

    @Test
    public void optionValuesGoIntoTheSettingsAndBackIntoTheBar() throws Exception {
        while (MenuScreen.cursor != 3) {
            Game.press(Game.RIGHT);
        }
        Game.press(Game.FIRE);
        Game.waitForState(3);
        assertArrayEquals(new byte[] { 2, 2, 0, 0 }, MenuScreen.slotValues);
        Game.press(Game.UP);
        Game.press(Game.RIGHT);
        Game.press(Game.DOWN);
        Game.press(Game.RIGHT);
        Game.press(Game.UP);
        assertArrayEquals(new byte[] { 0xF, 3, 1, 1, 0 }, MenuScreen.saveFlags);
        Game.press(Game.RIGHT);
        Game.press(Game.FIRE);
        Game.waitForState(2);
        // Leaving the options returns to the menu with the cursor still on the options entry.
        assertEquals(3, MenuScreen.cursor);
        Game.press(Game.FIRE);
        Game.waitForState(3);
        // Re-entering shows the values now held in saveFlags from index 1 on, replacing the
        // earlier 2, 2, 0, 0.
        assertArrayEquals(new byte[] { 3, 1, 1, 0 }, MenuScreen.slotValues);
        Game.press(Game.LEFT);
        Game.press(Game.FIRE);
        Game.waitForState(2);
    }

    @Test
    public void aTrackLoadsOnlyWhenOneOfItsEntriesIsAudible() throws Exception {
        byte[] kept = (byte[]) MenuScreen.saveFlags.clone();
        try {
            // Track 0: a music entry and a sound entry; track 2: one sound entry.
            assertEquals(-1, load(0, 0, 0));
            assertEquals(0, load(0, 0, 1));
            assertEquals(0, load(0, 1, 0));
            assertEquals(-1, load(2, 0, 1));
            assertEquals(2, load(2, 1, 0));
        } finally {
            System.arraycopy(kept, 0, MenuScreen.saveFlags, 0, kept.length);
            // Stopping first makes track 0 load again, so other tests find the menu track playing.
            MenuScreen.playTrack(-1);
            MenuScreen.playTrack(0);
        }
    }

    private static int load(int track, int sound, int music) {
        // Stopping first leaves currentTrack at -1, so a refused load reads as -1 rather than the
        // earlier track; for example, load(2, 0, 1) gives -1.
        MenuScreen.playTrack(-1);
        MenuScreen.saveFlags[1] = (byte) sound;
        MenuScreen.saveFlags[2] = (byte) music;
        MenuScreen.playTrack(track);
        return MenuScreen.currentTrack;
    }

    private static Object players() throws Exception {
        return Game.get(SoundPlayer.class, MenuScreen.soundPlayer, "players");
    }
}
