/*
 * Shared menu layer for the game's screens. The first construction restores saved options and slot
 * data from the "/p" record store, and loads English texts, three bitmap fonts and common sprites
 * into static fields; saveSettings writes the same record layout back. Static state also drives
 * several pieces: a framed panel (showPanel, then paintPanel, coordinated through dirtyFlags), a
 * horizontal selector whose cursor and values handleSelectorInput changes and paintSelector draws,
 * two soft-key tabs, a three-frame animation, and track loading through soundPlayer. Because this
 * state is static, every subclass instance shares one panel, one selector and one loaded track.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Selector methods draw from the panel fields, so showOptionBar and showSelector set them through
 * showPanel before paintSelector runs.
 */
public abstract class MenuScreen extends BaseScreen {

	
	/**
	 * Persisted option bytes. Index 1 gates soundTable entries whose option bit 1 is clear and
	 * index 2 those with it set; both hold a 0 to 3 level into volumeLevels. Index 3 holds option
	 * slot 2's value, and index 4 records whether savedSlots follows in the stored record.
	 */
	protected static byte[] saveFlags = new byte[5];
	/**
	 * Single text box shared by every panel; showPanel lays it out and paintPanel draws it.
	 */
	protected static TextBox textBox = new TextBox();
	/**
	 * Stored in the same record as saveFlags, between the flag bytes and the slot data.
	 */
	protected static Settings settings = new Settings();
	/**
	 * Only index 1 is used here, both for loading texts and for the per-language menu image
	 * folder.
	 */
	protected static final String[] langCodes = { "sk", "en", "de", "fr", "it", "es" };
	public static String[] texts = new String[29];
	/**
	 * Font 0 uses the full first glyph set; fonts 1 and 2 use the 14-character set, from fnt0.png
	 * and fnt1.png respectively.
	 */
	public static BitmapFont[] fonts = new BitmapFont[3];
	/**
	 * Characters each font can draw: row 0 has 60 entries, and row 1 repeats row 0's first 14.
	 */
	private static short[][] glyphCodes =
			{
			{
				(short) '0', (short) '1', (short) '2', (short) '3', (short) '4',
				(short) '5', (short) '6', (short) '7', (short) '8', (short) '9', (short) 'x',
				(short) ':', (short) '/', (short) ' ', (short) '.', (short) ',', (short) '?',
				(short) '-',
				
				(short) 'A', (short) 'B',
				(short) 'C', (short) 'D', (short) 'E', (short) 'F', (short) 'G', (short) 'H',
				(short) 'I', (short) 'J', (short) 'K', (short) 'L', (short) 'M', (short) 'N',
				(short) 'O', (short) 'P', (short) 'Q', (short) 'R', (short) 'S', (short) 'T',
				(short) 'U', (short) 'V', (short) 'W', (short) 'X', (short) 'Y', (short) 'Z',
				(short) '\u00C1', (short) '\u010C', (short) '\u010E', (short) '\u00C9', (short) '\u011A', (short) '\u00CD',
				(short) '\u0147', (short) '\u00D3', (short) '\u0158', (short) '\u0160', (short) '\u0164', (short) '\u00DA',
				(short) '\u00DD', (short) '\u017D', (short) '\u00D4', (short) '\u013D'
			},
			{
				(short) '0', (short) '1', (short) '2', (short) '3', (short) '4',
				(short) '5', (short) '6', (short) '7', (short) '8', (short) '9', (short) 'x',
				(short) ':', (short) '/', (short) ' '
			}
		};
	/**
	 * One entry per character of the matching glyphCodes row, in the same order; row 2 goes with
	 * fonts[2], which shares row 1's codes and widths.
	 */
	private static short[][] glyphOffsets =
			{
			{
				(short) 0, (short) 8, (short) 13, (short) 20, (short) 26, (short) 33,
				(short) 39, (short) 47, (short) 54, (short) 61, (short) 69, (short) 77,
				(short) 493, (short) 0, (short) 81, (short) 85, (short) 512, (short) 69,
				(short) 89, (short) 97, (short) 105, (short) 112, (short) 120, (short) 127,
				(short) 134, (short) 143, (short) 152, (short) 156, (short) 161, (short) 169,
				(short) 176, (short) 185, (short) 193, (short) 202, (short) 210, (short) 219,
				(short) 227, (short) 233, (short) 241, (short) 249, (short) 257, (short) 268,
				(short) 276, (short) 284, (short) 291, (short) 335, (short) 342, (short) 299,
				(short) 350, (short) 306, (short) 357, (short) 310, (short) 365, (short) 373,
				(short) 379, (short) 319, (short) 327, (short) 395, (short) 448, (short) 499
			},
			{
				(short) 0, (short) 8, (short) 13, (short) 20, (short) 26, (short) 33,
				(short) 39, (short) 47, (short) 54, (short) 61, (short) 69, (short) 77,
				(short) 493, (short) 0
			},
			{
				(short) 0, (short) 8, (short) 13, (short) 20, (short) 26, (short) 33,
				(short) 39, (short) 47, (short) 54, (short) 61, (short) 69, (short) 77,
				(short) 81, (short) 0
			}
		};
	/**
	 * Per-character widths parallel to glyphCodes; row 1 is shared by fonts 1 and 2.
	 */
	private static byte[][] glyphWidths =
			{
			{
				(byte) 8, (byte) 5, (byte) 7, (byte) 6, (byte) 7, (byte) 6, (byte) 8, (byte) 7,
				(byte) 7, (byte) 8, (byte) 8, (byte) 4, (byte) 6, (byte) 5, (byte) 4, (byte) 4,
				(byte) 7, (byte) 8, (byte) 8, (byte) 8, (byte) 7, (byte) 8, (byte) 7, (byte) 7,
				(byte) 9, (byte) 9, (byte) 4, (byte) 5, (byte) 8, (byte) 7, (byte) 9, (byte) 8,
				(byte) 9, (byte) 8, (byte) 9, (byte) 8, (byte) 6, (byte) 8, (byte) 8, (byte) 8,
				(byte) 11, (byte) 8, (byte) 8, (byte) 7, (byte) 8, (byte) 7, (byte) 8, (byte) 7,
				(byte) 7, (byte) 4, (byte) 8, (byte) 9, (byte) 8, (byte) 6, (byte) 8, (byte) 8,
				(byte) 8, (byte) 7, (byte) 9, (byte) 7
			},
			{
				(byte) 8, (byte) 5, (byte) 7, (byte) 6, (byte) 7, (byte) 6, (byte) 8, (byte) 7,
				(byte) 7, (byte) 8, (byte) 8, (byte) 4, (byte) 6, (byte) 5
			}
		};
		
