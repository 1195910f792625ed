/*
 * Lays out a block whose lines sit side by side. Each added line is shifted left by its own width
 * and merged into the block's display rectangle. refreshSize then moves every line right by the
 * total width, so it must run after the lines are added. Vertical alignment places each line
 * inside the block's content height.
 */
package app.richtext;

import java.awt.Rectangle;

public class InlineBlock extends TextBlock
{
    protected int verticalAlignment;

    protected InlineBlock(int width, int height)
    {
        super(width, height);
    }

    protected LineItem newLine(TextLine2 piece, Rectangle bounds)
    {
        // The new line starts left of x=0 by the passed rectangle's width plus the piece font's
        // spacing, but takes its height from this block's own bounds.
        LineItem line = new TextLine(-(bounds.width + piece.getFont().spacing), 0, lineWidth, this.bounds.height);
        return line;
    }

    protected LineItem createLine()
    {
        return new TextLine(0, 0, lineWidth, bounds.height);
    }

    protected void addLine(LineItem line)
    {
        line.setParent(this);
        lines.add(line);

        // Shifting by the line's own width puts its right edge where its left edge was; a line at
        // x=0 of width 40 ends up spanning -40..0.
        line.shift(-line.getDisplayBounds().width, 0);

        Rectangle displayBounds = super.getDisplayBounds();
        // The first line replaces the rectangle rather than uniting with whatever it held before.
        if (lines.size() == 1) {
            displayBounds.setBounds(line.getDisplayBounds());
        }
        else {
            displayBounds.setBounds(displayBounds.union(line.getDisplayBounds()));
        }
    }

    protected void refreshSize()
    {
        Rectangle displayBounds = super.getDisplayBounds();
        this.contentWidth = displayBounds.width;
        this.contentHeight = displayBounds.height;
        setRevision(getRevision() + 1);

        // This undoes the leftward shifts: if the display width is 90, every line moves right by
        // 90.
        for (int i = lines.size()-1; i >= 0; i--) {
            LineItem line = (LineItem)lines.get(i);
            line.shift(displayBounds.width, 0);
        }
    }

    public void setVerticalAlignment(int alignment)
    {
        verticalAlignment = alignment;
        int size = lines.size();

        float factor = 0;

        if (verticalAlignment == RichText.TOP) {
            factor = 0;
        }
        else if (verticalAlignment == RichText.MIDDLE) {
            factor = 0.5f;
        }
        else if (verticalAlignment == RichText.BOTTOM) {
            factor = 1;
        }

        for (int i = 0; i < size; i++) {
            LineItem line = (LineItem)lines.get(i);
           // Values other than the three constants keep factor 0, the same as TOP. With
           // contentHeight 100 and a line of 60, MIDDLE gives an offset of 20 and BOTTOM gives 40.
           line.setVerticalOffset((int)(factor * (contentHeight - line.getContentHeight())));
        }
    }

    public Object clone() throws CloneNotSupportedException {
        InlineBlock copy = (InlineBlock)super.clone();
        return copy;
    }
}
