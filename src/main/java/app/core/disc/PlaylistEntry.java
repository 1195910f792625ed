package app.core.disc;

import app.common.data.MarkInfo;

import java.io.Serializable;

/**
 * One playlist of a disc as stored in the project file.
 */
public class PlaylistEntry implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Playlist number (the mpls number). */
	public int id;

	/** Playlist name, the key of the name maps. */
	public String name = "";

	/** BDTrack alpha id, "" for none. */
	public String tag = "";

	public PlayItem[] PlayItem = new PlayItem[0];

	/** Marks sorted by time; PlayListMark[i].number == i. */
	public MarkInfo[] PlayListMark = new MarkInfo[0];

	public PlaylistEntry()
	{
	}
}
