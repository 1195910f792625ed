package app.richtext;

import app.ui.widget.Drawable;
import app.ui.widget.RegionData;
import app.core.AppConfig;
import app.font.CharSpacing;
import app.font.GlyphFont;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A line of text; this class holds CharacterItems
 */
public class TextLine2 extends Drawable {

	protected ArrayList glyphs = new ArrayList();
	protected GlyphFont font;
	protected String text;
	protected boolean laidOut = false;
	protected boolean hasContent = true;
	protected CharSpacing neighbor;
	protected int spacing;

	/**
	 * buildGlyphs runs inside the constructor, so an override in a subclass runs before that
	 * subclass's own field initializers.
	 */
	protected TextLine2(String _text, GlyphFont _font, int _width, int _height ) {
		super(_width,_height);
		text = _text;
		font = _font;
		buildGlyphs();
		initialize();
	}

	protected TextLine2(String _text, String _font, int _width, int _height ) {
		super(_width,_height);
		text = _text;
		font = AppConfig.resourceRepo.getFont(_font);
		buildGlyphs();
	}

	public Object clone() throws CloneNotSupportedException {
		TextLine2 theClone = (TextLine2) super.clone();
		theClone.glyphs = new ArrayList();
		// for each glyph we generate a clone.
		if( glyphs != null) {
			for (int x=0,y=glyphs.size(); x<y; x++ ) {
				CharacterItem g = (CharacterItem) glyphs.get(x);
				theClone.glyphs.add( g.clone() );
			}	
		}

		theClone.font = font;
		theClone.text = new String(text);
		if (neighbor != null) {
			theClone.neighbor = (CharSpacing) neighbor.clone();
		} else {
			theClone.neighbor = null;
		}

		return theClone;
	}

	protected void buildGlyphs() {
		glyphs.clear();
		CharacterItem g = null;
		int length = text.length();
		int x;
		for( x=0; x< length; x++) {
			char c = text.charAt(x);

			// A character whose glyph lookup or clone throws is left out, so glyphs can hold fewer
			// items than text has characters.
			try {
				// build a glyph for the character and set its parent.
				// then add it to the list of glyphs in the text line.
				g = (CharacterItem) font.getGlyph( (char)c ).clone();
			} catch (Exception e) {
				g = null;
				e.printStackTrace();
			}
			if( g != null ) {
				g.setParent( this );
				glyphs.add(g);
			}
		}
		// if there was only one character and it didnt want to keep
		// its size, note that we don't have any content.
		if( x == 1 && ( g != null && !g.isKeepsSize() )) {			
      // If the single glyph failed to build, g is null and hasContent stays true.
      hasContent=false;
		}
	}
	
	public ArrayList getGlyphs() {
		return glyphs;
	}
	
	public void setGlyphs(ArrayList aGlyphs )
	{
		glyphs=aGlyphs;
	}
	
	public GlyphFont getFont() {
		return font;
	}
		
	public void paint( Graphics2D g, RegionData dataset, Rectangle boundingBox ) {
		int total = glyphs.size();
		for( int x=0; x< total; x++ ) {
			((CharacterItem)glyphs.get(x)).draw(g, dataset, boundingBox );
		}
	}
	
	protected String getText() {
		return text;
	}

  protected void updateBounds() {
      if (parent != null) {
          super.getBoundsRect().setBounds(x + parent.getX(), y + parent.getY(), contentWidth, contentHeight);
      } else {
          super.getBoundsRect().setBounds(x, y, width, height);
      }
  }

	/**
	 * Place the glyphs for this textline and setup the bounds for the overall line.
   */
	public void layout() {
		// Layout runs only once: spacing is added to, not reset, and neighbor is replaced, so a
		// second pass would shift the line. laidOut is never cleared here.
		if( laidOut ) return;
		CharacterItem lastG = null, g = null;
		int total = glyphs.size();
		int nextX = 0;
		Rectangle bounds = super.getBoundsRect();

		// Only the size is zeroed; bounds.x is kept and offsets the first glyph in placeGlyph.
		bounds.width = 0;
		bounds.height = 0;

		// all glyphs now exist, so we can set their position in relation
		// to the total line.
		for( int x=0; x<total; x++ ) {
			g = (CharacterItem) glyphs.get(x);
			CharSpacing neighborX = font.getCharSpacing( g.getCharacter() );
			// if we have a glyph behind, we apply kerning to this glyph.
			if( lastG != null) {
				// make sure that the kerning is applied to the glyph underneath
				nextX += font.getKerning( lastG.getCharacter(), g.getCharacter() );
			}
			// if there is a neighbor, we can adjust our position by that amount
			if( neighborX != null ) {
				// The first glyph's leading goes into spacing instead of moving the glyph, so the
				// line starts at its own origin and the offset is reported through getSpacing.
				if( x == 0 ) {
					spacing += neighborX.leading;
				} else {
					nextX += neighborX.leading;
				}
			}
			// if this line has a neighbor, we incorporate its trailing space
			if( neighbor != null ) {
				// On the first glyph, neighbor is whatever setNeighbor supplied; after that it is
				// the previous glyph's spacing.
				if( x == 0 ) {
					spacing += neighbor.trailing;
				} else {
					nextX += neighbor.trailing;
				}
			}
			// After the loop, neighbor holds the last glyph's spacing, which getNeighbor returns.
			neighbor = neighborX;
			// on the first glyph, we init the bounds from the glyph;
			// later glyphs are added by a rectangle union
			placeGlyph( g, nextX, bounds );
			if( x == 0 ) {
				bounds.setBounds( g.getBoundsRect() );
			} else {
				bounds.setBounds( bounds.union( g.getBoundsRect() ) );
			}
			// The next insertion point is the union width so far. Example: a glyph at 0 with width
			// 10 gives nextX 10, and a kerning of -1 then places the next glyph at bounds.x + 9.
			nextX = advance(0, bounds);
			lastG = g;
		}
		finishLayout();
		laidOut = true;
	}

	/**
	 * Advance moves the glyph position to the next insertion point. By default we are
	 * advancing the glyphs from left to right, so we simply advance by the width of the
	 * bounds.
	 * @param i is the offset added to the width of the bounds
	 * @param bounds is the bounds of the current run up to this glyph
	 * @return the next insertion point for a glyph
	 */
	protected int advance(int i, Rectangle bounds) {
		return i+bounds.width;
	}

	/**
	 * Set the glyph's origin at the offset calculated by layout, using the bounds up to this point
	 * @param g is the glyph to place/considered
	 * @param x is the requested insertion point vector
	 * @param bounds is the bounds of the run up to this point
	 */
	protected void placeGlyph(CharacterItem g, int x, Rectangle bounds) {
		g.moveTo( bounds.x+x, 0 );
	}

	/**
	 * Set the final size for this line and bump its revision.
	 */
	protected void finishLayout() {
		// finish by setting the overall bounds for the line
		Rectangle bounds = super.getBoundsRect();
		contentWidth = bounds.width; contentHeight = bounds.height;
		setRevision(getRevision() + 1);
	}

	public void setNeighbor(CharSpacing s)
	{
		neighbor = s;
	}

	public CharSpacing getNeighbor()
	{
		return neighbor;
	}
	
	public int getSpacing() {
	  return spacing;
	}
	
}
