package jobs;

import app.ui.Screen;
import app.ui.ScreenManager;
import app.ui.widget.Control;
import app.ui.widget.ControlContainer;

/** What has the focus on the current screen, and keys pressed one at a time as a user does. */
final class MenuFocus
{
	private MenuFocus()
	{
	}

	/** Id of the focused control (a list or button bar) of the current screen. */
	static String focused()
	{
		Screen s = ScreenManager.getInstance().getCurrentScreen();
		Control c = s == null ? null : s.getFocusedControl();
		return c == null ? null : c.getId();
	}

	/** Id of the item selected in the focused list / bar. */
	static String selected()
	{
		Screen s = ScreenManager.getInstance().getCurrentScreen();
		Control c = s == null ? null : s.getFocusedControl();
		if(!(c instanceof ControlContainer) || ((ControlContainer) c).getSelectedControl() == null)
			return null;
		return ((ControlContainer) c).getSelectedControl().getId();
	}

	/** Presses the key and waits until the focus is on the expected item. */
	static void pressTo(int key, final String expected) throws Exception
	{
		PlayerSession.press(key);
		PlayerSession.waitFor("focus on " + expected + " (focus " + selected() + ")", 10, () -> expected.equals(selected()));
		Thread.sleep(1500); // a page flip ends, the key hold timer stops
	}
}
