package app.richtext;

import app.font.GlyphFont;

import java.awt.Rectangle;

/**
 * A word of vertical text: its glyphs are placed top to bottom, so InlineBlock can stack the
 * words of a column downward.
 */
public class FontWord extends TextLine2
{
	public FontWord(String text, GlyphFont font, int width, int height)
	{
		super(text, font, width, height);
	}

	/**
	 * The next glyph goes below the run so far.
	 */
	protected int advance(int i, Rectangle bounds)
	{
		return i + bounds.height;
	}

	protected void placeGlyph(CharacterItem g, int y, Rectangle bounds)
	{
		g.moveTo(0, bounds.y + y);
	}

	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
