/*
 * Holds global options as static fields. Field initializers give the defaults, and loadSettings,
 * called from Midlet's game thread before the controller initializes, overrides them from
 * config.ini and reads the language list from localized.ini. Screen size is first set by the
 * canvas and replaced only when config.ini gives scr_width or scr_height.
 */
package unnamed;

public final class Settings {

	public static boolean loadedFlag = false;
	public static boolean musicOn = false;
	public static boolean soundOn = true;
	public static boolean vibrationOn = false;
	/**
	 * Must be set to a valid index before currentLocale is called; -1 fails there.
	 */
	public static byte localeIndex = -1;
	
	/**
	 * Stays { "en" } when localized.ini lacks the list or the list does not parse.
	 */
	public static String[] languages = { "en" };
	
	public static short screenWidth = 176;
	public static short screenHeight = 208;
	
	// --- keys ---
	public static int softkey1Code = -6;
	public static int softkey11Code = 0;
	public static int softkey2Code = -7;
	public static int softkey22Code = 0;
	public static int softkey3Code = 0;
	public static int deleteKeyCode = -8;
	
	// --- debugging / special ---
	public static boolean testJvmFreeze = false;
	public static boolean useManualRepaint = false;
	public static boolean fatalErrOnJpgLoad = false;
	public static boolean redrawSplash = false;
	public static boolean noSoftkeys = false;
	public static boolean forceAlpha = false;
	public static boolean useManyPlayers = false;
	public static boolean useResetPos = true;
	public static boolean enableStop = false;
	/**
	 * One of -1, 1, 5 or 10, mapped from use_thread values 1, 2 and 3.
	 */
	public static int threadMode = -1;
	public static long stopWait = 1000;
	
	private static ConfigFile configFile = null;
	
	public static void loadSettings() {
		configFile = new ConfigFile("config.ini");
		
		Settings.softkey1Code = configFile.getInt("softkey1", -6);
		Settings.softkey11Code = configFile.getInt("softkey11", 0);
		Settings.softkey2Code = configFile.getInt("softkey2", -7);
		Settings.softkey22Code = configFile.getInt("softkey22", 0);
		Settings.softkey3Code = configFile.getInt("softkey3", 0);
		Settings.deleteKeyCode = configFile.getInt("deletekey", -8);
		
		Progress.seriesId = configFile.getInt("series_id", 0);
		Progress.avatarsId = configFile.getInt("avatars_id", 100);
		// The current value is the default, so the size measured by the canvas survives when the
		// keys are absent.
		Settings.screenWidth = (short) configFile.getInt("scr_width", Settings.screenWidth);
		Settings.screenHeight = (short) configFile.getInt("scr_height", Settings.screenHeight);
		
		// Only the value 1 turns a flag on; use_reset_pos defaults to 1, so it stays on unless set
		// to something else.
		Settings.testJvmFreeze = configFile.getInt("test_jvm_freeze", 0) == 1;
		Settings.useManualRepaint = configFile.getInt("use_manual_repaint_wait", 0) == 1;
		Settings.fatalErrOnJpgLoad = configFile.getInt("fatal_err_on_jpg_load", 0) == 1;
		Settings.redrawSplash = configFile.getInt("redraw_splash", 0) == 1;
		Settings.noSoftkeys = configFile.getInt("no_softkeys", 0) == 1;
		Settings.forceAlpha = configFile.getInt("force_alpha", 0) == 1;
		Settings.useManyPlayers = configFile.getInt("use_many_players", 0) == 1;
		Settings.useResetPos = configFile.getInt("use_reset_pos", 1) == 1;
		Settings.enableStop = configFile.getInt("enable_stop", 0) == 1;
		switch (configFile.getInt("use_thread", -1)) {
		case 1:
			Settings.threadMode = 1;
			break;
		case 2:
			Settings.threadMode = 5;
			break;
		case 3:
			Settings.threadMode = 10;
			break;
		default:
			Settings.threadMode = -1;	
		}
		Settings.stopWait = configFile.getInt("stop_wait", 1000);
		// The first reader is released before the second file is opened, so both are not held at
		// once.
		configFile = null;
		System.gc();
		
		configFile = new ConfigFile("localized.ini");
		String s_languages;
		if ((s_languages = configFile.getString("localized")) != null) {
			String[] list = ConfigFile.parseList(s_languages);
			if (list == null) Log.log("No localizations!");
			else languages = list;
		} else Log.log("No loc. param!");
		
		configFile = null;
		System.gc();
	}
	
	public static String currentLocale() {
		return languages[localeIndex];
	}
	
}
