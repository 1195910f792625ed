package app.ui.widget;

import app.animation.Listener;

/**
 * A registry of per-frame listeners (Scheduler, RenderLoop).
 */
public interface Persistable
{
	public void add(Listener listener);

	public void remove(Listener listener);
}
