package app.ui.display;

/**
 * Frame clock of a render loop: paces frames at a fixed rate from a wall-clock origin.
 */
public class Clock
{
	/** Frame period in milliseconds (24 frames per second). */
	public static final double FRAME_PERIOD = 1000.0 / 24.0;

	/** Milliseconds since the origin, as of the last startDrawing. */
	public long time;

	/** Wall-clock origin in milliseconds. */
	protected long origin;

	public Clock()
	{
		origin = System.currentTimeMillis();
	}

	/** Sets the origin to now. */
	public void start()
	{
		origin = System.currentTimeMillis();
		time = 0;
	}

	/**
	 * Waits until frame frameCount is due. Returns non-null when the frame is to be drawn, or
	 * null when it is already more than a frame late and should be skipped.
	 */
	public Object startDrawing(long frameCount)
	{
		long due = (long) (frameCount * FRAME_PERIOD);
		time = System.currentTimeMillis() - origin;
		if (time > due + FRAME_PERIOD)
			return null;
		if (due > time)
		{
			try
			{
				Thread.sleep(due - time);
			}
			catch (InterruptedException e)
			{
				// The loop checks its own state next.
			}
			time = System.currentTimeMillis() - origin;
		}
		return new Long(time);
	}
}
