// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.ti;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

/**
 * The disc in the player: the folder named by bluray.vfs.root. Its id comes from the property
 * bdjhost.disc.id, else from <vfs root>/CERTIFICATE/id.bdmv: a real id.bdmv ("BDID" header, id in
 * bytes 40-55) or a text file holding the 32 hex characters.
 */
public class DiscManager
{
	private static DiscManager instance;

	private final Disc disc = new Disc()
	{
		private String id;

		public synchronized String getId()
		{
			if(id == null)
				id = readId();
			return id;
		}
	};

	private DiscManager()
	{
	}

	public static synchronized DiscManager getDiscManager()
	{
		if(instance == null)
			instance = new DiscManager();
		return instance;
	}

	public Disc getCurrentDisc()
	{
		return disc;
	}

	private static String readId()
	{
		String id = System.getProperty("bdjhost.disc.id");
		if(id != null)
			return id.trim();
		File f = new File(new File(String.valueOf(System.getProperty("bluray.vfs.root")), "CERTIFICATE"), "id.bdmv");
		try
		{
			byte[] b = readAll(f);
			if(b.length >= 56 && b[0] == 'B' && b[1] == 'D' && b[2] == 'I' && b[3] == 'D')
			{
				StringBuffer sb = new StringBuffer();
				for(int i = 40; i < 56; i++)
					sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16)).append(Character.forDigit(b[i] & 0xF, 16));
				return sb.toString().toUpperCase();
			}
			return new String(b, "US-ASCII").trim();
		} catch(IOException e)
		{
			System.err.println("DiscManager: no disc id (" + f + "): " + e);
			return null;
		}
	}

	private static byte[] readAll(File f) throws IOException
	{
		InputStream in = new FileInputStream(f);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[512];
			int n;
			while((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} finally
		{
			in.close();
		}
	}
}
