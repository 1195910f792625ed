// Desktop host for the stand-in of the BD-J platform: not part of BD-J, plays the part of the player.
package bdjhost;

import java.util.HashMap;
import java.util.Map;

import javax.tv.xlet.XletContext;

/** The context of one xlet: its properties (String values) and lifecycle notifications. */
public class HostXletContext implements XletContext
{
	private final Map<String, Object> properties = new HashMap<String, Object>();
	HostAppProxy proxy;

	public HostXletContext(String orgId, String appId)
	{
		properties.put("dvb.org.id", orgId);
		properties.put("dvb.app.id", appId);
	}

	public Object getXletProperty(String key)
	{
		return properties.get(key);
	}

	/** The xlet has ended itself. */
	public void notifyDestroyed()
	{
		if(proxy != null)
			proxy.setState(HostAppProxy.DESTROYED);
	}

	public void notifyPaused()
	{
	}

	public void resumeRequest()
	{
	}
}
