package app.core;

/**
 * Marker for the objects that receive the events of an app.ui.EventBus (its controller). The
 * handlers are found by name, so this interface declares no methods.
 */
public interface TransactionListener
{
}
