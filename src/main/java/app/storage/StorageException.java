package app.storage;

/**
 * A storage operation failed (checked).
 */
public class StorageException extends java.io.IOException
{
	public StorageException()
	{
		super();
	}

	public StorageException(String message)
	{
		super(message);
	}
}
