/*
 * A RichText variant that builds InlineBlock blocks and FontWord pieces through the factory
 * overrides. It takes fontSize from getRightFontSize and defaults to RIGHT alignment. Its
 * alignment overrides push vertical alignment into each InlineBlock instead of horizontal
 * alignment.
 */
package app.richtext;

import app.font.GlyphFont;

public class RightRichText extends RichText
{
    public RightRichText(String text, GlyphFont font)
    {
        this(text, font, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public RightRichText(String text, GlyphFont font, int width, int height)
    {
        super(text, font, width, height);
        fontSize = font.getRightFontSize();
        // RIGHT sets offsetX to width minus contentWidth, and alignBlocksHorizontal pushes that
        // offset to the blocks.
        setHorizontalAlignment(RIGHT);
    }

    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    protected TextLine2 createWord(String text, GlyphFont font)
    {
        return new FontWord(text, font.font, bounds.width, bounds.height);
    }

    protected TextBlock newBlock()
    {
        return new InlineBlock(bounds.width, bounds.height);
    }

    protected void positionBlocks() {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            // The cast relies on newBlock having produced an InlineBlock for every block in the
            // list.
            InlineBlock block = (InlineBlock) blocks.get(i);
            block.setOffset(offsetX, offsetY);
            block.setVerticalAlignment(verticalAlignment);
        }
    }

    protected void alignBlocksHorizontal()
    {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            ((TextBlock)blocks.get(i)).setHorizontalOffset(offsetX);
        }
    }

    protected void alignBlocksVertical()
    {
        int size = blocks.size();
        for (int i = 0; i < size; i++){
            InlineBlock block = (InlineBlock)blocks.get(i);
            block.setVerticalOffset(offsetY);
            block.setVerticalAlignment(verticalAlignment);
        }
    }
}
