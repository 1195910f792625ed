package com.lorlelin.menu;

/**
 * Names of the feature playlists. The fields are assigned at run time: MenuUtility2 sets the
 * feature playlist (region suffix, episodic "EPL_" names), MenuUtility the selected feature key,
 * the chapter menu the chosen feature version and DiscInitializer the branching main feature name.
 */
public class FeatureKeys {

	/** Main feature playlist key. */
	public static String MAIN_FEATURE = "FPL_MainFeature";

	/** Playlist id of the main feature used for commentary playback. */
	public static String MAIN_FEATURE_ID = "FPL_MainFeature";

	/** Feature playlist whose streams the stream settings describe. */
	public static String DEFAULT_PLAYLIST = "FPL_MainFeature";

	/** Main feature playlist name (MenuUtility2.FEATURE_1 copies it at class init). */
	public static String featurePlaylist = "FPL_MainFeature";

	/** Id of the currently selected feature playlist (with suffix). Never null. */
	public static String featureKey = "";

	/** Feature version chosen in the chapter menu. */
	public static String currentFeature = "";

	/** Id of the feature played last. */
	public static String lastFeatureId = "";

	/** Playlist a pending multi-disc jump goes to. */
	public static String jumpPlaylist = "";

	/** Main feature name; branching discs set it to the rated cut. */
	public static String mainFeatureName = "FPL_MainFeature";
}
