/*
 * Runs the front-end menus as a state machine. currentState picks what update does each frame and
 * what paint adds, while stage holds bit flags for which layers to redraw: 1 the background image,
 * 2 the menu selector, 4 the soft keys, 8 the text panel. enterState starts the logo animation or
 * a view, and init builds the first panel from startMode. Menu choices open confirmation panels,
 * options, a ten-row score table held in a ListTable, or name entry, where a TextInput and the
 * LetterWheel are ticked and painted together.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu screen: logo animation, menu dialogs, score table and name entry
// with the scrolling letter wheel.
public final class MainScreen extends MenuScreen {

    /**
     * Values used: 0 logo scroll, 1 first yes/no panel that sets sound, 2 main menu, 3 options, 4
     * confirmation for menu item 1, 5 long text panel, 6 score table, 7 quit confirmation, 8 name
     * entry.
     */
    private int currentState;
    private int stage;
    private int countdown;
    private Image logoImage;
    private ListTable table = new ListTable();
    private TextInput nameInput;

    // T9 keypad letter groups indexed by digit 0-9
    private static final char[][] keypadLetters = {
        {'0'}, {'1'}, {'A','B','C','2'}, {'D','E','F','3'},
        {'G','H','I','4'}, {'J','K','L','5'}, {'M','N','O','6'},
        {'P','Q','R','S','7'}, {'T','U','V','8'}, {'W','X','Y','Z','9'}
    };

    public MainScreen(GameView view) throws IOException {
        super(view);
        tileImage = null;
        table.configure(3, 10, 8, 14, 160, 178, fonts[0], 0x16);
        // The three columns are a right-aligned 3-unit score or rank, a 7-unit name using at least
        // minWidth per unit, and a right-aligned 6-unit time.
        table.setColumn(0, 3, 9);
        table.setColumn(1, 7, 3);
        table.setColumn(2, 6, 9);
        table.setRowHeight(fonts[0].height + 4, 0, 0xff0000);
        table.layout();
        // If ten rows do not fit, room for an up arrow and a down arrow, each with a 2 pixel
        // margin, is taken from the height. The table is then recentred in the 186 pixels between
        // 10 pixel margins.
        if (table.getContentHeight() > table.getHeight()) {
            table.setVisibleHeight(table.getHeight() - 2 * (arrowImages[0].getHeight() + 2), true);
            table.originY = 10 + (206 - 20 - table.getHeight()) / 2;
        }
        nameInput = new TextInput(keypadLetters);
    }

    public final void enterState(int mode) throws IOException {
        if (mode == 0) {
            logoImage = Image.createImage("/gfx_176x206/logo.png");
            // The logo is drawn at scrollPos minus half its height, so this starts it entirely
            // above the screen.
            scrollPos = -(logoImage.getHeight() / 2);
            scrollThreshold = 24;
            scrollAccel = 4;
            scrollSpeed = 4;
            scrollLimit = 103;
            stage = 0;
        } else if (mode == 2) {
            enterView(1, false);
        } else if (mode == 8) {
            enterView(2, false);
        }
        // currentState takes the mode directly, so entry modes double as state numbers.
        currentState = mode;
    }

    private void showMainMenu(int item) throws IOException {
        // slotMask 62 has bit 0 clear and bits 1 to 5 set, while with a save every low bit is set.
        // Callers pass the item just left, so the cursor returns to it.
        showOptionBar(0, 168, 0xFF5810);
        if (savedSlots == null) {
            slotMask = 62;
        } else {
            slotMask = 0xFFFFFF;
        }
        cursor = item;
        currentState = 2;
    }

    public final boolean update() throws IOException {
        switch (currentState) {
            case 0:
                // In the logo state, stage 0 scrolls until updateScroll reports 0, stage 1 holds
                // for 25 frames, and stage 2 scrolls on from zero speed until the logo has left
                // the screen.
                if (stage == 0) {
                    if (updateScroll() == 0) {
                        countdown = 25;
                        stage = 1;
                    }
                } else if (stage == 1) {
                    if (--countdown == 0) {
                        stage = 2;
                        scrollSpeed = 0;
                        scrollLimit = 206 + logoImage.getHeight();
                    }
                } else if (stage == 2) {
                    updateScroll();
                    // The logo's drawn top is scrollPos minus half its height, so this waits until
                    // that top is half a logo height below the bottom edge.
                    if (scrollPos - logoImage.getHeight() >= 206) {
                        logoImage = null;
                        enterView(0, false);
                    }
                }
                break;

            case 1:
                textBox.update();
                int result = getSoftKey();
                if (result != 0) {
                    // Any answer other than 1 turns sound and music off, so volumeLevels is indexed
                    // at 0 below.
                    if (result != 1) {
                        saveFlags[2] = 0;
                        saveFlags[1] = 0;
                    }
                    soundPlayer.setVolume(0, volumeLevels[saveFlags[1]]);
                    enterView(1, false);
                }
                break;

            case 2:
                if (handleSelectorInput() != 0) {
                    // cursor is the chosen item. Items 0 and 1 go to the other screen with the
                    // item as its entry state (item 1 asks first when a save exists), 2 shows
                    // scores, 3 options, 4 a text page, 5 a quit confirmation.
                    switch (cursor) {
                        case 1:
                            // Without a saved game, item 1 falls through to case 0 and switches
                            // screens directly.
                            if (cursor == 1 && savedSlots != null) {
                                showPanel(4, 60, 168, 86, 0xFF5810, -1, texts[4]);
                                setSoftKeys(1, 0, 0xFF5810);
                                stage = 13;
                                currentState = 4;
                                break;
                            }
                        case 0:
                            view.switchScreen(0, cursor, 0);
                            break;
                        case 2:
                            fillScoreTable(-1);
                            break;
                        case 3:
                            showOptionBar(1, 168, 0xFF5810);
                            // Options edit copies of saveFlags 1 to 3 held in slotValues.
                            slotValues[0] = saveFlags[1];
                            slotValues[1] = saveFlags[2];
                            slotValues[2] = saveFlags[3];
                            currentState = 3;
                            break;
                        case 4:
                            showPanel(4, 10, 168, 186, 0xFF5810, -1, texts[8]);
                            setSoftKeys(1, -1, 0xFF5810);
                            stage = 13;
                            currentState = 5;
                            break;
                        case 5:
                            showPanel(4, 60, 168, 86, 0xFF5810, -1, texts[3]);
                            soundPlayer.setEnabled(true);
                            textBox.clear();
                            setSoftKeys(1, 0, 0xFF5810);
                            stage = 13;
                            currentState = 7;
                            break;
                    }
                }
                break;

            case 3:
                if (handleOptions() != 0) {
                    // Back to the menu with the cursor on the item just used.
                    showMainMenu(3);
                }
                break;

            case 4:
                textBox.update();
                int restartAnswer = getSoftKey();
                if (restartAnswer != 0) {
                    if (restartAnswer == 1) {
                        // switchScreen has already disposed this screen, so update returns at
                        // once.
                        view.switchScreen(0, 1, 0);
                        return true;
                    }
                    // Stage 3 redraws only the background and the menu selector, dropping the
                    // panel and soft keys.
                    stage = 3;
                    showMainMenu(1);
                }
                break;

            case 5:
                textBox.update();
                if (getSoftKey() != 0) {
                    stage = 3;
                    showMainMenu(4);
                }
                break;

            case 6:
                table.handleInput();
                if (getSoftKey() != 0) {
                    stage = 3;
                    showMainMenu(2);
                }
                break;

            case 7:
                textBox.update();
                int quitAnswer = getSoftKey();
                if (quitAnswer != 0) {
                    if (quitAnswer == 1) {
                        // False makes GameView's loop stop and destroy the midlet.
                        return false;
                    }
                    stage = 3;
                    showMainMenu(5);
                }
                break;

            case 8:
                // Both name-entry widgets advance every frame. Soft key 1 stores the typed name in
                // the slot at settings.selectedIndex and shows the table with that row
                // highlighted; the other key deletes one character.
                nameInput.tick();
                LetterWheel.advance();
                int softKey = getSoftKey();
                if (softKey != 0) {
                    if (softKey == 1) {
                        settings.names[settings.selectedIndex] = nameInput.getText();
                        fillScoreTable(settings.selectedIndex);
                    } else {
                        nameInput.deleteChar();
                    }
                }
                break;
        }
        return true;
    }

    public final void paint(Graphics g) {
        // The logo state clears to black and draws the logo centred horizontally, skipping every
        // other layer.
        if (currentState == 0) {
            g.setColor(0);
            g.fillRect(0, 0, 176, 206);
            drawImage(logoImage, g, (176 - logoImage.getWidth()) / 2,
                    scrollPos - logoImage.getHeight() / 2);
            return;
        }
        if ((stage & 1) != 0) {
            // Bit 1 is cleared after one draw, so the background is painted only when a state
            // change asks for it.
            stage &= ~1;
            drawImage(logoImage, g, 0, 0);
        }
        if ((stage & 2) != 0) {
            paintSelector(g);
        }
        if ((stage & 8) != 0) {
            paintPanel(g);
        }
        if (currentState == 6) {
            // The panel and score table repaint only on frames where the table is dirty. Arrows
            // sit 2 pixels outside the table when more rows lie above or below.
            if ((table.dirtyFlags & 1) != 0) {
                dirtyFlags |= 1;
                paintPanel(g);
                table.paint(g);
                if (table.canScrollUp()) {
                    drawImage(arrowImages[0], g, panelX + (panelW - arrowImages[0].getWidth()) / 2,
                            table.originY - 2 - arrowImages[0].getHeight());
                }
                if (table.canScrollDown()) {
                    drawImage(arrowImages[1], g, panelX + (panelW - arrowImages[1].getWidth()) / 2,
                            table.originY + table.getHeight() + 2);
                }
            }
        } else if (currentState == 8) {
            paintPanel(g);
            nameInput.paint(g);
            LetterWheel.paintWheel(g);
        }
        if ((stage & 4) != 0) {
            paintSoftKeys(g);
        }
    }

    protected final void init() throws IOException {
        if (logoImage == null) {
            logoImage = Image.createImage("/gfx_176x206/splash.png");
        }
        // The constructor clears tileImage, so the first init loads the tile and bar sprites.
        if (tileImage == null) {
            screenState = 60;
            tileImage = loadSprite(0, 2, 0);
            barImages[1] = loadSprite(5, 8, 0);
            barImages[3] = loadSprite(5, 8, 1);
        }
        // startMode selects the first view: 0 the first yes/no panel, 1 the main menu (starting on
        // item 1 without a save), 2 name entry.
        if (startMode == 0) {
            showPanel(4, 60, 168, 86, 0xFF5810, -1, texts[2]);
            soundPlayer.setEnabled(true);
            textBox.clear();
            setSoftKeys(1, 0, 0xFF5810);
            currentState = 1;
            stage = 13;
            return;
        }
        if (startMode == 1) {
            showMainMenu(savedSlots != null ? 0 : 1);
            stage = 3;
        } else if (startMode == 2) {
            showPanel(-1, -1, 168, 86, 0xFF5810, -1,
                    "\\C" + texts[7] + "\\L\\|" + texts[5]);
            // The panel shrinks to its text. The input field sits 4 pixels below it, and the
            // wheel's top is 10 pixels below the bottom of the field.
            textBox.viewHeight = textBox.getTextHeight();
            setSoftKeys(1, 0, 0xFF5810);
            nameInput.setup(7, 8, textBox.top + textBox.viewHeight + 4, 160, fonts[0].height + 4, fonts[0]);
            nameInput.setText(null);
            nameInput.setVisible(true);
            currentState = 8;
            stage = 5;
            LetterWheel.setupWheel(147, 176, 206, Font.getDefaultFont());
            LetterWheel.setTop(textBox.top + textBox.viewHeight + (fonts[0].height + 4) + 4 + 10);
        }
        // Music starts only when saveFlags[2] is set, and any answer other than 1 on the first
        // panel clears it.
        if (saveFlags[2] != 0) {
            playTrack(0);
            soundPlayer.play(0, -1);
        }
    }

    private void fillScoreTable(int highlightIndex) {
        showPanel(-1, -1, 168, 186, 0xFF5810, -1, null);
        setSoftKeys(1, -1, 0xFF5810);
        stage = 5;
        currentState = 6;
        // formatNumber's return is used as the string length. Rows without a positive score show
        // their rank, 1 to 10, instead.
        char[] scoreDigits = new char[3];
        char[] timeDigits = new char[6];
        for (int i = 0; i < 10; i++) {
            String scoreStr;
            if (settings.scores[i] > 0) {
                scoreStr = new String(scoreDigits, 0,
                        formatNumber(settings.scores[i], scoreDigits, false, 3));
            } else {
                scoreStr = String.valueOf(i + 1);
            }
            table.setCell(0, i, scoreStr);
            table.setCell(1, i, settings.names[i]);
            String timeStr = new String(timeDigits, 0,
                    formatNumber(settings.times[i], timeDigits, false, 6));
            table.setCell(2, i, timeStr);
        }
        // A negative index leaves the selected row unchanged.
        if (highlightIndex >= 0) {
            table.selectRow(highlightIndex);
        }
    }
}