	/**
	 * Scroll markers that paintPanel draws above and below scrollable text; their height also sets
	 * the space showPanel reserves for them.
	 */
	protected static Image[] arrowImages = new Image[2];
	/**
	 * Strip of three 21x29 frames cycled by paintAnimation.
	 */
	private static Image animImg;
	/**
	 * -1 hides the animation; 0 to 2 select the frame to draw next.
	 */
	private static byte animPhase;
	private static int animX;
	protected static int animY;
	private static int animCooldown;


	/**
	 * Either null or 14 entries, each stored with a short length prefix; a null entry is stored as
	 * length 0, so it reads back as null.
	 */
	protected static byte[][] savedSlots;

	/**
	 * Each row holds a file number, a type (0 loads <n>.mid, anything else <n>.wav) and option
	 * bits. Bit 1 chooses whether saveFlags[2] (set) or saveFlags[1] (clear) must be nonzero; bit
	 * 4 marks the entry onShow restarts with count -1.
	 */
	protected static final byte[][] soundTable =
		{
			{ (byte) 0, (byte) 0, (byte) 5 },
			{ (byte) 1, (byte) 0, (byte) 0 },
			{ (byte) 2, (byte) 0, (byte) 0 },
			{ (byte) 3, (byte) 0, (byte) 5 },
			{ (byte) 4, (byte) 0, (byte) 5 },
			{ (byte) 5, (byte) 0, (byte) 5 },
			{ (byte) 6, (byte) 0, (byte) 5 },
			{ (byte) 10, (byte) 1, (byte) 0 },
			{ (byte) 11, (byte) 1, (byte) 0 },
			{ (byte) 12, (byte) 1, (byte) 0 },
			{ (byte) 13, (byte) 1, (byte) 0 },
			{ (byte) 14, (byte) 1, (byte) 0 },
			{ (byte) 15, (byte) 1, (byte) 0 },
			{ (byte) 16, (byte) 1, (byte) 0 },
			{ (byte) 17, (byte) 1, (byte) 0 }
		};
	/**
	 * Track id to the soundTable rows playTrack loads together; the position in a list is the
	 * index later given to soundPlayer.play.
	 */
	protected static byte[][] soundGroups =
		{
			{ (byte) 0, (byte) 7 },
			{
				(byte) 3, (byte) 7, (byte) 2, (byte) 8, (byte) 12, (byte) 9, (byte) 10, (byte) 11,
				(byte) 13, (byte) 14
			},
			{ (byte) 1 }
		};
	public static SoundPlayer soundPlayer = new SoundPlayer(2);
	/**
	 * Indexed by the level in saveFlags[1] or saveFlags[2]; the fallback level 2 gives 66.
	 */
	protected static final byte[] volumeLevels = { (byte) 0, (byte) 33, (byte) 66, (byte) 100 };
	/**
	 * -1 when nothing is loaded; otherwise the track id whose group soundPlayer holds.
	 */
	protected static int currentTrack = -1;
	/**
	 * Per menu image id, {x, width} strips that drawRegion cuts from mnu<id>.png at full image
	 * height; e.g. layoutRects[1][3] is the 18-pixel strip starting at x 151.
	 */
	private static final short[][][] layoutRects =
		{
			{
				{ (short) 0, (short) 91 },
				{ (short) 91, (short) 126 },
				{ (short) 215, (short) 144 },
				{ (short) 361, (short) 115 },
				{ (short) 476, (short) 109 },
				{ (short) 585, (short) 67 }
			},
			{
				{ (short) 0, (short) 68 },
				{ (short) 68, (short) 35 },
				{ (short) 103, (short) 48 },
				{ (short) 151, (short) 18 },
				{ (short) 169, (short) 18 },
				{ (short) 187, (short) 18 },
				{ (short) 205, (short) 18 }
			},
			{
				{ (short) 0, (short) 19 }, { (short) 19, (short) 20 }, { (short) 39, (short) 16 }
			},
			{
				{ (short) 0, (short) 90 },   { (short) 90, (short) 113 },
				{ (short) 203, (short) 110 }, { (short) 313, (short) 128 }
			}
		};
	/**
	 * Per slot group, the menu image ids to load; slotImages[k] holds image slotIndexes[group][k].
	 */
	private static final byte[][] slotIndexes =
		{
			new byte[] { 0 }, new byte[] { 1, 2 }, new byte[] { 3 }
		};
	/**
	 * Per group and slot: [0] slotImages index, [1] label strip index, [2] value count (0 marks a
	 * plain action), then one (image index, strip index) pair per value. E.g. group 1 slot 2
	 * {1,2,2,0,1,0,2} labels with layoutRects[2][2] and offers two values, strips 1 and 2 of image
	 * 1.
	 */
	private static byte[][][] slotData =
		{
			{ { 0, 0, 0 }, { 0, 1, 0 }, { 0, 2, 0 }, { 0, 3, 0 }, { 0, 4, 0 }, { 0, 5, 0 } },
			{
				{ 1, 0, 4, 0, 3, 0, 4, 0, 5, 0, 6 }, { 1, 1, 4, 0, 3, 0, 4, 0, 5, 0, 6 },
				{ 1, 2, 2, 0, 1, 0, 2 },              { 0, 0, 0 }
			},
			{ { 0, 0, 0 }, { 0, 1, 0 }, { 0, 2, 0 }, { 0, 3, 0 } }
		};

