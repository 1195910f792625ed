/*
 * Adds further menu name strings as reassignable public static fields.
 */
package com.lorlelin.menu;

public class MoreMenuNames
{
	public static String INSERT_DISC_MENU = "insertDiscMenu";
	public static String PLAY_ALL_MENU = "playAllMenu";
	public static String EPISODES_SELECTION_MENU_ALT = "episodesSelectionMenu";
	public static String EPISODE_MENU = "episodeMenu";
}
