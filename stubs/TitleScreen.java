import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

// A stand-in for the play screen: the game itself is not in this code. It keeps the
// program's routes working: fire scores a point, the right soft key keeps the run and goes to
// the main menu, the left soft key ends the run and puts a score that makes the table in it.
public final class TitleScreen extends MenuScreen {
    private int score;
    private int startSeconds;

    public TitleScreen(GameView view) throws IOException {
        super(view);
    }

    // Entry 0 resumes the run kept in savedSlots, entry 1 starts a new one.
    public void enterState(int mode) throws IOException {
        if (mode == 1) {
            savedSlots = null;
        } else if (savedSlots != null) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(savedSlots[0]));
            score = in.readInt();
            startSeconds = in.readInt();
        }
        setSoftKeys(1, 0, 0xFF5810);
    }

    private int seconds() {
        return startSeconds + frameCount / 25;
    }

    public boolean update() throws IOException {
        if (isKeyPressed(16)) {
            score++;
        }
        int key = getSoftKey();
        if (key == 2) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(score);
            out.writeInt(seconds());
            savedSlots = new byte[14][];
            savedSlots[0] = bytes.toByteArray();
            view.switchScreen(1, 2, 0);
        } else if (key == 1) {
            savedSlots = null;
            int rank = 0;
            while (rank < 10 && score <= settings.scores[rank]) {
                rank++;
            }
            if (rank == 10) {
                view.switchScreen(1, 2, 0);
                return true;
            }
            // Lower rows move down to make room.
            for (int i = 9; i > rank; i--) {
                settings.names[i] = settings.names[i - 1];
                settings.scores[i] = settings.scores[i - 1];
                settings.times[i] = settings.times[i - 1];
            }
            settings.names[rank] = "";
            settings.scores[rank] = score;
            settings.times[rank] = seconds();
            settings.selectedIndex = rank;
            view.switchScreen(1, 8, 0);
        }
        return true;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 176, 220);
        g.setColor(0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xFFFFFF);
        g.drawString("SCORE " + score, 88, 60, Graphics.TOP | Graphics.HCENTER);
        g.drawString("TIME " + seconds(), 88, 90, Graphics.TOP | Graphics.HCENTER);
        paintSoftKeys(g);
    }

    // Nothing to load.
    protected void init() {
    }
}