	/**
	 * 0 and 2 are the left and right selector arrows, 1 and 3 their variants while cooldowns run,
	 * and 4 and 5 the markers around a slot value.
	 */
	protected static Image[] barImages = new Image[6];
	/**
	 * Set to 6 when the cursor moves left (0) or right (1), and counted down once per
	 * handleSelectorInput call.
	 */
	private static byte[] cooldowns = new byte[2];
	private static Image[] slotImages;
	/**
	 * -1 for a plain selector; otherwise the slotData group whose images are loaded, letting
	 * showOptionBar skip the reload for the same id.
	 */
	private static int slotGroup = -1;
	protected static int cursor;
	/**
	 * Current value index per slot, allocated only when the group has a slot with values.
	 */
	protected static byte[] slotValues;
	private static int slotCount;
	/**
	 * Bit n enables slot n for cursor moves, and bit 24 stops wrapping at both ends; 0xFFFFFF
	 * enables slots 0 to 23 with wrapping.
	 */
	protected static int slotMask;
	
	/**
	 * Panel rectangle as last set by showPanel; paintPanel and paintSelector draw from it.
	 */
	protected static short panelX;
	protected static short panelY;
	protected static short panelW;
	private static short panelH;
	private static int panelColor;
	
	protected static Image dialogImage;
	/**
	 * Caches which dlgImg<n>.png dialogImage holds, so a panel with the same id skips the reload;
	 * -1 means none.
	 */
	protected static byte dialogImageId = -1;
	
	/**
	 * Tiled along the panel's inner bottom edge unless dirtyFlags has 0x10, so it must be assigned
	 * before such a panel is painted.
	 */
	protected static Image tileImage;
	
	/**
	 * Value 1 marks the frame for painting and is cleared after one paint; 2 marks a text panel;
	 * 0x10 skips the bottom tile strip.
	 */
	protected static int dirtyFlags;
	private static Image[] softKeyImages = new Image[2];
	/**
	 * -1 hides a tab; otherwise it holds the sprite id last loaded into softKeyImages, so
	 * setSoftKeys reloads only on change.
	 */
	private static byte[] softKeyState = new byte[2];
	private static int softKeyColor;

	
	public MenuScreen( GameView root ) throws IOException {
		
		super( root );
		
		// gfxPath starts null, so only the first instance loads the shared static resources; later
		// instances reuse them.
		if ( gfxPath == null ) {
		
			gfxPath = "/gfx_B/";
			
			RecordStore recordStore = null;
			DataInputStream inputStream = null;

			try
			{			
				// Record 1 holds 5 saveFlags bytes and the settings, then, when saveFlags[4] is
				// nonzero, 14 slots each written as a short length and that many bytes.
				recordStore = RecordStore.openRecordStore( "/p", true );			
				inputStream = new DataInputStream( new ByteArrayInputStream( recordStore.getRecord( 1 ) ) );
				
				inputStream.readFully( saveFlags );			
				settings.load( inputStream );
				
				if ( saveFlags[4] != 0 ) {
					savedSlots = new byte[ 14 ][];
					short saveLen;
					for ( int i = 0; i < 14; ++i ) {
						if ( ( saveLen = inputStream.readShort() ) != 0 ) {
							savedSlots[i] = new byte[ saveLen ];
							inputStream.readFully( savedSlots[i] );
						}
					}
				}						
				
			}
			catch (Exception ex)
			{
				// Any failure, including a missing record on first run, falls back to both levels
				// 2, index 3 at 0 and no saved slots.
				saveFlags[0] = saveFlags[3] = 0;
				saveFlags[1] = saveFlags[2] = 2;
				savedSlots = null;
			}
			finally 
			{
				try
				{
					if ( inputStream != null ) inputStream.close();
					if ( recordStore != null ) recordStore.closeRecordStore();
				}
				catch (Exception ex) {}				
			}					
			
			// Set after the try block, so it holds on both the loaded path and the fallback path.
			saveFlags[0] = 0xF;


			this.loadTexts( langCodes[ 1 ], texts );	
						
			Image image = Image.createImage( "/gfx_B/fnt0.png" );
			fonts[0] = new BitmapFont( image, glyphCodes[0], glyphOffsets[0], glyphWidths[0], 0, false );
			fonts[1] = new BitmapFont( image, glyphCodes[1], glyphOffsets[1], glyphWidths[1], 0, true );
			fonts[2] = new BitmapFont( Image.createImage( "/gfx_B/fnt1.png" ), glyphCodes[1], glyphOffsets[2], glyphWidths[1], 0, true );
			
			
			// Both soft-key tabs stay hidden until setSoftKeys.
			softKeyState[0] = softKeyState[1] = -1;
			super.screenState = 60;
			
			arrowImages[0] = this.loadSprite( 3, 4, 0 );
			arrowImages[1] = this.loadSprite( 3, 4, 2 );
			barImages[0] = this.loadSprite( 5, 6, 0 );
			barImages[2] = this.loadSprite( 5, 6, 1 );
			barImages[4] = this.loadSprite( 9, 10, 0 );
			barImages[5] = this.loadSprite( 9, 10, 2 );
			animImg = this.loadSprite( 11, 12, 0 );
		}		
	}
	
