package app.richtext;

import app.font.CharSpacing;
import app.ui.widget.Drawable;
import app.ui.widget.RegionData;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * A text block manages the text pieces added to it and wraps them
 * into text lines of the type {@link app.richtext.LineItem}.
 */
public class TextBlock extends Drawable {
	/**
	 * Lines are rebuilt from pieces on every relayout. The pieces are the source of truth.
	 */
	protected ArrayList lines;
	protected ArrayList pieces;
	protected Rectangle bounds = new Rectangle();
	protected int horizontalAlignment;
	/**
	 * This is passed as the fourth (height) argument of every new LineItem. It stays 0 until
	 * setLineWidth is called.
	 */
	protected int lineWidth = 0;

	protected TextBlock(int width, int height) {
		super(width,height);
		
		this.width = width;
		this.height = height;
		lines = new ArrayList();
		pieces = new ArrayList();
	
	}
	
	protected void updateBounds() {
		if (parent != null) {
			bounds.setBounds(x + parent.getX(),
					y + parent.getY(), width, height);
		} else {
			bounds.setBounds(x, y, width, height);
		}
		super.getDisplayBounds().setBounds(bounds.x,bounds.y, contentWidth,contentHeight);
	}
	
	
	/**
	 * Accesses all line items currently in this text block container.
	 * @return an arraylist of all line items contained
	 */
	public ArrayList getLines() {
		return lines;
	}
	
	
	/**
	 * Replaces the list of line items.
	 * @param lines A array list of LineItems
	 */
	public void setLines(ArrayList lines) {
		this.lines = lines;
	}
	
	/**
	 * Adds a text piece to the block. The lines are built from the pieces
	 * on the next relayout.
	 * @param piece
	 */
	public void addPiece(TextLine2 piece) {
		pieces.add(piece);
	}
	
	
	/**
	 * Sets the size of the block and relayouts the lines.
	 * @param width the width
	 * @param height the height
	 */
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
		updateBounds();
		invalidateLayout();
		// Lines are rebuilt at once with the new size.
		relayoutLines();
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

	/**
	 * Sets the width of the text block.
	 * @param width the width
	 */
	public void setWidth(int width) {
		setSize(width, height);
	}

	/**
	 * Sets the height of the text block.
	 * @param height the height of the block
	 */
	public void setHeight(int height) {
		setSize(this.width, height);
		
	}
	
	
	protected void relayoutLines() {
		lines.clear();
		LineItem currentLine = createLine();
		int len = pieces.size();
		int blockY = 0;
		Rectangle textBounds = super.getDisplayBounds();
		CharSpacing prevSpacing = null;
		for (int i = 0; i < len; i++) {
			TextLine2 text = (TextLine2) pieces.get(i);
			// the neighbor relations need to be calculated anew,
			// because the word wrapping will alter the dependencies:
			text.setNeighbor(prevSpacing);
			// The spacing chain is reset before layout, because the wrap can give a piece a
			// different neighbour than last time.
			text.layout();
			prevSpacing = text.getNeighbor();
			if (text.getText().equals("\n")) {
				addLine(currentLine);	
				// increase block position:
				currentLine = newLine(text, textBounds);
				// restart by paragraph.
				prevSpacing = null;
			} else
			if (!currentLine.appendPiece(text)) {
				// A piece that does not fit starts a new line. The spacing chain restarts there.
				// Pieces without content are not carried over.
				addLine(currentLine);	
				// increase block position:
				currentLine = newLine(text,textBounds);
				prevSpacing = null;
				if(text.hasContent)
					currentLine.appendPiece(text);
			}
		}
		addLine(currentLine);		
		refreshSize();
	}
	

	/**
	 * Creates a new lineitem below the lines laid out so far and returns it.
	 * @return lineBlock
	 */
	protected LineItem newLine(TextLine2 text, Rectangle textBounds) {
		// The new line goes one font lineHeight below the lines so far. Example: content height 30
		// and lineHeight 12 give y 42.
		return new LineItem(0, textBounds.height + text.getFont().lineHeight , this.bounds.width, lineWidth);
	}
	
