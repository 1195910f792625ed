package app.core.disc;

import java.io.Serializable;

/**
 * The primary video stream of an angle.
 */
public class VideoStream implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 1 normal, 2 time-based slideshow, 3 browsable slideshow. */
	public byte application_type = 1;

	/** BD video_format: 1 480i, 2 576i, 3 480p, 4 1080i, 5 720p, 6 1080p, 7 576p; 0 none. */
	public int video_format = 6;

	public VideoStream()
	{
	}
}
