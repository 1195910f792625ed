package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import app.core.AppConfig;
import app.ui.tracking.ResourceLoader;
import app.ui.widget.GlyphImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.InputSource;

import util.store.ConfigParser;

/**
 * Resource names of the sample disc's resources XML resolve to the images of their files, built
 * the way the playback menu loads them at the end of ASSET_LOADER.
 */
public class ResourceLookupTest
{
	@BeforeClass
	public static void loadRepository() throws Exception
	{
		AppConfig.RESOURCES_PATH = new File("disc/BDMV/JAR/03001").getAbsolutePath() + File.separator;
		ResourceTable table = new ResourceTable();
		InputStreamReader in = new InputStreamReader(new FileInputStream(AppConfig.RESOURCES_PATH + "resources.xml"), "UTF-8");
		try
		{
			ConfigParser.parse(new InputSource(in), table, "");
		}
		finally
		{
			in.close();
		}
		AppConfig.resourceRepo = new ResourceRepo(table);
	}

	@Test
	public void nameResolvesToTheImageOfItsFile()
	{
		GlyphImage accept = ResourceLoader.loadImage("accept_n");
		assertNotNull(accept);
		assertNotNull(accept.getImage());
		// the size of images/accept_n.png, not of another file
		assertEquals(210, accept.getWidth());
		assertEquals(52, accept.getHeight());
		GlyphImage load = ResourceLoader.loadImage("load_fill");
		assertEquals(600, load.getWidth());
		assertEquals(12, load.getHeight());

		// every caller gets its own copy to place
		GlyphImage again = ResourceLoader.loadImage("accept_n");
		assertNotSame(accept, again);
		accept.setPosition(40, 50);
		assertEquals(0, again.getX());

		assertNull(ResourceLoader.loadImage("no_such_image"));
	}

	@Test
	public void groupResolvesToItsFramesInDeclaredOrder()
	{
		GlyphImage[] frames = ResourceLoader.loadImages("LoaderGroup");
		assertNotNull(frames);
		assertEquals(8, frames.length);
		for (int i = 0; i < frames.length; i++)
		{
			assertEquals("loader_0" + (i + 1), frames[i].getId());
			assertEquals(100, frames[i].getWidth());
		}
		assertNull(ResourceLoader.loadImages("NoSuchGroup"));
	}
}