	public final void onHide() {
		super.onHide();
		soundPlayer.release();
	}

	public void onShow() {
		super.onShow();
		// onHide releases the player, so a loaded track is reloaded here; currentTrack is cleared
		// first because playTrack returns at once for the current track.
		if ( currentTrack != -1 ) {
			int trackId = currentTrack;
			currentTrack = -1;
			playTrack( trackId );
			// the track is not reloaded when all sound is switched off
			if ( currentTrack != -1 ) {
				// Starts, with count -1, the first group entry whose option byte has bit 4 set.
				for ( int i = 0; i < soundGroups[ currentTrack ].length; ++i ) {
					if ( (  soundTable[ soundGroups[ currentTrack ][i] ][ 2 ] & 4 ) != 0 ) {
						soundPlayer.play( i, -1 );
						return;
					}
				}
			}
		}
	}
	
	protected final void enterView( int shape, boolean center ) {
		this.setView( shape );
		animCooldown = 0;
		// A centred view restarts the animation at (148, 184); otherwise the animation is hidden.
		if ( center ) {
			animPhase = 0;
			animX = 148;
			animY = 184;
		} else {
			animPhase = -1;
		}		
	}
	
	public static void paintAnimation( Graphics g ) {
		
		if ( animPhase < 0 ) return;
		
		// Phases 0, 1 and 2 draw from x 0, 21 and 42 of animImg, then wrap back to 0.
		drawRegion( animImg, g, 21 * animPhase, 0, 21, 29, animX, animY );
		
		if ( ++animPhase == 3 ) animPhase = 0;
	}
	
	public static void saveSettings() {
		RecordStore recordStore = null;
		DataOutputStream outputStream = null;

		try
		{
			recordStore = RecordStore.openRecordStore( "/p", true );
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			outputStream = new DataOutputStream( byteArrayOutputStream );

			// Recomputed so the flag always matches whether slot data follows.
			saveFlags[4] = (byte)( savedSlots != null ? 1 : 0 );
			outputStream.write( saveFlags, 0, saveFlags.length );
			settings.save( outputStream );
			
			if ( savedSlots != null ) {
				int saveLen;
				for ( short i = 0; i < 14; ++i ) {
					saveLen = savedSlots[i] != null ? savedSlots[i].length : 0;
					outputStream.writeShort( saveLen );
					if ( saveLen != 0 )	outputStream.write( savedSlots[i], 0, saveLen );
				}
			}
			

			byte[] array = byteArrayOutputStream.toByteArray();

			// Overwrites record 1 when the store has records; otherwise it adds the first record,
			// which RMS numbers 1.
			if ( recordStore.getNumRecords() != 0 )
				recordStore.setRecord( 1, array, 0, array.length );
			else
				recordStore.addRecord( array, 0, array.length );
		}
		catch (Exception ex) {}
		finally 
		{ 
			try
			{			
				if ( outputStream != null ) outputStream.close();
				if ( recordStore != null ) recordStore.closeRecordStore();
			}
			catch ( Exception ex ) {}
		}
	}
	
	protected static void playTrack( int trackId ) {
		
		int i;
		
		// Requesting the loaded track does nothing; -1 only unloads.
		if ( currentTrack == trackId ) return;
		soundPlayer.stop();
		if ( currentTrack >= 0 ) {
			currentTrack = -1;
			soundPlayer.release();
		}
		
		// A negative id returns before setEnabled, leaving the player's enabled state unchanged.
		if ( trackId < 0 ) return;
		boolean audible = false;

		// With both levels 0 nothing loads, currentTrack stays -1 and the player is disabled.
		if ( saveFlags[1] != 0 || saveFlags[2] != 0 ) {
			
			byte[] group = soundGroups[trackId];			
			String[] fileNames = new String[ group.length ];
			byte[] types = new byte[ group.length ];
			byte[] optionIds = new byte[ group.length ];
			
			byte currentZvuk;
			// povolím zvuk = 1, hudba = 2		
			currentZvuk = saveFlags[1] != 0 ? ( (byte) 1) : ( (byte) 0);
			if ( saveFlags[2] != 0 ) currentZvuk |= 2;
			
			// Runs backwards, keeping fileNames, types and optionIds aligned with group positions.
			// E.g. track 0 yields /sfx_A/A/0.mid (bit 1 set, needs saveFlags[2]) and
			// /sfx_A/A/10.wav (needs saveFlags[1]).
			for ( i = group.length; i -- != 0; ) {
				
				byte[] data = soundTable[ group[i] ];
				fileNames[i] = "/sfx_A/A/" + data[0] + ( ( types[i] = data[1] ) == 0  ? ".mid" : ".wav" );
				if ( ( currentZvuk & (( ( optionIds[i] = data[2] ) & 1) == 0  ? 1 : 2) ) != 0 ) audible = true;				
			}
			
			// Loads only if at least one entry is allowed by the current levels.
			if ( audible ) {
				soundPlayer.load( fileNames, types, optionIds );
				currentTrack = trackId;
			}
		}
		
		soundPlayer.setEnabled( audible );
	}
	
