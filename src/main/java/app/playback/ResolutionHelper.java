package app.playback;

import java.awt.Rectangle;

/**
 * Places video of a given resolution in the 1920x1080 plane, and puts it back to full screen.
 */
public class ResolutionHelper
{
	private static final int PLANE_WIDTH = 1920;
	private static final int PLANE_HEIGHT = 1080;

	private static ResolutionHelper instance;

	public static synchronized ResolutionHelper getInstance()
	{
		if (instance == null)
		{
			instance = new ResolutionHelper();
		}
		return instance;
	}

	/**
	 * The on-screen rectangle for a w x h video: 16:9 when wide, else 4:3, as large as fits the
	 * plane and centred (pillar- or letter-boxed).
	 */
	public Rectangle getVideoBounds(int w, int h, boolean wide)
	{
		int aspectW = wide ? 16 : 4;
		int aspectH = wide ? 9 : 3;
		int width = PLANE_WIDTH;
		int height = PLANE_WIDTH * aspectH / aspectW;
		if (height > PLANE_HEIGHT)
		{
			height = PLANE_HEIGHT;
			width = PLANE_HEIGHT * aspectW / aspectH;
		}
		return new Rectangle((PLANE_WIDTH - width) / 2, (PLANE_HEIGHT - height) / 2, width, height);
	}

	/**
	 * Undoes the placement made for a w x h video: the video fills the plane again.
	 */
	public void restoreGraphics(int w, int h, boolean wide)
	{
		MediaClock.getInstance().resizeVideo(new Rectangle(w, h), new Rectangle(0, 0, PLANE_WIDTH, PLANE_HEIGHT));
	}
}
