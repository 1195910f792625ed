/*
 * Gives a playback view of one PlaylistEntry: the constructor copies the audio and subtitle tables
 * of the first play item's first angle, and the other methods read items and marks from the entry
 * on each call. Duration adds up every play item's span, and the time offset is the first item's
 * in time. getFirstAngle is shared by the constructor and getResolution, so both treat a missing
 * item or angle the same way.
 */
package app.playback.state;

import app.common.data.MarkInfo;
import app.core.disc.Angle;
import app.core.disc.PlayItem;
import app.core.disc.PlaylistEntry;
import app.core.stream.AudioStreamInfo;
import core.util.stream.SubtitleStreamInfo;

/**
 * A playable playlist: wraps one PlaylistEntry of the project and exposes the stream tables of
 * its first play item and angle.
 */
public class Playlist
{
	public AudioStreamInfo[] audioStreams;
	public SubtitleStreamInfo[] subtitleStreams;
	public PlaylistEntry playListData;

	public Playlist(PlaylistEntry e)
	{
		playListData = e;
		Angle angle = getFirstAngle();
		// A missing angle or table becomes a zero-length array, so getAudioStreams and
		// getSubtitleStreams never return null after construction unless the public fields are
		// reassigned.
		audioStreams = (angle != null && angle.PrimaryAudioStream != null) ? angle.PrimaryAudioStream : new AudioStreamInfo[0];
		subtitleStreams = (angle != null && angle.PGtextSTStream != null) ? angle.PGtextSTStream : new SubtitleStreamInfo[0];
	}

	private Angle getFirstAngle()
	{
		// Returns null when the entry, the item array, the first item or its angle array is absent
		// or empty; callers must check for null.
		if (playListData == null || playListData.PlayItem == null || playListData.PlayItem.length == 0)
			return null;
		PlayItem item = playListData.PlayItem[0];
		if (item == null || item.Angle == null || item.Angle.length == 0)
			return null;
		return item.Angle[0];
	}

	public AudioStreamInfo[] getAudioStreams()
	{
		return audioStreams;
	}

	public SubtitleStreamInfo[] getSubtitleStreams()
	{
		return subtitleStreams;
	}

	public PlaylistEntry getPlaylistInfo()
	{
		return playListData;
	}

	public PlaylistEntry getPlayListInfo()
	{
		return playListData;
	}

	public PlaylistEntry getPlaylistReference()
	{
		return playListData;
	}

	public PlaylistEntry getClipInfo()
	{
		return playListData;
	}

	public PlaylistEntry getEntry()
	{
		return playListData;
	}

	public PlaylistEntry getInfo()
	{
		return playListData;
	}

	public PlaylistEntry getPlayList()
	{
		return playListData;
	}

	public int getId()
	{
		return playListData.id;
	}

	public String getName()
	{
		return playListData.name;
	}

	public MarkInfo[] getMarkInfo()
	{
		// The empty array lets getChapterCount loop without a null check.
		if (playListData.PlayListMark == null)
			return new MarkInfo[0];
		return playListData.PlayListMark;
	}

	/** Length in seconds: the sum of the play items' out minus in times. */
	public float getDuration()
	{
		float total = 0;
		if (playListData.PlayItem != null)
		{
			for (int i = 0; i < playListData.PlayItem.length; i++)
			{
				PlayItem item = playListData.PlayItem[i];
				if (item != null)
					total += item.OUT_time_seconds - item.IN_time_seconds;
			}
		}
		return total;
	}

	public float getDurationSeconds()
	{
		return getDuration();
	}

	/** In time of the first play item; mark times are relative to it. */
	public float getTimeOffset()
	{
		if (playListData.PlayItem == null || playListData.PlayItem.length == 0 || playListData.PlayItem[0] == null)
			return 0;
		return playListData.PlayItem[0].IN_time_seconds;
	}

	public float getInTime()
	{
		return getTimeOffset();
	}

	public float getStartTime()
	{
		return getTimeOffset();
	}

	public float getStartTimeSeconds()
	{
		return getTimeOffset();
	}

	public int getItemCount()
	{
		return playListData.PlayItem == null ? 0 : playListData.PlayItem.length;
	}

	/** Number of entry marks (chapters). */
	public int getChapterCount()
	{
		MarkInfo[] marks = getMarkInfo();
		int count = 0;
		for (int i = 0; i < marks.length; i++)
		{
			// Null marks and marks of any other type are not counted; the type must equal
			// "entry-mark" exactly.
			if (marks[i] != null && "entry-mark".equals(marks[i].type))
				count++;
		}
		return count;
	}

	/** video_format of the primary video stream, 0 when absent. */
	public int getResolution()
	{
		Angle angle = getFirstAngle();
		if (angle == null || angle.PrimaryVideoStream == null)
			return 0;
		return angle.PrimaryVideoStream.video_format;
	}

	public boolean isPlayable()
	{
		// Items whose out time equals their in time give a duration of 0, so the playlist counts
		// as not playable.
		return getItemCount() > 0 && getDuration() > 0;
	}
}
