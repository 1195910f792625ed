/*
 * Collects shared menu constants: string ids and keys, a signature string, and durations in
 * nanoseconds.
 */
package com.lorlelin.menu;

public class MenuKeys
{
	public static final int SCENE_MENU_INDEX = 11;
	public static final String DELETED_SCENES_COMMENTARY = "DELETED_SCENES_COMMENTARY";
	public static final int LAST_MENU_ID = 99;
	public static final String DISC_SIGNATURE = "HeiseiS0213";
	public static final long SECOND = 1000000000L;
	public static final long DELAY_5S = 5005000192L;
	/**
	 * With SECOND at one billion nanoseconds, TIMEOUT_15S is 15,000,000,000 and TIMEOUT_60S is
	 * 60,000,000,000.
	 */
	public static final long TIMEOUT_15S = SECOND * 15;
	public static final long TIMEOUT_60S = SECOND * 60;
	public static final String PLAY_ALL_ID = "playall";
	public static final String PLAY_ALL_TRAILER_ID = "playall_tr";
	public static final String PLAY_ALL_ALT_ID = "play_all";
	public static final String SUFFIX_2D = "_2D";
	public static final String SUFFIX_3D = "_3D";
	public static final String MENU_TRAILERS_KEY = "SF_MenuTrailers";
	public static final String FORCED_TRAILERS_KEY = "SF_ForcedTrailers";
	public static final String PLAY_ALL_KEY = "SF_PlayAll";
}
