package app.storage;

import org.bluray.storage.DataAreaInfo;

/**
 * Data area information used on the PC, where the BD-J storage manager is not available.
 */
public class PcDataAreaInfo implements DataAreaInfo
{
	public PcDataAreaInfo()
	{
	}
}
