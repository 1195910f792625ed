// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.xlet;

public interface Xlet
{
	void initXlet(XletContext ctx) throws XletStateChangeException;

	void startXlet() throws XletStateChangeException;

	void pauseXlet();

	void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
