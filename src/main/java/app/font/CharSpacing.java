package app.font;

/**
 * Side bearings of one glyph: leading is added before the glyph, trailing after it (before the
 * next glyph).
 */
public class CharSpacing implements Cloneable
{
	public int leading;
	public int trailing;

	public CharSpacing()
	{
	}

	public CharSpacing(int leading, int trailing)
	{
		this.leading = leading;
		this.trailing = trailing;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return new CharSpacing(leading, trailing);
		}
	}
}
