package core.util.stream;

import app.media.stream.StreamInfo;

/**
 * A presentation graphics or text subtitle stream entry.
 */
public class SubtitleStreamInfo extends StreamInfo
{
	private static final long serialVersionUID = 1L;

	public SubtitleStreamInfo()
	{
	}

	public SubtitleStreamInfo(String name, String language)
	{
		super(name, language);
	}
}
