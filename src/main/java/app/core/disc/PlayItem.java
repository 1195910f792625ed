package app.core.disc;

import java.io.Serializable;

/**
 * One play item of a playlist, with its angles and their stream tables.
 */
public class PlayItem implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** In and out time on the playlist time base, in seconds. */
	public float IN_time_seconds;
	public float OUT_time_seconds;

	/** 2 = pause at the end of the item instead of ending. */
	public int still_mode;

	/** Per-item alpha id, "" for none. */
	public String tag = "";

	public Angle[] Angle = new Angle[0];

	public PlayItem()
	{
	}
}
