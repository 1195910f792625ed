// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

public class RateChangeEvent extends ControllerEvent
{
	private final float rate;

	public RateChangeEvent(Player source, float rate)
	{
		super(source);
		this.rate = rate;
	}

	public float getRate()
	{
		return rate;
	}
}
