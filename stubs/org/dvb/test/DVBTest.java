// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.test;

import java.io.IOException;

/** DVB test logging: prints to standard output. */
public class DVBTest
{
	private DVBTest()
	{
	}

	public static void log(String id, int no) throws IOException
	{
		System.out.println("[DVBTest] " + id + " " + no);
	}

	public static void log(String id, String message) throws IOException
	{
		System.out.println("[DVBTest] " + id + " " + message);
	}
}
