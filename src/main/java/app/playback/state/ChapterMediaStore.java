package app.playback.state;

import app.core.AppConfig;
import app.core.disc.DiscDataStore;
import app.core.disc.PlaylistEntry;

import java.util.HashMap;

/**
 * Looks playlists up by name in the loaded project. The current disc is the one named by
 * AppConfig.DISC_ID, or the only disc of a single-disc project. Returns null for unknown names.
 */
public class ChapterMediaStore
{
	private static ChapterMediaStore instance;

	/** One Playlist per project entry, so a name always gives the same object. */
	private HashMap cache = new HashMap();

	public static synchronized ChapterMediaStore getInstance()
	{
		if (instance == null)
			instance = new ChapterMediaStore();
		return instance;
	}

	private HashMap getCurrentDiscMap()
	{
		DiscDataStore store = DiscDataStore.objFromBin;
		if (store == null)
			return null;
		if (store.Disc != null && store.Disc.length > 1 && store.DiscPls != null)
		{
			int index = store.getDiscIndex(AppConfig.DISC_ID);
			if (index >= 0)
				return store.DiscPls[index];
		}
		return store.plMap;
	}

	private synchronized Playlist wrap(PlaylistEntry entry)
	{
		if (entry == null)
			return null;
		Playlist playlist = (Playlist) cache.get(entry);
		if (playlist == null)
		{
			playlist = new Playlist(entry);
			cache.put(entry, playlist);
		}
		return playlist;
	}

	public Playlist getPlaylist(String name)
	{
		HashMap map = getCurrentDiscMap();
		if (map == null || name == null)
			return null;
		return wrap((PlaylistEntry) map.get(name));
	}

	public Playlist getPlaylistByName(String name)
	{
		return getPlaylist(name);
	}

	public Playlist getPlaylistByKey(String name)
	{
		return getPlaylist(name);
	}

	public Playlist lookupPlaylist(String name)
	{
		return getPlaylist(name);
	}

	public Playlist findByName(String name)
	{
		return getPlaylist(name);
	}

	public Playlist getTitle(String name)
	{
		return getPlaylist(name);
	}

	public Playlist getMedia(String name)
	{
		return getPlaylist(name);
	}

	public Playlist getFeature(String name)
	{
		return getPlaylist(name);
	}

	public Playlist getPlaybackContext(String name)
	{
		return getPlaylist(name);
	}

	/** The named playlist of the given disc. */
	public Playlist getPlaylist(String name, int disc)
	{
		DiscDataStore store = DiscDataStore.objFromBin;
		if (store == null || name == null)
			return null;
		HashMap map;
		if (store.DiscPls == null)
			map = store.plMap;
		else if (disc >= 0 && disc < store.DiscPls.length)
			map = store.DiscPls[disc];
		else
			return null;
		if (map == null)
			return null;
		return wrap((PlaylistEntry) map.get(name));
	}

	public Playlist getPlaylistOnDisc(String name, int disc)
	{
		return getPlaylist(name, disc);
	}

	/** Playlist number of the named playlist, -1 if absent. */
	public int getItemId(String name)
	{
		Playlist playlist = getPlaylist(name);
		return playlist == null ? -1 : playlist.getId();
	}
}
