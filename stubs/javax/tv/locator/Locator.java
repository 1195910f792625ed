// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.locator;

/** A reference to a broadcast (here: disc) resource. */
public interface Locator
{
	String toExternalForm();
}
