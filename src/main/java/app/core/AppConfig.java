package app.core;

import app.res.ResourceRepo;

/**
 * Application-wide settings held in public static fields. The configuration file
 * (DEFAULT_CONFIGURATION_FILENAME under RESOURCES_PATH) is bound onto these fields, and onto
 * those of subclasses, by field name (see util.store.ConfigParser), so every field the file may
 * set is public, static and non-final.
 */
public class AppConfig
{
	/** Name of the configuration file inside RESOURCES_PATH. */
	public static final String DEFAULT_CONFIGURATION_FILENAME = "projectsettings.xml";

	/** PSR20 region bits. */
	public static final int REGION_A = 1;
	public static final int REGION_B = 2;
	public static final int REGION_C = 4;

	/** True only when run from the PC harness; the xlet forces it false on the player. */
	public static boolean isOnPC = false;

	public static String DISC_ID = null;
	public static String ORG_ID = null;
	public static String APP_ID = null;

	/** Folder of the xlet's data files, with a trailing separator. */
	public static String RESOURCES_PATH = null;

	public static ResourceRepo resourceRepo = null;

	/** Messages below this level are not printed. Above 100 nothing is printed. */
	public static int minLogLevel = 101;

	public static String DEFAULT_FONT_NAME = null;

	public static boolean IS_UHD_DISC = false;

	public static boolean drawWithShadows = false;
	public static boolean isAllImagesTransperant = false;
	public static boolean USE_NEW_DRAWER = false;
	public static boolean DEBUG_RENDER = false;
	public static boolean DEBUG_LOG_RENDER = false;
	public static boolean DEBUG_BUILD = false;
	public static boolean LOG_MEMORY_STATS = false;
	public static boolean isNetworkingSupported = false;
	public static boolean enableUpscaling = false;
	public static boolean disablePCBackgrounds = false;
	public static boolean USE_ANTIMATION_STEP_FIX = false;

	/** Directory that PC screen captures are written to. */
	public static String screenCapturePath = ".";

	public AppConfig()
	{
	}
}
