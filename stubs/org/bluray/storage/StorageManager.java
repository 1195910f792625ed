// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.storage;

import java.io.File;

/** Hands out the two data areas: dvb.persistent.root and bluray.bindingunit.root. Never fails. */
public class StorageManager
{
	private static StorageManager instance;

	private StorageManager()
	{
	}

	public static synchronized StorageManager getInstance()
	{
		if(instance == null)
			instance = new StorageManager();
		return instance;
	}

	public DataAreaInfo getPersistentDataAreaInfo()
	{
		return new Area(System.getProperty("dvb.persistent.root"));
	}

	public DataAreaInfo getBindingunitDataAreaInfo()
	{
		return new Area(System.getProperty("bluray.bindingunit.root"));
	}

	private static class Area implements DataAreaInfo
	{
		final File root;

		Area(String root)
		{
			this.root = root == null ? null : new File(root);
		}

		public String toString()
		{
			return "DataAreaInfo[" + root + "]";
		}
	}
}
