/*
 * Makes a character item that takes up space but paints nothing. Its loadImage override ignores
 * the character's own glyph and starts from a copy of the font's first glyph image, which it then
 * resizes. A space gets the font's space size along the writing direction, and a newline gets the
 * newline size across it. Any other character uses the primarySize and secondarySize given to the
 * four-argument constructor.
 */
package app.richtext;

import app.font.GlyphFont;
import app.ui.widget.GlyphImage;
import app.ui.widget.RegionData;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A whitespace character within a {@link TextBlock}. The WhitespaceItem
 * occupies space sized from its font or from the given sizes, but
 * renders nothing.
 */
public class WhitespaceItem extends CharacterItem {
	private int primarySize = 0;
	private int secondarySize = 0;
	
	
	protected void updateBounds() {
		if (parent != null) {
			super.getDisplayBounds().setBounds(x + parent.getX(),
					y + parent.getY(), contentWidth, contentHeight);
		} else {
			super.getDisplayBounds().setBounds(x, y, width, height);
		}

	}

	public Object clone() throws CloneNotSupportedException {
		WhitespaceItem copy = (WhitespaceItem) super.clone();
		return copy;
	}

	public WhitespaceItem(char character, GlyphFont font) {
		// keepsSize is false for all whitespace items.
		super(character, font,false);
	}

	public WhitespaceItem(char character, GlyphFont font, int blockWidth,
			int overrideHeight) {
		super(character, font,false);
		primarySize = blockWidth;
		secondarySize = overrideHeight;
		// The superclass constructor already ran loadImage while both sizes were still 0, so the
		// image is loaded and measured again now that they are set.
		loadImage();
		contentWidth = image.getWidth();
		contentHeight = image.getHeight();
		width = contentWidth;
		height = contentHeight;
	}

	/** 
	 * No operation for whitespace items.
	 */
	public void paintContent(Graphics2D g, RegionData rgb, Rectangle clip) {
		
	}

	protected void loadImage() {
		if (character == ' ') {
			image = copyOf(font.glyphImages[0]);
			if (font.isVertical()) {
				image.setHeight(font.getSpaceSize());
			} else {
				// A horizontal font widens the space, and a vertical font makes it taller.
				image.setWidth(font.getSpaceSize());
			}
		} else if (character == '\n') {
			image = copyOf(font.glyphImages[0]);
			if (font.isVertical()) {
				image.setWidth(font.getNewlineSize());
			} else {
				image.setHeight(font.getNewlineSize());
			}
		} else {
			// other items, for example tab:
			image = copyOf(font.glyphImages[0]);
			// Example: '\t' with blockWidth 40 and overrideHeight 12 gives a 40×12 image for a
			// horizontal font, and 12 wide by 40 high for a vertical one.
			if (font.isVertical()) {
				image.setHeight(primarySize);
				image.setWidth(secondarySize);
			} else {
				image.setWidth(primarySize);
				image.setHeight(secondarySize);
			}
		}
		try {
			image = (GlyphImage) image.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a clone, or the source itself if cloning throws.
	 */
	private static GlyphImage copyOf(GlyphImage source) {
		try {
			return (GlyphImage) source.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return source;
		}
	}
}
