import javax.microedition.lcdui.Graphics;

// A text field typed on the keypad: pressing a digit again soon steps through its letters,
// another key or a pause fixes the letter.
public final class TextInput {
    // About a second at 25 frames a second.
    private static final int FIX_DELAY = 25;

    private char[][] keypadLetters;
    private StringBuffer text = new StringBuffer();
    private int maxLength;
    private int x;
    private int y;
    private int width;
    private int height;
    private BitmapFont font;
    private boolean visible;
    // The digit whose letter is still open, -1 for none, with its letter and its idle frames.
    private int openKey = -1;
    private int letter;
    private int idle;

    public TextInput(char[][] keypadLetters) {
        this.keypadLetters = keypadLetters;
    }

    public void setup(int maxLength, int x, int y, int width, int height, BitmapFont font) {
        this.maxLength = maxLength;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
    }

    public void setText(String s) {
        text.setLength(0);
        if (s != null) {
            text.append(s);
        }
        openKey = -1;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    // Call once a frame: reads the key pressed in the last frame.
    public void tick() {
        int code = GameState.keyCode;
        int key = code - '0';
        if (code == 0) {
            if (openKey >= 0 && ++idle >= FIX_DELAY) {
                openKey = -1;
            }
        } else if (openKey >= 0 && key == openKey) {
            letter = (letter + 1) % keypadLetters[key].length;
            text.setCharAt(text.length() - 1, keypadLetters[key][letter]);
            idle = 0;
        } else {
            openKey = -1;
            if (key >= 0 && key <= 9 && text.length() < maxLength) {
                openKey = key;
                letter = 0;
                idle = 0;
                text.append(keypadLetters[key][0]);
            }
        }
    }

    public String getText() {
        return text.toString();
    }

    // Takes the last letter back; an empty field stays empty.
    public void deleteChar() {
        if (text.length() != 0) {
            text.setLength(text.length() - 1);
        }
        openKey = -1;
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        g.setClip(x, y, width, height);
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, width, height);
        g.setColor(0);
        g.drawRect(x, y, width - 1, height - 1);
        int textX = x + 2;
        font.drawText(g, textX, y + 2, text.toString());
        // The cursor blinks after the text.
        if ((GameState.frameCount & 8) != 0) {
            int cursorX = textX + font.stringWidth(text.toString());
            g.fillRect(cursorX, y + 2, 2, font.height);
        }
    }
}
