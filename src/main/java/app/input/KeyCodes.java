package app.input;

/**
 * Remote-control key codes compared with KeyEvent.getKeyCode(). The remote keys use the
 * HAVi / BD-J HRcEvent values; keys that have no BD-J code use a distinct AWT code.
 */
public class KeyCodes
{
	/** org.bluray.ui.event.HRcEvent.VK_POPUP_MENU */
	public static final int POPUP = 461;

	/** org.havi.ui.event.HRcEvent.VK_COLORED_KEY_0 .. 3 */
	public static final int KEY_RED = 403;
	public static final int KEY_GREEN = 404;
	public static final int KEY_YELLOW = 405;
	public static final int KEY_BLUE = 406;

	/** org.havi.ui.event.HRcEvent.VK_PLAY */
	public static final int KEY_PLAY = 415;

	/** No BD-J code: AWT VK_BACK_SPACE. */
	public static final int KEY_BACK = 8;
	/** No BD-J code: AWT VK_HOME. */
	public static final int KEY_MENU = 36;

	/** Bookmark keys (coloured keys). */
	public static final int KEY_BOOKMARK = KEY_BLUE;
	public static final int KEY_SHOW_BOOKMARKS = KEY_GREEN;
	public static final int KEY_DELETE_BOOKMARK = KEY_RED;
	/** Same roles as KEY_SHOW_BOOKMARKS / KEY_DELETE_BOOKMARK in the other chapter screens. */
	public static final int TOGGLE_KEY = KEY_SHOW_BOOKMARKS;
	public static final int DELETE_KEY = KEY_DELETE_BOOKMARK;

	/** org.bluray.ui.event.HRcEvent.VK_SECONDARY_AUDIO_ENABLE_DISABLE */
	public static final int AUDIO_KEY = 463;
	/** AWT 's', as MenuUtility's saveKeyCode. */
	public static final int SAVE_KEY = 83;
	/** AWT 'r', as MenuUtility's resetKeyCode. */
	public static final int RESET_KEY = 82;
	/** org.bluray.ui.event.HRcEvent.VK_SECONDARY_VIDEO_ENABLE_DISABLE */
	public static final int ANGLE_KEY = 464;
}
