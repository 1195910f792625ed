// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.havi.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/** A short sound loaded from a file; play() starts it from the beginning. */
public class HSound
{
	private byte[] data;
	private Clip clip;

	public HSound()
	{
	}

	public void load(String location) throws IOException, SecurityException
	{
		set(read(new FileInputStream(location)));
	}

	public void load(URL contents) throws IOException, SecurityException
	{
		set(read(contents.openStream()));
	}

	public void set(byte[] data)
	{
		dispose();
		this.data = data;
	}

	public synchronized void play()
	{
		if(data == null)
			return;
		try
		{
			if(clip == null)
			{
				AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
				clip = AudioSystem.getClip();
				clip.open(in);
			}
			clip.stop();
			clip.setFramePosition(0);
			clip.start();
		}
		catch(Exception e)
		{
			// No audio device or an unsupported format on this host: the sound stays silent.
			clip = null;
		}
	}

	public synchronized void stop()
	{
		if(clip != null)
			clip.stop();
	}

	public synchronized void loop()
	{
		play();
		if(clip != null)
			clip.loop(Clip.LOOP_CONTINUOUSLY);
	}

	public synchronized void dispose()
	{
		if(clip != null)
			clip.close();
		clip = null;
		data = null;
	}

	private static byte[] read(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
