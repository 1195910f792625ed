package jobs;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.bluray.system.RegisterAccess;
import org.junit.Test;

import app.ui.ScreenManager;
import app.ui.widget.ControlContainer;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;

/**
 * On a branching disc (IS_BRANCHING_DISC: FPL_MainFeature_R / _UR) the feature version
 * card comes up at start-up with the current (rated) version marked; choosing the unrated one
 * makes it the feature, with its chapters, and PLAY then plays it.
 */
public class FeatureSelectCardJobTest
{
	@Test
	public void unratedChosenOnTheVersionCardIsTheFeaturePlayed() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.18", "30");	// first forced trailer
		File disc = PlayerSession.copyDisc();
		PlayerSession.configure(disc, "IS_BRANCHING_DISC", "true");
		PlayerSession.start(disc, Files.createTempDirectory("bdjhost").toFile());
		PlayerSession.waitForState("FEATURE_SELECT_CARD", 60);
		PlayerSession.waitForScreen("featureSelectionCard", 10);
		PlayerSession.waitFor("card shown", 10, () -> ScreenManager.getInstance().getCurrentScreen().isVisible());
		ControlContainer list = (ControlContainer) ScreenManager.getInstance().getCurrentScreen().getControl("sflist");
		assertEquals("tm_SelectFeature_R", list.getSelectedChild().getId());
		assertEquals("FPL_MainFeature_R", MenuUtility.getFeatureId());
		PlayerSession.press(KeyEvent.VK_DOWN);
		assertEquals("tm_SelectFeature_UR", list.getSelectedChild().getId());
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("FORCED_TRAILER", 20);
		assertEquals("FPL_MainFeature_UR", MenuUtility.getFeatureId());
		assertEquals(6, MenuUtility2.NUMBER_OF_CHAPTERS);	// the unrated cut's entry marks

		PlayerSession.waitForScreen("forcedTrailersMenu", 10);
		PlayerSession.press(KeyEvent.VK_ENTER);	// PLAY
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		// playlist 00023 = FPL_MainFeature_UR
		PlayerSession.waitFor("unrated cut playing", 5, () -> RegisterAccess.getInstance().getPSR(6) == 23);
	}
}
