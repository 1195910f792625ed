package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;

/**
 * Dub credits played right after the feature ends, in the language of the feature's current
 * audio: "&lt;lang&gt; Dub &lt;feature playlist name&gt;", as for the VAM dub cards.
 */
public class DubCard extends PlaybackSubtitleState {

	public DubCard(String name) {
		super(name);
	}

	protected Playlist getPlaylist() {
		PlaybackState feature = DiscManager2.getInstance().getState("MAIN_FEATURE");
		if (!(feature instanceof FeatureMedia)) return null;
		Playlist featurePlaylist = ((FeatureMedia) feature).getCurrentPlaylist();
		if (featurePlaylist == null || feature.getCurrentAudioStreamObject() == null) return null;
		String language = getAudLang(featurePlaylist, feature.getCurrentAudioStreamObject().number);
		return ChapterMediaStore.getInstance().getPlaylistByName(language + " Dub " + featurePlaylist.getName());
	}

	/**
	 * Valid only while leaving a feature that played to its end.
	 */
	public boolean isValid() {
		PlaybackState current = DiscManager2.getInstance().getCurrentState();
		if (current == null || !"MAIN_FEATURE".equals(current.getStateName()) || !current.isCompleted())
			return false;
		return getPlaylist() != null;
	}

	protected boolean onEntry() {
		if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();
		return true;
	}
}
