/*
 * Defines one string constant naming the episode selection thumbnails.
 */
package com.lorlelin.menu;

public class ThumbnailKeys
{
	public static final String EPISODES_THUMBNAILS_KEY = "episodesSelectionThumbnails";
}
