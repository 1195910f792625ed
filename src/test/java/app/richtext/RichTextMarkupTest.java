package app.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.core.AppConfig;
import app.display.SceneManager;
import app.font.GlyphFont;
import app.res.ResourceEntry;
import app.res.ResourceRepo;
import app.res.ResourceTable;
import app.ui.resource.FontLoader;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Rich text with a font tag and an image tag, laid out and drawn with glyph fonts and an image
 * from the resource folder.
 */
public class RichTextMarkupTest
{
	private File dir;
	private Object oldRepo;
	private String oldPath;

	private static BufferedImage atlas(Color color)
	{
		// 16 x 6 cells of 10 x 14 pixels for the characters 32..127; every glyph but space is a
		// filled block, so its pixels are easy to find.
		BufferedImage img = new BufferedImage(160, 84, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		for (int i = 1; i < 96; i++)
		{
			g.fillRect((i % 16) * 10 + 1, (i / 16) * 14 + 1, 8, 12);
		}
		g.dispose();
		return img;
	}

	private static ResourceEntry entry(String name, String file)
	{
		ResourceEntry e = new ResourceEntry();
		e.name = name;
		e.file = file;
		return e;
	}

	@Before
	public void setUp() throws Exception
	{
		dir = new File(System.getProperty("java.io.tmpdir"), "richtext-test-" + System.nanoTime());
		dir.mkdirs();
		ImageIO.write(atlas(Color.white), "png", new File(dir, "normal.png"));
		ImageIO.write(atlas(Color.red), "png", new File(dir, "big.png"));
		BufferedImage icon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = icon.createGraphics();
		g.setColor(Color.green);
		g.fillRect(0, 0, 16, 16);
		g.dispose();
		ImageIO.write(icon, "png", new File(dir, "icon.png"));

		ResourceTable table = new ResourceTable();
		table.font = new ResourceEntry[] { entry("text_normal_hdr", "normal.png"), entry("big", "big.png") };
		table.image = new ResourceEntry[] { entry("icon", "icon.png") };

		oldRepo = AppConfig.resourceRepo;
		oldPath = AppConfig.RESOURCES_PATH;
		AppConfig.RESOURCES_PATH = dir.getPath() + File.separator;
		AppConfig.resourceRepo = new ResourceRepo(table);
	}

	@After
	public void tearDown()
	{
		AppConfig.resourceRepo = (ResourceRepo) oldRepo;
		AppConfig.RESOURCES_PATH = oldPath;
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
		{
			files[i].delete();
		}
		dir.delete();
	}

	private static Rectangle find(BufferedImage img, int rgb)
	{
		Rectangle r = null;
		for (int y = 0; y < img.getHeight(); y++)
		{
			for (int x = 0; x < img.getWidth(); x++)
			{
				if ((img.getRGB(x, y) & 0xffffff) == rgb)
				{
					if (r == null)
						r = new Rectangle(x, y, 1, 1);
					else
						r.add(new Rectangle(x, y, 1, 1));
				}
			}
		}
		return r;
	}

	@Test
	public void fontAndImageTagsAreLaidOutAndDrawn()
	{
		GlyphFont normal = FontLoader.getFont("text_normal_hdr");
		assertNotNull(normal);

		RichText text = new RichText("ab <font name=\"big\">cd</font> ~<<image name=\"icon\">", normal, 300, 40);
		text.setPosition(10, 20);

		TextBlock block = (TextBlock) text.getBlocks().get(0);
		assertEquals(1, block.getLines().size());
		// "ab", " ", "cd", " ", "<" and the image
		assertEquals(6, ((LineItem) block.getLines().get(0)).getChildren().size());

		BufferedImage out = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		text.draw(g, null, null);
		g.dispose();

		Rectangle white = find(out, 0xffffff);
		Rectangle red = find(out, 0xff0000);
		Rectangle green = find(out, 0x00ff00);
		assertNotNull("base font drawn", white);
		assertNotNull("font tag drawn", red);
		assertNotNull("image tag drawn", green);
		// left to right: "ab" (white), "cd" (red), "<" (white), then the image
		assertTrue(white.x >= 10 && white.x < red.x);
		assertTrue(red.x + red.width < green.x);
		assertEquals(16, green.width);
		assertEquals(16, green.height);
	}

	@Test
	public void unknownImageIsBlank()
	{
		RichText text = new RichText("x<image name=\"missing\">y", FontLoader.getFont("text_normal_hdr"), 300, 40);
		BufferedImage out = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		text.draw(g, null, null);
		g.dispose();
		assertNotNull(find(out, 0xffffff));
	}

	@Test
	public void awtFontRendersGlyphs()
	{
		GlyphFont font = new GlyphFont("awt", new Font("SansSerif", Font.PLAIN, 20), Color.white);
		RichText text = new RichText("Hello", font, 300, 40);
		BufferedImage out = new BufferedImage(320, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		text.draw(g, null, null);
		g.dispose();
		assertTrue(text.getDisplayBounds().width > 0);
		assertNotNull(find(out, 0xffffff));
	}

	private static GlyphFont lastFont(RichText text)
	{
		ArrayList lines = ((TextBlock) text.getBlocks().get(0)).getLines();
		ArrayList words = ((LineItem) lines.get(lines.size() - 1)).getChildren();
		return ((TextLine2) words.get(words.size() - 1)).getFont();
	}

	@Test
	public void markupTagsKeepTheRightFont()
	{
		GlyphFont normal = FontLoader.getFont("text_normal_hdr");
		GlyphFont big = FontLoader.getFont("big");
		// an ignored tag's attributes were carried into the next font tag, so "b" stayed in the base font
		assertEquals("b in the font tag's font", big, lastFont(new RichText("<p align=center>a</p> <font name=\"big\">b</font>", normal, 300, 40)));
		// an image with an empty name threw a NullPointerException instead of leaving a blank
		assertEquals(3, ((LineItem) ((TextBlock) new RichText("a <image name=\"\">", normal, 300, 40)
				.getBlocks().get(0)).getLines().get(0)).getChildren().size());
		// a font tag naming an unknown font closed the enclosing font, so "c" fell back to the base font
		assertEquals("c in the enclosing font", big, lastFont(new RichText("<font name=\"big\">a <font name=\"nope\">b</font> c</font>", normal, 300, 40)));
	}

	@Test
	public void resizedTextAndLabelsWrapAtTheNewSize()
	{
		// after narrowing, the lines still wrapped at the old width, so the text stayed on one line
		RichText text = new RichText("ab cd ef", FontLoader.getFont("text_normal_hdr"), 300, 40);
		text.setWidth(30);
		assertEquals(3, ((TextBlock) text.getBlocks().get(0)).getLines().size());

		Graphics2D oldGraphics = SceneManager.offscreenGraphics;
		SceneManager.offscreenGraphics = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB).createGraphics();
		try
		{
			// a second line wider by less than the padding was not counted, so a label sized to the text cut it off
			assertEquals(new TextLabel("abc", "SansSerif", Color.white, 28, 0, 1000, 100, 40, 0).getTextWidth(),
					new TextLabel("ab\nabc", "SansSerif", Color.white, 28, 0, 1000, 100, 40, 0).getTextWidth());
			// a word wider than the label got an empty line above it, pushing it down a line
			assertEquals(new TextLabel("Subtitles", "SansSerif", 1000, 100).getTextHeight(),
					new TextLabel("Subtitles", "SansSerif", 20, 100).getTextHeight());
		}
		finally
		{
			SceneManager.offscreenGraphics = oldGraphics;
		}
	}
}
