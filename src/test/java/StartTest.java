/*
 * Boots the game, prints how long the start took, and checks that the screen after the logos shows
 * texts[2] with the soft keys set for a yes-or-no answer.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest {
    @Test
    public void logoSequenceEndsInTheSoundQuestion() throws Exception {
        long started = System.currentTimeMillis();
        Game.start();
        System.out.println("booted in " + (System.currentTimeMillis() - started) + " ms");
        // The left soft key says yes, the right one no.
        byte[] softKeys = (byte[]) Game.get(MenuScreen.class, null, "softKeyState");
        assertEquals(1, softKeys[0]);
        assertEquals(0, softKeys[1]);
        assertEquals(MenuScreen.texts[2], ((String[]) Game.get(TextBox.class, null, "lines"))[0]);
    }
}
