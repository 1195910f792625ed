/*
 * Detects the player profile from values reported through ChapterProvider and, on PC, from
 * bluray.profile.* system properties equal to "yes" in any letter case. isOnlineProfile2 tries
 * profile 5, then 2, then 6, and logs its outcome only on the first call, since profileLogged is
 * never reset.
 */
package com.lorlelin.menu;

import app.core.AppConfig;
import app.core.Logger;
import app.playback.ChapterProvider;

public class PlayerProfile
{
	private static boolean profileLogged = false;

	/*------------------------------------------------------------------------
	 * Methods
	 *------------------------------------------------------------------------*/
	public static boolean isProfile2()
	{
		// Check reported player profile for profile 2
		if (ChapterProvider.getInstance().getPlayerProfile() == 3)
			return true;

		// Check player java property for profile 2
		if (AppConfig.isOnPC)
		{
			// On PC the property decides outright, with an unset property giving false; a
			// Throwable while reading it is logged and falls through to false.
			try
			{
				if (System.getProperty("bluray.profile.2") != null &&
						System.getProperty("bluray.profile.2").toLowerCase().equals("yes"))
					return true;
				else
					return false;
			}
			catch(Throwable e)
			{
				Logger.log("Error checking player profile - " + e.getMessage(), 100);
			}
		}

		return false;
	}

	/**
	 * A version of 576 or more is not enough on its own: the PSR flag must also be set, otherwise
	 * the check falls through to the PC property.
	 */
	public static boolean isProfile5()
	{

		// Check reported player version for profile 5
		if (ChapterProvider.getInstance().getPlayerVersion() >= 576)
		{
			// Check bit 20 of PSR31
			if (hasProfile5Flag())
				return true;
		}

		if (AppConfig.isOnPC)
		{
			try
			{
				if (System.getProperty("bluray.profile.5") != null &&
						System.getProperty("bluray.profile.5").toLowerCase().equals("yes"))
					return true;
				else
					return false;
			}
			catch(Throwable e)
			{
				Logger.log("Error checking player profile - " + e.getMessage(), 100);
			}
		}

		return false;
	}

	public static boolean isProfile6()
	{
		// Check reported player version for profile 6
		if (ChapterProvider.getInstance().getPlayerVersion() >= 768)
			return true;

		// Check player java property for profile 6
		if (AppConfig.isOnPC)
		{
			try
			{
				if (System.getProperty("bluray.profile.6") != null &&
						System.getProperty("bluray.profile.6").toLowerCase().equals("yes"))
					return true;
				else
					return false;
			}
			catch(Throwable e)
			{
				Logger.log("Error checking player profile - " + e.getMessage(), 100);
			}
		}

		return false;
	}

	/*
	 * returns true if the player is profile 5, 2 or 6
	 */
	public static boolean isOnlineProfile2()
	{
		// Check profile 5 first
		if (isProfile5())
		{
			if (!profileLogged)
			{
				profileLogged = true;
				Logger.log("isOnlineProfile(): Player is profile 5", 50);
			}
			return true;
		}
		else if (isProfile2())
		{
			if (!profileLogged)
			{
				profileLogged = true;
				Logger.log("isOnlineProfile(): Player is profile 2", 50);
			}
			return true;
		}
		else if (isProfile6())
		{
			if (!profileLogged)
			{
				profileLogged = true;
				Logger.log("isOnlineProfile(): Player is profile 6", 50);
			}
			return true;
		}
		if (!profileLogged)
		{
			profileLogged = true;
			Logger.log("isOnlineProfile(): Returning false", 50);
		}
		return false;
	}

	// checks whether bit 20 of PSR31 is set or not
	private static boolean hasProfile5Flag()
	{
		// PsrReader returns 0 on PC, so the flag is always clear there and only the property can
		// report profile 5; a register value of 0x00100000 gives a flag of 1.
		int psr20reg = PsrReader.getInstance().getPSR(31);

		// Bit 20
		int profile5Flag = ((psr20reg >> 20) & 0x01);

		if (profile5Flag == 1)
			return true;
		else
			return false;
	}
}
