/*
 * Checks multi-tap text entry on a small keypad table by setting GameState.keyCode and ticking the
 * input once per press.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TextInputTest {
    private static final char[][] keypad = {
        {'0'}, {'1'}, {'A','B','C','2'}, {'D','E','F','3'}, {'G','H','I','4'}
    };

    private final TextInput input = new TextInput(keypad);

    /**
     * Each tick with a nonzero code counts as one press of that key, while code 0 means no key, so
     * a run of zeros acts as a pause.
     */
    private void keys(int code, int times) {
        while (times-- > 0) {
            GameState.keyCode = code;
            input.tick();
        }
    }

    @Test
    public void aDigitStepsThroughItsLettersUntilAPauseOrAnotherKeyFixesThem() {
        input.setup(7, 0, 0, 100, 16, null);
        keys('2', 2);
        assertEquals("B", input.getText());
        // After A, B, C and 2 the letters start again.
        keys('2', 3);
        // Five presses of 2 step through A, B, C, 2, A, leaving A open.
        assertEquals("A", input.getText());
        keys(0, 25);
        keys('2', 1);
        assertEquals("AA", input.getText());
        keys('3', 2);
        keys('2', 1);
        // The second 3 turns D into E, and the next 2 fixes E and opens a new A.
        assertEquals("AAEA", input.getText());
    }

    @Test
    public void theFieldKeepsItsLengthAndDeletesNothingWhenEmpty() {
        input.setup(2, 0, 0, 100, 16, null);
        input.setText(null);
        input.deleteChar();
        assertEquals("", input.getText());
        keys('2', 1);
        // The open letter still steps at the limit; a new one is refused.
        keys('3', 2);
        keys('4', 1);
        assertEquals("AE", input.getText());
        input.deleteChar();
        input.deleteChar();
        input.deleteChar();
        assertEquals("", input.getText());
    }
}
