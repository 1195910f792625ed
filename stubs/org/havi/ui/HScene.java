// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Window;

/**
 * The application's scene: an AWT container inside the host window (see HSceneFactory). The app
 * draws straight through getGraphics(), so painting never clears what it drew.
 */
public class HScene extends Container
{
	public static final int NO_BACKGROUND_FILL = 0;
	public static final int BACKGROUND_FILL = 1;

	private int backgroundMode = NO_BACKGROUND_FILL;

	HScene()
	{
		setLayout(null);
		setFocusable(true);
		setIgnoreRepaint(true);
		setBackground(Color.black);
	}

	public void setBackgroundMode(int mode)
	{
		backgroundMode = mode;
	}

	/** Only a repaint the app asks for fills the background (BACKGROUND_FILL); system paints don't. */
	public void update(Graphics g)
	{
		if(backgroundMode == BACKGROUND_FILL)
		{
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		paint(g);
	}

	/** Showing the scene also shows the host window. */
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		Container p = getParent();
		if(visible && p instanceof Window && !p.isVisible())
			p.setVisible(true);
	}

	/** Removes the scene from the host window and disposes the window. */
	public void dispose()
	{
		Container p = getParent();
		if(p != null)
			p.remove(this);
		if(p instanceof Window)
			((Window) p).dispose();
	}
}
