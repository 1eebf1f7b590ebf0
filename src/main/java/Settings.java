import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The score table: ten rows of name, score and time, best first.
public final class Settings {
    public String[] names = { "", "", "", "", "", "", "", "", "", "" };
    public int[] scores = new int[10];
    public int[] times = new int[10];
    // The row whose name the name entry fills in.
    public int selectedIndex;

    public void load(DataInputStream in) throws IOException {
        for (int i = 0; i < 10; i++) {
            names[i] = in.readUTF();
            scores[i] = in.readInt();
            times[i] = in.readInt();
        }
    }

    public void save(DataOutputStream out) throws IOException {
        for (int i = 0; i < 10; i++) {
            out.writeUTF(names[i]);
            out.writeInt(scores[i]);
            out.writeInt(times[i]);
        }
    }
}
