/*
 * Turns a name attribute into a font change: handleAttribute pushes the font loaded for the value
 * onto the owning text when the lookup succeeds, and finish pops it again.
 */
package app.richtext.tag;

import app.richtext.RichText;
import app.font.GlyphFont;
import app.ui.resource.FontLoader;

public class NameAttributeHandler extends AttributeParser {

  private boolean pushed;

  public NameAttributeHandler(RichText _owner) {
    super(_owner);
  }

  public void finish() {
    if (pushed) {
      owner.popFont();
      pushed = false;
    }
  }

  protected void handleAttribute(String key, String val) {
    if (key.equals("name")) {
      GlyphFont f = FontLoader.getFont(
        val);
      if (f != null) {
        owner.pushFont(f);
        pushed = true;
      }
    }
  }
}
