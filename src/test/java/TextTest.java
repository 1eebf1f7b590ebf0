/*
 * Checks the text box and the bitmap font on the running game, with the sound question answered
 * no. It covers scrolling the help screen line by line, wrapping and alignment codes in setText,
 * measured string widths, and the score-table column widths that follow from them.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TextTest {
    @BeforeClass
    public static void start() throws Exception {
        Game.start();
        Game.toMenu(Game.NO);
    }

    @Test
    public void helpScrollsALineAtATimeAndStopsAtBothEnds() throws Exception {
        while (MenuScreen.cursor != 4) {
            Game.press(Game.RIGHT);
        }
        Game.press(Game.FIRE);
        Game.waitForState(5);
        // The help text must be taller than the view, or there would be nothing to scroll.
        assertTrue(TextBox.getTextHeight() > TextBox.viewHeight);
        assertFalse(TextBox.canScrollUp());
        assertTrue(TextBox.canScrollDown());
        Game.press(Game.UP);
        // Pressing up at the top keeps the first line at 0.
        assertEquals(0, firstLine());
        Game.press(Game.DOWN);
        assertEquals(1, firstLine());
        assertTrue(TextBox.canScrollUp());
        Game.press(Game.UP);
        assertEquals(0, firstLine());
        int downs = 0;
        while (TextBox.canScrollDown()) {
            Game.press(Game.DOWN);
            downs++;
        }
        Game.press(Game.DOWN);
        // Pressing down at the bottom changes nothing, so the first line equals the number of
        // downs that were possible.
        assertEquals(downs, firstLine());
        Game.press(Game.YES);
        Game.waitForState(2);
    }

    @Test
    public void wrapsAtTheWidthAndKnowsTheAlignmentCodes() throws Exception {
        BitmapFont font = MenuScreen.fonts[0];
        // AB is 16 px wide, so a width of 40 holds "AB AB" (37 px) but not three.
        TextBox.setText("\\CAB AB AB\\L\\|CD  CD\\|\\CEF", font, 40);
        assertArrayEquals(new String[] { "AB AB", "AB", "CD  CD", "EF" },
                (String[]) Game.get(TextBox.class, null, "lines"));
        assertArrayEquals(new boolean[] { true, true, false, true },
                (boolean[]) Game.get(TextBox.class, null, "centred"));
        // Each line takes the font height plus 2 pixels.
        assertEquals(4 * (font.height + 2), TextBox.getTextHeight());
    }

    @Test
    public void widthsCountSpacesAndSizeTheScoreColumns() throws Exception {
        BitmapFont font = MenuScreen.fonts[0];
        // A 8, space 5, B 8; a character that the font lacks takes no room.
        assertEquals(21, font.stringWidth("A B"));
        assertEquals(21, font.stringWidth("A Bq"));
        // Reads the table held by the current screen, then its column array, where entry 1 of each
        // column is checked as that column's width.
        Object table = Game.get(MainScreen.class, Game.screen(), "table");
        short[][] columns = (short[][]) Game.get(ListTable.class, table, "columns");
        // Three digits at baseWidth 8, seven letters at minWidth 11 (W), six digits.
        assertEquals(24, columns[0][1]);
        assertEquals(77, columns[1][1]);
        assertEquals(48, columns[2][1]);
    }

    private static int firstLine() throws Exception {
        return ((Integer) Game.get(TextBox.class, null, "firstLine")).intValue();
    }
}
