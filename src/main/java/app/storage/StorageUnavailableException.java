package app.storage;

/**
 * The storage device is not ready or not available.
 */
public class StorageUnavailableException extends StorageException
{
	public StorageUnavailableException()
	{
		super();
	}

	public StorageUnavailableException(String message)
	{
		super(message);
	}
}
