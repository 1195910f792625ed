/*
 * Draws plain text in an AWT font, word-wrapped to the widget width. wrapText splits the text into
 * StringBuffer lines and records the content size: the widest line plus padding, and the sum of
 * the line heights. paint positions the lines top to bottom on every call using the current
 * alignment. The font comes from the resource registry, with a default-named font as fallback. Its
 * metrics come from the scene's offscreen graphics, which must exist before construction.
 */
package app.richtext;

import app.core.AppConfig;
import app.display.SceneManager;
import app.resource.ResourceRegistry;
import app.ui.widget.Drawable;
import app.ui.widget.RegionData;
import app.ui.widget.TextHolder;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class TextLabel extends Drawable implements TextHolder
{
  private String text;
  private Color color;
  ArrayList lines;

  public static int LEFT = 0;
  public static int RIGHT = 1;
  public static int CENTER = 2;
  public static int TOP = 0;
  public static int BOTTOM = 1;
  public static int MIDDLE = 2;
  
  protected int horizontalAlignment = LEFT;
  protected int verticalAlignment = TOP;
  
  private boolean dirty = false;

  private FontMetrics metrics;
  private Font font;
  private int horizontalPadding = 0;
  private int lineSpacing = 0;

  private static final int DEFAULT_FONT_SIZE = 28;
  
  public int getTextWidth()
  {
    return contentWidth;
  }

  public int getTextHeight()
  {
    return contentHeight;
  }
  
  public TextLabel(String text, int width, int height)
  {
      this(text, AppConfig.DEFAULT_FONT_NAME, Color.white, DEFAULT_FONT_SIZE, 0, width, height);
  }

  public TextLabel(String text, Color color, int width, int height)
  {
      this(text, AppConfig.DEFAULT_FONT_NAME, color, DEFAULT_FONT_SIZE, 0, width, height);
  }

  public TextLabel(String text, String fontName, int width, int height)
  {
      this(text, fontName, Color.white, DEFAULT_FONT_SIZE, 0, width, height);
  }
  
  public TextLabel(String text, String fontName, Color color, int fontSize, int fontStyle, int width, int height)
  {
    this(text, fontName, color, fontSize, fontStyle, width, height, 0, 0);
  }

  public TextLabel(String text, String fontName, Color color, int fontSize, int fontStyle, int width, int height, int horizontalPadding, int lineSpacing)
  {
    super(width, height);
    this.text = text;
    this.color = color;
    this.lineSpacing = lineSpacing;
    this.horizontalPadding = horizontalPadding;
    
    font = ResourceRegistry.getInstance().getFont(fontName, fontStyle, fontSize);
    // If the registry has no such font, a font with the default name, same style and same size is
    // built.
    if (font == null) {
      font = new Font(AppConfig.DEFAULT_FONT_NAME, fontStyle, fontSize);
    }
    // wrapText measures with these metrics, so they must be set before it runs.
    metrics =  SceneManager.offscreenGraphics.getFontMetrics(font);
    initComposite();
    wrapText();
  }

  protected AlphaComposite composite;
  
  protected void initComposite() 
  {
    super.initComposite();
    composite = AlphaComposite.SrcOver;
  }
  
  private void wrapText()
  {
    lines = new ArrayList();
    contentWidth = 0;
    contentHeight = 0;
    try {
      StringTokenizer tokenizer = new StringTokenizer(text, " \n", true);
      StringBuffer buffer = new StringBuffer("");
      while (tokenizer.hasMoreTokens())
      {
        String token = tokenizer.nextToken();
        // Every "\n" ends a line, even an empty one: "a\n\nb" gives "a", "", "b".
        if (token.equals("\n"))
        {
          if (buffer != null)
          {
            int stringWidth = metrics.stringWidth(buffer.toString());
            if (stringWidth + horizontalPadding > contentWidth) {
              contentWidth = stringWidth + horizontalPadding;
            }
          }
          // A null buffer means a newline came right after another, so an empty line is stored.
          lines.add(buffer != null ? buffer : new StringBuffer());
          contentHeight += lineHeight();
          buffer = null;
        } 
        else
        {
          // The check ignores horizontalPadding. With width 100, buffer "hello " at 68 and token
          // "world" at 50, the sum of 118 breaks the line.
          if ((buffer != null) && (buffer.length() > 0) && (metrics.stringWidth(token) + metrics.stringWidth(buffer.toString()) > width))
          {
            if (buffer != null)
            {
              int stringWidth = metrics.stringWidth(buffer.toString());
              if (stringWidth + horizontalPadding > contentWidth) {
                contentWidth = stringWidth + horizontalPadding;
              }
            }
            lines.add(buffer);
            contentHeight += lineHeight();
            // The overflowing token starts the next line, even when it is a space.
            buffer = new StringBuffer(token);
          } 
          else if (buffer == null)
          {
            // After a newline the first token opens a new buffer; a token wider than width stays
            // whole on its own line.
            buffer = new StringBuffer(token);
          }
          else
          {
            buffer.append(token);
          }
        } 
      } 
      // Trailing text is flushed here, but text that ends in "\n" adds no trailing empty line.
      if (buffer != null)
      {
        int stringWidth = metrics.stringWidth(buffer.toString());
        if (stringWidth + horizontalPadding > contentWidth) {
          contentWidth = stringWidth + horizontalPadding;
        }
        lines.add(buffer);
        contentHeight += lineHeight();
      }
    } catch (Exception e) {
   
    }
  }

  private int lineHeight()
  {
    // Spacing is added to both the height and the ascent, so the first baseline is also pushed
    // down by it.
    return metrics.getHeight() + lineSpacing;
  }
  
  private int lineAscent()
  {
    return metrics.getAscent() + lineSpacing;
  }

  public void paint(Graphics2D graphics, RegionData region, Rectangle clip)
  {
    graphics.setFont(font);
    Color oldColor = graphics.getColor();
    // Alpha comes from opacity: 0.5 gives 127.
    graphics.setColor(new Color( color.getRed(), color.getGreen(), color.getBlue(), (int)(opacity * 255.0f) ));
    graphics.setComposite(composite);
    int top = 0;
    int size = lines.size();
    
    // The offset applies only when content is shorter than the widget. For height 100 and two
    // 20-pixel lines, MIDDLE gives 30 and BOTTOM 60; taller text starts at the top.
    if (contentHeight < height) {
      if (verticalAlignment == MIDDLE) {
        top = (height - contentHeight) / 2;
      }
      else if (verticalAlignment == BOTTOM) {
        top = height - contentHeight;
      }
    }
    // At zero opacity nothing is drawn, but the layout bounds are still added to the region.
    if (opacity != 0.0f) {
        for (int i = 0; i < size; i++) {
          String line = ((StringBuffer)lines.get(i)).toString();
          int x = getX();
          if (horizontalAlignment == CENTER) {
            // Each line is aligned by its own width: with width 200 and a 120-pixel line, CENTER
            // adds 40 and RIGHT adds 80.
            x += (width - metrics.stringWidth(line)) / 2;
          }
          else if (horizontalAlignment == RIGHT) {
            x += width - metrics.stringWidth(line);
          }
          graphics.drawString(line, x, getLayoutBounds().y + lineAscent() + top);
          top += lineHeight();
        }
    }
    if (region != null) {
      region.add(getLayoutBounds());
    }
    graphics.setColor(oldColor);
  }


  public String getText()
  {
    return text;
  }
  public void setText(String text)
  {
    this.text = new String(text);
    // The text is rewrapped at once so that the content size is current before the next layout.
    wrapText();
    setLayoutDirty(true);
    setRepaintNeeded(true);
    dirty = true;
  }
  
  public Rectangle getLayoutBounds()
  {
    validate();
    return super.getLayoutBounds();
  }
  
  public Rectangle getDisplayBounds()
  {
    if (dirty) {
      validate();
    }
    return super.getDisplayBounds();
  }
  
  public void setAlignment(int horizontal, int vertical)
  {
    horizontalAlignment = horizontal;
    verticalAlignment = vertical;
    // The alignment setters only mark the label dirty, because paint reads the alignment each time
    // it draws.
    dirty = true;
  }
  
  public void setHorizontalAlignment(int alignment)
  {
    horizontalAlignment = alignment;
    dirty = true;
  }

  public void setVerticalAlignment(int alignment)
  {
    verticalAlignment = alignment;
    dirty = true;
  }
  
  protected void afterLayout()
  {
    super.afterLayout();
    dirty = false;
  }
  
  public boolean needsLayout()
  {
    if (dirty || super.needsLayout()) return true;
    return false;
  }
  
}
