package app.storage;

/**
 * A file name breaks the storage naming rules (8.3 names outside application storage).
 */
public class InvalidFileNameException extends PathException
{
	public InvalidFileNameException()
	{
		super();
	}

	public InvalidFileNameException(String message)
	{
		super(message);
	}
}
