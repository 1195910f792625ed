/*
 * Each is* method asks whether a token belongs to one fixed code list by passing that list to
 * contains, and one lazily created shared instance serves all callers; AudioStreamInfo, for
 * example, uses isEncodingType to pick its codec token.
 */
package app.core.data;

/**
 * Classifies the tokens of stream button ids and settings such as "eng_ACOM_US_DTS_DIR".
 * Matching is exact and case sensitive.
 */
public class StreamTokenMatcher
{
	private static final String[] STREAM_TYPES = { "ADLG", "ACOM", "ATRI", "ADES", "SDLG", "SCOM", "STRI" };
	private static final String[] SUBTITLE_SETTINGS = { "NOR", "SDH", "TXT", "FOR", "DUB" };
	/**
	 * "DM" is listed, so the match-any region also counts as a region token.
	 */
	private static final String[] REGIONS = { "US", "UK", "BP", "PP", "LS", "CS", "CF", "PF", "TM", "DM" };
	private static final String[] CODECS = { "AC3", "DTS", "MLP", "DDL", "WAV" };
	private static final String[] COMMENTARY_TYPES = { "DIR", "PRO", "ACT", "WRI" };

	private static StreamTokenMatcher instance;

	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public static synchronized StreamTokenMatcher getInstance()
	{
		if (instance == null)
			instance = new StreamTokenMatcher();
		return instance;
	}

	/**
	 * A linear scan with equals, so "dts" does not match "DTS"; a null token gives false instead
	 * of throwing.
	 */
	private static boolean contains(String[] list, String token)
	{
		if (token == null)
			return false;
		for (int i = 0; i < list.length; i++)
		{
			if (list[i].equals(token))
				return true;
		}
		return false;
	}

	public boolean isStreamType(String token)
	{
		return contains(STREAM_TYPES, token);
	}

	public boolean isSubtitleSetting(String token)
	{
		return contains(SUBTITLE_SETTINGS, token);
	}

	public boolean isLanguageRegion(String token)
	{
		return contains(REGIONS, token);
	}

	public boolean isEncodingType(String token)
	{
		return contains(CODECS, token);
	}

	public boolean isCommentaryType(String token)
	{
		return contains(COMMENTARY_TYPES, token);
	}
}
