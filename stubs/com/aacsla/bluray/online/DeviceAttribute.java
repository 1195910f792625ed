// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package com.aacsla.bluray.online;

import java.net.InetAddress;
import java.security.MessageDigest;

/**
 * AACS device attributes. The binding id is the 32 hex characters of the property
 * bdjhost.aacs.binding.id, else the MD5 of user name and host name (stable per desktop).
 */
public class DeviceAttribute
{
	public DeviceAttribute()
	{
	}

	public byte[] getDeviceBindingID()
	{
		String hex = System.getProperty("bdjhost.aacs.binding.id");
		if(hex != null)
		{
			byte[] id = new byte[hex.length() / 2];
			for(int i = 0; i < id.length; i++)
				id[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			return id;
		}
		String host = "";
		try
		{
			host = InetAddress.getLocalHost().getHostName();
		} catch(Exception e)
		{
			// no host name: the user name alone
		}
		try
		{
			return MessageDigest.getInstance("MD5").digest((System.getProperty("user.name") + "@" + host).getBytes("UTF-8"));
		} catch(Exception e)
		{
			return null;
		}
	}
}
