// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.io.persistent;

/**
 * Holds six read/write flags for world, organisation and application, fixed at construction;
 * unlike the DVB class, this stub has no setPermissions.
 */
public class FileAccessPermissions
{
	private boolean readWorld;
	private boolean writeWorld;
	private boolean readOrg;
	private boolean writeOrg;
	private boolean readApp;
	private boolean writeApp;

	public FileAccessPermissions(boolean readWorldAccessRight, boolean writeWorldAccessRight,
			boolean readOrganisationAccessRight, boolean writeOrganisationAccessRight,
			boolean readApplicationAccessRight, boolean writeApplicationAccessRight)
	{
		readWorld = readWorldAccessRight;
		writeWorld = writeWorldAccessRight;
		readOrg = readOrganisationAccessRight;
		writeOrg = writeOrganisationAccessRight;
		readApp = readApplicationAccessRight;
		writeApp = writeApplicationAccessRight;
	}

	public boolean hasReadWorldAccessRight()
	{
		return readWorld;
	}

	public boolean hasWriteWorldAccessRight()
	{
		return writeWorld;
	}

	public boolean hasReadOrganisationAccessRight()
	{
		return readOrg;
	}

	public boolean hasWriteOrganisationAccessRight()
	{
		return writeOrg;
	}

	public boolean hasReadApplicationAccessRight()
	{
		return readApp;
	}

	public boolean hasWriteApplicationAccessRight()
	{
		return writeApp;
	}
}
