package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

import com.lorlelin.menu.MenuUtility2;

import app.ui.ScreenManager;

/**
 * During the movie the pop-up key opens the pop-up menu over
 * the playing movie, its bar is navigable, DOWN or the pop-up key closes it again, and TOP MENU
 * returns to the main menu.
 */
public class PopupMenuJobTest
{
	private static final int POPUP = 461;

	@Test
	public void popupOpensNavigatesClosesAndTopMenuReturnsToTheMenu() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.2", "120");
		PlayerSession.start();
		PlayerSession.waitForScreen("firstTierMenu", 60);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_FEATURE", 20);
		PlayerSession.waitForScreen("playbackMenu", 10);

		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("firstTierMenu", 5);
		assertTrue(MenuUtility2.isPopupMode);
		assertEquals("PopupContainer:fpu_TopMenuButton", selected());
		PlayerSession.press(KeyEvent.VK_RIGHT);
		PlayerSession.waitFor("SETUP marked", 5, () -> "PopupContainer:fpu_SetupButton".equals(selected()));
		// its highlight bar lies in the pop-up bar
		app.ui.Screen menu = ScreenManager.getInstance().getCurrentScreen();
		assertTrue(menu.getControl("PopupContainer").getBounds().contains(menu.getControl("PopupContainer_selector").getBounds()));
		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("playbackMenu", 5);

		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("firstTierMenu", 5);
		PlayerSession.press(KeyEvent.VK_DOWN);
		PlayerSession.waitForScreen("playbackMenu", 5);
		assertEquals("MAIN_FEATURE", PlayerSession.state());

		PlayerSession.press(POPUP);
		PlayerSession.waitForScreen("firstTierMenu", 5);
		assertEquals("PopupContainer:fpu_TopMenuButton", selected());
		PlayerSession.press(KeyEvent.VK_ENTER);
		PlayerSession.waitForState("MAIN_MENU", 10);
		PlayerSession.waitForScreen("firstTierMenu", 10);
	}

	private static String selected()
	{
		return MenuFocus.focused() + ":" + MenuFocus.selected();
	}
}
