// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.lang.reflect.InvocationTargetException;

/**
 * Creates the scene inside an undecorated 1920x1080 Frame at (0,0). The Frame draws the
 * background plane (colour / still image) behind the scene. The host adds key handling and
 * window closing.
 */
public class HSceneFactory
{
	private static final int SCREEN_W = 1920;
	private static final int SCREEN_H = 1080;

	private static HSceneFactory instance;
	private static volatile HostWindow window;

	private HSceneFactory()
	{
	}

	public static synchronized HSceneFactory getInstance()
	{
		if(instance == null)
			instance = new HSceneFactory();
		return instance;
	}

	/** The window is showing when this returns, so the scene's getGraphics() is not null. */
	public HScene getBestScene(HSceneTemplate template)
	{
		final HScene scene = new HScene();
		final Rectangle r = new Rectangle(0, 0, SCREEN_W, SCREEN_H);
		Object dim = template == null ? null : template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_DIMENSION);
		if(dim instanceof HScreenDimension)
		{
			r.width = Math.round(((HScreenDimension) dim).width * SCREEN_W);
			r.height = Math.round(((HScreenDimension) dim).height * SCREEN_H);
		}
		Object loc = template == null ? null : template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_LOCATION);
		if(loc instanceof HScreenPoint)
		{
			r.x = Math.round(((HScreenPoint) loc).x * SCREEN_W);
			r.y = Math.round(((HScreenPoint) loc).y * SCREEN_H);
		}
		Runnable show = new Runnable()
		{
			public void run()
			{
				HostWindow w = new HostWindow();
				scene.setBounds(r);
				w.add(scene);
				w.setVisible(true);
				w.toFront();
				window = w;
			}
		};
		if(EventQueue.isDispatchThread())
			show.run();
		else
		{
			try
			{
				EventQueue.invokeAndWait(show);
			} catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			} catch(InvocationTargetException e)
			{
				throw new RuntimeException(e.getCause());
			}
		}
		return scene;
	}

	/** Redraws the background plane when the changed configuration is the current one. */
	static void repaintBackground(HBackgroundConfiguration config)
	{
		HostWindow w = window;
		if(w != null && HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration() == config)
		{
			w.setBackground(config.getColor());
			w.repaint();
		}
	}

	static class HostWindow extends Frame
	{
		HostWindow()
		{
			super("BD-J");
			setUndecorated(true);
			setLayout(null);
			setBackground(Color.black);
			setIgnoreRepaint(true);
			setBounds(0, 0, SCREEN_W, SCREEN_H);
		}

		public void update(Graphics g)
		{
			paint(g);
		}

		public void paint(Graphics g)
		{
			HBackgroundConfiguration c = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice().getCurrentConfiguration();
			g.setColor(c.getColor());
			g.fillRect(0, 0, getWidth(), getHeight());
			if(c instanceof HStillImageBackgroundConfiguration)
			{
				HBackgroundImage bi = ((HStillImageBackgroundConfiguration) c).getImage();
				Image img = bi == null ? null : bi.getImage();
				if(img != null)
					g.drawImage(img, 0, 0, getWidth(), getHeight(), null);
			}
			super.paint(g);
		}
	}
}
