package app.richtext.tag;

import app.richtext.RichText;

import java.util.StringTokenizer;

/**
 * Class to handle tag attributes.
 */
public abstract class AttributeParser {

	protected RichText owner;	
  /**
   * Parser state lives in fields, not locals, so a pair left unfinished by one parse call carries
   * into the next.
   */
  private boolean expectingName = true;
  private boolean afterEquals = false;
  private boolean inQuote = false;

	/**
   * Keeps the owning text and resets the parser state.
   */
  public AttributeParser(RichText _owner) {
  	owner = _owner;
  	// fully reset state
  	expectingName = true;
  	afterEquals = false;
  	inQuote = false;
  }

  /**
   * Parse the given text as name/value pairs.
   */
  public void parse(String line) {
    // init transducer
    StringTokenizer tk = new StringTokenizer(line, "=\"", true);
    String  key = null, val = null;
    while (tk.hasMoreTokens()) {
      String line2 = tk.nextToken();
      if (expectingName) {
        key = line2.trim(); // strip leading and trailing blanks
        expectingName = false;
        continue;
      }
      // expecting a value
      if (afterEquals) {
        if (inQuote) {
          if (line2.equals("\"")) // tk returns flags as tokens as well
            emitAttribute(key, val);
          else
            val = line2;
        } else {
          if (line2.equals("\"")) {
            inQuote = true; // discard flag
            val = "";
          } else {
            // token is the value
            val = line2.trim();
            // A blank token, such as the space in name= "x", is skipped so a following quote still
            // opens the value.
            if (val.equals(""))
              continue;
            emitAttribute(key, val);
          }
        }
      } else { // looking for =
      	if (line2.equals("="))
          afterEquals = true;
      }

    }
  }

  private void emitAttribute(String key, String val) {
    // reset
    handleAttribute(key, val);
    expectingName = true;
    afterEquals = false;
    inQuote = false;
  }

  /**
   * Method expected to do something with key/val attribute pair.
   */
  protected abstract void handleAttribute(String key, String val);
  /**
   * Method expected to finalise all actions.
   */
  public abstract void finish();
  
  public Object clone() throws CloneNotSupportedException {
    AttributeParser instance = (AttributeParser)super.clone();
    // The clone gets its own copy of owner; the parser state is copied as it is.
    instance.owner = (RichText)owner.clone();
    return instance;
  }

}
