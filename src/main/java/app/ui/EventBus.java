package app.ui;

import app.core.TransactionListener;
import app.ui.widget.Timed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Dispatches named events to a controller. An event evt sent by a source with id "x" calls the
 * controller's public method x_evt(Object, Object) on the calling thread. A controller without
 * such a method ignores the event.
 */
public class EventBus
{
	private static final Class[] HANDLER_PARAMS = new Class[] { Object.class, Object.class };

	/**
	 * The object whose handler methods receive the events.
	 */
	protected TransactionListener controller;

	public EventBus()
	{
	}

	public void setController(TransactionListener controller)
	{
		this.controller = controller;
	}

	public TransactionListener getController()
	{
		return this.controller;
	}

	/**
	 * Calls source.getId() + "_" + evt with (source, data).
	 */
	public void sendEvent(Timed source, Object data, String evt)
	{
		dispatch(source.getId() + "_" + evt, source, data);
	}

	/**
	 * Calls source.getId() + "_" + evt with (target, data).
	 */
	public void sendEvent(Timed source, Object target, Object data, String evt)
	{
		dispatch(source.getId() + "_" + evt, target, data);
	}

	private void dispatch(String handlerName, Object arg0, Object data)
	{
		Object receiver = this.controller;
		if (receiver == null)
		{
			return;
		}
		Method handler;
		try
		{
			handler = receiver.getClass().getMethod(handlerName, HANDLER_PARAMS);
		} catch (NoSuchMethodException e)
		{
			// No handler for this event.
			return;
		}
		try
		{
			// Public methods of non-public (e.g. nested) controller classes need this.
			handler.setAccessible(true);
		} catch (SecurityException e)
		{
		}
		try
		{
			handler.invoke(receiver, new Object[] { arg0, data });
		} catch (InvocationTargetException e)
		{
			Throwable cause = e.getTargetException();
			System.out.println("EventBus: " + handlerName + " failed: " + cause);
			cause.printStackTrace();
		} catch (Exception e)
		{
			System.out.println("EventBus: " + handlerName + " could not be called: " + e);
			e.printStackTrace();
		}
	}
}
