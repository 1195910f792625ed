package app.animation;

import app.ui.widget.Renderer;

/**
 * Per-frame callback registered with the Scheduler or the RenderLoop.
 */
public interface Listener
{
	/**
	 * Only enabled listeners are ticked.
	 */
	public boolean isEnabled();

	/**
	 * Called once per frame.
	 */
	public void tick(long frame, Renderer renderer);
}
