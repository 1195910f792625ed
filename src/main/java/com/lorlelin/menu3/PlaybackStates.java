/*
 * String keys that name every playback state the menu code can use, kept as constants so the state
 * objects and the code that wires them together refer to the same spelling. SequenceBuilder.init
 * passes these keys to the state constructors it builds, such as MAIN_FEATURE to FeatureMedia and
 * ASSET_LOADER to AssetLoader. The class holds no state or behaviour of its own.
 */
package com.lorlelin.menu3;

public class PlaybackStates {

	/**
	 * Each value repeats its own field name, so no two constants share a value and a key seen at
	 * runtime maps straight back to its field.
	 */
	public static final String INIT_DUMMY = "INIT_DUMMY";
	
	public static final String PRE_DUMMY = "PRE_DUMMY";
	
	public static final String REGION_CARD = "REGION_CARD";
	
	public static final String PARENTAL_CARD = "PARENTAL_CARD";
	
	public static final String THREE_D_ERROR_CARD = "THREE_D_ERROR_CARD";
	
	public static final String BD_LOGO = "BD_LOGO";
	
	public static final String SONY_3D_WORLD_LOGO = "SONY_3D_WORLD_LOGO";
	
	/**
	 * SequenceBuilder.init links the state with this key into the sequence only when the chapter
	 * id is 2.
	 */
	public static final String GERMAN_RATING_INSERT = "GERMAN_RATING_INSERT";	
	
	public static final String FORCED_TRAILER = "FORCED_TRAILER";
	
	public static final String MENU_TRAILER = "MENU_TRAILER";
	
	public static final String INTL_FORCED_TRAILER = "INTL_FORCED_TRAILER";	
	
	public static final String MAIN_MENU = "MAIN_MENU";

	/**
	 * Key of the FeatureMedia state that most transitions in SequenceBuilder.init lead into or fan
	 * out from.
	 */
	public static final String MAIN_FEATURE = "MAIN_FEATURE";
	
	public static final String DUB_CARD = "DUB_CARD";
	
	public static final String VAM = "VAM";
	
	public static final String VAM_PLAY_ALL = "VAM_PLAY_ALL";
	
	public static final String VAM_DUB_CARD = "VAM_DUB_CARD";
	
	/**
	 * DisclaimerState is built under this key, not under a plain disclaimer key.
	 */
	public static final String VAM_DISCLAIMER = "VAM_DISCLAIMER";
	
	/**
	 * Key of the state at which SequenceBuilder.init starts the sequence.
	 */
	public static final String ASSET_LOADER = "ASSET_LOADER";
	
	public static final String FOUR_K_CARD = "FOUR_K_CARD";
	
	public static final String POST_FORCED_TRAILERS = "POST_FORCED_TRAILERS";
	
	public static final String PRE_DOM_TRAILERS = "PRE_DOM_TRAILERS";
	
	public static final String PRE_INT_TRAILERS = "PRE_INT_TRAILERS";
	
	public static final String TOP_MENU_CHECKPOINT = "TOP_MENU_CHECKPOINT";
	
	public static final String PRE_FEATURE_WARNINGS = "PRE_FEATURE_WARNINGS";
	
	public static final String MENU_LANG_BASED_WARNINGS = "MENU_LANG_BASED_WARNINGS";
	
	public static final String SUBS_LANG_BASED_WARNINGS = "SUBS_LANG_BASED_WARNINGS";
	
	public static final String TEST_PATTERNS = "TEST_PATTERNS";
	
	public static final String PRE_VAM_WARNING = "PRE_VAM_WARNING";
	
	public static final String PRE_VAM_SPECIAL_WARNING = "PRE_VAM_SPECIAL_WARNING";
	
	public static final String PRE_RESUME_DUMMY = "PRE_RESUME_DUMMY";
	
	public static final String POST_RESUME_DUMMY = "POST_RESUME_DUMMY";
	
	public static final String RESUME = "RESUME";
	
	public static final String GALLERY = "GALLERY";
	
	public static final String PIP = "PIP";
	
	public static final String PIP_COPYRIGHT = "PIP_COPYRIGHT";
	
	public static final String PRE_MENU_JAPAN_WARNINGS = "PRE_MENU_JAPAN_WARNINGS";
	
	public static final String INTERPOL = "INTERPOL";

	public static final String URDU_HINDI_DISCLAIMER = "URDU_HINDI_DISCLAIMER";
	
	/**
	 * Key of the shared last target that SequenceBuilder.init links from the main feature and from
	 * each later card or warning.
	 */
	public static final String POST_GIP_DUMMY = "POST_GIP_DUMMY";
	
	public static final String LANG_SELECT_MENU = "LANG_SELECT_MENU";
	
	public static final String BDTRACK_CARD = "BDTRACK_CARD";
	
	public static final String FEATURE_SELECT_CARD = "FEATURE_SELECT_CARD";
	
	public static final String JUKEBOX = "JUKEBOX";
}
