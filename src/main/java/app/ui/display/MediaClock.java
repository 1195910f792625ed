package app.ui.display;

/**
 * Frame clock of the media render loop; its time can be set (a reset restarts the frames).
 */
public class MediaClock extends Clock
{
	public MediaClock()
	{
	}

	/** Sets the clock to the given time in milliseconds from now on. */
	public void setMediaTime(long time)
	{
		origin = System.currentTimeMillis() - time;
		this.time = time;
	}
}
