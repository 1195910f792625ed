package app.av.stream;

import java.io.Serializable;

/**
 * Attributes shared by every audio and subtitle stream entry.
 */
public class StreamAttributes implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 1-based stream number in the stream number table. */
	public short number;

	/** ISO 639-2 language code, e.g. "eng". */
	public String language = "";

	/** Audio ADLG/ACOM/ATRI/ADES, subtitles SDLG/SCOM/STRI. */
	public String streamType = "";

	public String name = "";

	/** Language region (US, UK, BP, ...); "DM" matches any. */
	public String streamLanguageRegion = "DM";

	/** null, or DIR/PRO/ACT/WRI. */
	public String commentaryType;

	public StreamAttributes()
	{
	}
}
