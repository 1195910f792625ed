/*
 * Stacks text pieces downward inside a line's bounds, placing each below the previous one plus the
 * piece's spacing and growing the line's display rectangle. appendPiece returns false when the
 * line cannot take the piece.
 */
package app.richtext;

import java.awt.Rectangle;

public class TextLine extends LineItem {

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected TextLine(int x, int y, int width, int height)
    {
        super(x, y, width, height);
    }

    protected boolean appendPiece(TextLine2 piece)
    {
        int pieceHeight = piece.getDisplayBounds().height;
        int size = children.size();

        if (piece.getText().equals("\n")) {
            // Newline pieces are never added to a line.
            return false;
        }

        // an empty line starts with no extent
        Rectangle displayBounds = super.getDisplayBounds();
        if (size == 0) {
            displayBounds.width = 0;
            displayBounds.height = 0;
        }

        // Example: display y 0, height 30 and spacing 4 give top 34. Inside bounds of y 0 and
        // height 100, a piece of height 60 fits (94) but one of 70 doesn't (104).
        int top = displayBounds.y + displayBounds.height + piece.getSpacing();

        if (top + pieceHeight <= bounds.height + bounds.y) {
            piece.setParent(this);
            piece.setOffset(0, top);
            if (size == 0) {  //correct for spacing
                expandBounds(displayBounds, piece.getDisplayBounds());
                displayBounds.height += piece.getSpacing();
                displayBounds.y -= piece.getSpacing();
            }
            else {
                expandBounds(displayBounds, piece.getDisplayBounds());
            }
            refreshSize();
            children.add(piece);
            return true;
        }
        else if (size == 0) {
            piece.setParent(this);
            piece.setOffset(0, top);
            displayBounds.setBounds(piece.getDisplayBounds());
            displayBounds.height += piece.getSpacing();
            displayBounds.y -= piece.getSpacing();

            displayBounds.height = height;
            refreshSize();
            children.add(piece);
            return true;
        }
        else {
            // A non-empty line that has no room rejects the piece without changing its state.
            return false;

        }
    }

    private void expandBounds(Rectangle target, Rectangle other)
    {
        target.setBounds( target.union( other ));
    }
}
