package app.storage;

/**
 * A storage path is not valid.
 */
public class PathException extends StorageAccessException
{
	public PathException()
	{
		super();
	}

	public PathException(String message)
	{
		super(message);
	}
}
