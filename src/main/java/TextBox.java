import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The text of the dialog panels: wrapped to a width, shown in an area, scrolled a line at a
// time. There is one panel at a time, so its state is static.
public final class TextBox {
    private static final int LINE_GAP = 2;

    public static int top;
    public static int viewHeight;

    private static int left;
    private static int width;
    private static BitmapFont font;
    private static String[] lines = new String[0];
    private static boolean[] centred = new boolean[0];
    private static int firstLine;
    private static boolean dirty;

    // Wraps s at width. The codes \C centre the lines that follow, \L sets them left again and
    // \| starts a new line.
    public static void setText(String s, BitmapFont font, int width) {
        TextBox.font = font;
        TextBox.width = width;
        Vector wrapped = new Vector();
        Vector centring = new Vector();
        StringBuffer line = new StringBuffer();
        boolean centre = false;
        // A line keeps the alignment that was set when its first word came.
        boolean lineCentre = false;
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char code = s.charAt(i + 1);
                i += 2;
                if (code == '|') {
                    addLine(wrapped, centring, line, lineCentre);
                } else {
                    centre = code == 'C';
                }
                continue;
            }
            if (c == ' ') {
                if (line.length() != 0) {
                    line.append(' ');
                }
                i++;
                continue;
            }
            int end = i + 1;
            while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '\\') {
                end++;
            }
            String word = s.substring(i, end);
            i = end;
            if (line.length() != 0 && font.stringWidth(line.toString() + word) > width) {
                addLine(wrapped, centring, line, lineCentre);
            }
            if (line.length() == 0) {
                lineCentre = centre;
            }
            line.append(word);
        }
        if (line.length() != 0) {
            addLine(wrapped, centring, line, lineCentre);
        }
        lines = new String[wrapped.size()];
        wrapped.copyInto(lines);
        centred = new boolean[lines.length];
        for (int n = 0; n < lines.length; n++) {
            centred[n] = ((Boolean) centring.elementAt(n)).booleanValue();
        }
        clear();
    }

    private static void addLine(Vector wrapped, Vector centring, StringBuffer line, boolean centre) {
        String text = line.toString().trim();
        wrapped.addElement(text);
        centring.addElement(new Boolean(centre));
        line.setLength(0);
    }

    public static int getTextHeight() {
        return lines.length * (font.height + LINE_GAP);
    }

    public static void setArea(int x, int top, int viewHeight) {
        left = x;
        TextBox.top = top;
        TextBox.viewHeight = viewHeight;
    }

    private static int visibleLines() {
        return (viewHeight + LINE_GAP) / (font.height + LINE_GAP);
    }

    // Draws the lines that fit whole in the area.
    public static void paint(Graphics g) {
        int y = top;
        int last = Math.min(lines.length, firstLine + visibleLines());
        for (int n = firstLine; n < last; n++) {
            int x = left;
            if (centred[n]) {
                x += (width - font.stringWidth(lines[n])) / 2;
            }
            font.drawText(g, x, y, lines[n]);
            y += font.height + LINE_GAP;
        }
        dirty = false;
    }

    public static boolean canScrollUp() {
        return firstLine > 0;
    }

    public static boolean canScrollDown() {
        return firstLine + visibleLines() < lines.length;
    }

    // True when the text has scrolled since it was last painted.
    public static boolean isDirty() {
        return dirty;
    }

    // Up and down scroll a line, never past either end.
    public static void update() {
        if (GameState.isKeyPressed(2) && canScrollUp()) {
            firstLine--;
            dirty = true;
        } else if (GameState.isKeyPressed(1) && canScrollDown()) {
            firstLine++;
            dirty = true;
        }
    }

    // Back to the first line; the text stays.
    public static void clear() {
        firstLine = 0;
        dirty = true;
    }
}
