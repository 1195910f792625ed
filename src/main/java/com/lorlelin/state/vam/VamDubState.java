/*
 * Playback state for a dubbed copy of the current VAM piece, named "<language> Dub <VAM name>".
 * isValid finds the playlist and caches it in a field that getPlaylist returns, so isValid must
 * run first. onEntry saves the subtitle language, flag and setting to static fields and switches
 * subtitles to the dub's first stream, and onExit restores them.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.menu3.PlaybackSubtitleState;
import app.playback.state.ChapterMediaStore;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.playback.state.Playlist;
import core.util.stream.SubtitleStreamInfo;

public class VamDubState extends PlaybackSubtitleState {
    

    public VamDubState(String name) {
        super(name);
        requiredTitle = 1;
    }

    protected boolean onEntry() {
	if ( MenuUtility2.CAN_PLAY_3D ) Stereo3DController.getInstance().apply3D();
	
	// The saved values are static, so they are shared by every instance and hold only the most
	// recent entry's settings.
	oldSubs = (String) DiscManager2.getInstance().getValue(
        "SDLG");
	oldFlag = "true".equals(DiscManager2.getInstance().getValue(
	        "subFlag"));
	oldSubsSettings = (String) DiscManager2.getInstance().getValue(
        	"subSetting");
	

	Playlist vamPlist = getPlaylist();
	String streamSetting = null;
	String language = null;
	if (vamPlist != null) {
	    SubtitleStreamInfo[]  dubSubsInfo = vamPlist.getSubtitleStreams();
	    
	    // enable subs
	    if (dubSubsInfo != null && dubSubsInfo.length > 0) {
		// Only the first subtitle stream of the dub is used. A dub with no subtitle streams leaves
		// the player's subtitle values unchanged.
		streamSetting = dubSubsInfo[0].subtitleStreamSetting;
		language = dubSubsInfo[0].language;
	    }
	}
	
	if (streamSetting != null && language != null) {
	    DiscManager2.getInstance().setValue("SDLG", language);
	    DiscManager2.getInstance().setValue(
	    	"subSetting",
	    	 streamSetting);
	    DiscManager2.getInstance().setValue("subFlag", "true");
	}
	
	return true;
    }

    protected void onExit() {
	if (oldSubs != null)
	    DiscManager2.getInstance().setValue("SDLG", oldSubs);
	// The flag is always written back, but the language and setting only when they were saved as
	// non-null. Both strings are then cleared so a later exit cannot reuse them.
	DiscManager2.getInstance().setValue("subFlag", oldFlag? "true" : "false");
	if (oldSubsSettings != null)
	    DiscManager2.getInstance().setValue("subSetting", oldSubsSettings);
	
	oldSubs = null;
	oldSubsSettings = null;
    }

    protected Playlist getValidPlaylist() {
	// Clearing first means any failed lookup leaves the field null, so isValid reports false
	// instead of reusing a stale dub.
	playlist = null;
	PlaybackState featureMediaObject = DiscManager2.getInstance().getCurrentPlaybackState();
	Playlist currentVamList = MenuUtility.findPlaylist((String) DiscManager2.getInstance().getValue("vamPieceName"));
	
	if (featureMediaObject != null && currentVamList != null && featureMediaObject.getCurrentAudioStreamObject() != null) {
		//The dub should be based on the current language not on the original VAM
		String newLanguageId = getAudLang(currentVamList, featureMediaObject
                .getCurrentAudioStreamObject().number);
	    String currentVamName = currentVamList.getName();
	    // For example, if getAudLang returns "deu" for a VAM named "Piece A", the lookup asks for
	    // "deu Dub Piece A".
	    String newPlaylistName = newLanguageId + " Dub " + currentVamName;
	    
	    //Get the equivalent peice for the new language.
	    playlist = ChapterMediaStore.getInstance().getPlaylistByName(newPlaylistName);
	}
	
	return playlist;
    }

    protected Playlist getPlaylist() {
	return playlist;
    }
     
    public boolean isValid() {
	// isValid runs the lookup and caches the result in the field that getPlaylist returns.
	getValidPlaylist();
	if (playlist == null) {
	    return false;
	}
	return true;
    }
    
    public String getPreferredNextState() {
    	String previousState = (String) DiscManager2.getInstance().getValue("previousState");
    	// A dub started from VAM_PLAY_ALL returns there while that state is valid. Otherwise the
    	// VAM disclaimer takes priority over the stored previous state.
    	if (previousState != null && previousState.equals("VAM_PLAY_ALL") && DiscManager2.getInstance().getState("VAM_PLAY_ALL").isValid())
    		return "VAM_PLAY_ALL";
    	else if ( DiscManager2.getInstance().getState("VAM_DISCLAIMER").isValid())
    		return "VAM_DISCLAIMER";
    	return previousState;
    }
    
    /**
     * Set only by getValidPlaylist and read by getPlaylist, so it reflects the last isValid call.
     */
    Playlist playlist;
    public static String oldSubs = null;
    public static boolean oldFlag = false;
    public static String oldSubsSettings = null;

}
