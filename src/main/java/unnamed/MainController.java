/*
 * Runs a J2ME game's screens as a state machine keyed by a byte. Each frame, update() reads key
 * flags from KeyHandler and moves between states through setState, and render() draws the current
 * state. For the start, logo and splash states, render also advances the state. While render sits
 * in the loading state, it calls loadAssets once per frame to build the text items and menus that
 * later states reuse. setState keeps the previous state and menu so text pages and label entry can
 * go back. A purchase path changes trialMode and trialExpiry, which saveState and loadState
 * persist, in a fixed order, together with the Session fields.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import phone.Midlet;

public final class MainController
{
	/**
	 * Set true at the end of initialize, after the first state has been chosen.
	 */
	public static boolean ready = false;
	/**
	 * Kept in step with whether main menu item 0 is enabled: startGame and endGame set both, and
	 * loadState restores the flag.
	 */
	public static boolean gameInProgress = false;
	
	/**
	 * Set true when a purchase card is confirmed and false on the label-entry path; the purchase
	 * thread reads it to choose between unlocking and counting a Progress attempt.
	 */
	public static boolean fullVersion = false;
	/**
	 * Starts true and is cleared here only by a successful purchase thread while fullVersion is
	 * set; STATE_INIT can turn it back on.
	 */
	public static boolean trialMode = true;
	/**
	 * -1 means no expiry (purchase option 0), 0 means none or expired, any other value is a
	 * System.currentTimeMillis() deadline.
	 */
	public static long trialExpiry = 0;
	/**
	 * Milliseconds; if the stored value is later than the clock when STATE_INIT runs, trial mode
	 * is switched back on.
	 */
	public static long lastSaveTime = 0;
	
	/**
	 * The logo currently on screen; render releases it 2500 ms after logoShownAt.
	 */
	public static Image logoImage = null;
	
	/**
	 * Number of the next logo resource, loaded as "logo" + index; the logo sequence ends at the
	 * first index that fails to load.
	 */
	public static int logoIndex = 0;
	public static long logoShownAt = 0;
	
	/** The game session. */
	private static Session session = null;
	
	/**
	 * Menu-style states paint only while this is set, then clear it; key handling sets it again.
	 */
	public static boolean needsRedraw = true;
	public static Network network = null;
	
	public static String appVersion = "?.?.?";
	
	/**
	 * Menu that update moves with left, right and fire; null in states without a menu, which
	 * disables that handling.
	 */
	private static ScrollMenu currentMenu = null;
	
	public static ScrollMenu previousMenu = null;
	
	/**
	 * Holds one of the STATE_ codes below; 0 until initialize calls setState.
	 */
	public static byte state = 0;
	public static byte previousState;
	
	/**
	 * Set only by shop item 1; it enables the fire/soft-left action on the text page and the left
	 * softkey label 26.
	 */
	public static boolean returnPending = false;
	
	/**
	 * Message drawn by the title-press-key and purchase-request screens, laid out lazily by
	 * render.
	 */
	public static MenuItem currentText = null;
	
	/**
	 * The codes are not contiguous: 11 has no constant and the purchase states use 108 to 111;
	 * setState accepts any byte.
	 */
	private static final byte STATE_START = 1;
	private static final byte STATE_LOGO = 2;
	private static final byte STATE_INIT = 3;
	private static final byte STATE_LANGUAGE_MENU = 4;
	private static final byte STATE_SOUND_PROMPT = 5;
	private static final byte STATE_SPLASH = 6;
	private static final byte STATE_LOADING = 7;
	private static final byte STATE_MAIN_MENU = 8;
	private static final byte STATE_EXIT_MENU = 9;
	private static final byte STATE_INFO_MENU = 10;
	private static final byte STATE_GAME = 12;
	private static final byte STATE_ERROR = 13;
	private static final byte STATE_TITLE_PRESS_KEY = 14;
	private static final byte STATE_TEXT_PAGE = 15;
	private static final byte STATE_PURCHASE_REQUEST = 16;
	private static final byte STATE_PROGRESS = 17;
	private static final byte STATE_OPTIONS_MENU = 18;
	private static final byte STATE_NEW_GAME_MENU = 19;
	
	private static final byte STATE_PURCHASE_CALL = 108;
	private static final byte STATE_SHOP_MENU = 109;
	private static final byte STATE_PURCHASE_LABEL = 110;
	private static final byte STATE_PURCHASE_CARD = 111;
	
	public static String pickerLabel = "";
	
	public static TextInput picker = null;
	
	/**
	 * Layout of the label-entry screen, computed by shop item 2 and read by render in
	 * STATE_PURCHASE_LABEL.
	 */
	private static int valueTop = 0;
	private static int valueY = 0;
	private static int valueX = 0;
	
	/** Left offset of the progress bar. */
	public static short progressX;
	
	/** Offset of the progress bar from the bottom of the screen. */
	public static short progressBottomOffset;
	
	/**
	 * Total bar height; render fills the upper and lower halves (height >> 1 each) in two
	 * different colours.
	 */
	public static short progressHeight;
	
	/** The text displayed on a text page. */
	public static MenuItem dialogText = null;
	
	/**
	 * Half the screen height, set in loadAssets step 70 and used to centre currentText vertically.
	 */
	public static int centerY;
	
	public static ScrollMenu languageMenu = null;
	public static ScrollMenu mainMenu = null;
	private static ScrollMenu playMenu = null;
	private static ScrollMenu optionsMenu = null;
	private static ScrollMenu infoMenu = null;
	
	public static ScrollMenu shopMenu = null;
	
	public static ScrollMenu selectMenu = null;
	
	/**
	 * Indexed by fixed numbers throughout this class (up to 45), so the texts resource must hold
	 * at least 46 entries.
	 */
	public static MenuItem[] textItems = null;
	
	/**
	 * Created only when Settings.noSoftkeys is set, and drawSoftKeys reads them only in that case.
	 */
	public static MenuItem starLabel = null;
	public static MenuItem hashLabel = null;
	
	/** Splash image shown while loading, to be released later. */
	private static Image splashImage = null;
	
	public static Texts texts = null;
	
	/**
	 * Handshake for the purchase request: STATE_PURCHASE_CALL sets awaitingLabel, render sets
	 * labelShown after drawing the request text, and update then starts the check thread and
	 * clears awaitingLabel so only one thread starts.
	 */
	public static boolean labelShown = false;
	public static boolean awaitingLabel = false;
	
	/** Menu background image. */
	public static Image backgroundImage = null;
	
	/** Loading progress step, percents, illustrated by coloured solid bar. */
	public static int loadStep = 0;
	
	/**
	 * Frame time of the last left/right menu step; resetting it to 0 lets the next press act at
	 * once.
	 */
	private static long lastKeyTime = 0;
	
	/**
	 * Pixel gap kept from the screen edges by softkey labels and the language-menu frame.
	 */
	public static byte margin = 1;
	
	/**
	 * Read the application version, create the network object and start with the first state.
	 */
	public static void initialize()
	{
		// getAppProperty returns null when the descriptor has no such key, which is why the
		// placeholder is restored.
		appVersion = Midlet.instance.getAppProperty( "MIDlet-Version" );
		if ( appVersion == null || appVersion.length() == 0 )
			appVersion = "?.?.?";
		
		// Created before the first state so that update and resume can call it without a null
		// check.
		network = new Network();
		
		// render paints STATE_START black and moves straight on to the logo.
		setState( STATE_START, null );
		
		ready = true;
	} // initialize()
	
	/**
	 * Load assets step by step. Resulting progress is a method result.
	 */
	private static int loadAssets()
	{
		// Each call does at most one step and returns overall progress from 0 to 100, so render
		// can draw the bar between steps; once it reaches 100 the default case only returns 100.
		switch ( loadStep )
		{
		case 0: // Images:
			// Image loading is polled by Log; steps 0 to 40 of the bar reflect how many images are
			// done.
			if ( Log.pollLoad() == 100 )
			{
				loadStep = 40;
				return loadStep;
			}
			else
			{
				// Scales loaded images into 0..40; for example, 5 of 10 images gives 5 * 40 / 10 =
				// 20.
				return Log.progressCount * 40 / GameAssets.imageNames.length;
			}
		case 40: // Texts/textItems:
			// For a locale code "en" the resource is "texts_en.bin".
			String textName = "texts_" + Settings.currentLocale() + ".bin";
			
			if ( !loadTexts( textName ) )
			{
				// No language:
				Log.log( "No lang: " + Settings.currentLocale() );
				// On failure, the error state is entered; setState never leaves it, and 40 is
				// returned as the last progress.
				Settings.localeIndex = -1;
				setState( STATE_ERROR, null );
				return loadStep;
			}
			else
			{
				// Item 37 is the page shown by shop item 3; it gets the version string appended,
				// followed by item 38.
				textItems[37].append( new MenuItem( appVersion + " ^" ) );
				textItems[37].append( textItems[38] );
			}
			
			if ( Settings.noSoftkeys )
			{
				// Substitute softkey 'bullet':
				starLabel = new MenuItem( "*:" );
				hashLabel = new MenuItem( "#:" );
			}
			
			// Each case sets the next step, so the following frame continues from there.
			loadStep = 60;
			break;
		case 60: // Texts/details:
			Progress.begin();
			
			Texts.loadAppProperties();
			
			texts = new Texts();
			
			loadStep = 70;
			break;
		case 70: // Menus/buttons:
			{
			// Half the screen height via shift; for example, 208 gives 104.
			centerY = Settings.screenHeight >> 1;
			
			MenuItem[] mainItems = new MenuItem[ 7 ];
			
			// In trial mode the first entry uses text 31; the purchase thread swaps it back to
			// text 0 with setItem.
			mainItems[ 0 ] = trialMode ? textItems[ 31 ] : textItems[ 0 ];
			mainItems[ 1 ] = textItems[ 1 ];
			mainItems[ 2 ] = textItems[ 2 ];
			mainItems[ 3 ] = textItems[ 3 ];
			mainItems[ 4 ] = textItems[ 4 ];
			mainItems[ 5 ] = textItems[ 5 ];
			mainItems[ 6 ] = textItems[ 6 ];
			
			mainMenu = new ScrollMenu( mainItems );
			mainMenu.setOffsets( -1, -2 );
			
			// With no saved game, continue is disabled and the cursor starts on the new-game
			// entry.
			if ( !gameInProgress )
			{
				mainMenu.setItemEnabled( 0, false );
				mainMenu.selectItem( 1 );
			}
			
			// playMenu is shared by the new-game confirmation and the exit confirmation; each
			// caller sets its own cursor text.
			MenuItem[] dualItems = new MenuItem[ 2 ];
			
			dualItems[ 0 ] = textItems[ 9 ];
			dualItems[ 1 ] = textItems[ 10 ];
			
			playMenu = new ScrollMenu( dualItems );
			playMenu.setOffsets( -1, -2 );
			
			MenuItem[] menuItems = new MenuItem[ 5 ];
			
			menuItems[ 0 ] = textItems[ 18 ];
			menuItems[ 1 ] = textItems[ 19 ];
			menuItems[ 2 ] = textItems[ 23 ];
			menuItems[ 3 ] = textItems[ 25 ];
			menuItems[ 4 ] = textItems[ 34 ];
			
			optionsMenu = new ScrollMenu( menuItems );
			optionsMenu.setOffsets( -1, -2 );
			
			// For the toggles, frame 0 (text 20) matches the enabled setting and frame 1 (text 21)
			// the disabled one; update maps nextFrame()==0 back to true.
			optionsMenu.setItemFrames( 0, new MenuItem[]{ textItems[ 20 ], textItems[ 21 ] } );
			optionsMenu.setFrame( 0, Settings.soundOn ? 0 : 1 );
			
			optionsMenu.setItemFrames( 1, new MenuItem[]{ textItems[ 20 ], textItems[ 21 ] } );
			optionsMenu.setFrame( 1, Settings.musicOn ? 0 : 1 );
			
			optionsMenu.setItemFrames( 2, new MenuItem[]{ textItems[ 20 ], textItems[ 21 ] } );
			optionsMenu.setFrame( 2, Settings.vibrationOn ? 0 : 1 );
			
			// The frames of option 3 are the language names, so nextFrame(3) yields a locale
			// index.
			MenuItem[] langItems = new MenuItem[ Settings.languages.length ];
			
			for ( int i = 0; i < Settings.languages.length; i++ )
			{
				langItems[ i ] = new MenuItem( Settings.languages[ i ] );
			}
			
			optionsMenu.setItemFrames( 3, langItems );
			
			optionsMenu.setFrame( 3, Settings.localeIndex );
			
			optionsMenu.setItemFrames( 4, new MenuItem[]{ textItems[ 20 ], textItems[ 21 ] } );
			optionsMenu.setFrame( 4, Session.musicOn ? 0 : 1 );
			
			MenuItem[] shopItems = new MenuItem[ 4 ];
			
			shopItems[ 0 ] = textItems[ 14 ];
			shopItems[ 1 ] = textItems[ 15 ];
			shopItems[ 2 ] = textItems[ 16 ];
			shopItems[ 3 ] = textItems[ 17 ];
			
			shopMenu = new ScrollMenu( shopItems );
			shopMenu.setOffsets( -1, -2 );
			
			// The selected index also picks Texts.smsNumbers and Texts.smsPrices and, in the
			// purchase thread, the expiry: 0 none, 1 thirty-one days, 2 seven days.
			MenuItem[] predefinedItems = new MenuItem[ 3 ];
			
			predefinedItems[ 0 ] = textItems[ 41 ];
			predefinedItems[ 1 ] = textItems[ 42 ];
			predefinedItems[ 2 ] = textItems[ 43 ];
			
			selectMenu = new ScrollMenu( predefinedItems );
			selectMenu.setCursor( textItems[ 40 ] );
			selectMenu.setOffsets( -1, -2 );
			
			// Items whose label is "0" are not available:
			for ( int i = 0; i < Texts.smsPrices.length; i++ )
			{
				if ( Texts.smsPrices[ i ].length() == 1 && Texts.smsPrices[ i ].charAt( 0 ) == '0' )
					selectMenu.setItemEnabled( i, false );
			}
			
			// Text input component:
			int pickerWidth = MenuItem.itemHeight * 11;
			if ( pickerWidth >= Settings.screenWidth )
			{
				pickerWidth = Settings.screenWidth - ( MenuItem.itemHeight << 1 );
			}
			pickerLabel = "+";
			picker = new TextInput( pickerLabel, pickerWidth, -1, true );
			valueX = Settings.screenWidth - pickerWidth >> 1;
			
			Session.init();
			
			backgroundImage = Log.loadImage( "menu", false );
			
			// Loading is completed, wait for a key:
			KeyHandler.resetKeys();
			// 100 is both the last step and the progress value that render and update test for
			// completion.
			loadStep = 100;
			break;
			}
		default:
			break;
		} // switch ( loadStep )
		
		return loadStep;
	} // loadAssets()
	
	/**
	 * Mark that no game is in progress and disable the first main menu item.
	 */
	public static void endGame()
	{
		// Requires mainMenu, which only exists after loadAssets step 70.
		gameInProgress = false;
		
		mainMenu.setItemEnabled( 0, false );
		mainMenu.selectItem( 1 );
	} // endGame()
	
	/**
	 * Mark a game as in progress, enable the first main menu item and start the game.
	 */
	private static void startGame()
	{
		gameInProgress = true;
		
		mainMenu.setItemEnabled( 0, true );
		mainMenu.selectItem( 0 );
		
		// The running player is stopped only when music is on, before Session takes over.
		if ( Settings.musicOn )
		{
			network.stopPlayer();
		}
		
		Session.startGame();
	} // startGame()
	
	private static void continueGame()
	{
		if ( Settings.musicOn )
		{
			network.stopPlayer();
		}
		Session.continueGame();
	} // continueGame()
	
	/**
	 * Set state and returning menu (may be null, if current menu doesn't need to be saved).
	 * The error state is never left.
	 * @param newState
	 * @param givenMenu
	 */
	public static void setState( byte newState, ScrollMenu givenMenu )
	{
		// Once in STATE_ERROR every transition is ignored, so the error screen stays until key 0
		// stops the loop.
		if ( state == STATE_ERROR )
		{
			return;
		}
		
		previousState = state;
		state = newState;
		
		// The previous menu is saved even when it is null, so going back to a menu-less state
		// restores no menu.
		previousMenu = currentMenu;
		currentMenu = givenMenu;
		
		needsRedraw = true;
	} // setState()
	
	public static void update()
	{
		// The progress screen bypasses all menu and key handling below; Progress.advance gets
		// every frame.
		if ( state == STATE_PROGRESS )
		{
			Progress.advance();
			return;
		}
		
		// fire is captured before KeyHandler.fireHeld is cleared below, so the state switch still
		// sees this press.
		boolean fireKeyPressed = false;
		
		if ( currentMenu != null )
		{
			if ( currentMenu.isMoving() )
			{
				needsRedraw = true;
			}
			
			fireKeyPressed = KeyHandler.fireHeld;
			if ( !fireKeyPressed )
			{
				// Holding left or right steps the menu at most once per 300 ms and ends the frame,
				// so the state handlers do not run in that frame.
				if ( KeyHandler.rightHeld )
				{
					if ( Midlet.frameStartTime - lastKeyTime > 300 )
					{
						lastKeyTime = Midlet.frameStartTime;
						
						currentMenu.moveNext();
						
						if ( !Settings.musicOn )
						{
							network.request( 1, 1 );
						}
						
						needsRedraw = true;
					}
					
					return;
				}
				else if ( KeyHandler.leftHeld )
				{
					if ( Midlet.frameStartTime - lastKeyTime > 300 )
					{
						lastKeyTime = Midlet.frameStartTime;
						
						currentMenu.movePrevious();
						
						if ( !Settings.musicOn )
						{
							network.request( 1, 1 );
						}
						
						needsRedraw = true;
					}
					
					return;
				}
			}
			else
			{
				// On fire with music off, request 2 is sent, except on options items 0 and 1,
				// whose own handlers deal with sound and music.
				if ( !Settings.musicOn )
				{
					if ( state != STATE_OPTIONS_MENU || state == STATE_OPTIONS_MENU &&
					optionsMenu.selected > 1 )
					{
						network.request( 2, 1 );
					}
				}
				
				needsRedraw = true;
				KeyHandler.fireHeld = false;
			}
			
			// Reached on fire or when neither direction is held, so the next direction press moves
			// at once.
			lastKeyTime = 0;
		} // if ( menu != null )
		
		switch ( state )
		{
		case STATE_LOGO:
			// Back quits from the logo and fire skips to init; otherwise render advances through
			// the logos by time.
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				Midlet.stopLoop();
			}
			else if ( KeyHandler.fireHeld )
			{
				KeyHandler.fireHeld = false;
				
				setState( STATE_INIT, null );
			}
			break;
		// Runs a single time: it creates the session, loads Progress and then always leaves this
		// state.
		case STATE_INIT:
			session = new Session();
			
			Progress.load();
			
			// Check the trial period against the stored time:
			if ( !trialMode && trialExpiry != -1 )
			{
				long now = System.currentTimeMillis();
				
				if ( lastSaveTime > now )
				{
					trialMode = true;
				}
				
				if ( trialExpiry < now )
				{
					trialMode = true;
					trialExpiry = 0;
				}
				
				lastSaveTime = System.currentTimeMillis();
			}
			
			Progress.setActive( false );
			
			// Asks for a language only when none is stored and more than one exists; the base and
			// number fonts are loaded first so the names can be drawn.
			if ( Settings.localeIndex == -1 && Settings.languages.length > 1 )
			{
				MenuItem.loadFonts( new String[]{ "en.fnt", "num.fnt" }, 3 );
				
				// Build list of languages:
				MenuItem[] langItems = new MenuItem[ Settings.languages.length ];
				for ( int i = 0; i < langItems.length; i++ )
				{
					langItems[ i ] = new MenuItem( Settings.languages[ i ] );
				}
				
				languageMenu = new ScrollMenu( langItems, false );
				languageMenu.setOffsets( -1, -2 );
				
				setState( STATE_LANGUAGE_MENU, languageMenu );
			}
			else
			{
				// With a single language it is selected without asking.
				if ( Settings.languages.length == 1 )
				{
					Settings.localeIndex = 0;
				}
				
				MenuItem.loadFonts( new String[]{ "en.fnt", "num.fnt", Settings.currentLocale() + ".fnt" }, 3 );
				
				setState( STATE_SPLASH, null );
			}
			
			// Clears fire so the press that left the logo does not also pick a language.
			KeyHandler.fireHeld = false;
			return;
		case STATE_LANGUAGE_MENU:
			if ( fireKeyPressed )
			{
				// If the locale font cannot be loaded the choice is undone by setting -1, but
				// loading still goes on to the splash.
				Settings.localeIndex = ( byte )languageMenu.selected;
				
				Progress.setActive( false );
				
				if ( !MenuItem.loadFont( Settings.currentLocale() + ".fnt" ) )
				{
					Log.log( "Font " + Settings.currentLocale() + ".fnt not inited!" );
					Settings.localeIndex = -1;
				}
				
				setState( STATE_SPLASH, null );
				return;
			}
			break;
		case STATE_SOUND_PROMPT:
			// Back turns sound and music off and fire turns both on; the options frames are
			// updated to match.
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				Settings.soundOn = false;
				Settings.musicOn = false;
				
				optionsMenu.setFrame( 0, Settings.soundOn ? 0 : 1 );
				optionsMenu.setFrame( 1, Settings.musicOn ? 0 : 1 );
				
				setState( STATE_MAIN_MENU, mainMenu );
				return;
			}
			
			if ( KeyHandler.fireHeld )
			{
				KeyHandler.fireHeld = false;
				
				Settings.soundOn = true;
				Settings.musicOn = true;
				
				optionsMenu.setFrame( 0, Settings.soundOn ? 0 : 1 );
				optionsMenu.setFrame( 1, Settings.musicOn ? 0 : 1 );
				
				// Players are loaded only on this path; if sound is declined, the options handlers
				// load them later when sound or music is turned on.
				network.load( GameAssets.soundNames, Settings.useManyPlayers,
				Settings.threadMode, Settings.useResetPos, Settings.enableStop );
				network.request( 0, -1 );
				
				setState( STATE_MAIN_MENU, mainMenu );
				return;
			}
			break;
		case STATE_SPLASH:
		case STATE_LOADING:
			// Loading itself is driven by render; here update only waits for any key after
			// completion, or for back, which quits before completion.
			if ( loadStep == 100 )
			{
				if ( KeyHandler.anyKeyHeld )
				{
					KeyHandler.resetKeys();
					setState( STATE_SOUND_PROMPT, null );
					return;
				}
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				Midlet.stopLoop();
				return;
			}
			break;
		case STATE_MAIN_MENU:
			if ( fireKeyPressed )
			{
				KeyHandler.resetKeys();
				
				// Items: 0 continue, 1 new game, 2 progress, 3 options, 4 info page, 5 shop, 6
				// exit.
				switch ( mainMenu.selected )
				{
				case 0:
					// A trial game cannot be continued; the player is sent to the purchase choices
					// instead.
					if ( trialMode )
					{
						selectMenu.selectItem( 0 );
						selectMenu.setOffsets( -1, -2 );
						// The menu is raised by one item height to leave room for the price line
						// that render draws beneath it.
						selectMenu.offsetY -= MenuItem.itemHeight;
						
						setState( STATE_PURCHASE_CARD, selectMenu );
						return;
					}
					
					continueGame();
					setState( STATE_GAME, null );
					return;
				case 1:
					// In trial mode, starting a new game past level 2 also leads to the purchase
					// choices.
					if ( trialMode && Session.level > 2 )
					{
						selectMenu.selectItem( 0 );
						selectMenu.setOffsets( -1, -2 );
						selectMenu.offsetY -= MenuItem.itemHeight;
						
						setState( STATE_PURCHASE_CARD, selectMenu );
						return;
					}
					
					// An existing game needs confirmation through playMenu before it is replaced.
					if ( gameInProgress )
					{
						setState( STATE_NEW_GAME_MENU, playMenu );
						playMenu.setCursor( textItems[ 32 ] );
						playMenu.setOffsets( -1, -2 );
						return;
					}
					
					startGame();
					setState( STATE_GAME, null );
					return;
				case 2:
					setState( STATE_PROGRESS, null );
					return;
				case 3:
					setState( STATE_OPTIONS_MENU, optionsMenu );
					return;
				case 4:
					setState( STATE_TEXT_PAGE, null );
					needsRedraw = true;
					// Sets MenuItem's shared sprite to Session.icons before text 39 is laid out.
					MenuItem.sprite = Session.icons;
					dialogText = textItems[ 39 ];
					// Laid out 10 px inside each edge, matching drawBox(graphics, 10, 5) in
					// render.
					dialogText.layout( Settings.screenWidth - 20, Settings.screenHeight - 20 );
					return;
				case 5:
					setState( STATE_SHOP_MENU, shopMenu );
					return;
				default:
					setState( STATE_EXIT_MENU, playMenu );
					playMenu.setCursor( textItems[ 11 ] );
					playMenu.setOffsets( -1, -2 );
					return;
				}
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_EXIT_MENU, playMenu );
				playMenu.setCursor( textItems[ 11 ] );
				playMenu.setOffsets( -1, -2 );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		case STATE_EXIT_MENU:
			if ( fireKeyPressed )
			{
				// Item 0 confirms the exit; any other item returns to the main menu.
				if ( playMenu.selected == 0 )
				{
					Midlet.stopLoop();
					return;
				}
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		case STATE_GAME:
			Session.tick();
			return;
		case STATE_ERROR:
			// Key '0' exits:
			if ( KeyHandler.lastKeyCode == Canvas.KEY_NUM0 )
			{
				Midlet.stopLoop();
			}
			break;
		case STATE_TITLE_PRESS_KEY:
			if ( KeyHandler.anyKeyHeld )
			{
				KeyHandler.resetKeys();
				setState( STATE_MAIN_MENU, mainMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		case STATE_TEXT_PAGE:
			// Scrolling repeats every frame while held: with no currentMenu, the 300 ms throttle
			// above does not apply.
			if ( KeyHandler.leftHeld )
			{
				needsRedraw = true;
				dialogText.scroll( false );
				return;
			}
			else if ( KeyHandler.rightHeld )
			{
				needsRedraw = true;
				dialogText.scroll( true );
				return;
			}
			else if ( KeyHandler.backHeld )
			{
				returnPending = false;
				KeyHandler.backHeld = false;
				// Returns to whatever state opened the page; setState then stores this page as
				// previous, so a second back does not go further.
				setState( previousState, previousMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
				
				break;
			}
			else if ( returnPending && ( KeyHandler.fireHeld || KeyHandler.softLeftHeld ) )
			{
				returnPending = false;
				KeyHandler.softLeftHeld = false;
				KeyHandler.fireHeld = false;
				
				setState( previousState, previousMenu );
				
				if ( Midlet.openPlatformUrl( "http://wap.publisher.example/bonuses/" ) )
				{
					Midlet.stopLoop();
					return;
				}
				
				needsRedraw = true;
				return;
			}
			break;
		case STATE_PURCHASE_REQUEST:
			// Starts only after render has drawn the request text at least once, so the message is
			// on screen before the blocking send.
			if ( awaitingLabel && labelShown )
			{
				awaitingLabel = false;
				
				// The purchase is checked in a separate thread:
				Runnable validateTransaction = new Runnable()
				{
					public final void run()
					{
						// Texts.sendSms runs on its own thread so the frame loop keeps drawing
						// while it blocks.
						if ( Texts.sendSms() )
						{
							currentText = textItems[ 29 ];
							
							if ( fullVersion )
							{
								trialMode = false;
								
								// Option 1 adds 31 * 86400000 = 2678400000 ms and option 2 adds 7
								// * 86400000 = 604800000 ms; option 0 stores -1, which STATE_INIT
								// never checks.
								switch ( selectMenu.selected )
								{
								case 0:
									trialExpiry = -1;
									break;
								case 1: // 31 days:
									trialExpiry = System.currentTimeMillis() + 2678400000L;
									break;
								case 2: // 7 days:
									trialExpiry = System.currentTimeMillis() + 604800000L;
									break;
								default:
									break;
								}
								
								Progress.setActive( false );
								
								mainMenu.setItem( 0, textItems[ 0 ] );
								
								// Unlocks entries 0, 1, 2 and 4 of the Progress state menu; entry
								// 3 is left as it was.
								Progress.stateMenu.setItemEnabled( 0, true );
								Progress.stateMenu.setItemEnabled( 1, true );
								Progress.stateMenu.setItemEnabled( 2, true );
								Progress.stateMenu.setItemEnabled( 4, true );
								
								Progress.stateMenu.selectItem( 0 );
							}
							else
							{
								// A successful send on the label path is counted in
								// Progress.attempts instead of unlocking.
								Progress.attempts++;
								Progress.setActive( false );
							}
						}
						else
						{
							currentText = textItems[ 28 ];
						}
						
						KeyHandler.resetKeys();
						// Success or failure, the message is shown on the press-key screen, which
						// then returns to the main menu.
						setState( STATE_TITLE_PRESS_KEY, null );
					}
				}; // validateTransaction
				
				Thread validationThread = new Thread( validateTransaction );
				validationThread.start();
				
				return;
			}
			break;
		case STATE_OPTIONS_MENU:
			if ( fireKeyPressed )
			{
				switch ( optionsMenu.selected )
				{
				case 0:
					// Sound on loads the players if needed and sends request 1 when nothing is
					// playing.
					Settings.soundOn = optionsMenu.nextFrame( 0 ) == 0;
					
					if ( Settings.soundOn )
					{
						if ( !Network.ready )
						{
							network.load( GameAssets.soundNames, Settings.useManyPlayers,
							Settings.threadMode, Settings.useResetPos, Settings.enableStop );
						}
						if ( !Network.isPlaying() )
						{
							network.request( 1, 1 );
							return;
						}
					}
					
					break;
				case 1:
					// Music on stops any sound player before requesting 0 with -1; music off stops
					// the player.
					Settings.musicOn = optionsMenu.nextFrame( 1 ) == 0;
					
					if ( Settings.musicOn )
					{
						if ( !Network.ready )
						{
							network.load( GameAssets.soundNames, Settings.useManyPlayers,
							Settings.threadMode, Settings.useResetPos, Settings.enableStop );
						}
						if ( Settings.soundOn )
						{
							network.stopPlayer();
						}
						network.request( 0, -1 );
						return;
					}
					else if ( network != null )
					{
						network.stopPlayer();
						return;
					}
					
					break;
				case 2:
					Settings.vibrationOn = optionsMenu.nextFrame( 2 ) == 0;
					
					if ( Settings.vibrationOn )
					{
						Midlet.vibrate( 500 );
						return;
					}
					
					break;
				case 3:
					// Only the index changes here; this method reloads neither texts nor fonts.
					Settings.localeIndex = optionsMenu.nextFrame( 3 );
					
					return;
				case 4:
					Session.musicOn = optionsMenu.nextFrame( 4 ) == 0;
					
					return;
				default:
					setState( STATE_MAIN_MENU, mainMenu );
					
					return;
				}
				
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				// The cursor goes back to the first option for the next visit.
				optionsMenu.selectItem( 0 );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
				}
				
				Progress.setActive( false );
				
				return;
			}
			break;
		case STATE_NEW_GAME_MENU:
			if ( fireKeyPressed )
			{
				// Item 0 replaces the running game with a new one; the other item goes to purchase
				// in trial mode, otherwise back to the menu.
				if ( playMenu.selected == 0 )
				{
					startGame();
					setState( STATE_GAME, null );
					return;
				}
				
				if ( trialMode )
				{
					selectMenu.selectItem( 0 );
					
					selectMenu.setOffsets( -1, -2 );
					selectMenu.offsetY -= MenuItem.itemHeight;
					
					setState( STATE_PURCHASE_CARD, selectMenu );
				}
				else
				{
					setState( STATE_MAIN_MENU, mainMenu );
				}
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
				
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		case STATE_PURCHASE_CALL:
			// One-frame state: it arms the request handshake with text 27 and moves on at once.
			awaitingLabel = true;
			
			currentText = textItems[ 27 ];
			
			setState( STATE_PURCHASE_REQUEST, null );
			return;
		case STATE_SHOP_MENU:
			if ( fireKeyPressed )
			{
				KeyHandler.resetKeys();
				
				// Items: 0 and 1 text pages (1 with the extra action), 2 label entry, 3 the
				// version page, other items back to the main menu.
				switch ( shopMenu.selected )
				{
				case 0:
					setState( STATE_TEXT_PAGE, null );
					needsRedraw = true;
					dialogText = textItems[ 35 ];
					dialogText.layout( Settings.screenWidth - 20, Settings.screenHeight - 20 );
					break;
				case 1:
					setState( STATE_TEXT_PAGE, null );
					needsRedraw = true;
					dialogText = textItems[ 36 ];
					dialogText.layout( Settings.screenWidth - 20, Settings.screenHeight - 20 );
					returnPending = true;
					break;
				case 2:
					{
					// The first layout finds the widest line at full width; the second, at that
					// width, returns the line count, which is multiplied into a pixel height.
					textItems[ 30 ].layout( Settings.screenWidth - ( MenuItem.sideMargin << 1 ), 0 );
					
					int cardRows = textItems[ 30 ].layout( textItems[ 30 ].maxLineWidth, 0 ) * MenuItem.itemHeight;
					
					// The text ends just above the middle when it fits, otherwise it starts 2 px
					// from the top. For example, screen height 208, itemHeight 16 and 3 lines give
					// cardRows 48, valueY 96 and valueTop 48.
					if ( ( Settings.screenHeight >> 1 ) - ( MenuItem.itemHeight >> 1 ) >= cardRows )
					{
						valueY = ( Settings.screenHeight >> 1 ) - ( MenuItem.itemHeight >> 1 );
						valueTop = valueY - cardRows;
					}
					else
					{
						valueTop = 2;
						valueY = valueTop + cardRows;
					}
					
					setState( STATE_PURCHASE_LABEL, null );
					break;
					}
				case 3:
					setState( STATE_TEXT_PAGE, null );
					needsRedraw = true;
					dialogText = textItems[ 37 ];
					dialogText.layout( Settings.screenWidth - 20, Settings.screenHeight - 20 );
					break;
				default:
					setState( STATE_MAIN_MENU, mainMenu );
					
					return;
				}
				
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				shopMenu.selectItem( 0 );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		case STATE_PURCHASE_LABEL:
			// A fire flag raised by key 5 is not taken as confirmation, so that key still reaches
			// the picker.
			if ( KeyHandler.fireHeld && KeyHandler.lastKeyCode != Canvas.KEY_NUM5 )
			{
				KeyHandler.fireHeld = false;
				
				// A friend's SMS is no purchase, even after a purchase was tried:
				fullVersion = false;
				// The entered text becomes the target together with Texts.homeUrl.
				Texts.setTarget( picker.text, Texts.homeUrl );
				
				setState( STATE_PURCHASE_CALL, null );
				
				return;
			}
			
			// Back raised by the delete key is left to the picker, so it does not leave the
			// screen.
			if ( KeyHandler.backHeld && KeyHandler.lastKeyCode != Settings.deleteKeyCode )
			{
				KeyHandler.backHeld = false;
				
				setState( previousState, previousMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
				
				break;
			}
			
			// Every other frame's input goes to the text picker.
			picker.update();
			return;
		case STATE_PURCHASE_CARD:
			if ( fireKeyPressed )
			{
				fullVersion = true;
				
				// The selected option picks both the number and, via fullVersion, the unlock in
				// the purchase thread.
				Texts.setTarget( Texts.smsNumbers[ selectMenu.selected ], Texts.defaultPayload );
				
				setState( STATE_PURCHASE_CALL, null );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
				
				break;
			}
			
			if ( KeyHandler.backHeld )
			{
				KeyHandler.backHeld = false;
				
				setState( STATE_MAIN_MENU, mainMenu );
				
				if ( !Settings.musicOn )
				{
					network.request( 2, 1 );
					return;
				}
			}
			break;
		default:
			break;
		} // switch ( state )
	} // update()
	
	private static void drawBackground( Graphics graphics )
	{
		// Both halves are filled with fixed colours first, so the screen is covered even without
		// an image.
		graphics.setClip( 0, 0, Settings.screenWidth, Settings.screenHeight );
		
		graphics.setColor( 9279158 );
		graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight >> 1 );
		
		graphics.setColor( 12046064 );
		graphics.fillRect( 0, Settings.screenHeight >> 1, Settings.screenWidth, Settings.screenHeight >> 1 );
		
		if ( backgroundImage != null )
		{
			int imgWidth = backgroundImage.getWidth();
			int imgHeight = backgroundImage.getHeight();
			
			// The image goes at the left edge, centred vertically; for example, screen height 208
			// and image height 100 give y = 54.
			graphics.drawImage( backgroundImage, 0, Settings.screenHeight - imgHeight >> 1, 0 );
			
			// Mirrored copy on the right:
			GameCanvas.drawSprite( graphics, backgroundImage, 0, 0,
			imgWidth, imgHeight, Sprite.TRANS_MIRROR,
			imgWidth, Settings.screenHeight - imgHeight >> 1, 0 );
		}
	} // drawBackground()
	
	public static void render( Graphics graphics )
	{
		// Besides painting, render moves the start, logo and splash states on and runs the loading
		// steps.
		switch ( state )
		{
		case STATE_START:
			graphics.setColor( 0 );
			graphics.setClip( 0, 0, Settings.screenWidth, Settings.screenHeight );
			graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight );
			
			setState( STATE_LOGO, null );
			return;
		case STATE_LOGO:
			if ( logoImage != null )
			{
				// Each logo stays 2500 ms and is then released; the same frame goes on to load the
				// next one.
				if ( Midlet.frameStartTime - logoShownAt > 2500 )
				{
					Log.releaseImage( logoImage );
					logoImage = null;
					System.gc();
				}
				else
				{
					graphics.setColor( 255, 255, 255 );
					graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight );
					
					graphics.drawImage( logoImage, Settings.screenWidth >> 1, Settings.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
				}
			}
			
			// Loading happens in a frame that draws nothing; the image is first painted in the
			// next frame.
			if ( logoImage == null )
			{
				System.gc();
				logoImage = Log.loadImage( "logo" + logoIndex, false );
				
				if ( logoImage != null )
				{
					logoShownAt = Midlet.frameStartTime;
					logoIndex++;
					return;
				}
				
				// When no further logo resource exists, the sequence ends and init runs.
				setState( STATE_INIT, null );
				return;
			}
			break;
		case STATE_LANGUAGE_MENU:
			if ( needsRedraw )
			{
				graphics.setColor( 2444452 );
				graphics.setClip( 0, 0, Settings.screenWidth, Settings.screenHeight );
				graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight );
				
				graphics.setColor( 8244725 );
				
				// The inner panel is inset by padding plus margin on every side.
				int topleft = MenuItem.padding + margin;
				
				graphics.fillRect( topleft, topleft, Settings.screenWidth - ( topleft << 1 ),
				Settings.screenHeight - ( topleft << 1 ) );
				
				languageMenu.paintMenu( graphics );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_SOUND_PROMPT:
			if ( needsRedraw )
			{
				// A splash kept by the redrawSplash setting is drawn once more and released here,
				// before the background covers it.
				if ( splashImage != null )
				{
					graphics.drawImage( splashImage, Settings.screenWidth >> 1, Settings.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
					Log.releaseImage( splashImage );
					splashImage = null;
					System.gc();
				}
				
				drawBackground( graphics );
				
				// Draw banner:
				short bannerWidth = textItems[ 22 ].width;
				int availableWidth = Settings.screenWidth - ( MenuItem.sideMargin << 1 );
				// The banner is centred when it fits between the side margins, otherwise drawn
				// from the left margin and limited to that width.
				if ( bannerWidth <= availableWidth )
				{
					textItems[ 22 ].draw( graphics, Settings.screenWidth - bannerWidth >> 1, Settings.screenHeight >> 1 );
				}
				else
				{
					textItems[ 22 ].draw( graphics, MenuItem.sideMargin, Settings.screenHeight >> 1, availableWidth );
				}
				
				drawSoftKeys( graphics, 9, 10 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_SPLASH:
			System.gc();
			
			if ( ( splashImage = Log.loadImage( "splash", false ) ) != null )
			{
				graphics.setColor( 16777215 );
				graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight );
				graphics.drawImage( splashImage, Settings.screenWidth >> 1, Settings.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
				
				// Unless redrawSplash is set, the image is released at once, so the loading frames
				// do not redraw it.
				if ( !Settings.redrawSplash )
				{
					Log.releaseImage( splashImage );
					splashImage = null;
					System.gc();
				}
			}
			
			setState( STATE_LOADING, null );
			return;
		case STATE_LOADING:
			{
			// One load step per frame; the returned value sizes the bar drawn below in the same
			// frame.
			int percentLoaded = loadAssets();
			
			if ( splashImage != null )
			{
				graphics.drawImage( splashImage, Settings.screenWidth >> 1, Settings.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER );
			}
			
			// Bar geometry depends on screen width; widths not matched here keep the values the
			// fields already hold.
			if ( Settings.screenWidth <= 132 )
			{
				progressX = 1;
				progressBottomOffset = 3;
				progressHeight = 3;
			}
			else if ( Settings.screenWidth == 176 )
			{
				progressX = 18;
				progressBottomOffset = 7;
				progressHeight = 4;
			}
			else if ( Settings.screenWidth == 208 )
			{
				progressX = 18;
				progressBottomOffset = 7;
				progressHeight = 4;
			}
			else if ( Settings.screenWidth >= 240 )
			{
				progressX = 25;
				progressBottomOffset = 14;
				progressHeight = 6;
			}
			
			// For example, width 240 at 40 percent gives (240 - 50) * 40 / 100 = 76 px.
			int barWidth = ( Settings.screenWidth - ( progressX << 1 ) ) * percentLoaded / 100;
			
			graphics.setColor( 13426124 );
			graphics.fillRect( progressX, Settings.screenHeight - progressBottomOffset, barWidth, progressHeight >> 1 );
			graphics.setColor( 10073548 );
			graphics.fillRect( progressX, Settings.screenHeight - progressBottomOffset + ( progressHeight >> 1 ), barWidth, progressHeight >> 1 );
			
			// At 100 percent, text 45 is drawn centred just above the bar.
			if ( percentLoaded == 100 )
			{
				textItems[ 45 ].draw( graphics, Settings.screenWidth - textItems[ 45 ].width >> 1, Settings.screenHeight - progressBottomOffset - ( MenuItem.padding >> 1 ) );
				return;
			}
			break;
			}
		case STATE_MAIN_MENU:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				mainMenu.paintMenu( graphics );
				
				drawSoftKeys( graphics, 7, 6 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_EXIT_MENU:
		case STATE_NEW_GAME_MENU:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				playMenu.paintMenu( graphics );
				
				drawSoftKeys( graphics, 7, 12 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_INFO_MENU:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				infoMenu.paintMenu( graphics );
				
				drawSoftKeys( graphics, 2, 3 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_GAME:
			Session.render( graphics );
			return;
		case STATE_ERROR:
			graphics.setColor( 0, 0, 0xFF );
			graphics.setClip( 0, 0, Settings.screenWidth, Settings.screenHeight );
			graphics.fillRect( 0, 0, Settings.screenWidth, Settings.screenHeight );
			
			graphics.setColor( 0xFF, 0xFF, 0xFF );
			graphics.drawString( Log.message, 1, 1, 0 );
			graphics.drawString( "[0] - exit", 5, Settings.screenHeight - 20, 0 );
			break;
		case STATE_TITLE_PRESS_KEY:
		case STATE_PURCHASE_REQUEST:
			drawBackground( graphics );
			// maxLineWidth 0 means the text has not been laid out yet; it is laid out once, within
			// four side margins.
			if ( currentText.maxLineWidth == 0 )
			{
				currentText.layout( Settings.screenWidth - ( MenuItem.sideMargin << 2 ), 0 );
			}
			
			// Centred horizontally on its widest line and vertically on centerY, using pageCount
			// times the item height.
			currentText.draw( graphics, Settings.screenWidth - currentText.maxLineWidth >> 1, centerY - ( currentText.pageCount * MenuItem.itemHeight >> 1 ), currentText.maxLineWidth );
			
			if ( state != STATE_PURCHASE_REQUEST )
			{
				drawSoftKeys( graphics, -1, 13 );
				return;
			}
			
			// Tells update the request text has been shown, so the purchase check may start.
			labelShown = true;
			return;
		case STATE_TEXT_PAGE:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				dialogText.drawBox( graphics, 10, 5 );
				
				// The left label appears only on the page with the extra action.
				drawSoftKeys( graphics, returnPending ? 26 : -1, 8 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_PROGRESS:
			// Redrawn every frame, because Progress draws its own changing content.
			drawBackground( graphics );
			Progress.paint( graphics );
			return;
		case STATE_OPTIONS_MENU:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				optionsMenu.paintMenu( graphics );
				
				drawSoftKeys( graphics, 7, 8 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_SHOP_MENU:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				shopMenu.paintMenu( graphics );
				
				drawSoftKeys( graphics, 7, 8 );
				
				needsRedraw = false;
				return;
			}
			break;
		case STATE_PURCHASE_LABEL:
			// Redrawn every frame so that picker edits appear immediately.
			drawBackground( graphics );
			textItems[ 30 ].draw( graphics, Settings.screenWidth - textItems[ 30 ].maxLineWidth >> 1, valueTop, textItems[ 30 ].maxLineWidth );
			picker.paint( graphics, valueX, valueY + MenuItem.itemHeight, true );
			
			drawSoftKeys( graphics, 13, 12 );
			return;
		case STATE_PURCHASE_CARD:
			if ( needsRedraw )
			{
				drawBackground( graphics );
				selectMenu.paintMenu( graphics );
				
				// The price line sits one item height below the menu, and the price starts one
				// side margin after the label's end.
				int dfltY = selectMenu.offsetY + selectMenu.getTotalHeight() + MenuItem.itemHeight;
				int dfltX = textItems[ 44 ].draw( graphics, MenuItem.sideMargin, dfltY ) + MenuItem.sideMargin;
				
				MenuItem.drawString( graphics, Texts.smsPrices[ selectMenu.selected ], dfltX, dfltY );
				
				drawSoftKeys( graphics, 7, 8 );
				
				needsRedraw = false;
				return;
			}
			break;
		default:
			break;
		} // switch ( state )
	} // render()
	
	/**
	 * Draw softkey labels at the bottom of the screen; a negative index skips the label.
	 */
	public static void drawSoftKeys( final Graphics graphics, final int itemLeft, final int itemRight )
	{
		// Labels share one baseline, padding plus margin above the bottom edge.
		int labelY = Settings.screenHeight - MenuItem.padding - margin;
		
		// Position labels at left side:
		if ( itemLeft >= 0 )
		{
			int labelX = margin;
			
			if ( Settings.noSoftkeys )
			{
				// Without softkeys a "*:" prefix is drawn first; draw returns the x where the
				// label continues.
				labelX = starLabel.draw( graphics, labelX, labelY );
			}
			
			textItems[ itemLeft ].draw( graphics, labelX, labelY );
		}
		
		if ( itemRight >= 0 )
		{
			// Right-aligned, counting the "#:" prefix width when it is drawn, so the pair ends
			// margin px from the right edge.
			int labelX = Settings.screenWidth - ( textItems[ itemRight ].width + ( Settings.noSoftkeys ? hashLabel.width : 0 ) ) - margin;
			
			if ( Settings.noSoftkeys )
			{
				labelX = hashLabel.draw( graphics, labelX, labelY );
			}
			
			textItems[ itemRight ].draw( graphics, labelX, labelY );
		}
	} // drawSoftKeys()
	
	/**
	 * Load the texts as menu items.
	 * @param fileName name of the texts resource
	 */
	private static boolean loadTexts( String fileName )
	{
		try
		{
			// Any failure, including a missing resource or a short stream, ends in the catch and
			// returns false.
			DataInputStream dis = new DataInputStream( Midlet.getResourceStream(
			"/res/" + fileName ) );
			
			// Populate text data array:
			short[][] table = readTextTable( dis );
			dis.close();
			
			textItems = new MenuItem[table.length];
			
			// Each row of shorts becomes one MenuItem at the same index.
			for ( int i = table.length; --i >= 0; )
			{
				textItems[i] = new MenuItem( table[i] );
			}
			
			System.gc();
			return true;
		}
		catch ( Exception ex )
		{
			System.out.println( "error: " + ex );
			return false;
		}
	} // loadTexts()
	
	private static short[][] readTextTable( DataInputStream dis )
	{
		short[][] table = null;
		
		try
		{
			// Format, read as big-endian shorts: row count, then for each row its length followed
			// by that many values.
			table = new short[dis.readShort()][];
			
			short cellCount = 0;
			
			for ( int i = 0;
			i < table.length; i++ )
			{
				cellCount = dis.readShort();
				table[i] = new short[cellCount];
				
				for ( int position = 0; position < cellCount; position++ )
				{
					table[i][position] = dis.readShort();
				} // for ( int position = 0; position < cellCount; position++ )
			} // for ( int i = 0; i < table.length; i++ )
		} // try
		catch ( Exception ex )
		{
			System.out.println( "error: " + ex );
			return null;
		}
		
		return table;
	} // readTextTable()
	
	/**
	 * Field order here must match loadState exactly, since neither side writes tags or lengths.
	 */
	public static void saveState( DataOutputStream dos )
	throws IOException
	{
		dos.writeByte( Settings.localeIndex );
		
		dos.writeBoolean( gameInProgress );
		dos.writeBoolean( Settings.soundOn );
		dos.writeBoolean( Settings.musicOn );
		dos.writeBoolean( Settings.vibrationOn );
		dos.writeBoolean( Settings.loadedFlag );
		
		dos.writeBoolean( trialMode );
		
		// A zero save time is replaced by the current time, both in memory and in the stream.
		if ( lastSaveTime == 0 )
		{
			lastSaveTime = System.currentTimeMillis();
		}
		dos.writeLong( lastSaveTime );
		
		dos.writeLong( trialExpiry );
		
		dos.writeInt( Session.coins );
		dos.writeInt( Session.level );
		dos.writeInt( Session.lives );
		dos.writeInt( Session.bestScore );
		dos.writeInt( Session.moves );
		dos.writeInt( Session.timeLeft );
		
		for ( int i = Session.inventory.length; --i >= 0; )
		{
			dos.writeByte( Session.inventory[ i ] );
		}
		
		// Grids are written column by column, starting from the last column and the last row;
		// loadState walks them the same way.
		for ( int col = Session.gridA[ 0 ].length; --col >= 0; )
		{
			for ( int row = Session.gridA.length; --row >= 0; )
			{
				dos.writeByte( Session.gridA[ row ][ col ] );
			}
		}
		
		for ( int col = Session.gridB[ 0 ].length; --col >= 0; )
		{
			for ( int row = Session.gridB.length; --row >= 0; )
			{
				dos.writeByte( Session.gridB[ row ][ col ] );
			}
		}
		
		dos.writeInt( Session.gold );
		dos.writeInt( Session.xp );
		dos.writeInt( Session.ammo );
		dos.writeInt( Session.health );
		dos.writeInt( Session.armor );
		dos.writeInt( Session.speed );
		dos.writeInt( Session.luck );
		dos.writeInt( Session.wins );
		dos.writeInt( Session.kills );
		dos.writeInt( Session.deaths );
		
		dos.writeByte( Session.mode );
		dos.writeByte( Session.flags );
		
		dos.writeShort( Session.hp );
		dos.writeShort( Session.mp );
		
		dos.writeBoolean( Session.paused );
		
		dos.writeByte( Session.difficulty );
		dos.writeBoolean( Session.musicOn );
	} // saveState()
	
	/**
	 * Reads the fields written by saveState in the same order; a shorter stream throws, leaving
	 * the fields read so far changed.
	 */
	public static void loadState( DataInputStream dis )
	throws Exception
	{
		Settings.localeIndex = dis.readByte();
		
		gameInProgress = dis.readBoolean();
		Settings.soundOn = dis.readBoolean();
		Settings.musicOn = dis.readBoolean();
		Settings.vibrationOn = dis.readBoolean();
		Settings.loadedFlag = dis.readBoolean();
		
		trialMode = dis.readBoolean();
		
		lastSaveTime = dis.readLong();
		// A stored zero is replaced by the current clock.
		if ( lastSaveTime == 0 )
		{
			// Initialization on first load:
			lastSaveTime = System.currentTimeMillis();
		}
		
		trialExpiry = dis.readLong();
		
		Session.coins = dis.readInt();
		Session.level = dis.readInt();
		Session.lives = dis.readInt();
		Session.bestScore = dis.readInt();
		Session.moves = dis.readInt();
		Session.timeLeft = dis.readInt();
		
		for ( int i = Session.inventory.length; --i >= 0; )
		{
			Session.inventory[ i ] = dis.readByte();
		}
		
		// Grid and inventory sizes come from the existing Session arrays, so they must match the
		// ones used when saving.
		for ( int col = Session.gridA[ 0 ].length; --col >= 0; )
		{
			for ( int row = Session.gridA.length; --row >= 0; )
			{
				Session.gridA[ row ][ col ] = dis.readByte();
			}
		}
		
		for ( int col = Session.gridB[ 0 ].length; --col >= 0; )
		{
			for ( int row = Session.gridB.length; --row >= 0; )
			{
				Session.gridB[ row ][ col ] = dis.readByte();
			}
		}
		
		Session.gold = dis.readInt();
		Session.xp = dis.readInt();
		Session.ammo = dis.readInt();
		Session.health = dis.readInt();
		Session.armor = dis.readInt();
		Session.speed = dis.readInt();
		Session.luck = dis.readInt();
		Session.wins = dis.readInt();
		Session.kills = dis.readInt();
		Session.deaths = dis.readInt();
		
		Session.mode = dis.readByte();
		Session.flags = dis.readByte();
		
		Session.hp = dis.readShort();
		Session.mp = dis.readShort();
		
		Session.paused = dis.readBoolean();
		
		Session.difficulty = dis.readByte();
		Session.musicOn = dis.readBoolean();
	} // loadState()
	
	public static int getCoins()
	{
		return Session.coins;
	} // getCoins()
	
	public static void suspend()
	{
		// The player is stopped only once the network has loaded its players.
		if (Network.ready)
		{
			network.stopPlayer();
		}
	} // suspend()
	
	/**
	 * Redraw after a pause; a running game returns to the main menu.
	 */
	public static void resume()
	{
		needsRedraw = true;
		
		// A running game is paused by going back to the main menu with continue selected;
		// otherwise music is requested again when it is on.
		if ( state == STATE_GAME )
		{
			mainMenu.selectItem( 0 );
			setState( STATE_MAIN_MENU, mainMenu );
		}
		else if ( Settings.musicOn )
		{
			network.request(0, -1);
		}
	} // resume()
	
	public static void shutdown()
	{
		// Progress is switched off before the network is closed.
		Progress.setActive( false );
		
		network.close();
	}
}
