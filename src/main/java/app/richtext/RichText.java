/*
 * Renders markup as text blocks. The markup is tokenized, words become pieces in the current font
 * and are added to a block, and tags are routed to attribute handlers kept on a stack that
 * parallels the tag names. After parsing, the blocks' display rectangles are united to give the
 * content size. If that is taller than the allowed height, the next font from the base font's list
 * is tried and the markup is parsed again. Alignment turns content and widget sizes into x/y
 * offsets pushed to every block, and dirty forces validation before bounds are read.
 */
package app.richtext;

import app.core.Logger;
import app.font.GlyphFont;
import app.richtext.tag.AttributeParser;
import app.richtext.tag.LineAttributeHandler;
import app.richtext.tag.NameAttributeHandler;
import app.ui.widget.Drawable;
import app.ui.widget.RegionData;
import app.ui.widget.TextHolder;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class RichText extends Drawable implements TextHolder
{
    /**
     * markup is what parseMarkup tokenizes; text holds the string that was last parsed.
     */
    private StringBuffer markup = null;
    private String text;

    private GlyphFont baseFont;

    protected Rectangle bounds = new Rectangle();

    /**
     * The horizontal and vertical constants reuse the values 0 to 2, so an alignment int only has
     * meaning for the setter it is passed to.
     */
    public static int LEFT = 0;
    public static int RIGHT = 1;
    public static int CENTER = 2;
    public static int TOP = 0;
    public static int BOTTOM = 1;
    public static int MIDDLE = 2;

    protected int horizontalAlignment = LEFT;
    protected int verticalAlignment = TOP;

    /**
     * Set by the alignment setters and cleared in afterLayout; while it is true, needsLayout
     * reports true and getDisplayBounds validates.
     */
    private boolean dirty = false;

    protected int offsetY = 0;

    protected int offsetX = 0;

    protected int fontSize = 0;
    
    /**
     * Fallback fonts are tried in list order when content is too tall. fontIndex -1 means none is
     * chosen yet, and currentFont then uses the top of fontStack.
     */
    private ArrayList fontList;
    private int fontIndex = -1;
    private Stack fontStack;
    private AttributeParser currentTag;
    private String currentTagName;
    /**
     * tagNames and tagHandlers are pushed and popped together, so equal indexes refer to the same
     * open tag; an unknown tag pushes a null handler.
     */
    private Stack tagNames = new Stack();
    private Stack tagHandlers = new Stack();

    private TextBlock currentBlock;
    protected ArrayList blocks = new ArrayList();
    
    public RichText(String text, GlyphFont font)
    {
        // With MAX_VALUE as the height, content can never exceed it, so this constructor never
        // switches to a fallback font.
        this(text, font, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public RichText(String text, GlyphFont font, int width, int height)
    {
        super(width, height);
        this.width = width;
        this.height = height;
        // fontSize and the font stack must be ready before setMarkup, because parsing reads both.
        fontSize = font.getFontSize();
        initFontStack(font);
        setMarkup(text);
    }

    private void initFontStack(GlyphFont font)
    {
        baseFont = font;
        fontList = baseFont.getFontList();
        fontIndex = -1;
        fontStack = new Stack();
        fontStack.push(font);
    }

    private void setMarkup(String text)
    {
        markup = new StringBuffer(text);
        this.text = text;
        validate();
        parseMarkup();
    }

    public void setAlignment(int horizontal, int vertical)
    {
        horizontalAlignment = horizontal;
        verticalAlignment = vertical;

        // Offsets are computed first because positionBlocks pushes them to the blocks.
        updateHorizontalOffset();
        updateVerticalOffset();
        positionBlocks();

        dirty = true;

    }
 
    protected void positionBlocks() {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            TextBlock block = (TextBlock) blocks.get(i);
            block.setOffset(offsetX, offsetY);
            block.setHorizontalAlignment(horizontalAlignment);
        }
    }

    public void setHorizontalAlignment(int alignment)
    {
        horizontalAlignment = alignment;
        updateHorizontalOffset();
        alignBlocksHorizontal();
        dirty = true;
    }

    protected void alignBlocksHorizontal() {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            TextBlock block = (TextBlock) blocks.get(i);
            block.setHorizontalOffset(offsetX);
            block.setHorizontalAlignment(horizontalAlignment);
        }
    }

    private void updateHorizontalOffset()
    {
        if (horizontalAlignment == LEFT) {
            offsetX = 0;
        }
        else if (horizontalAlignment == CENTER) {
            // For width 200 and contentWidth 140, CENTER gives 30 and RIGHT gives 60. Any other
            // value leaves offsetX as it was.
            offsetX = (width - contentWidth) / 2;
        }
        else if (horizontalAlignment == RIGHT) {
            offsetX = width - contentWidth;
        }
    }

    public void setVerticalAlignment(int alignment)
    {
        verticalAlignment = alignment;
        updateVerticalOffset();
        alignBlocksVertical();

        dirty = true;
    }

    protected void alignBlocksVertical() {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            ((TextBlock)blocks.get(i)).setVerticalOffset(offsetY);
        }
    }

    private void updateVerticalOffset()
    {
        if (verticalAlignment == TOP) {
            offsetY = 0;
        }
        else if (verticalAlignment == MIDDLE) {
            // For height 100 and contentHeight 40, MIDDLE gives 30 and BOTTOM gives 60. Content of
            // 140 would give -20, which the clamp below raises to 0, so overflowing content runs
            // off the bottom.
            offsetY = (height - contentHeight) / 2;
        }
        else if (verticalAlignment == BOTTOM) {
            offsetY = height - contentHeight;
        }

        offsetY = Math.max(offsetY, 0);
    }

    protected void afterLayout() {

        if (parent != null) {
            // bounds gets the widget's x/y plus the parent's x/y, together with the full widget
            // size.
            bounds.setBounds(x + parent.getX(), y + parent.getY(), width, height);
        } else {
            bounds.setBounds(x, y, width, height);
        }
        // The display rectangle sits at the alignment offset inside bounds and has the content
        // size.
        super.getDisplayBounds().setBounds(bounds.x + offsetX, bounds.y + offsetY,
                contentWidth, contentHeight);
        dirty = false;
    }

    private void parseMarkup()
    {
        // The stacks are reset so that tags left open by an earlier parse don't affect this one.
        blocks.clear();
        tagNames.clear();
        tagHandlers.clear();
        currentTag = null;
        StringTokenizer tokenizer = null;
        try {
            // With returnDelims true, each delimiter comes back as its own token. Spaces and
            // newlines therefore become separate pieces, and '<' and '>' mark the edges of a tag.
            tokenizer = new StringTokenizer(markup.toString(), " \n~<>", true);
        }
        catch (Exception e) {
            Logger.log(e.getMessage());
        }

        currentBlock = null;

        // startBlock is true only before the loop, so as written each parse builds a single block.
        boolean startBlock = true;
        boolean inTag = false;
        currentTagName = null;

        StringBuffer tagValue = null;

        boolean skipToken = false;

        while (tokenizer.hasMoreTokens()) {

            if (startBlock) {
                if (currentBlock != null) {
                    appendBlock(currentBlock);
                }

                currentBlock = newBlock();
                // The block's line width is taken from fontSize.
                currentBlock.setLineWidth(fontSize);
              
                startBlock = false;
            }
            String token = tokenizer.nextToken();

            // '~' makes the next token literal by skipping the tag checks; "~<" puts '<' into the
            // text, or into the tag value if inside a tag.
            if (token.equals("~")) {
                skipToken = true;
                continue;
            }

            if (skipToken) {
                skipToken = false;
            }
            else if (token.startsWith("<")) {
                // The name is reset so that the first non-space token after '<' becomes the tag
                // name.
                currentTagName = null;
                inTag = true;
                continue;
            }
            else if (token.endsWith(">")) {
                inTag = false;
                // The accumulated value goes to the current handler. Resetting it means the next
                // tag starts empty; for a closing tag the value is null and nothing is parsed.
                if (currentTag != null && tagValue != null) {
                    currentTag.parse(tagValue.toString());
                }
                tagValue = null;
                continue;
            }
            
            if (inTag) {
                // Spaces before the name are skipped, but spaces after it are kept: "<font a b>"
                // yields the value " a b".
                if (token.equals(" ") && currentTagName == null) {
                    continue;
                } else if (currentTagName == null) {
                    handleTagName(token);
                    continue;
                }
                if (tagValue == null) {
                    tagValue = new StringBuffer();
                }
               tagValue.append(token);
            } else {
                // Text outside tags, including " " and "\n" tokens, becomes a piece in whatever
                // font is current at that moment.
                TextLine2 piece = createWord(token, currentFont());
                currentBlock.addPiece(piece);
            }
        }

        Rectangle displayBounds = super.getDisplayBounds();
        
        if (currentBlock != null) {
            appendBlock(currentBlock);
        } else {
            // For empty markup no block exists, so the display size is zeroed.
            displayBounds.setSize(0,0);
        }
        // This can trigger a nested parseMarkup with the next fallback font.
        refreshContentSize();

        text = markup.toString();
    }

    private void handleTagName(String name) {
        int size = tagNames.size();
        // A name closes a tag only if it matches the top of the stack: "/font" closes an open
        // "font". A non-matching "/x" is pushed as a new tag with no handler.
        if (size > 0 && name.equals(new StringBuffer("/").append(tagNames.get(size-1)).toString())) {
            tagNames.pop();
            tagHandlers.pop();

            if (currentTag != null) {
                // currentTag still refers to the handler being closed, so that handler is the one
                // that gets finish.
                currentTag.finish();
            }

            if (size > 1) {
                // Index size-2 is the new top, so later tag values go to the enclosing tag's
                // handler.
                currentTagName = (String)tagNames.get(size-2);
                currentTag = (AttributeParser)tagHandlers.get(size-2);
            }
            else {
                currentTagName = null;
                currentTag = null;
            }
        }
        else {
            currentTagName = new String(name);
            currentTag = createTagHandler(currentTagName);
            tagNames.add(currentTagName);
            tagHandlers.add(currentTag);
        }
    }

    private AttributeParser createTagHandler(String name) {
        if (name.equals("font")) {
            return new NameAttributeHandler(this);
        }
        else if (name.equals("image")) {
            // The image handler captures the block and bounds in use when the tag opens.
            return new LineAttributeHandler(this, currentBlock, bounds);
        }
        return null;
    }

    protected TextLine2 createWord(String text, GlyphFont font) {
        return new TextLine2(text, font.font, bounds.width, bounds.height);
    }

    protected TextBlock newBlock() {
        return new TextBlock(bounds.width, bounds.height);
    }

    public GlyphFont currentFont()
    {
        // Once a fallback font is chosen, fonts pushed on the stack are no longer consulted.
        if (fontIndex == -1 || fontList.size() == 0) {
            return (GlyphFont)fontStack.get(fontStack.size()-1);
        }
        return (GlyphFont)fontList.get(fontIndex);
    }

    private void refreshContentSize() {
        Rectangle displayBounds = super.getDisplayBounds();
        this.contentWidth = displayBounds.width;
        this.contentHeight = displayBounds.height;

        // Example: height 100, contentHeight 140, a list of 3 fonts and fontIndex -1. The code
        // tries index 0 and reparses; if the content is still too tall it tries 1, then 2, then
        // stops even if it still overflows. Each nested call also bumps the revision.
        if (contentHeight > height && fontList.size() > fontIndex+1) {
            Logger.log("Changing Font: Text has Fitting Height " + height + "   and actual height is " + contentHeight);
            fontIndex++;
            parseMarkup();
        }
        setRevision(getRevision() + 1);
    }

    public void setText(String text)
    {
        setTextWithFont(text, baseFont);
    }

    public void setTextWithFont(String text, GlyphFont font)
    {
        Drawable previousParent = parent;
        // parent is null during the re-parse and realignment, and the old parent is reattached
        // through setParent afterwards.
        parent = null;
        // This resets fontIndex to -1, so font fitting starts over from the given font.
        initFontStack(font);
        setMarkup(text);

        setAlignment(horizontalAlignment, verticalAlignment);

        setParent(previousParent);
    }

    private void appendBlock(TextBlock block)
    {
        block.setParent(this);
        // The block lays out its lines before its display rectangle is read.
        block.relayoutLines();

        Rectangle displayBounds = super.getDisplayBounds();

        // The first block replaces the rectangle, which may still hold the extent from a previous
        // parse.
        if (blocks.size() == 0) {
            displayBounds.setBounds(block.getDisplayBounds());
        }
        else {
            displayBounds.setBounds( displayBounds.union( block.getDisplayBounds() ));
        }
        blocks.add(block);
    }

    public ArrayList getBlocks() {
        return blocks;
    }

    public void paint(Graphics2D graphics, RegionData region, Rectangle clip)
    {
        int size = blocks.size();
        for (int i = 0; i < size; i++) {
            TextBlock block = (TextBlock) blocks.get(i);
            block.draw(graphics, region, clip);
        }
    }

    public void setWidth(int newWidth)
    {
        setSize(newWidth, height);
    }

    public Object clone() throws CloneNotSupportedException
    {
        RichText copy = (RichText) super.clone();

        // The copy gets fresh collections so it shares no list, stack or buffer object with the
        // source. The blocks are cloned and re-appended, which parents them to the copy and
        // rebuilds its display rectangle.
        copy.blocks = new ArrayList();
        if (blocks != null) {
            int size = blocks.size();
            for (int i = 0; i < size; i++) {
                TextBlock block = (TextBlock) blocks.get(i);
                TextBlock blockCopy = (TextBlock) block.clone();
                copy.appendBlock(blockCopy);
                // The copy's currentBlock points to the clone of the source's current block.
                if (block.equals(currentBlock)) {
                    copy.currentBlock = blockCopy; 
                }
            }
        }

        if (currentTagName != null) {
            copy.currentTagName = new String(currentTagName);
        }

        copy.fontStack = new Stack();

        if (fontStack != null) {
            int size = fontStack.size();
            for (int i = 0; i < size; i++) {
                GlyphFont font = (GlyphFont) fontStack.get(i);
                copy.fontStack.add(i, font);
                // The fonts themselves are shared, not cloned. baseFont is switched to the stack
                // entry equal to it; if none matches, the copy keeps the reference from
                // super.clone.
                if (baseFont.equals(font)) {
                    copy.baseFont = font;
                }
            }
        }

        if (currentTag != null) {
            copy.currentTag = (AttributeParser) currentTag.clone();
        } else {
            copy.currentTag = null;
        }

        copy.fontList = new ArrayList();

        if (fontList != null) {
            int size = fontList.size();
            for (int i = 0; i < size; i++) {
                copy.fontList.add(fontList.get(i));
            }
        }
        if (markup != null) {
            copy.markup = new StringBuffer(markup.toString());
        }
        else {
            copy.markup = new StringBuffer();
        }
      
        copy.tagHandlers = new Stack();

        if (tagHandlers != null) {
            int size = tagHandlers.size();

            for (int i = 0; i < size; i++) {
                AttributeParser handler = (AttributeParser)tagHandlers.get(i);
                // Null handlers of unknown tags stay null, so indexes still line up with tagNames.
                copy.tagHandlers.add(i, handler == null ? null : (AttributeParser)handler.clone());
            }
        }

        copy.tagNames = new Stack();

        if (tagNames != null) {
            int size = tagNames.size();
            
            for (int i = 0; i < size; i++) {
                String name = (String)tagNames.get(i);
                copy.tagNames.add(new String(name));
            }
        }

        if (text != null) {
            copy.text = new String(text);
        }
        else {
            copy.text = new String();
        }
        if (bounds != null) {
            copy.bounds = new Rectangle(bounds);
        } else {
            copy.bounds = new Rectangle();
        }
        return copy;
    }

    /**
     * The display rectangle is rebuilt as the union of the resized blocks. refreshContentSize may switch
     * fonts, and the alignment is reapplied last.
     */
    private void relayoutBlocks() {

        validate();

        int size = blocks.size();

        Rectangle displayBounds = super.getDisplayBounds();

        for (int i = 0; i < size; i++) {
            TextBlock block = (TextBlock)blocks.get(i);
            // Each block is resized to the full widget size, not to the content size.
            block.setSize(width, height);
            if (i == 0) {
                displayBounds.setBounds(block.getDisplayBounds());
            } else {
                displayBounds.setBounds(displayBounds.union(block.getDisplayBounds()));
            }
        }

        // This may re-parse with the next font, which replaces the blocks just resized.
        refreshContentSize();
        setAlignment(horizontalAlignment, verticalAlignment);
    }

    public void setHeight(int newHeight)
    {
        setSize(width, newHeight);
    }

    public boolean needsLayout()
    {
        if (dirty || super.needsLayout()) return true;
        return false;
    }

    public void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;

        // Once a fallback font is in use, a resize re-parses from baseFont via setText so fitting
        // starts again from the first font; otherwise the existing blocks are only resized.
        if (fontIndex > -1) {
            setText(text);
        } else {
            relayoutBlocks();
        }
    }

    public void setBounds(int x, int y, int newWidth, int newHeight)
    {
        this.x = x;
        this.y = y;
        setSize(newWidth, newHeight);
    }

    public String getText()
    {
        return text;
    }

    public Rectangle getDisplayBounds()
    {
        if (dirty) {
            validate();
        }
        return super.getDisplayBounds();
    }

    public Rectangle getLayoutBounds()
    {
        validate();
        return super.getLayoutBounds();
    }

    public void pushFont(GlyphFont font){
        fontStack.push(font);
    }

    public void popFont() {
        // The bottom entry, pushed in initFontStack, is never popped, so currentFont always finds
        // a font on the stack.
        if (fontStack.size() > 1) {
            fontStack.pop();
        }
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }
}
