package app.richtext.tag;

import app.richtext.ImageLine;
import app.richtext.RichText;
import app.richtext.TextBlock;

import java.awt.Rectangle;

public class LineAttributeHandler extends AttributeParser {

  private TextBlock target;
  private Rectangle bounds;

  public LineAttributeHandler(RichText _owner, TextBlock block, Rectangle bounds) {
   super(_owner);
   this.bounds = bounds;
   this.target = block;
  }

  public void finish() {
  }

  protected void handleAttribute(String key, String val) {
  	if (key.equals("name")) {
  		// Each name attribute adds one ImageLine sized to the constructor's bounds; the value
  		// names the image. It gets the current font, whose line height a wrap before it uses.
  		ImageLine newImageLine = new ImageLine( val, owner.currentFont(), bounds.width, bounds.height );
			target.addPiece( newImageLine );
    }
  }

}
