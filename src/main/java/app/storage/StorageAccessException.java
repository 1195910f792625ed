package app.storage;

/**
 * A storage location could not be accessed (unchecked).
 */
public class StorageAccessException extends RuntimeException
{
	public StorageAccessException()
	{
		super();
	}

	public StorageAccessException(String message)
	{
		super(message);
	}
}
