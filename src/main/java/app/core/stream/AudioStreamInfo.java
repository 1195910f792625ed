package app.core.stream;

import app.core.data.StreamTokenMatcher;
import app.media.stream.StreamInfo;

import java.util.StringTokenizer;

/**
 * An audio stream entry or an audio descriptor built from a button id.
 */
public class AudioStreamInfo extends StreamInfo
{
	private static final long serialVersionUID = 1L;

	/** AC3/DTS/MLP/DDL/WAV. */
	public String audioCodecType = "AC3";

	public AudioStreamInfo()
	{
	}

	/**
	 * Descriptor from a button id such as "eng_ACOM_US_DTS_DIR". Absent tokens default to ADLG,
	 * DM and AC3.
	 */
	public AudioStreamInfo(String name, String language)
	{
		super(name, language);
		boolean typeGiven = false;
		StreamTokenMatcher matcher = StreamTokenMatcher.getInstance();
		StringTokenizer st = new StringTokenizer(name, "_", false);
		if (st.hasMoreTokens())
			st.nextToken();
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (matcher.isStreamType(token))
				typeGiven = true;
			else if (matcher.isEncodingType(token))
				audioCodecType = token;
		}
		if (!typeGiven)
			streamType = "ADLG";
	}
}
