package app.ui.widget.transition;

import app.ui.widget.Control;

import java.awt.Rectangle;

/**
 * Animates the change of the focused item of a TransitionContainer inside its display area.
 * Speed 0 applies the change at once.
 */
public interface Transition
{
	public void applyTransition(Rectangle area, Control from, Control to, Layout layout);

	/**
	 * Blocks until the running transition has finished.
	 */
	public void endTransition();

	public void setTransitionSpeed(float speed);

	public float getTransitionSpeed();
}
