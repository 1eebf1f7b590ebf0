import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A font cut from one image: glyph i is the strip at offsets[i], widths[i] wide, at the
// image's full height.
public final class BitmapFont {
    public int height;
    // The width of a digit, for columns of numbers.
    public int baseWidth;
    // The widest glyph, so that a column of letters never overflows.
    public int minWidth;

    private Image image;
    private short[] codes;
    private short[] offsets;
    private byte[] widths;
    private int spacing;

    // The last argument is not read here.
    public BitmapFont(Image image, short[] codes, short[] offsets, byte[] widths, int spacing,
            boolean digitsOnly) {
        this.image = image;
        this.codes = codes;
        this.offsets = offsets;
        this.widths = widths;
        this.spacing = spacing;
        height = image.getHeight();
        baseWidth = widths[indexOf('0')];
        for (int i = widths.length; i-- != 0;) {
            if (widths[i] > minWidth) {
                minWidth = widths[i];
            }
        }
    }

    private int indexOf(char c) {
        for (int i = codes.length; i-- != 0;) {
            if (codes[i] == c) {
                return i;
            }
        }
        return -1;
    }

    // A character that the font lacks takes no room.
    public int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            int glyph = indexOf(s.charAt(i));
            if (glyph >= 0) {
                width += widths[glyph] + spacing;
            }
        }
        return width;
    }

    // Draws s with its top left at (x, y) and leaves the clip as it found it.
    public void drawText(Graphics g, int x, int y, String s) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int glyph = indexOf(c);
            if (glyph < 0) {
                continue;
            }
            // A space only moves on.
            if (c != ' ') {
                GameState.drawRegion(image, g, offsets[glyph], 0, widths[glyph], height, x, y);
            }
            x += widths[glyph] + spacing;
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
}
