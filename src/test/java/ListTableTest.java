/*
 * Drives ListTable.handleInput frame by frame, with GameState.keys set by hand and no emulator,
 * and checks the selected row under key repeat.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ListTableTest {
    @Test
    public void aHeldKeyRepeatsEveryFourFramesAndAPressMovesOneRow() throws Exception {
        ListTable table = new ListTable();
        table.configure(3, 10, 8, 14, 160, 178, null, 0x16);
        for (int column = 0; column < 3; column++) {
            table.setColumn(column, 40, 16);
        }
        table.setRowHeight(16, 0, 0xff0000);
        table.layout();
        // Bit 1 is down, held here for nine frames starting from row 0.
        GameState.keys = 1;
        for (int frame = 0; frame < 9; frame++) {
            table.handleInput();
        }
        // Frames 1, 5 and 9 move.
        assertEquals(3, row(table));
        GameState.keys = 0;
        table.handleInput();
        // A fresh press after a release moves at once, from 3 to 4, and the two idle frames after
        // it change nothing.
        GameState.keys = 1;
        table.handleInput();
        GameState.keys = 0;
        table.handleInput();
        table.handleInput();
        assertEquals(4, row(table));
        GameState.keys = 1;
        table.handleInput();
        assertEquals(5, row(table));
        // Turning from down to up acts at once, without waiting for the repeat.
        GameState.keys = 2;
        table.handleInput();
        assertEquals(4, row(table));
    }

    /**
     * selectedRow is private, so it is read by reflection.
     */
    private static int row(ListTable table) throws Exception {
        return ((Integer) Game.get(ListTable.class, table, "selectedRow")).intValue();
    }
}
