package com.lorlelin.menu;

/**
 * Names of the feature playlists. The fields are assigned at run time: the feature playlist by
 * MenuUtility2 (region suffix, episodic "EPL_" names), MenuUtility (the selected feature) and
 * DiscInitializer (branching disc), the chosen feature version by the chapter menu.
 */
public class FeatureKeys {

	/** Main feature playlist key. */
	public static String MAIN_FEATURE = "FPL_MainFeature";

	/** Playlist id of the main feature used for commentary playback. */
	public static String MAIN_FEATURE_ID = "FPL_MainFeature";

	/** Feature playlist whose streams the stream settings describe. */
	public static String DEFAULT_PLAYLIST = "FPL_MainFeature";

	/**
	 * The current feature playlist (with region suffix), never null: the main feature
	 * (MenuUtility2.FEATURE_1 copies it at class init; the rated cut on branching discs) until
	 * another version, language or part is chosen. MenuUtility's "feature key" and
	 * DiscInitializer's "main feature name" are this field.
	 */
	public static String featurePlaylist = "FPL_MainFeature";

	/** Feature version chosen in the chapter menu. */
	public static String currentFeature = "";

	/** Id of the feature played last. */
	public static String lastFeatureId = "";

	/** Playlist a pending multi-disc jump goes to. */
	public static String jumpPlaylist = "";

}
