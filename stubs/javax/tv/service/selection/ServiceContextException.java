// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.service.selection;

/** A service context cannot be provided or used. */
public class ServiceContextException extends Exception
{
	public ServiceContextException()
	{
	}

	public ServiceContextException(String reason)
	{
		super(reason);
	}
}
