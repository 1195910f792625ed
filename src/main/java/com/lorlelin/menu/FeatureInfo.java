package com.lorlelin.menu;

import app.common.data.MarkInfo;
import app.playback.state.Playlist;
import java.util.LinkedList;

/**
 * Chapter start times and duration of one feature playlist, in nanoseconds, plus a version id
 * taken from FeatureRegistry.nextVersionId.
 */
public class FeatureInfo
{
	/*------------------------------------------------------------------------
	 * Fields
	 *------------------------------------------------------------------------*/

	private Playlist	playlist;
	private long[]		chaptersMediaTime;
	private long		durationNanos;
	private byte		versionID;
	private String		name;

	// -------------------------Constants--------------------------------------

	/** Number of nanoseconds in a second */
	public static final long SECOND					= 1000000000L;

	/** Prefix used to determine if a string is a main feature playlist name */
	public static final String MAIN_FEATURE_PREFIX	= "FPL_MainFeature";

	public static final String VAM_TAG				= "VAM";
	public static final String GIP_TAG				= "GIP";
	public static final String TRIVIA_TAG				= "TRIVIA";

	public Playlist getPlaylist()
	{
		return playlist;
	}

	public long[] getChapterMediaTimes()
	{
		return chaptersMediaTime;
	}

	public long getDuration()
	{
		return durationNanos;
	}

	public byte getVersionId()
	{
		return versionID;
	}

	public FeatureInfo(Playlist pl, String name)
	{
		playlist = pl;
		this.name = name;
		init();
	}

	/**
	 * Only marks of type entry-mark become chapters, kept in playlist order. With a null playlist
	 * the chapter array stays null and the duration 0, but a version id is still taken.
	 */
	private void init()
	{
		if (playlist != null)
		{
			// chaptersTimes
			MarkInfo[] mark_info = playlist.getMarkInfo();
			LinkedList ll = new LinkedList();

			int count = mark_info.length;

			// collect all chapters (entry-marks) first
			for (int i = 0; i < count; i++)
			{
				MarkInfo info = mark_info[i];
				if ("entry-mark".equals(info.type))
					ll.add(info);
			}

			// now list and adjust all chapter times
			count = ll.size();

			chaptersMediaTime = new long[count];

			for (int i = 0; i < count; i++)
			{
				MarkInfo info = (MarkInfo) ll.get(i);
				// Adjust for when the media times do not start at 0
				chaptersMediaTime[i] = (long) ((info.time_seconds - playlist.getStartTime()) * SECOND);
			}

			durationNanos = (long) (playlist.getDuration() * SECOND);
		}

		try
		{
			// The counter is a byte, so after 127 the next id is -128.
			versionID = FeatureRegistry.nextVersionId;
			FeatureRegistry.nextVersionId++;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getName()
	{
		return name;
	}
}
