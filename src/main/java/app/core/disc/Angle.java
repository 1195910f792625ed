package app.core.disc;

import app.core.stream.AudioStreamInfo;
import core.util.stream.SubtitleStreamInfo;

import java.io.Serializable;

/**
 * One angle of a play item: its stream number table.
 */
public class Angle implements Serializable
{
	private static final long serialVersionUID = 1L;

	public AudioStreamInfo[] PrimaryAudioStream = new AudioStreamInfo[0];

	/** PG and text subtitle streams. */
	public SubtitleStreamInfo[] PGtextSTStream = new SubtitleStreamInfo[0];

	public VideoStream PrimaryVideoStream = new VideoStream();

	public Angle()
	{
	}
}
