// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

public class HConfigurationException extends Exception
{
	public HConfigurationException()
	{
		super();
	}

	public HConfigurationException(String message)
	{
		super(message);
	}
}