	protected final void showOptionBar( int id, int y, int bgcolor ) throws IOException {
		
		int i;
		
		// Switching groups reloads the images and resets cursor and values; showing the same id
		// again keeps them.
		if ( id != slotGroup ) {
			resetSlots();
			byte[] group = slotIndexes[ slotGroup = id ];		
			slotImages = new Image[ group.length ];			
			for ( i = 0; i < slotImages.length; ++i ) {
				slotImages[i] = Image.createImage( "/gfx_B/" + langCodes[ 1 ] + '/' + "mnu" + slotIndexes[id][i] + ".png" );
			}		
			
			// slotValues stays null when every slot in the group is a plain action.
			for ( i = slotData[id].length; i -- != 0; )
				if ( slotData[id][i][2] != 0 ) {
					slotValues = new byte[ slotData[id].length ];
					break;
				}
			cursor = 0;
			slotCount = slotData[id].length;
			slotMask = 0xFFFFFF;
		}
		
		// showPanel resets dirtyFlags, so bit 0x10 must be set after it.
		MenuScreen.showPanel( 7, y, 162, 28, bgcolor, -1, null );
		dirtyFlags |= 0x10;
	}
	
	/**
	 * Plain selector with slotGroup -1, so paintSelector draws only the arrows and confirming any
	 * slot returns 1; its panel sits at y 182 with colour 0xFFC66B.
	 */
	protected final void showSelector( int slotCount, int y, int bgcolor ) {
		resetSlots();
		MenuScreen.slotCount = slotCount;
		MenuScreen.cursor = 0;
		slotMask = 0xFFFFFF;
		MenuScreen.showPanel( 7, 182, 162, 28, 0xFFC66B, -1, null );
		dirtyFlags |= 0x10;
	}
	
	
	private static void resetSlots() {
		
		slotImages = null;
		slotGroup = -1;
		slotValues = null;
		slotCount = 0;
	}
	
	/**
	 * Returns 0 when nothing happened, 1 when key 16 confirms a plain slot, and 2 when key 2 or 1
	 * changes a slot value. Moves and confirms play sound 1, while value changes play nothing
	 * here.
	 */
	protected static int handleSelectorInput() {		
		int i;
		int result;
		i = 2;
		int status = -1;		
		result = 0;
		while ( i -- != 0 ) if ( cooldowns[i] != 0 ) --cooldowns[i];		
		// bit 24 of slotMask disables wrap-around
		if ( isKeyPressed( 4 ) ) {			
			// Moves to the previous slot whose mask bit is set, wrapping to slotCount - 1. E.g.
			// slotCount 4, mask 0xFFFFFD, cursor 2: 1 is disabled, so the cursor lands on 0. One
			// of the low slotCount mask bits must be set, or the search never ends.
			i = cursor;			
			// With wrapping off, left at slot 0 returns without sound or cooldown.
			if ( ( slotMask & 1 << 0x18 ) != 0 && cursor == 0 ) return result;			
			if ( i-- == 0 ) {				
				if ( ( slotMask & 1 << 0x18 ) != 0 ) return result;
				i = slotCount - 1;
			}						
			while ( ( slotMask & 1 << i ) == 0 ) {				
				if ( i-- == 0 ) {
					if ( ( slotMask & 1 << 0x18 ) != 0 ) return result;
					i = slotCount - 1;
				}				
			}			
			cursor = i;
			cooldowns[0] = 6;
			status = 1;
		} else if ( isKeyPressed( 8 ) ) {
			// Mirrors the left case, wrapping from slotCount - 1 to 0.
			i = cursor;
			if ( ++i == slotCount ) {
				if ( ( slotMask & 1 << 0x18 ) != 0 ) return result;
				i = 0;
			}
			while ( ( slotMask & 1 << i ) == 0 ) {				
				if ( ++i == slotCount ) {
					if ( ( slotMask & 1 << 0x18 ) != 0 ) return result;
					i = 0;
				}				
			}			
			cursor = i;
			cooldowns[1] = 6;
			status = 1;
		} else if ( isKeyPressed( 16 ) ) {
			
			// Confirm only counts on plain slots; on a slot with values it does nothing.
			if ( slotGroup < 0 || slotData[slotGroup][cursor][2] == 0 ) {
				result = 1;
				status = 1;
			}

		} else if ( slotGroup >= 0 ) {
			// i becomes the value count, and both steps are cyclic: with 4 values, 3 steps forward
			// to 0 and 0 steps back to 3.
			if ( ( i = slotData[ slotGroup ][ cursor ][ 2 ] ) != 0 ) {
				if ( isKeyPressed( 2 ) ) {
					if ( ++slotValues[cursor] == i ) {
						slotValues[cursor] = 0;
					}
					result = 2;
				} else if ( isKeyPressed( 1 ) ) {
					if ( slotValues[cursor]-- == 0 ) {
						slotValues[cursor] = (byte) ( i - 1 );
					}					
					result = 2;
				}
			}
		}
	
		if ( status >= 0 ) {
			soundPlayer.play( status, 1 );
		}
		
		return result;
	}
	
