package app.core.disc;

import java.io.Serializable;

/**
 * One disc of the project: its id and all its playlists.
 */
public class BinDisc implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Disc id (32 hex characters). */
	public String id = "";

	/** All playlists of the disc. */
	public PlaylistEntry[] PlayList = new PlaylistEntry[0];

	public BinDisc()
	{
	}
}
