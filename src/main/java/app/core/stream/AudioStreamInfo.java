package app.core.stream;

import app.core.data.StreamTokenMatcher;
import app.media.stream.StreamInfo;

/**
 * An audio stream entry or an audio descriptor built from a button id.
 */
public class AudioStreamInfo extends StreamInfo
{
	private static final long serialVersionUID = 1L;

	/** AC3/DTS/MLP/DDL/WAV. */
	public String audioCodecType;

	public AudioStreamInfo()
	{
		audioCodecType = "AC3";
	}

	/**
	 * Descriptor from a button id such as "eng_ACOM_US_DTS_DIR". Absent tokens default to ADLG,
	 * DM and AC3.
	 */
	public AudioStreamInfo(String name, String language)
	{
		super(name, language, "ADLG");
		if (audioCodecType == null)
			audioCodecType = "AC3";
	}

	protected void otherToken(String token)
	{
		if (StreamTokenMatcher.getInstance().isEncodingType(token))
			audioCodecType = token;
	}
}
