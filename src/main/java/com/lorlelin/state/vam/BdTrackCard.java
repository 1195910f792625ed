package com.lorlelin.state.vam;

import com.lorlelin.bdtrack.VenueClient;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

/**
 * BD-Track opt-in card. Its start opens the BD-Track screen over a background playlist. At
 * start-up it is shown only to connected players that have not stored an opt-in preference yet;
 * from the menu ("Data Options") it is shown whenever the player is connected, and then returns to
 * the state stored as "previousState".
 */
public class BdTrackCard extends PlaybackSubtitleState {

	public static final String PLAYLIST_NAME = "BDTrack Card";

	public BdTrackCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		return MenuUtility.findPlaylist(PLAYLIST_NAME);
	}

	public boolean isValid() {
		if (MenuUtility2.BDTRACK_LEGACY_MODE) return false;
		if (!VenueClient.getInstance().isConnected()) return false;
		if (getPlaylist() == null) return false;
		return isFromMenu() || !VenueClient.getInstance().hasGprPreference();
	}

	private boolean isFromMenu() {
		return "YES".equals(DiscManager2.getInstance().getValue(BDTRACK_CARD_FROM_MENU));
	}

	public String getPreferredNextState() {
		// Entered from the menu: go back where the menu came from; the BD-Track screen clears
		// the from-menu flag itself.
		if (isFromMenu()) {
			return (String) DiscManager2.getInstance().getValue("previousState");
		}
		return null;
	}
}
