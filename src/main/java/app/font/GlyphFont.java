package app.font;

import app.richtext.CharacterItem;
import app.richtext.WhitespaceItem;
import app.ui.widget.GlyphImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A bitmap font for RichText: one pre-rendered GlyphImage per character, in a single colour (the
 * colour is baked into the glyphs, so each colour grading is a font of its own, e.g.
 * text_normal_hdr and text_normal_sdr). The glyphs are either rendered from an AWT font when a
 * character is first used, or cut from an atlas image. Slot 0 of glyphImages is the blank image
 * whitespace is cut from.
 */
public class GlyphFont
{
	/** the glyph font words of this font are rendered with */
	public GlyphFont font = this;
	public GlyphImage[] glyphImages;
	/** gap between the columns of vertical text */
	public int spacing;
	/** gap added between two lines */
	public int lineHeight;

	protected String name;
	protected Font awtFont;
	protected Color color;
	protected boolean vertical = false;
	protected int fontSize;
	protected int rightFontSize;
	protected int spaceSize;
	protected int newlineSize;
	protected int ascent;
	protected ArrayList fontList = new ArrayList();

	private static final int ATLAS_FIRST_CHAR = 32;
	private static final int ATLAS_COLUMNS = 16;
	private static final int ATLAS_ROWS = 6;

	private int glyphCount = 1;
	private HashMap indices = new HashMap();
	private HashMap glyphs = new HashMap();
	private FontMetrics metrics;

	/**
	 * @param name  the logical font name of the resource table
	 * @param awtFont the font the glyphs are rendered from
	 * @param color the colour of the glyphs
	 */
	public GlyphFont(String name, Font awtFont, Color color)
	{
		this.name = name;
		this.awtFont = awtFont;
		this.color = color;

		BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scratch.createGraphics();
		metrics = g.getFontMetrics(awtFont);
		g.dispose();

		ascent = metrics.getAscent();
		fontSize = metrics.getAscent() + metrics.getDescent();
		rightFontSize = awtFont.getSize();
		lineHeight = metrics.getLeading();
		spacing = metrics.getLeading();
		spaceSize = metrics.charWidth(' ');
		newlineSize = fontSize;

		glyphImages = new GlyphImage[16];
		glyphImages[0] = new GlyphImage(name + "_blank", null, 0, 0, spaceSize, fontSize, false);
	}

	/**
	 * A font whose glyphs are cells of one atlas image: the characters 32..127 in a grid of 16
	 * columns and 6 rows, as in a classic bitmap font sheet. Every cell is one glyph wide (the
	 * advance) and one line high.
	 *
	 * @param name  the logical font name of the resource table
	 * @param atlas the loaded atlas image
	 */
	public GlyphFont(String name, Image atlas)
	{
		this.name = name;
		int cellWidth = Math.max(atlas.getWidth(null) / ATLAS_COLUMNS, 0);
		int cellHeight = Math.max(atlas.getHeight(null) / ATLAS_ROWS, 0);

		fontSize = cellHeight;
		rightFontSize = cellWidth;
		lineHeight = 0;
		spacing = 0;
		spaceSize = cellWidth;
		newlineSize = cellHeight;

		glyphImages = new GlyphImage[ATLAS_COLUMNS * ATLAS_ROWS + 1];
		glyphImages[0] = new GlyphImage(name + "_blank", null, 0, 0, spaceSize, fontSize, false);
		for (int i = 0; i < ATLAS_COLUMNS * ATLAS_ROWS; i++)
		{
			char c = (char) (ATLAS_FIRST_CHAR + i);
			int sx = (i % ATLAS_COLUMNS) * cellWidth;
			int sy = (i / ATLAS_COLUMNS) * cellHeight;
			glyphImages[glyphCount] = new GlyphImage(name + "_" + c, atlas, sx, sy, cellWidth, cellHeight, false);
			indices.put(new Character(c), new Integer(glyphCount));
			glyphCount++;
		}
	}

	public String getName()
	{
		return name;
	}

	/** height of a line (the size handed to every line of a block) */
	public int getFontSize()
	{
		return fontSize;
	}

	/** width of a column of vertical text */
	public int getRightFontSize()
	{
		return rightFontSize;
	}

	/** fonts to retry with, in order, when a text is too tall; never null */
	public ArrayList getFontList()
	{
		return fontList;
	}

	/**
	 * Prototype item for the character, to be cloned by the caller: a WhitespaceItem for space and
	 * newline, a CharacterItem otherwise, null when the font has no glyph for it.
	 */
	public synchronized CharacterItem getGlyph(char c)
	{
		Character key = new Character(c);
		CharacterItem item = (CharacterItem) glyphs.get(key);
		if (item == null)
		{
			if (c == ' ' || c == '\n')
			{
				item = new WhitespaceItem(c, this);
			}
			else if (indexOf(c) > 0)
			{
				item = new CharacterItem(c, this);
			}
			else
			{
				return null;
			}
			glyphs.put(key, item);
		}
		return item;
	}

	/** side bearings; the rendered glyph cells already hold them, so there are none */
	public CharSpacing getCharSpacing(char c)
	{
		return null;
	}

	/** pixels added between the pair */
	public int getKerning(char previous, char current)
	{
		return 0;
	}

	public int getSpaceSize()
	{
		return spaceSize;
	}

	public int getNewlineSize()
	{
		return newlineSize;
	}

	public boolean isVertical()
	{
		return vertical;
	}

	/**
	 * Index of the character's glyph in glyphImages, rendering it on first use. Whitespace and
	 * characters the font cannot show map to the blank slot 0 or -1.
	 */
	public synchronized int indexOf(char c)
	{
		Integer index = (Integer) indices.get(new Character(c));
		if (index != null)
		{
			return index.intValue();
		}
		if (Character.isWhitespace(c))
		{
			return 0;
		}
		if (awtFont == null || !awtFont.canDisplay(c))
		{
			return -1;
		}
		return addGlyph(c);
	}

	private int addGlyph(char c)
	{
		int w = metrics.charWidth(c);
		int h = fontSize;
		BufferedImage image = null;
		if (w > 0 && h > 0)
		{
			image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(awtFont);
			g.setColor(color);
			g.drawString(String.valueOf(c), 0, ascent);
			g.dispose();
		}
		if (glyphCount == glyphImages.length)
		{
			GlyphImage[] grown = new GlyphImage[glyphImages.length * 2];
			System.arraycopy(glyphImages, 0, grown, 0, glyphImages.length);
			glyphImages = grown;
		}
		int index = glyphCount++;
		glyphImages[index] = new GlyphImage(name + "_" + c, image, 0, 0, Math.max(w, 0), h, false);
		indices.put(new Character(c), new Integer(index));
		return index;
	}
}
