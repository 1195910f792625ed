// Desktop host for the stand-in of the BD-J platform: not part of BD-J, plays the part of the player.
package bdjhost;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

import org.dvb.application.AppProxy;

/** An xlet the player knows: created by class name, its state follows its lifecycle. */
public class HostAppProxy implements AppProxy
{
	private final String className;
	private final XletContext context;
	private Xlet xlet;
	private int state = NOT_LOADED;

	public HostAppProxy(String className, HostXletContext context)
	{
		this.className = className;
		this.context = context;
		context.proxy = this;
	}

	public synchronized int getState()
	{
		return state;
	}

	synchronized void setState(int state)
	{
		this.state = state;
	}

	public synchronized Xlet getXlet()
	{
		return xlet;
	}

	/** Starts the xlet on a new thread unless it is already started. */
	public void start()
	{
		if(getState() == STARTED)
			return;
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					launch();
				} catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}, "xlet " + className).start();
	}

	/** Creates (if needed), initialises and starts the xlet on the calling thread. */
	public void launch() throws Exception
	{
		Xlet x;
		synchronized(this)
		{
			if(xlet == null || state == DESTROYED)
			{
				xlet = (Xlet) Class.forName(className).newInstance();
				state = NOT_LOADED;
			}
			x = xlet;
		}
		if(getState() == NOT_LOADED)
		{
			x.initXlet(context);
			setState(PAUSED);
		}
		// -Dbdjhost.pc=true: the PC host's part, between initXlet and startXlet (PC preview mode)
		if(Boolean.getBoolean("bdjhost.pc"))
			app.core.AppConfig.isOnPC = true;
		x.startXlet();
		setState(STARTED);
	}

	public void destroy(boolean unconditional) throws XletStateChangeException
	{
		Xlet x;
		synchronized(this)
		{
			x = xlet;
			if(x == null || state == DESTROYED)
				return;
		}
		x.destroyXlet(unconditional);
		setState(DESTROYED);
	}
}
