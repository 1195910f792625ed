package app.ui.widget.transition;

import app.ui.widget.Control;

import java.awt.Rectangle;

/**
 * A transition that also receives the step passed to selectNext/selectPrevious.
 */
public interface IndexedTransition extends Transition
{
	public void applyIndexedTransition(Rectangle area, Control from, Control to, Layout layout, int step);
}
