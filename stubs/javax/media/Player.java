// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.media;

/**
 * Plays one piece of media. Only the members the application calls.
 */
public interface Player
{
	void start();

	void stop();

	void deallocate();

	void close();

	void addControllerListener(ControllerListener listener);

	void removeControllerListener(ControllerListener listener);

	long getMediaNanoseconds();

	void setMediaTime(Time time);

	float getRate();

	float setRate(float rate);

	Control getControl(String forName);
}
