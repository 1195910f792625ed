package app.playback;

import app.lang.Languages;

import org.bluray.system.RegisterAccess;

/**
 * Reads and writes the player registers: PSRs (player status) and GPRs (general purpose).
 */
public class ChapterProvider
{
	private static ChapterProvider instance;

	private PlayerSettings playerSettings;

	public static synchronized ChapterProvider getInstance()
	{
		if (instance == null)
			instance = new ChapterProvider();
		return instance;
	}

	/** Raw PSR n. */
	public int readPsr(int n)
	{
		return RegisterAccess.getInstance().getPSR(n);
	}

	public long getGPR(int n)
	{
		return RegisterAccess.getInstance().getGPR(n);
	}

	public void setGPR(int n, long value)
	{
		RegisterAccess.getInstance().setGPR(n, (int) value);
	}

	public void setGpr(int n, int value)
	{
		RegisterAccess.getInstance().setGPR(n, value);
	}

	/** The PSR writer used by the playback simulator. */
	public synchronized Object getPlayerSettings()
	{
		if (playerSettings == null)
			playerSettings = new PlayerSettings();
		return playerSettings;
	}

	/** Primary audio stream number (PSR1). */
	public int getAudioTrack()
	{
		return readPsr(1) & 0xFF;
	}

	public int getAudioStreamNumber()
	{
		return getAudioTrack();
	}

	/** PG/text subtitle stream number (PSR2). */
	public int getSubtitleTrack()
	{
		return readPsr(2) & 0xFFF;
	}

	public int getSubtitleStreamNumber()
	{
		return getSubtitleTrack();
	}

	public int getSubtitleStream()
	{
		return getSubtitleTrack();
	}

	/** Subtitle display flag (PSR2 bit 31). */
	public boolean isSubtitleFlagOn()
	{
		return (readPsr(2) & 0x80000000) != 0;
	}

	public boolean isSubtitleOn()
	{
		return isSubtitleFlagOn();
	}

	public boolean isSubtitleEnabled()
	{
		return isSubtitleFlagOn();
	}

	/** Current title (PSR4). */
	public int getTitle()
	{
		return readPsr(4);
	}

	/**
	 * Current chapter (PSR5, numbered from 1); zeroBased gives its index instead, as
	 * MenuUtility.getChapterIndex does from the media time (the callers' PC branch).
	 */
	public int getChapter(boolean zeroBased)
	{
		int chapter = readPsr(5);
		return zeroBased && chapter > 0 ? chapter - 1 : chapter;
	}

	public int getCurrentChapter(boolean b)
	{
		return getChapter(b);
	}

	/** Player region (PSR20): 1 = A, 2 = B, 4 = C. */
	public int getRegion()
	{
		return readPsr(20);
	}

	public int getRegionCode()
	{
		return getRegion();
	}

	public int getDiscIndex()
	{
		return getRegion();
	}

	public int getVariant()
	{
		return getRegion();
	}

	public int getPlayMode()
	{
		return getRegion();
	}

	public int getChapterId()
	{
		return getRegion();
	}

	public int getMenuMode()
	{
		return getRegion();
	}

	/** Player country (PSR19) as two upper-case letters, e.g. "US". */
	public String getCountryCode()
	{
		int value = readPsr(19);
		char[] c = { (char) ((value >> 8) & 0xFF), (char) (value & 0xFF) };
		return new String(c).toUpperCase();
	}

	/** Language code held in a PSR as three characters, e.g. 0x656E67 = "eng". */
	private String decodeLanguage(int psr)
	{
		int value = readPsr(psr);
		char[] c = { (char) ((value >> 16) & 0xFF), (char) ((value >> 8) & 0xFF), (char) (value & 0xFF) };
		return new String(c);
	}

	/** Subtitle language (PSR17) when true, menu language (PSR18) when false. */
	public String getLanguage(boolean subtitle)
	{
		return decodeLanguage(subtitle ? 17 : 18);
	}

	/** Audio language (PSR16). */
	public String getLanguageCode()
	{
		return decodeLanguage(16);
	}

	public String getLanguageCode(boolean b)
	{
		return getLanguageCode();
	}

	public String getPreferredLanguageCode(boolean subtitle)
	{
		return getLanguage(subtitle);
	}

	public int getAudioLanguage(boolean b)
	{
		return Languages.fromCode(decodeLanguage(16));
	}

	public int getSubtitleLanguage(boolean b)
	{
		return Languages.fromCode(decodeLanguage(17));
	}

	public int getMenuLanguage(boolean b)
	{
		return Languages.fromCode(decodeLanguage(18));
	}

	public int getPreferredLanguage(boolean subtitle)
	{
		return Languages.fromCode(getLanguage(subtitle));
	}

	public int getCurrentAudioLanguageId(boolean b)
	{
		return getAudioLanguage(b);
	}

	/** Player profile (PSR31 bits 16-19). */
	public int getPlayerProfile()
	{
		return (readPsr(31) >> 16) & 0xF;
	}

	/** Player version (PSR31 bits 0-15). */
	public int getPlayerVersion()
	{
		return readPsr(31) & 0xFFFF;
	}

	/** GPR-held analytics values; their registers are not known, so they start at 0/false. */
	public int getChapterA()
	{
		return 0;
	}

	public int getChapterB()
	{
		return 0;
	}

	public int getChapterC()
	{
		return 0;
	}

	public boolean getPreFeatWarning(boolean b)
	{
		return false;
	}

	public boolean getPostFeatWarning()
	{
		return false;
	}
}
