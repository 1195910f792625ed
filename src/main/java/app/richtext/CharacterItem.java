/*
 * Wraps one character as a drawable whose size comes from a private clone of its font's glyph
 * image. The constructor calls the overridable loadImage, which looks the character up with
 * font.indexOf and clones that glyph, and then copies the image size into both the content size
 * and the outer size. Painting is passed on to the image, and clone gives the copy its own image
 * parented to the copy.
 */
package app.richtext;

import app.font.GlyphFont;
import app.ui.widget.Drawable;
import app.ui.widget.GlyphImage;
import app.ui.widget.RegionData;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * A CharacterItem is a renderable representation for a character. It contains
 * a {@link app.ui.widget.GlyphImage} graphic, cloned from the glyph images of
 * the font the character is derived from.
 */
public class CharacterItem extends Drawable implements Cloneable {
	protected GlyphImage image;
	protected char character;
	protected GlyphFont font;
	private boolean keepsSize = true;
	
	public GlyphImage getImage() {
		return image;
	}
	
	protected void updateBounds() {
		if (parent != null) {
			// When attached, the display bounds are offset by the parent's position and use the
			// content size; otherwise they use the item's own width and height.
			super.getDisplayBounds().setBounds(x + parent.getX(), y + parent.getY(), contentWidth, contentHeight);			
		} else {
			super.getDisplayBounds().setBounds(x, y, width, height);						
		}
	
	}

	public void setImage(GlyphImage image){
		this.image = image;
	}
	
	  public Object clone() throws CloneNotSupportedException {
			CharacterItem c = (CharacterItem) super.clone();
			c.character = character;
			c.image = (GlyphImage) image.clone();
			// Reparenting the cloned image makes it belong to the copy rather than to the original
			// item.
			c.image.setParent(c);
			return c;
		}
	
	protected CharacterItem(char character, GlyphFont f, boolean keepsSize) {
		super(0,0);
		this.character = character;
		font = f;
		// This is a virtual call, so a subclass override runs here before the subclass's own
		// constructor body has set its fields.
		loadImage();	
		contentWidth = image.getWidth();
		contentHeight = image.getHeight();
		width = contentWidth;
		height= contentHeight;
		this.keepsSize = keepsSize;
	}
	
	public CharacterItem(char character, GlyphFont font)
	{
		this(character, font,true);		
	}
	
	protected void loadImage() {
		int index = font.indexOf(character);
		image = font.glyphImages[index];
		try {
			// Cloning keeps later changes to this item's image object off the font's shared array
			// entry.
			image = (GlyphImage) image.clone();
		}
		catch (CloneNotSupportedException e) {
			// If cloning fails, the item keeps the font's own array entry as its image.
			e.printStackTrace();
		}
	}

	public char getCharacter() {
		return character;
	}

	/** 
	 * Paints the glyph image.
	 */
	public void paintContent(Graphics2D g, RegionData rgb,
			Rectangle clip) {
			image.paint(g, rgb, clip);
	}
	
	public boolean isKeepsSize() {
		return keepsSize;
	}

	public void dispose() {
		if (image != null) {
			image.dispose();
		}
		font = null;		
	}
}
