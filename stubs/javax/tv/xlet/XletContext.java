// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.xlet;

public interface XletContext
{
	void notifyDestroyed();

	void notifyPaused();

	Object getXletProperty(String key);

	void resumeRequest();
}
