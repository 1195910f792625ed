/*
 * Maps menu roles to the string names used for them. The fields are public static and not final,
 * so any code may reassign a name at run time and every later reader sees the change.
 */
package com.lorlelin.menu;

public class MenuNames
{
	public static String LOADER_MENU = "loader";
	public static String SETUP_MENU = "setupMenu";
	public static String EXTRAS_MENU = "extrasMenu";
	public static String SCENES_TIMELINE = "scenesTimeline";
	public static String VIDEO_PLAYER = "videoPlayer";
	/**
	 * Starts with the same value as VIDEO_PLAYER, so both identify one menu unless one is
	 * reassigned.
	 */
	public static String VIDEO_PLAYER_ALT = "videoPlayer";
	public static String FIRST_TIER_MENU = "firstTierMenu";
	public static String TIMELINE = "timeline";
	public static String GIP_MENU = "gipMenu";
	public static String RESUME_MENU = "resumeMenu";
	public static String GALLERY_MENU = "gallerymenu";
	public static String PLAYBACK_MENU = "playbackMenu";
	public static String BOOKMARKS_MESSAGES_MENU = "bookmarksMessagesMenu";
	public static String AUDIO_MENU = "audioMenu";
	public static String SUBTITLE_MENU = "subtitleMenu";
	public static String PLAY_EXT_MENU = "play_Extmenu";
	public static String FOOTAGE_MARKER_MENU = "footageMarkerMenu";
	public static String COMM_SUBTITLES_MENU = "commSubtitlesMenu";
	public static String EPISODES_SELECTION_MENU = "episodesSelectionMenu";
	public static String THREE_D_WARNING_MENU = "_3D_Warning_Menu";
	public static String BD_TRACK_MENU = "bdTrackMenu";
	public static String FEATURE_SELECTION_CARD = "featureSelectionCard";
	public static String FORCED_TRAILERS_MENU = "forcedTrailersMenu";
}
