package app.lang;

/**
 * Language ids. An id is the lower-case ISO 639-2 code packed into an int, one character per
 * byte (the way the player registers hold language codes), e.g. "eng" = 0x656E67. 0 means
 * unknown.
 */
public class Languages
{
	public static final int NONE = 0;
	public static final int UNDEFINED = NONE;
	public static final int DEFAULT = NONE;

	public static final int ENGLISH = ('e' << 16) | ('n' << 8) | 'g';
	public static final int ENG = ENGLISH;
	public static final int JAPANESE = ('j' << 16) | ('p' << 8) | 'n';
	public static final int JPN = JAPANESE;
	public static final int FRENCH = ('f' << 16) | ('r' << 8) | 'a';
	public static final int DUTCH = ('n' << 16) | ('l' << 8) | 'd';
	public static final int GERMAN = ('d' << 16) | ('e' << 8) | 'u';
	public static final int SPANISH = ('s' << 16) | ('p' << 8) | 'a';
	/** The code alone cannot tell the Spanish variants apart. */
	public static final int SPANISH_LATAM = SPANISH;
	public static final int SPANISH_CASTILIAN = SPANISH;
	public static final int PORTUGUESE = ('p' << 16) | ('o' << 8) | 'r';
	public static final int HINDI = ('h' << 16) | ('i' << 8) | 'n';

	public static final int INDIAN_MENU = HINDI;
	public static final int INDIAN_LANG_1 = HINDI;
	public static final int INDIAN_LANG_2 = ('t' << 16) | ('a' << 8) | 'm';
	public static final int INDIAN_LANG_3 = ('t' << 16) | ('e' << 8) | 'l';

	/** Menu language with which the feature starts without the warning cards. */
	public static final int DEFAULT_LANGUAGE = ENGLISH;
	/** Menu language for which no warning states are linked; -1 excludes none. */
	public static final int NO_WARNINGS_LANGUAGE = -1;

	/**
	 * ISO 639-2 code (any case) to id; null or anything that is not three letters gives 0.
	 */
	public static int fromCode(String code)
	{
		if (code == null)
		{
			return NONE;
		}
		String c = code.trim().toLowerCase();
		if (c.length() != 3)
		{
			return NONE;
		}
		int id = 0;
		for (int i = 0; i < 3; i++)
		{
			char ch = c.charAt(i);
			if (ch < 'a' || ch > 'z')
			{
				return NONE;
			}
			id = (id << 8) | ch;
		}
		return id;
	}

	public static int getLanguageId(String code)
	{
		return fromCode(code);
	}

	public static int toLanguageId(String code)
	{
		return fromCode(code);
	}

	/**
	 * Id to lower-case three-letter code; never null (an unknown id gives "").
	 */
	public static String toCode(int id)
	{
		if (id <= 0 || id > 0xFFFFFF)
		{
			return "";
		}
		StringBuffer sb = new StringBuffer(3);
		sb.append((char) ((id >> 16) & 0xFF));
		sb.append((char) ((id >> 8) & 0xFF));
		sb.append((char) (id & 0xFF));
		return sb.toString();
	}

	public static String getSetting(int id)
	{
		return toCode(id);
	}
}