	protected final void paintSelector( Graphics g ) {

		this.paintPanel( g );		
			
		g.setColor( panelColor );
		g.fillRect( panelX + 7, panelY + 2, panelW - 14, panelH - 4 );
	
		int delta;
		
		// frameCount % 6 of 0..5 gives delta 0,1,2,3,2,1, so the arrow inset 3 - delta bounces
		// 3,2,1,0,1,2.
		if ( ( ( delta = frameCount % 6 ) ) >= 3 ) {
		
			delta = 3 - ( delta - 3 );
		}
		
		
		Image img = barImages[ cooldowns[0] == 0 ? 0 : 1 ];
		int imgY = panelY + (28 - img.getHeight()) / 2;		
		int imgX = panelX + 7;
		
		// No bounce when wrapping is off and the cursor already sits at that end.
		imgX += ((slotMask & 1 << 0x18) != 0 && cursor == 0) ? 0 : 3 - delta;

		drawImage( img, g, imgX, imgY );
		
		imgX = panelX + panelW - 7 - img.getWidth();
		
		imgX -= ((slotMask & 1 << 0x18) != 0 && cursor == slotCount - 1) ? 0 : 3 - delta;
		drawImage( barImages[ cooldowns[1] == 0 ? 2 : 3 ], g, imgX, imgY );

		
		
		// For a plain selector, nothing is drawn between the arrows.
		if ( slotGroup < 0 ) return;
		
		byte[] slot = slotData[slotGroup][cursor];
		short[] labelRect = layoutRects[ slotIndexes[slotGroup][slot[0]] ][slot[1]];
		
		img = slotImages[slot[0]];
		imgY = img.getHeight();
		if ( slot[2] == 0 ) {
			// Plain slot: the label strip is centred in the 162-pixel bar.
			drawRegion( img, g, labelRect[0], 0, labelRect[1], imgY, panelX + (162 - labelRect[1]) / 2, panelY + (28 - imgY) / 2 );
			return;
		}
		
		
		// Value pairs start at index 3, two bytes each. E.g. value 2 gives index 7; for group 1
		// slot 0, slot[7] and slot[8] select layoutRects[1][5], x 187, width 18.
		int valueIndex = 3 + (( slotValues[ cursor ] ) << 1);
		short[] valueRect = layoutRects[ slotIndexes[slotGroup][slot[valueIndex]] ][slot[valueIndex + 1]];

		// Row width is label, 5-pixel gap, twice barImages[4]'s width for the two markers, 2
		// pixels of spacing and the value strip; the whole row is centred on it.
		delta = labelRect[1] + ( barImages[4].getWidth()  << 1 ) + 5 + 2 + valueRect[1];
			
		imgX = panelX + ( panelW - delta) / 2;
		
		drawRegion( img, g, labelRect[0], 0, labelRect[1], imgY, imgX, panelY + (panelH - imgY) / 2  );
		
		img = slotImages[slot[valueIndex]];
		imgX += labelRect[1] + 5;
		imgY = panelY + (panelH - img.getHeight()) / 2;
		// barImages[5] is bottom-aligned with the value image on its left; barImages[4] follows 1
		// pixel after the value.
		drawImage( barImages[5], g, imgX, imgY + img.getHeight() - barImages[5].getHeight() );
		imgX += barImages[5].getWidth() + 1;
		drawRegion( img, g, valueRect[0], 0, valueRect[1], img.getHeight(), imgX, imgY );
		drawImage( barImages[4], g, imgX + valueRect[1] + 1, imgY );		

	}
	
	/**
	 * Slots 0 and 1 set saveFlags[1] and saveFlags[2], slot 2 sets saveFlags[3], and slot 3 is
	 * plain. Returns 1 only when slot 3 is confirmed; other handled input plays sound 1 and
	 * returns 0.
	 */
	protected final int handleOptions() {
		
		if ( handleSelectorInput() != 0 ) {
			switch ( cursor ) {
				case 0:
				case 1:
					// The stored value indexes volumeLevels, so value 3 sets volume 100 on channel
					// cursor.
					final int flagIndex = cursor != 0 ? 2 : 1;
					final byte prevState = saveFlags[ flagIndex ]; 
					soundPlayer.setVolume( cursor, volumeLevels[ saveFlags[ flagIndex ] = slotValues[ cursor] ] );
					// Raising a level from 0 loads a track if none is loaded (0 when
					// GameView.screenType is 1, else 1); for saveFlags[2] it also starts sound 0
					// with count -1.
					if ( prevState == 0 ) {
						if ( currentTrack == -1 ) {
							playTrack( GameView.screenType == 1 ? 0 : 1  );
						}
						if ( flagIndex == 2 ) {
							soundPlayer.play( 0, -1 );
						}
					}
					break;
				case 2:
					// vibrácia
					if ( ( saveFlags[3] = slotValues[2] ) == 0 )
							GameView.midlet.iDisplay.vibrate(1000);
					break;
				case 3:					
					return 1;
			}
			soundPlayer.play( 1, 1 );
		
		} 
				
		return 0;
	}
	
