import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Horizontal A-Z letter wheel drawn below the name entry field
public final class LetterWheel {
	// Letters shown on the wheel
    private static char[] letters={'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
    
    //screen size
    private static int width, height;
    // Left edge of the wheel bar
	private static int left = 0;
    // Top edge of the wheel bar
	private static int top = 0;

    // X position of the first letter slot
	private static int startX = 0;

    // Size of one letter slot
	private static int cellWidth = 25;
	private static int cellHeight = 25;
    
	private static int wheelWidth;
	private static int halfFontHeight=0;

	private static int visibleCount;
    // Letter index shown in each slot
	private static int[] letterOrder;
	private static int dragOffset = 0;
	private static int textOffset;
	private static boolean wasSpinning = false;
	private static boolean frozen = false;
	private static boolean active = false;
	private static boolean wasStopped = false;

// Setting up letter wheel params; sizes are fixed for the 176x206 screen
public static void setupWheel(int wheelSize, int scrnWidth, int scrnHeight, Font font) {
	
	width=176;
    height=206;

    wheelWidth=147;
    
	// 147/25 + 4 = 9 slots, more than fit between the arrows, so letters can enter and leave at
	// the edges.
	letterOrder = new int[ visibleCount = ( wheelWidth / cellWidth ) + 4 ];

    int offset = (wheelWidth / 2) / cellWidth;
    // Two cells left of centre: 88 - 2*25 = 38.
    startX =  (width>>1) - ( offset * cellWidth );
    textOffset=(cellHeight - font.getHeight())>>1;

    
	halfFontHeight = font.getHeight() >> 1;

    for (int index = 0; index < visibleCount; index++){
        // Slots start showing A to I.
        letterOrder[index]=index;
    }

    // (176-147)/2 = 14.
    left=(width-wheelWidth)>>1;

}

public static void setTop(int y) {
	top=y;
}

public static void advance() {
    // The wheel is frozen
    if(frozen){
        return;
    }

	// Only a drag of at least 24 px shifts the letters by one; smaller offsets just slide the
	// drawing.
	if(Math.abs(dragOffset)>=cellWidth-1) {
		if (dragOffset < 0) {
			// Shift every slot one letter forward, wrapping Z to A
			for (int i = 0; i < visibleCount; i++) {
				if (letterOrder[i] + 1 > 'Z'-'A') {
					letterOrder[i] = 'A'-'A';
				} else {
					letterOrder[i]++;
				}
			}
		}
		if (dragOffset > 0) {
			// Shift every slot one letter back, wrapping A to Z
			for (int i = 0; i < visibleCount; i++) {
				if (letterOrder[i] - 1 < 0) {
					letterOrder[i] = 'Z'-'A';
				} else {
					letterOrder[i]--;
				}
			}
		}
		dragOffset = 0;
	}
}

public static void paintWheel(Graphics g) {
	// Reset the clipping rectangle
	g.setClip(0, 0, width, height);
	// Paint the background bar
	g.setColor(0xff5810);

	g.fillRect(left, top, wheelWidth, halfFontHeight<<1);

	
	g.setColor(0xffffff);
	g.fillTriangle(left, top+halfFontHeight, left+cellWidth,
				top,left+cellWidth,top+(halfFontHeight<<1));

	g.fillTriangle(left+wheelWidth, top+halfFontHeight, left+wheelWidth-cellWidth,
			top,left+wheelWidth-cellWidth,top+(halfFontHeight<<1));

	// Clip the letters to the area between the arrows
	g.setClip(left + cellWidth + 1, 0, wheelWidth - ((cellWidth + 1) * 2), height);
	g.setColor(0);

	// Slot i is drawn at (i-1)*25 + dragOffset + 38, so slot 0 sits left of the clip, which spans
	// x=40 to 135.
	for (int i = 0; i < visibleCount; i++)
		g.drawString(letters[letterOrder[i]]+"", (i - 1) * cellWidth +  dragOffset + startX, top, 0);

	g.setColor(0xff0000);
	// Rectangles 24 and 26 px wide make a 2 px frame around the centre slot at x = 14+73-12 = 75.
	g.drawRect(left + (wheelWidth >> 1) - ((cellWidth-1) >> 1), top-textOffset, cellWidth-1, cellHeight-1);
	g.drawRect(left + (wheelWidth >> 1) - ((cellWidth+1) >> 1), top-textOffset-1, cellWidth+1, cellHeight+1);

}

}
