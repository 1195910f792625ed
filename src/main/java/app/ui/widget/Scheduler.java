package app.ui.widget;

import app.animation.Listener;
import app.display.SceneManager;
import app.ui.display.MediaRenderLoop;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton
 * 
 * Maintains all animated Controls and invokes them on each Scene rendering.
 *
 *
 */
public class Scheduler implements Listener, Persistable
{
	ArrayList registered = new ArrayList();
	ArrayList snapshot = new ArrayList();
	private static Scheduler instance;

	private Object lock = new Object();
	private boolean dirty = false;
	private int snapshotSize = 0;
	private int skipped = 0;
	private boolean anyEnabled;


	
	private Scheduler()
	{
		// cannot be created
	}
	
	public static Scheduler getInstance()
	{
		if (instance == null)
			instance = new Scheduler();
		return instance;
	}
	

	public void update(long tick, Renderer renderer)
	{
		
		// only at the beginning of each frame render
		if (dirty)
		{
			synchronized (lock)
			{
				// The snapshot is rebuilt under the lock only after a registration change. The
				// loop below then iterates it without holding the lock.
				snapshot.clear();
				snapshot.addAll(registered);
				dirty = false;
				snapshotSize = snapshot.size();
				skipped = 0;
			}
		}

		synchronized (lock)
		{
			// stop current thread until at least one Listener is armed
			try
			{
				// 'skipped' will reach 'snapshotSize' when all the Controls
				// in current snapshot are disabled
				while ((SceneManager.initialized) && (registered.size() - skipped == 0))
				{
					lock.wait();
					// restart clock when Scheduler enters or leaves 'sleep' mode so 'diff' value
					// won't be confused
					MediaRenderLoop.getInstance().resetClock();
				}
			}
			catch (InterruptedException e)
			{
			}
		}

		// skipped is recounted from scratch every frame.
		skipped = 0;
		anyEnabled = false;
		
		int l = snapshotSize - 1;
		Listener current;
		// The renderer stays suspended while listeners update. It renders only if at least one
		// listener was enabled.
		Renderer.getInstance().suspend();
		
		// Walks the snapshot in reverse, so the most recently registered listener updates first.
		for (int i = l; i >= 0; i--)
		{
			// check if Listener needs updating
			current = (Listener)snapshot.get(i);
			if (current.isEnabled())
			{
				anyEnabled = true;
				current.tick(tick, renderer);
			}
			else
			{
				skipped++;
			}
		}
		
		if (anyEnabled)
		{
			renderer.resumeAndRender();
		} 
		else
		{
			renderer.resume();
		}
	}

	public void tick(long tick, Renderer renderer)
	{
		update(tick, renderer);
	}

	public void add(Listener listener)
	{
		synchronized (lock)
		{
			// A duplicate registration is rejected with a stack dump, not an exception.
			if (!registered.contains(listener))
			{
				registered.add(listener);
				dirty = true;
				// because the Listener being just added might need 
				// handling even though all Listener's instances in current
				// registered collection might be disabled, the skipped
				// value should be reduced to zero as a way to instruct
				// the Scheduler to process the next frame.
				skipped = 0;
				// awake Scheduler when sleeping
				lock.notifyAll();
			}
			else
			{
				// whenever this exception is spotted, make sure the newly added
				// Control is not added twice to the Scheduler queue.
				Thread.dumpStack();
			}
		}
	}
	
	public void wake()
	{
		synchronized(lock)
		{
			// make sure scheduler updates list
			skipped = 0;
			// awake Scheduler
			lock.notifyAll();
		}
	}

	public void remove(Listener listener)
	{
		synchronized (lock)
		{
			// No notify here. A removal takes effect when the next frame rebuilds the snapshot.
			registered.remove(listener);
			dirty = true;
		}
	}

	public void applyParams(HashMap params)
    {
		MediaRenderLoop.getInstance().start(this);
    }

	public void persist(HashMap params)
	{
		applyParams(params);
	}

	public boolean isEnabled()
    {
		return true;
    }

}
