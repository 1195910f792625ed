package app.core.disc;

import app.core.Logger;
import com.lorlelin.menu.MenuUtility2;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * The disc project: every disc of the set with its playlists. The project file is this object
 * written with Java serialization; only Disc is stored, the name maps are rebuilt on load.
 */
public class DiscDataStore implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** The loaded project, set by loadProject. */
	public static DiscDataStore objFromBin;

	/** Discs of the set, index = disc index. */
	public BinDisc[] Disc;

	/** Per disc: playlist name to PlaylistEntry. */
	public transient HashMap[] DiscPls;

	/** Name to PlaylistEntry of the first disc, for single-disc use. */
	public transient HashMap plMap;

	public DiscDataStore()
	{
		Disc = new BinDisc[0];
		buildMaps();
	}

	/**
	 * Reads the project file. On failure an empty project is set so that callers find no
	 * playlists instead of a null store.
	 */
	public static void loadProject(String path)
	{
		ObjectInputStream in = null;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(path);
			in = new ObjectInputStream(fis);
			DiscDataStore store = (DiscDataStore) in.readObject();
			if (store.Disc == null)
				store.Disc = new BinDisc[0];
			store.buildMaps();
			objFromBin = store;
		}
		catch (Exception e)
		{
			Logger.error("Cannot load project " + path + ": " + e, 100);
			objFromBin = new DiscDataStore();
		}
		finally
		{
			if (in != null || fis != null)
			{
				try
				{
					if (in != null)
						in.close();
					else
						fis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}

	/** Rebuilds DiscPls and plMap from Disc. */
	public void buildMaps()
	{
		DiscPls = new HashMap[Disc.length];
		for (int d = 0; d < Disc.length; d++)
		{
			DiscPls[d] = new HashMap();
			if (Disc[d] == null || Disc[d].PlayList == null)
				continue;
			for (int i = 0; i < Disc[d].PlayList.length; i++)
			{
				PlaylistEntry e = Disc[d].PlayList[i];
				if (e != null && e.name != null)
					DiscPls[d].put(e.name, e);
			}
		}
		plMap = DiscPls.length > 0 ? DiscPls[0] : new HashMap();
	}

	/**
	 * Index of the disc with the given id, comparing the trimmed ids too. A single-disc project
	 * answers 0 for any id; -1 when no disc matches.
	 */
	public int getDiscIndex(String discId)
	{
		if (discId != null)
		{
			String trimmed = MenuUtility2.trimDiscID(discId);
			for (int i = 0; i < Disc.length; i++)
			{
				String id = Disc[i] == null ? null : Disc[i].id;
				if (id == null)
					continue;
				if (id.equalsIgnoreCase(discId) || MenuUtility2.trimDiscID(id).equalsIgnoreCase(trimmed))
					return i;
			}
		}
		if (Disc.length == 1)
			return 0;
		return -1;
	}
}
