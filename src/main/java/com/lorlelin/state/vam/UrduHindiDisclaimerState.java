/*
 * Playback state for a single "Urdu Hindi Disclaimer" playlist, played only on disc index 4 of an
 * India-only disc released in India. The main feature must also carry Hindi audio or subtitles, or
 * Urdu audio, with region "DM". The two private checks cast the "MAIN_FEATURE" state to
 * FeatureMedia and query its streams.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.ChapterProvider;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;

public class UrduHindiDisclaimerState extends PlaybackSubtitleState {
public UrduHindiDisclaimerState(String name) {
    super(name);
	requiredTitle = 2;
}

protected Playlist getPlaylist() {
    return ChapterMediaStore.getInstance().getPlaylistByName(
            "Urdu Hindi Disclaimer");
}

public boolean isValid() {
    // All four conditions must hold. For example, an India-only disc at index 3 is rejected
    // whatever its streams are.
    if (!MenuUtility2.IS_INDIA_RELEASING  || !MenuUtility2.IS_INDIA_ONLY_DISC || ChapterProvider.getInstance().getDiscIndex() != 4 || !(hasHindiInFeature() || hasUrduAudioInFeature()))
             return false;
    else
        return true;

}

private boolean hasHindiInFeature()
{
    FeatureMedia featureMediaObject = (FeatureMedia) DiscManager2.getInstance().getState(
	    "MAIN_FEATURE");

    // Hindi counts through audio or subtitles, while Urdu below counts only through audio, and
    // both need the "DM" region.
    if(featureMediaObject.hasAudioStreamWithRegion("hin","DM"))
        return true;
    if(featureMediaObject.hasSubtitleStreamWithRegion("hin","DM"))
        return true;

    return false;
        
}
private boolean hasUrduAudioInFeature()
{
    FeatureMedia featureMediaObject = (FeatureMedia) DiscManager2.getInstance().getState(
    "MAIN_FEATURE");

    if(featureMediaObject.hasAudioStreamWithRegion("urd","DM"))
        return true;
    return false;
}
protected boolean onEntry()
{
	// The only entry work is applying 3D when the player can show it.
	if(MenuUtility2.CAN_PLAY_3D)
		Stereo3DController.getInstance().apply3D();
	
	return true;
}
}
