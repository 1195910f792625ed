// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.system;

/**
 * Player status registers (PSR 0-127) and general purpose registers (GPR 0-4095) as int arrays.
 * PSR start values can be overridden with the system property bdjhost.psr.<n> (decimal or 0x hex).
 */
public class RegisterAccess
{
	private static RegisterAccess instance;

	private final int[] gpr = new int[4096];
	private final int[] psr = new int[128];

	private RegisterAccess()
	{
		psr[3] = 1;			// angle
		psr[4] = 1;			// title
		psr[13] = 255;		// parental level
		psr[16] = 0x656E67;	// audio language "eng"
		psr[17] = 0x656E67;	// PG/subtitle language "eng"
		psr[18] = 0x656E67;	// menu language "eng"
		psr[19] = 0x7573;	// country "us"
		psr[20] = 1;		// region A
		psr[31] = 0x00010200;	// player profile 1.1 (bits 16-19), version 2.00 (bits 0-15)
		for(int n = 0; n < psr.length; n++)
		{
			String v = System.getProperty("bdjhost.psr." + n);
			if(v != null)
				psr[n] = Integer.decode(v.trim()).intValue();
		}
	}

	public static synchronized RegisterAccess getInstance()
	{
		if(instance == null)
			instance = new RegisterAccess();
		return instance;
	}

	public synchronized int getGPR(int num)
	{
		check(num, gpr.length);
		return gpr[num];
	}

	public synchronized void setGPR(int num, int value)
	{
		check(num, gpr.length);
		gpr[num] = value;
	}

	public synchronized int getPSR(int num)
	{
		check(num, psr.length);
		return psr[num];
	}

	/** Host hook (not BD-J API): lets the media/title simulation change a PSR. */
	public synchronized void setPSR(int num, int value)
	{
		check(num, psr.length);
		psr[num] = value;
	}

	private static void check(int num, int size)
	{
		if(num < 0 || num >= size)
			throw new IllegalArgumentException("register " + num + " out of range 0-" + (size - 1));
	}
}
