package app.core;

import app.playback.state.Playlist;
import app.ui.Screen;

/**
 * Hooks called when screens are shown, hidden or navigated and when the playing playlist or its
 * streams change, so subtitle display can follow. No subtitle refresh is needed for these
 * events, so the hooks do nothing.
 */
public class SubtitleUpdater
{
	public static void onSelect(Screen screen)
	{
	}

	public static void onNavigate(Screen screen)
	{
	}

	public static void onScreenShown(Screen screen)
	{
	}

	public static void onScreenHidden(Screen screen)
	{
	}

	public static void update(Playlist playlist)
	{
	}

	public static void update(boolean audioChanged, int playlistId)
	{
	}
}
