// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/**
 * A media time in nanoseconds.
 */
public class Time
{
	public static final long ONE_SECOND = 1000000000L;

	private final long nanoseconds;

	public Time(long nanoseconds)
	{
		this.nanoseconds = nanoseconds;
	}

	public Time(double seconds)
	{
		this.nanoseconds = (long) (seconds * ONE_SECOND);
	}

	public long getNanoseconds()
	{
		return nanoseconds;
	}

	public double getSeconds()
	{
		return nanoseconds / (double) ONE_SECOND;
	}
}
