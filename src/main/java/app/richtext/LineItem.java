package app.richtext;

import app.ui.widget.Drawable;
import app.ui.widget.RegionData;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * <code>LineItem</code> is the result of a field wrapping operation. 
 * It contains one text line of a {@link RichText}.
 * <code>LineItem</code>s are not instanciated publically. Only the {@link TextBlock}
 * is responsible for instaniating them and collecting them.
 */
public class LineItem extends Drawable {
	protected ArrayList children;
	/**
	 * Line area (x, y, width, height) in parent-relative coordinates. The display bounds instead
	 * track the appended content.
	 */
	protected Rectangle bounds = new Rectangle();

	protected LineItem(int x, int y, int width, int height) {
	    super(width,height);
		this.width = width;
		this.height = height;
		// Content size stays 0 until the first piece is appended.
		contentWidth = 0; 
		children = new ArrayList();
		setLocation(x, y);
	}
	
	public ArrayList getChildren() {
		return children;
	}
	
	/**
	 * Sets the size of the LineItem. The size is usually controlled
	 * by the parent (or grandparents).
	 * @param width the width
	 * @param height the height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		invalidateLayout();
	}
	
	/**
	 * Set the size and position of the block.
	 * @param x the x position of the block	
	 * @param y the y position of the block
	 * @param width the width of the block
	 * @param height the height of the block
	 */
    public void setBounds(int x, int y, int width, int height) {
    	this.x = x;
    	this.y = y;
    	setSize(width, height);
    }
    
    public Object clone() throws CloneNotSupportedException {
    	LineItem c = (LineItem) super.clone();
    	// Pieces are re-appended through appendPiece, so each copy is parented to the clone and
    	// placed again.
    	c.children = new ArrayList(); 
    	if (children != null) {
    		int size = children.size();
			for (int i = 0; i < size; i++) {
				TextLine2 old = (TextLine2) children.get(i);
				c.appendPiece((TextLine2) old.clone());
			}
    	}
    	if (bounds != null) {
    		c.bounds = new Rectangle(bounds);
    	} else {
    		c.bounds = new Rectangle();
    	}
    	return c;
    }
    
	/**
	 * Sets the width of the line.
	 * @param width the width
	 */
	public void setWidth(int width) {
		setSize(width, height);
	}

	/**
	 * Sets the height of the line.
	 * @param height the height of the block
	 */
	public void setHeight(int height) {
		setSize(this.width, height);
	}

	protected void updateBounds() {
		if (parent != null) {
			bounds.setBounds(x + parent.getX(),
					y + parent.getY(), width, height);
		} else {
			bounds.setBounds(x, y, width, height);
		}
		// The display bounds share the line's origin but use the content size.
		super.getDisplayBounds().setBounds(bounds.x,bounds.y, contentWidth,contentHeight);
	}
	
	protected void refreshSize() {
		Rectangle textBounds = super.getDisplayBounds();
		contentWidth = textBounds.width;
		contentHeight = textBounds.height;
		setLayoutVersion(getLayoutVersion() + 1);		
	}

	
	/**
	 * Trys to append the text line to the current line. If the 
	 * line would not fit into the block fully, false is returned.
	 * The first piece of a line is always accepted.
	 * @param text the text to add. A linefeed is rejected
	 * @return true - the text was appended to the line.
	 */
	protected boolean appendPiece(TextLine2 text) {
		// check if the current piece of text would exceed the width of the line block.
		int w = text.getDisplayBounds().width;		
		int numChilds = children.size();
        // A newline is never placed on a line. The caller starts a new line instead.
        if (text.getText().equals("\n")) {
			return false;	
        }
		// add a character to the line block:
		Rectangle bounds = super.getDisplayBounds();	
		// inserts the spacing, which is not part of the layout bounds but part
		// of the content:
		if (numChilds == 0) {
			// The first piece resets the content bounds to zero size at their current origin.
			bounds.width = 0;
			bounds.height = 0;
		}
		// The next piece starts after the content's right edge plus its spacing. Example: content
		// x 0 width 0, spacing 2, piece width 10 gives cX 2. The piece fits a 100-wide line
		// because 12 <= 100.
		int cX = bounds.x + bounds.width + text.getSpacing();
		if (cX + w <= this.bounds.width + this.bounds.x) {
			text.setParent(this);
			text.setLocation(cX, 0);
			// For the first piece its spacing counts into the content: the width grows by it and x
			// moves left by it.
			if (numChilds == 0) {
				expandBounds(bounds, text.getDisplayBounds());
				bounds.width += text.getSpacing();
				bounds.x -= text.getSpacing();
			} else {
				expandBounds(bounds, text.getDisplayBounds());
			}
			refreshSize();
			children.add(text);
			return true;
		} else if (numChilds == 0) {
			// the first char exceeds the width of the text block. This must
			// be allowed for:
			text.setParent(this);
			text.setLocation(cX, 0);
			bounds.setBounds(text.getDisplayBounds());
			bounds.width += text.getSpacing();
			bounds.x -= text.getSpacing();
			// An oversized first piece is still accepted, and the content width is set to the line
			// width.
			bounds.width = width; // bounds are not restricted
			refreshSize();
			children.add(text);
            return true;
		} else {
			return false;
		}
		
	}

	private void expandBounds(Rectangle bounds, Rectangle addition) {
		// A negative width moves the right edge to addition.x + addition.width. Example: bounds x
		// 0 width 10, addition x 12 width -3 gives width 10 - 3 + 2 = 9.
		if (addition.width < 0) {
			// only reduces the height
			bounds.width += addition.width + (addition.x - bounds.x - bounds.width);
			Rectangle ret = bounds.union(addition);
			bounds.height = ret.height;
		} else {
			Rectangle r = bounds.union(addition);
			bounds.setBounds(r);
		}
	}


	/**
	 * Paints all textlines contained in the line block with the given graphics context,
	 * unless the layout bounds lie outside the clip.
	 */
	public void paintContent(Graphics2D g, RegionData rgb,
			Rectangle clip) {
		Rectangle layoutBounds = super.getLayoutBounds();
		// A null clip paints everything.
		if(clip!= null && !layoutBounds.intersects(clip))
			return;
		int numChilds = children.size();
		for (int i = 0; i < numChilds; i++) {
			((TextLine2) children.get(i)).paint(g, rgb, clip);
		}
		
	}

	protected int getContentWidth() {
		return contentWidth;
	}

	protected int getContentHeight() {
		return contentHeight;
	}

}
