/*
 * Reads a PSR value through RegisterAccess; returns 0 on PC without touching the register, and 0
 * after a warning when the player rejects the number with IllegalArgumentException.
 */
package com.lorlelin.menu;

import app.core.AppConfig;
import app.core.Logger;
import org.bluray.system.RegisterAccess;

/**
 * A singleton for reading PSR values
 * 
 * 
 */
public class PsrReader
{
	private static PsrReader instance = null;

	public static PsrReader getInstance()
	{
		if (instance == null)
			instance = new PsrReader();
		return instance;
	}

	public int getPSR(int psrNumber)
	{
		int register = 0;
		
		if(AppConfig.isOnPC)
			return 0;

		try
		{
			register = RegisterAccess.getInstance().getPSR(psrNumber);
		}
		catch (IllegalArgumentException e)
		{
			Logger.warn("PSR" + psrNumber + " is not supported by this player.");
		}

		return register;
	}
}
