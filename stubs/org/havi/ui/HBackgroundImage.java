// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** A background image file, loaded on first use; flush() drops the pixels. */
public class HBackgroundImage
{
	private final String filename;
	private Image image;

	public HBackgroundImage(String filename)
	{
		this.filename = filename;
	}

	public synchronized void flush()
	{
		if(image != null)
			image.flush();
		image = null;
	}

	/** Host side: the decoded image, or null if the file cannot be read. */
	synchronized Image getImage()
	{
		if(image == null && filename != null)
		{
			try
			{
				image = ImageIO.read(new File(filename));
			} catch(IOException e)
			{
				System.err.println("HBackgroundImage: cannot read " + filename + ": " + e);
			}
		}
		return image;
	}
}
