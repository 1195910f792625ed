package jobs;

import static org.junit.Assert.assertEquals;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.bluray.system.RegisterAccess;
import org.dvb.io.ixc.IxcRegistry;
import org.junit.Test;

import app.display.SceneManager;
import app.playback.InputRouter;
import bdjhost.Titles;

import com.lorlelin.radius.IXletMessenger;
import com.lorlelin.radius.TitleEvent;

/**
 * Title jumps. During the forced trailers the menu app jumps to title 1; the remote's
 * TOP MENU key then starts title 0: the menu xlet gets TITLE_STOP of title 1, then TITLE_START
 * of title 0, and its flow goes on past the trailers to the main menu.
 */
public class TitleJumpJobTest
{
	@Test
	public void topMenuStopsTheTitleAndSkipsTheTrailersToTheMainMenu() throws Exception
	{
		System.setProperty("bdjhost.playlist.seconds.18", "30");
		System.setProperty("bdjhost.playlist.seconds.19", "30");
		PlayerSession.start();
		PlayerSession.waitForState("FORCED_TRAILER", 60);
		final List<String> received = record();

		InputRouter.getInstance().jumpToTitle(1, false);
		PlayerSession.waitFor("TITLE_START of title 1", 10, () -> received.contains("START 1"));
		PlayerSession.waitForState("FORCED_TRAILER", 10);

		Titles.topMenu();
		PlayerSession.waitFor("TITLE_START of title 0", 10, () -> received.contains("START 0"));
		assertEquals("[START 1, STOP 1, START 0]", received.toString());
		assertEquals(0, RegisterAccess.getInstance().getPSR(4));
		PlayerSession.waitForState("MAIN_MENU", 20);
		PlayerSession.waitForScreen("firstTierMenu", 10);
	}

	/** Puts a recorder in front of the menu xlet's messenger; the messages still reach it. */
	private static List<String> record() throws Exception
	{
		final List<String> received = new ArrayList<String>();
		final IXletMessenger menu = (IXletMessenger) IxcRegistry.lookup(SceneManager.xletContext, "/7fff3630/4050/Messenger");
		IxcRegistry.unbind(SceneManager.xletContext, "Messenger");
		IxcRegistry.bind(SceneManager.xletContext, "Messenger", new IXletMessenger()
		{
			public void deliverMessage(int eventCode, int title) throws RemoteException
			{
				received.add((eventCode == TitleEvent.TITLE_START ? "START " : "STOP ") + title);
				menu.deliverMessage(eventCode, title);
			}
		});
		return received;
	}
}
