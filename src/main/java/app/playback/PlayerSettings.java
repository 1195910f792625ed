package app.playback;

import org.bluray.system.RegisterAccess;

/**
 * PSR writer for the PC simulator (BD-J offers no PSR writes). Values go to the player
 * registers so later PSR reads see them.
 */
public class PlayerSettings
{
	public void setPSR(int psr, int value)
	{
		RegisterAccess.getInstance().setPSR(psr, value);
	}
}
