// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package javax.tv.service.selection;

/** The environment in which services (titles) are presented. */
public interface ServiceContext
{
}