	/**
	 * Creates a new lineitem and returns it.
	 * @return lineBlock
	 */
	protected LineItem createLine() {
		return new LineItem(0, 0, this.bounds.width, lineWidth);
	}
	

	protected void refreshSize() {
		Rectangle textBounds = super.getDisplayBounds();
		contentWidth = textBounds.width;
		contentHeight = textBounds.height;
		setLayoutVersion(getLayoutVersion() + 1);
	}
	

	protected void addLine(LineItem currentLine) {
		currentLine.setParent(this);
		lines.add(currentLine);
		Rectangle textBounds = super.getDisplayBounds();
		// The first line replaces the block's content bounds, and later lines are unioned in.
		if (lines.size() == 1) {
			textBounds.setBounds(currentLine.getDisplayBounds());
		} else {
			Rectangle r = textBounds.union(currentLine.getDisplayBounds());
			textBounds.setBounds(r);
		}
	}


	/**
	 * Clears all i.e. lines and pieces,
	 */
	public void clear() {
		// The content size stays as it was until the next relayout.
		lines.clear();
		pieces.clear();
	}
	
	
	/**
	 * Paints all line items contained in the text block with the given graphics context.
	 * The layout bounds are handed to the region data, if given.
	 */
	public void paintContent(Graphics2D g, RegionData rgb,
			Rectangle clip) {

		int numChilds = lines.size();
		
		Rectangle layoutBounds = super.getLayoutBounds();
		if (rgb != null) {
			// Only the block's layout bounds are recorded. Lines are painted with no region data.
			rgb.addRegion(layoutBounds);
		}
		for (int i = 0; i < numChilds; i++) {
			((LineItem) lines.get(i)).paint(g, null, clip);
		}

	}
	
	/**
	 * Aligns the lines horizontally within the block.
	 * @param align
	 */
	public void setHorizontalAlignment(int align) {
		horizontalAlignment = align;
		// repositions every line within the block
		int numChilds = lines.size();
		float offs = 0;
		if (horizontalAlignment == RichText.LEFT) {
			offs = 0;
		} else if (horizontalAlignment == RichText.CENTER) {
			offs = 0.5f;
		} else if (horizontalAlignment == RichText.RIGHT) {
			offs = 1;
		}

		for (int i = 0; i < numChilds; i++) {
			LineItem currentLine = (LineItem) lines.get(i);
			// Example: content width 200, line content 120, centred gives x 40. Any other value
			// aligns left. Relayout creates new lines at x 0, so alignment has to be set again
			// afterwards.
			currentLine.setX((int) (offs * (contentWidth - currentLine.getContentWidth())));
		}
	}
	
	
	
    public Object clone() throws CloneNotSupportedException {
    	TextBlock c = (TextBlock) super.clone();
    	c.lines = new ArrayList(); 
    	if (lines != null) {
    		int size = lines.size();
			for (int i = 0; i < size; i++) {
				LineItem old = (LineItem) lines.get(i);
				// addLine reparents each copy and rebuilds the clone's content bounds. Those lines
				// hold their own piece copies, separate from the clone's pieces list.
				c.addLine((LineItem) old.clone());
			}
    	}
    	if (bounds != null) {
    		c.bounds = new Rectangle(bounds);
    	} else {
    		c.bounds = new Rectangle();
    	}
    	c.pieces = new ArrayList();
    	if (pieces != null) {
    		int size = pieces.size();
			for (int i = 0; i < size; i++) {
				TextLine2 old = (TextLine2) pieces.get(i);
				c.addPiece((TextLine2) old.clone());
			}
    	}
    	return c;
    }

	/**
	 * Sets the size given to every new line item.
	 * @param newSize
	 */
	public void setLineWidth(int newSize) {
		lineWidth  = newSize;
	}
}
