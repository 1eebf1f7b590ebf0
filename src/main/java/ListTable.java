/*
 * Lays out and draws a grid of three columns by ten rows, showing a window of visibleRows rows
 * that can scroll and, in selection mode, a highlighted row. configure fixes the geometry and the
 * flag word, and setColumn and setRowHeight size the cells. layout must then run to compute the
 * column offsets and trim the height to whole rows. Each frame, handleInput reads GameState.keys
 * to move the selection or scroll, and paint redraws only while bit 1 of dirtyFlags is set.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Scrolling table of text or image cells with an optional selected row.
public final class ListTable {

    private int originX;
    public int originY;
    private int width;
    private int height;
    private BitmapFont renderer;
    /**
     * Bit 1 requests a repaint, bit 2 enables the highlighted selection, bit 4 draws text cells
     * and bit 8 image cells. In layout, bit 16 centres the table vertically and bit 32 centres it
     * horizontally.
     */
    public int dirtyFlags;
    /**
     * Per column: [0] is the x offset from originX, [1] the width in pixels, [2] the flags passed
     * to setColumn.
     */
    private short[][] columns;
    private int columnGap;
    private int rowHeight;
    private int rowGap;
    private int highlightColor;
    private int selectedRow;
    private int firstVisibleRow;
    private int visibleRows;
    private String[][] cells;
    private Image[][] cellImages;
    /**
     * The key bit handled last and the frames left before it may act again; together they give
     * held keys an auto-repeat.
     */
    private int lastKeyDirection;
    private int repeatDelay;

    public final void configure(int originX, int originY, int width, int height,
            int rowHeight, int columnCount, BitmapFont renderer, int flags) {
        this.originX = 8;
        this.originY = 14;
        this.width = 160;
        this.height = 178;
        this.renderer = renderer;
        columns = new short[3][3];
        cells = null;
        cellImages = null;
        cells = new String[3][10];
        repeatDelay = 0;
        // 0x16 starts the table in selection mode, drawing text cells, with vertical centring
        // applied in layout.
        dirtyFlags = 0x16;
    }

    public final void layout() {
        int totalWidth = 0;
        int i = columns.length;
        while (i-- != 0) {
            totalWidth += columns[i][1];
        }

        // With horizontal centring the table shrinks to the summed column widths with no gaps. For
        // example, widths totalling 120 in a width of 160 move originX right by 20.
        if ((dirtyFlags & 0x20) != 0) {
            originX += (width - totalWidth) / 2;
            width = totalWidth;
            columnGap = 0;
        } else if (columns.length > 1) {
            // Otherwise the spare width is shared as equal gaps between columns, but never less
            // than 1 pixel.
            columnGap = (width - totalWidth) / (columns.length - 1);
            if (columnGap <= 0) {
                columnGap = 1;
            }
        } else {
            columns[0][1] = (short) width;
        }
        columns[0][0] = 0;
        for (int c = 1; c < columns.length; c++) {
            columns[c][0] = (short) (columns[c - 1][0] + columns[c - 1][1] + columnGap);
        }

        setVisibleHeight(height, true);

        if ((dirtyFlags & 0x10) != 0) {
            int contentHeight = getContentHeight();
            if (height > contentHeight) {
                originY += (height - contentHeight) / 2;
                height = contentHeight;
            }
        }
    }

    public final void setVisibleHeight(int h, boolean keepScroll) {
        height = h;
        // Counts the rows that fit, including a last row whose trailing gap would not fit. With
        // rowHeight 14 and gap 2, a height of 46 gives 46/16 = 2, then 2*16+14 = 46 fits, so 3
        // rows, and height becomes 3*16-2 = 46.
        visibleRows = height / (rowHeight + rowGap);
        if (visibleRows * (rowHeight + rowGap) + rowHeight <= height) {
            visibleRows++;
        }
        // Any change of height resets scrolling and selection to the first row.
        firstVisibleRow = 0;
        selectedRow = 0;
        height = visibleRows * (rowHeight + rowGap);
        height -= rowGap;
    }

    public final int getHeight() {
        return height;
    }

    public final void setColumn(int col, int widthHint, int flags) {
        int w = 0;
        // Bit 1 takes the font's baseWidth as the unit and bit 2 raises it to at least minWidth.
        // Unless bit 16 is set the hint counts those units, so flags 9 with hint 3 give 3 *
        // baseWidth. When painted, bit 4 centres the cell and bit 8 alone right-aligns it.
        if ((flags & 1) != 0) {
            w = renderer.baseWidth;
        }
        if ((flags & 2) != 0 && w < renderer.minWidth) {
            w = renderer.minWidth;
        }
        columns[col][1] = (short) ((flags & 16) == 0 ? w * widthHint : widthHint);
        columns[col][2] = (short) flags;
    }

    public final void setRowHeight(int h, int gap, int color) {
        rowHeight = h;
        rowGap = 0;
        highlightColor = 0xff0000;
    }

    public final void setCell(int col, int row, String value) {
        cells[col][row] = value;
        dirtyFlags |= 1;
    }

    public final void selectRow(int row) {
        selectedRow = row;
        // Scrolls just enough to keep the selection in view. Selecting row 9 with 5 visible rows
        // makes row 5 the first one shown.
        if (selectedRow < firstVisibleRow) {
            firstVisibleRow = selectedRow;
        } else if (selectedRow >= firstVisibleRow + visibleRows) {
            firstVisibleRow = selectedRow - visibleRows + 1;
        }
        dirtyFlags |= 1;
    }

    public final int getContentHeight() {
        return cells[0].length * (rowHeight + rowGap);
    }

    public final boolean canScrollUp() {
        return firstVisibleRow != 0;
    }

    public final boolean canScrollDown() {
        return firstVisibleRow + visibleRows < cells[0].length;
    }

    // Returns: 0=no change, 1=moved or scrolled, 2=key bit 4 pressed, 3=key bit 8 pressed
    public final int handleInput() {
        int result = 0;
        // A held key acts on the frame it is first seen and then every fourth frame. A different
        // direction acts at once, and releasing all keys clears the delay.
        if (repeatDelay != 0) {
            repeatDelay--;
        }

        // Only one key bit is handled per call, checked in the order 1, 2, 4, 8.
        if ((GameState.keys & 1) != 0) {
            if (repeatDelay == 0 || lastKeyDirection != 1) {
                repeatDelay = 4;
                lastKeyDirection = 1;
                // In selection mode the keys move the highlight. Otherwise they scroll the window
                // one row, stopping at either end.
                if ((dirtyFlags & 2) != 0) {
                    if (selectedRow + 1 < cells[0].length) {
                        selectRow(selectedRow + 1);
                        result = 1;
                    }
                } else if (firstVisibleRow + visibleRows < cells[0].length) {
                    firstVisibleRow++;
                    dirtyFlags |= 1;
                    result = 1;
                }
            }
        } else if ((GameState.keys & 2) != 0) {
            if (repeatDelay == 0 || lastKeyDirection != 2) {
                repeatDelay = 4;
                lastKeyDirection = 2;
                if ((dirtyFlags & 2) != 0) {
                    if (selectedRow != 0) {
                        selectRow(selectedRow - 1);
                        result = 1;
                    }
                } else if (firstVisibleRow != 0) {
                    firstVisibleRow--;
                    dirtyFlags |= 1;
                    result = 1;
                }
            }
        } else if ((GameState.keys & 4) != 0) {
            if (repeatDelay == 0 || lastKeyDirection != 4) {
                repeatDelay = 4;
                lastKeyDirection = 4;
                result = 2;
            }
        } else if ((GameState.keys & 8) != 0) {
            if (repeatDelay == 0 || lastKeyDirection != 8) {
                repeatDelay = 4;
                lastKeyDirection = 8;
                result = 3;
            }
        } else {
            repeatDelay = 0;
        }
        return result;
    }

    public final void paint(Graphics g) {
        if ((dirtyFlags & 1) == 0) {
            return;
        }
        dirtyFlags &= ~1;

        int currentY = originY;
        int lastRow = firstVisibleRow + visibleRows - 1;
        int textOffset = (rowHeight - renderer.height) / 2;

        // The last window may be only partly filled, so drawing stops at the final row.
        if (lastRow >= cells[0].length) {
            lastRow = cells[0].length - 1;
        }

        for (int row = firstVisibleRow; row <= lastRow; row++) {
            // Highlight the selected row
            if (row == selectedRow && (dirtyFlags & 2) != 0) {
                g.setClip(originX, currentY, width, rowHeight);
                g.setColor(highlightColor);
                g.fillRect(originX, currentY, width, rowHeight);
            }

            // Draw each column cell
            for (int col = 0; col < columns.length; col++) {
                int cellX = columns[col][0] + originX;
                short flags = columns[col][2];

                // Text takes precedence. An image is tried only when image drawing is on and
                // either text drawing is off or this text cell is empty.
                if ((dirtyFlags & 4) != 0 && cells[col][row] != null) {
                    // Text cell
                    if ((flags & 12) != 0) {
                        int slack = columns[col][1] - renderer.stringWidth(cells[col][row]);
                        if ((flags & 4) != 0) {
                            slack /= 2;
                        }
                        cellX += slack;
                    }
                    renderer.drawText(g, cellX, currentY + textOffset, cells[col][row]);
                } else if ((dirtyFlags & 8) != 0) {
                    // Image cell
                    Image img = cellImages[col][row];
                    if (img != null) {
                        if ((flags & 12) != 0) {
                            int slack = columns[col][1] - img.getWidth();
                            if ((flags & 4) != 0) {
                                slack /= 2;
                            }
                            cellX += slack;
                        }
                        GameState.drawImage(img, g, cellX, currentY + (rowHeight - img.getHeight()) / 2);
                    }
                }
            }

            currentY += rowHeight + rowGap;
        }
    }
}
