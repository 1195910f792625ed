package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.Test;

import app.display.SceneManager;

import app.playback.MediaClock;
import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;

/**
 * SCENES on the main menu lists the chapters as thumbnails, four a page; the arrows page
 * through them and ENTER starts the feature at the chosen chapter.
 */
public class SceneSelectionJobTest
{
	/** Whether anything shows in the control's place in the rendered picture (its number at least). */
	static boolean drawn(Control c)
	{
		BufferedImage img = (BufferedImage) SceneManager.offscreenImage;
		Rectangle r = c.getBounds().intersection(new Rectangle(img.getWidth(), img.getHeight()));
		for(int y = r.y; y < r.y + r.height; y++)
			for(int x = r.x; x < r.x + r.width; x++)
				if((img.getRGB(x, y) & 0xFFFFFF) != 0 && (img.getRGB(x, y) >>> 24) != 0)
					return true;
		return false;
	}

	@Test
	public void chosenThumbnailStartsTheFeatureAtItsChapter() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600"); // the menu background keeps looping
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		MenuFocus.pressTo(39, "tm_SetupButton");
		MenuFocus.pressTo(39, "tm_scenes");
		PlayerSession.press(10);
		PlayerSession.waitForScreen("scenesTimeline", 10);
		PlayerSession.waitFor("focus on ss_1", 10, () -> "ss_1".equals(MenuFocus.selected()));
		Screen scenes = ScreenManager.getInstance().getCurrentScreen();
		assertEquals(16, ((ControlContainer) scenes.getControl("scene_thumbnail")).getItems().size());
		assertEquals("the second page starts hidden", 0f, scenes.getControl("ss_5").getAlpha(), 0f);

		// down to the second page: its thumbnails are shown, the first page's hidden
		MenuFocus.pressTo(40, "ss_2");
		MenuFocus.pressTo(40, "ss_3");
		MenuFocus.pressTo(40, "ss_4");
		MenuFocus.pressTo(40, "ss_5");
		Control ss1 = scenes.getControl("ss_1");
		Control ss5 = scenes.getControl("ss_5");
		assertEquals(0f, ss1.getAlpha(), 0f);
		assertEquals(1f, ss5.getAlpha(), 0f);
		assertTrue("thumbnail 5 is drawn", drawn(ss5));

		// back up to the first page, chapter 3
		MenuFocus.pressTo(38, "ss_4");
		MenuFocus.pressTo(38, "ss_3");
		assertEquals(1f, ss1.getAlpha(), 0f);
		PlayerSession.press(10);
		PlayerSession.waitForState("MAIN_FEATURE", 10);
		// chapter 3 starts 6 s into the feature (the next one at 9 s)
		PlayerSession.waitFor("feature playing", 5, () -> MediaClock.getInstance().getMediaTime() > 6000000000L);
		long t = MediaClock.getInstance().getMediaTime();
		assertTrue("media time " + t, t >= 6000000000L && t < 8000000000L);
	}
}
