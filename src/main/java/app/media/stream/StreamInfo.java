package app.media.stream;

import app.core.data.StreamTokenMatcher;

import java.util.StringTokenizer;

/**
 * A stream entry. The project file holds these for the disc's streams; menus build them as
 * descriptors from a button id such as "ENG_SDLG_US" with StreamInfo(id, "eng").
 */
public class StreamInfo extends Stream
{
	private static final long serialVersionUID = 1L;

	/** NOR/SDH/TXT/FOR/DUB. */
	public String subtitleStreamSetting = "NOR";

	public boolean isForcedOnly;
	public boolean has_forced_pgevent;
	public boolean all_forced_pgevent;

	public StreamInfo()
	{
	}

	/**
	 * Descriptor from a button id: the tokens after the first one give the stream type,
	 * subtitle setting, language region and commentary type. Absent ones default to SDLG, NOR
	 * and DM.
	 */
	public StreamInfo(String name, String language)
	{
		this(name, language, "SDLG");
	}

	/** The same, with the stream type that an id naming none has. */
	protected StreamInfo(String name, String language, String defaultStreamType)
	{
		this.name = name;
		this.language = language;
		this.streamType = defaultStreamType;
		this.subtitleStreamSetting = "NOR";
		this.streamLanguageRegion = "DM";
		this.commentaryType = null;

		StreamTokenMatcher matcher = StreamTokenMatcher.getInstance();
		StringTokenizer st = new StringTokenizer(name, "_", false);
		if (st.hasMoreTokens())
			st.nextToken();
		while (st.hasMoreTokens())
		{
			String token = st.nextToken();
			if (matcher.isStreamType(token))
				streamType = token;
			else if (matcher.isSubtitleSetting(token))
				subtitleStreamSetting = token;
			else if (matcher.isLanguageRegion(token))
				streamLanguageRegion = token;
			else if (matcher.isCommentaryType(token))
				commentaryType = token;
			else
				otherToken(token);
		}
	}

	/** A token of the id that names no stream type, subtitle setting, region or commentary. */
	protected void otherToken(String token)
	{
	}

	public String toString()
	{
		return name + "(" + number + " " + language + " " + streamType + " " + streamLanguageRegion + ")";
	}
}