	/**
	 * Sets the panel rectangle and its content; a negative panelX or panelY centres it on the
	 * 176x220 screen. dirtyFlags is reset to 1, plus 2 when msgText is given.
	 */
	static void showPanel( int panelX, int panelY, int panelW, int panelH, int bgColor, int dialogImgId, String msgText ) {
	
		
		try
		{
			if ( dialogImgId >= 0 ) {
				if ( dialogImgId != dialogImageId ) {
					dialogImage = null;
					dialogImage = Image.createImage( "/gfx_B/dlgImg" + dialogImgId + ".png" );
				}
			} else dialogImage = null;
			dialogImageId = (byte) dialogImgId;
		} catch ( IOException ex ) { ex.printStackTrace(); }
	
		if ( panelX < 0 ) panelX = ( 176 - panelW ) / 2;
		// A dialog image's part above the panel's first 38 pixels counts in the centred height.
		// E.g. panelH 100 with a 60-pixel image: combined 122, so panelY = 49 + 22 = 71, and the
		// image starts at y 49.
		if ( panelY < 0 ) {
			if ( dialogImage != null ) {
				int imgHeight = panelH;
				imgHeight += dialogImage.getHeight() - 38;
				panelY = ( 220 - imgHeight) / 2 + dialogImage.getHeight() - 38;
			} else panelY = ( 220 - panelH ) / 2; 
		}
		
		MenuScreen.panelX = (short) panelX;
		MenuScreen.panelY = (short) panelY;
		MenuScreen.panelW = (short) panelW;
		MenuScreen.panelH = (short) panelH;
		
		dirtyFlags = 1;
	
		panelColor = bgColor;
		
		if ( msgText != null ) {
			// The text is inset 4 pixels, and placed below the 38-pixel band when a dialog image
			// is shown.
			textBox.setText( msgText, fonts[0], MenuScreen.panelW - 8 );
			panelH = MenuScreen.panelH - 8;
			panelY = MenuScreen.panelY + 4;
			if ( dialogImgId >= 0 ) {
				panelH -= 38;
				panelY += 38;
			}
			
			// Overflowing text reserves an arrow height plus 2 pixels above and below.
			if ( textBox.getTextHeight() > panelH ) {
				int arrowSpace;
				panelY += ( arrowSpace = arrowImages[0].getHeight() + 2 );
				panelH -= arrowSpace << 1;
			}
			
			textBox.setArea( MenuScreen.panelX + 4, panelY, panelH );
			dirtyFlags |= 2;
		}
	}	
	
	static void paintPanel( Graphics g ) {
	    
		// Repaints when the frame is marked, or when a text panel's TextBox reports a change;
		// clearing value 1 draws the frame once per showPanel.
		if ( ( dirtyFlags & 1 ) != 0 || ( ( dirtyFlags & 2 ) != 0 ) && TextBox.isDirty() ) {
			
			dirtyFlags &= ~ 1;
			
			
			g.setClip( 0, 0, 176, 220 );
			g.setColor( MenuScreen.panelColor );
			g.fillRect( panelX + 2, panelY + 2, panelW - 4, panelH - 4 );
			
			if ( ( dirtyFlags & 0x10 ) == 0 ) {
				final int tileHeight = tileImage.getHeight();
				final int tileWidth = tileImage.getWidth();
				int w;
				final int endX = panelX + panelW - 2;
				// The last tile is cut to the remaining width; e.g. 20 pixels with a 16-wide tile
				// draws 16, then 4.
				for ( int x = panelX + 2, y = panelY + panelH - 2 - tileHeight; x < endX; x += tileWidth ) {
					drawRegion( tileImage, g, 0, 0, ( w = endX - x ) < tileWidth ? w : tileWidth, tileHeight, x, y );
				}
				g.setClip( 0, 0, 176, 220 );
			}
			
			final short left = MenuScreen.panelX;
			final short top = MenuScreen.panelY;
			final short width = MenuScreen.panelW;
			final short height = MenuScreen.panelH; 
			g.setColor( 0 );
			// Two-pixel black border, leaving 4 pixels open at each corner for the diagonals
			// below.
			g.drawLine( left + 4, top, left + width - 5, top );
			g.drawLine( left + 4, top + 1, left + width - 5, top + 1 );
			g.drawLine( left + 4, top + height - 2, left + width - 5, top + height - 2 );
			g.drawLine( left + 4, top + height - 1, left + width - 5, top + height - 1 );	    	
			g.drawLine( left, top + 4, left, top + height - 5 );
			g.drawLine( left + 1, top + 4, left + 1, top + height - 5 );
			g.drawLine( left + width - 2, top + 4, left + width - 2, top + height - 5 );
			g.drawLine( left + width - 1, top + 4, left + width - 1, top + height - 5 );
			// rohy
			// ľavý - vrch
			g.drawLine( left, top + 3, left + 3, top );
			g.drawLine( left + 1, top + 3, left + 3, top + 1 );
			g.drawLine( left + 2, top + 3, left + 3, top + 2 );
			// ľavý - spod
			int endY = top + ( height - 1 );
			g.drawLine( left, endY - 3, left + 3, endY );
			g.drawLine( left + 1, endY - 3, left + 3, endY - 1 );
			g.drawLine( left + 2, endY - 3, left + 3, endY - 2 );			
			// pravý - spod
			int endX = left + ( width - 1 );
			g.drawLine( endX, endY - 3, endX - 3, endY );
			g.drawLine( endX - 1, endY - 3, endX - 3, endY - 1 );
			g.drawLine( endX - 2, endY - 3, endX - 3, endY - 2 );
			// pravý - vrch
			g.drawLine( endX, top + 3, endX - 3, top );
			g.drawLine( endX - 1, top + 3, endX - 3, top + 1 );
			g.drawLine( endX - 2, top + 3, endX - 3, top + 2 );

			
			if ( MenuScreen.dialogImageId != -1 ) {
				// The image's bottom sits 38 pixels below the panel top, inside the band showPanel
				// reserved.
				drawImage( dialogImage, g, left + ( width - dialogImage.getWidth() )  / 2, top + 38 - dialogImage.getHeight() );					
			}			
			if ( ( dirtyFlags & 2 ) != 0 ) {
				textBox.paint( g );
				if ( textBox.canScrollUp() ) {
					Image image = arrowImages[0];
					drawImage( image, g, MenuScreen.panelX + ( MenuScreen.panelW - image.getWidth() ) / 2, textBox.top - 2 - image.getHeight() );
				}
				if ( TextBox.canScrollDown() ) {
					Image image = arrowImages[1];
					drawImage( image, g, MenuScreen.panelX + ( MenuScreen.panelW - image.getWidth() ) / 2, textBox.top + textBox.viewHeight + 2 );
				}		
			}			
			
		}		
	}

