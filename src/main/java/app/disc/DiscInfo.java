package app.disc;

import app.episode.EpisodeInfo;

import java.util.HashMap;

/**
 * Episode range and tracks of one disc of the set.
 */
public class DiscInfo
{
	private int firstEpisode;
	private int lastEpisode;

	/** Version id (Byte) to EpisodeInfo. */
	private HashMap trackMap = new HashMap();

	public int getFirstEpisode()
	{
		return firstEpisode;
	}

	public void setFirstEpisode(int firstEpisode)
	{
		this.firstEpisode = firstEpisode;
	}

	public int getLastEpisode()
	{
		return lastEpisode;
	}

	public void setLastEpisode(int lastEpisode)
	{
		this.lastEpisode = lastEpisode;
	}

	public void setTrackMap(HashMap trackMap)
	{
		this.trackMap = trackMap;
	}

	/** The track with version id n, null if none. */
	public EpisodeInfo getTrack(byte n)
	{
		return (EpisodeInfo) trackMap.get(new Byte(n));
	}
}
