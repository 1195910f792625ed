// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.xlet;

public class XletStateChangeException extends Exception
{
	public XletStateChangeException()
	{
		super();
	}

	public XletStateChangeException(String s)
	{
		super(s);
	}
}