	/**
	 * The left tab always shows sprites 2 and 3. The right tab uses right*2 and right*2+1 (right 4
	 * gives 8 and 9), or is hidden by -1.
	 */
	protected final void setSoftKeys( int left, int right, int bgcolor ) {
			
		
		super.screenState = 61;
		
		if ( softKeyState[ 0 ] != 1 ) softKeyImages[ 0 ] = this.loadSprite( 2, 3, 0 );
		softKeyState[ 0 ] = 1;		
		
		if ( right != -1 ) {
			if ( softKeyState[ 1 ] != right ) softKeyImages[ 1 ] = this.loadSprite( (right << 1), ( right << 1 ) + 1, 0 );
		}
		softKeyState[ 1 ] = (byte) right;				
		
		softKeyColor = bgcolor;
	}
	
	protected static int getSoftKey() {
		// Returns 1 for key 0x20 or 2 for key 0x40, each only while its tab is shown.
		if ( softKeyState[0] != -1 && isKeyPressed( 0x20 ) ) return 1;
		if ( softKeyState[1] != -1 && isKeyPressed( 0x40 ) ) return 2;
		return 0;
	}

	protected static void paintSoftKeys( Graphics g ) {
				
		// Each tab is a 53x22 box in a bottom corner with a two-pixel black edge and a slanted
		// corner; the right tab mirrors the left.
		if ( softKeyState[ 0 ] >= 0 ) {
			g.setClip( 0, 0, 176, 220 );
			g.setColor( softKeyColor );
			g.fillRect( 0, 198, 53, 22 );
			g.setColor( 0 );
			g.drawLine( 0, 196, 51, 196 );
			g.drawLine( 54, 199, 54, 219 );
			g.drawLine( 51, 196, 54, 199 );

			g.drawLine( 0, 197, 51, 197 );
			g.drawLine( 53, 199, 53, 219 );
			g.drawLine( 51, 197, 53, 199 );

			drawImage( softKeyImages[ 0 ], g, ( 55 - softKeyImages[ 0 ].getWidth() ) / 2 - 2, 196 + ( 24 - softKeyImages[ 0 ].getHeight() )/ 2 + 2 );
		}		
		
		if ( softKeyState[ 1 ] >= 0 ) {
			g.setClip( 0, 0, 176, 220 );
			g.setColor( softKeyColor );
			g.fillRect( 123, 198, 53, 22 );
			g.setColor( 0 );
			g.drawLine( 124, 196, 175, 196 );
			g.drawLine( 121, 199, 121, 219 );
			g.drawLine( 124, 196, 121, 199 );
			g.drawLine( 124, 197, 175, 197 );
			g.drawLine( 122, 199, 122, 219 );
			g.drawLine( 124, 197, 122, 199 );
			drawImage( softKeyImages[ 1 ], g, 121 + (( 55 - softKeyImages[ 1 ].getWidth() ) / 2) + 2, 196 + ( 24 - softKeyImages[ 1 ].getHeight() )/ 2 + 2 );
		}
	
	}


	/**
	 * scrollSpeed grows by scrollAccel while below scrollThreshold, and scrollPos is clamped at
	 * scrollLimit.
	 */
	protected int scrollThreshold;
	protected int scrollSpeed;
	protected int scrollAccel;
	
	protected int scrollPos;
	protected int scrollLimit;

	/**
	 * Returns 1 while moving and 0 once at rest at scrollLimit. E.g. accel 2, threshold 6, limit
	 * 20: positions 2, 6, 12, 18, then 20 with speed -4; back to 16, 14; forward to 16, then 20
	 * with speed -2; back to 18; then 20 with reversed speed 0, returning 0.
	 */
	protected final int updateScroll() {

		if ( scrollSpeed >= 0 ) {
			
			if ( scrollSpeed < scrollThreshold ) {				
				scrollSpeed += scrollAccel;				
			}
			
			scrollPos += scrollSpeed;			
			if ( scrollPos >= scrollLimit ) {
				scrollPos = scrollLimit;
				// Each bounce reverses with one step less speed, so the motion dies out at the
				// limit.
				if ( ( scrollSpeed = -(scrollSpeed - scrollAccel) ) == 0 ) return 0;				
			}
		} else {
			// Moving back, the speed gains scrollAccel per call until it turns forward again.
			scrollPos += scrollSpeed;
			scrollSpeed += scrollAccel;			
		}

		return 1;

	}
	
	
}
