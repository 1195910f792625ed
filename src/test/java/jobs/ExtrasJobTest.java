package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.playback.state.DiscManager2;

/**
 * EXTRAS on the main menu opens the extras list; ENTER plays the piece, and at its end
 * (after the disclaimer) the main menu is back with the same piece focused in the list.
 */
public class ExtrasJobTest
{
	@Test
	public void extraPlaysAndTheListComesBackOnIt() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.1", "600"); // the menu background keeps looping
		System.setProperty("bdjhost.playlist.seconds.41", "2"); // the piece
		System.setProperty("bdjhost.playlist.seconds.16", "1"); // the disclaimer after it
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		MenuFocus.pressTo(39, "tm_SetupButton");
		MenuFocus.pressTo(39, "tm_scenes");
		MenuFocus.pressTo(39, "tm_ExtrasButton");
		MenuFocus.pressTo(10, "SF_Aronofsky_The_Real_Deal");
		assertEquals("featureBonusContainer", MenuFocus.focused());
		MenuFocus.pressTo(40, "SF_Casting_Criminals_Chaos_and_a_Cat");

		PlayerSession.press(10);
		PlayerSession.waitForState("VAM", 10);
		assertEquals("SF_Casting_Criminals_Chaos_and_a_Cat", DiscManager2.getInstance().getValue("vamPieceName"));
		PlayerSession.waitForState("VAM_DISCLAIMER", 10);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.waitForScreen("firstTierMenu", 10);
		PlayerSession.waitFor("the list focused on the piece", 10,
				() -> "SF_Casting_Criminals_Chaos_and_a_Cat".equals(MenuFocus.selected()));
		assertEquals("featureBonusContainer", MenuFocus.focused());
	}
}
