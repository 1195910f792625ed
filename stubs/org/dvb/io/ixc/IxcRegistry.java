// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.io.ixc;

import java.rmi.AlreadyBoundException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

/**
 * Inter-xlet communication within one JVM: a map from "/<org>/<app>/<name>" to the bound object.
 * Org and app ids are hex; both sides are normalised, so "7FFF3630" matches "7fff3630".
 */
public class IxcRegistry
{
	private static final Map<String, Remote> bound = new HashMap<String, Remote>();

	private IxcRegistry()
	{
	}

	public static void bind(XletContext xc, String name, Remote obj) throws AlreadyBoundException
	{
		if(obj == null)
			throw new NullPointerException();
		String key = key(xc, name);
		synchronized(bound)
		{
			if(bound.containsKey(key))
				throw new AlreadyBoundException(key);
			bound.put(key, obj);
		}
	}

	public static Remote lookup(XletContext xc, String path) throws NotBoundException, RemoteException
	{
		if(xc == null)
			throw new NullPointerException();
		String key = normalise(path);
		synchronized(bound)
		{
			Remote r = bound.get(key);
			if(r == null)
				throw new NotBoundException(path);
			return r;
		}
	}

	public static void unbind(XletContext xc, String name) throws NotBoundException
	{
		String key = key(xc, name);
		synchronized(bound)
		{
			if(bound.remove(key) == null)
				throw new NotBoundException(key);
		}
	}

	private static String key(XletContext xc, String name)
	{
		if(name == null)
			throw new NullPointerException();
		return "/" + hex(String.valueOf(xc.getXletProperty("dvb.org.id"))) + "/"
				+ hex(String.valueOf(xc.getXletProperty("dvb.app.id"))) + "/" + name;
	}

	/** "/<org>/<app>/<name>" with org and app normalised. */
	private static String normalise(String path)
	{
		String[] p = path.split("/", 4);
		if(p.length < 4 || p[0].length() != 0)
			return path;
		return "/" + hex(p[1]) + "/" + hex(p[2]) + "/" + p[3];
	}

	private static String hex(String s)
	{
		try
		{
			String t = s.trim();
			if(t.startsWith("0x") || t.startsWith("0X"))
				t = t.substring(2);
			return Long.toHexString(Long.parseLong(t, 16));
		} catch(NumberFormatException e)
		{
			return s.toLowerCase();
		}
	}
}
