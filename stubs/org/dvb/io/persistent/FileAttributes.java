// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.io.persistent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Access rights of a persistent file, mapped to the desktop file system: application and
 * organisation rights go to the owner, world rights to everybody else.
 */
public class FileAttributes
{
	private FileAccessPermissions permissions;

	private FileAttributes(FileAccessPermissions permissions)
	{
		this.permissions = permissions;
	}

	public static FileAttributes getFileAttributes(File f) throws IOException
	{
		if(!f.exists())
			throw new FileNotFoundException(f.getPath());
		boolean r = f.canRead();
		boolean w = f.canWrite();
		return new FileAttributes(new FileAccessPermissions(r, w, r, w, r, w));
	}

	public static void setFileAttributes(FileAttributes p, File f) throws IOException
	{
		if(!f.exists())
			throw new FileNotFoundException(f.getPath());
		FileAccessPermissions fp = p.permissions;
		// everybody first, then the owner alone
		f.setReadable(fp.hasReadWorldAccessRight(), false);
		f.setWritable(fp.hasWriteWorldAccessRight(), false);
		f.setReadable(fp.hasReadApplicationAccessRight() || fp.hasReadOrganisationAccessRight(), true);
		f.setWritable(fp.hasWriteApplicationAccessRight() || fp.hasWriteOrganisationAccessRight(), true);
	}

	public void setPermissions(FileAccessPermissions permissions)
	{
		this.permissions = permissions;
	}
}
