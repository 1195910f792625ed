package app.richtext;

import app.ui.widget.GlyphImage;
import app.ui.widget.RegionData;
import app.font.GlyphFont;
import app.ui.tracking.ResourceLoader;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * ImageLine is a special TextLine that contains a single GlyphImage __only__.
 */
public class ImageLine extends TextLine2 {
	
	private GlyphImage image;
	
	public ImageLine(String _text, GlyphFont _font, int _width, int _height) {
		super(_text, _font, _width, _height);
	}

	/**
	 * Called from the superclass constructor; leaving it empty keeps glyphs empty.
	 */
	protected void buildGlyphs() {
		// don't decompose the string into character glyphs
	}
	
	public void layout() {
		if( laidOut ) return;
		Rectangle bounds = super.getBoundsRect();

		bounds.width = 0;
		bounds.height = 0;
		image = ResourceLoader.getImage( text );
		if (image == null) {
			// missing art: a blank placeholder of no size
			image = new GlyphImage(text, null, 0, 0, 0, 0, false);
		}
		image.setParent(this);
		// Centres vertically: a height of 40 and an image of 20 put it at y = 10.
		image.moveTo( bounds.x, (height-image.getHeight())/2 );
		bounds.setBounds( image.getBoundsRect() );
		finishLayout();
		laidOut = true;
	}
	
	/**
	 * image is only set by layout, so layout must run before paint.
	 */
	public void paint(Graphics2D g, RegionData dataset, Rectangle boundingBox) {
		image.draw(g,dataset,boundingBox);
	}

	public Object clone() throws CloneNotSupportedException {
		ImageLine c = (ImageLine) super.clone();
		c.image = (GlyphImage) image.clone();
		c.image.setParent(c);
		return c;
	}

}
