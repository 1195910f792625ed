package app.events;

/**
 * Receiver of the global int-coded events posted on app.events.EventBus.
 */
public interface EventListener
{
	/**
	 * The event ids this listener wants to receive.
	 */
	int[] listeningOn();

	/**
	 * Called for each posted event whose id is in listeningOn(). Returns true if the event was
	 * handled.
	 */
	boolean receive(int eventId, Object data);
}
