/*
 * Saves the frame held in SceneManager.offscreenImage as a numbered PNG in dir, converting it to a
 * BufferedImage when needed and logging each write or failure.
 */
package app.overlay.screen.capture;

import app.core.Logger;
import app.display.SceneManager;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the current frame (SceneManager.offscreenImage) as numbered PNG files into a
 * directory. PC only.
 */
public class ScreenCapture
{
	private final String dir;
	private final String projectName;
	private int counter = 0;

	public ScreenCapture(String dir, String projectName)
	{
		this.dir = dir;
		this.projectName = projectName;
	}

	public void capture()
	{
		Image frame = SceneManager.offscreenImage;
		if (frame == null)
		{
			return;
		}
		BufferedImage copy;
		if (frame instanceof BufferedImage)
		{
			copy = (BufferedImage) frame;
		} else
		{
			int w = frame.getWidth(null);
			int h = frame.getHeight(null);
			// An image whose size is not yet known reports -1, so the capture is skipped before a
			// number is used.
			if (w <= 0 || h <= 0)
			{
				return;
			}
			copy = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics g = copy.getGraphics();
			g.drawImage(frame, 0, 0, null);
			g.dispose();
		}
		counter++;
		String number = String.valueOf(counter);
		// Zero-pads to four digits: counter 7 gives "0007"; past 9999 the number just grows
		// longer.
		while (number.length() < 4)
		{
			number = "0" + number;
		}
		File out = new File(dir, projectName + "_" + number + ".png");
		try
		{
			Logger.ensureDirectory(dir);
			ImageIO.write(copy, "png", out);
			Logger.log("ScreenCapture: wrote " + out.getPath(), 50);
		} catch (IOException e)
		{
			// The counter was already advanced, so a failed write leaves a gap in the numbering.
			Logger.log("ScreenCapture: could not write " + out.getPath() + ": " + e, 100);
		}
	}
}
