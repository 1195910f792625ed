/*
 * Playback state for a VAM piece named by the shared "vamPieceName" value. On entry it applies 3D,
 * resets subtitle and commentary choices, sets or skips the chapter start mark depending on
 * whether a restart is under way, and resets analytics before delegating to the superclass. While
 * media plays, the save methods compare MediaClock's audio and subtitle picks against cached
 * values and, when they change, call hooks that report to AnalyticsReporter and dispatch screen
 * events. A flag set at media end lets getPreferredNextState decide on the post-VAM disclaimer
 * once.
 */
package com.lorlelin.state.vam;

import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.stereo.Stereo3DController;
import com.lorlelin.resume.AnalyticsReporter;
import com.lorlelin.menu3.PlaybackSubtitleState;
import com.lorlelin.session.SessionManager;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;
import app.ui.ScreenManager;
import app.core.Logger;
import app.core.stream.AudioStreamInfo;
import app.media.stream.StreamInfo;
import core.util.stream.SubtitleStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VamPlaybackState extends PlaybackSubtitleState {

    public VamPlaybackState(String name) {
	super(name);
	persistPlayerChanges = false;
	// The required title depends on whether this is a VAM-only disc without menus.
	if (MenuUtility2.IS_VAM_NO_MENU_DISC ) requiredTitle = 2;
	else requiredTitle = 1;
    }

    protected boolean onEntry() {
    
    	if ( MenuUtility2.CAN_PLAY_3D )	Stereo3DController.getInstance().apply3D();

	// Only moment playlists are marked to persist player changes, but the save methods below also
	// require that the piece not be a moment before writing to the state map.
	if (MenuUtility.isVamMomentPlaylist()) {
	    persistPlayerChanges = true;
	} else {
	    persistPlayerChanges = false;
	}

	setVAMSubtitles(0);
	setVAMCommentary(false);

	// if not restarting, set the chapter start point
	if (!MenuUtility.isRestarting() ) {
        	// On a fresh start, the start mark is consumed and media time is reset to zero.
        	setChapterPoint();
		DiscManager2.getInstance().setValue( "mediaTime", new Long(0L) );
	} else {
		// On a restart, the pending start mark is discarded unused so it cannot apply to a later
		// entry, and the restart flag is cleared.
		DiscManager2.getInstance().consumeValue("startMark");
		MenuUtility.setRestarting(false);
	}
	
	AnalyticsReporter.setResumePosition(0L);
	AnalyticsReporter.setCompleted(false);
    	
	// The superclass entry runs last so it sees the start mark and reset values set above.
	return super.onEntry();
    }
    
    //check if a startpoint is specified
    private void setChapterPoint() {
    	// consumeValue also removes the mark, so it applies to one entry only. A value such as "5"
    	// or Integer 5 parses to 5, and a non-numeric one throws NumberFormatException.
    	Object startPoint = DiscManager2.getInstance().consumeValue("startMark");
    	if (startPoint != null) {
    		startMark = Integer.parseInt(startPoint.toString());
    	} else {
    		startMark = 0;
    	}
    }

    public boolean isValid() {
	return true;
    }

    protected Playlist getPlaylist() {
	return MenuUtility.findPlaylist((String) DiscManager2.getInstance().getValue(
		"vamPieceName"));
    }

	protected void onPresented() {
		// The playlist id is narrowed to short for analytics, so ids above 32767 would wrap.
		AnalyticsReporter.setVamId((short)getPlaylist().getId());
		MenuUtility.restoreAudioSubsState();
    }

    public void playlist_onMediaStart(Object arg0, Object arg1) {
	start_time = ( System.currentTimeMillis());
	super.playlist_onMediaStart(arg0,arg1);
    

    }

    protected void onExit() {
	vamExitPatching();
	// close an open session when the playlist is empty
	if ((getPlaylist() != null && getPlaylist().getItemCount() == 0)
				&& SessionManager.getInstance().isSessionOpen()) {
		SessionManager.getInstance().closeSession();
		SessionManager.getInstance().setActive(false);
	}
	
	// A finished piece resets the stored resume point to zero. Otherwise the current media time is
	// kept as the resume position.
	if (isCompleted) {
		AnalyticsReporter.setResumePosition(0L);
		AnalyticsReporter.setCompleted(true);
	} else {
		AnalyticsReporter.setResumePosition(mediaTime);
	}
    }
    
    public void saveSubtitlesFlag(HashMap newStateMap) {
        // Changes are ignored until media has started. A changed flag updates the cache first, so
        // the next call compares against the new value.
        if(stateMediaStarted){
            boolean tempSubtitleFlagSet = MediaClock.getInstance().getSubtitleFlag();
            if(tempSubtitleFlagSet != subtitleFlagSet){
            	subtitleFlagSet = tempSubtitleFlagSet;
                Playlist featurePlaylist = getPlaylist();
                if (featurePlaylist != null && featurePlaylist.getSubtitleStreams().length > 0) {
                    if ( persistPlayerChanges && !(MenuUtility.isVamMomentPlaylist()) ) {
			newStateMap.put("subFlag", String.valueOf(tempSubtitleFlagSet));
			newStateMap.put("subsSet", "YES");
			newStateMap.put("lastStream", "subtitle");
                    }
                }
                onSubtitleFlagChanged(subtitleFlagSet);
                ScreenManager.getInstance().dispatchEvent(stateName, "onSubtitleFlagChange");
            }
        }
    }
    
    /**
     * Returns true only when media has started, the playlist has audio streams and MediaClock
     * reports a different audio number than the cached one.
     */
    public boolean saveCurrentAudioSettings(HashMap newStateMap) {
	if( stateMediaStarted ) {
		Playlist featurePlaylist = getPlaylist();
		if(featurePlaylist != null && featurePlaylist.getAudioStreams().length > 0) {
			int temp = MediaClock.getInstance().getAudio();
			int previousAudioSet = audioSet;
			if(temp == audioSet)
				return false;
			Logger.log( "current audio:" + temp + " audioSet:" + audioSet, 50);
			audioSet = temp;
			AudioStreamInfo audioStream = null;
			if (featurePlaylist.getAudioStreams().length > 0) {
				if( persistPlayerChanges && !(MenuUtility.isVamMomentPlaylist())) {
					Logger.log( "playlistObj.pAudioStream.length " + featurePlaylist.getAudioStreams().length, 50);
					// MediaClock audio numbers are treated as 1-based: a reported 2 selects stream
					// index 1. The same language is written under all four audio keys.
					audioStream = featurePlaylist.getAudioStreams()[audioSet - 1];
					newStateMap.put("ADLG",audioStream.language);
					newStateMap.put("ACOM",audioStream.language);
					newStateMap.put("ATRI",audioStream.language);
					newStateMap.put("ADES",audioStream.language);
					newStateMap.put("audioSetting",audioStream.streamType);
					newStateMap.put("COM_TYPE", audioStream.commentaryType);
					DiscManager2.getInstance().setStreamRegion(audioStream.streamLanguageRegion);
					DiscManager2.getInstance().setAudioCodec(audioStream.audioCodecType);
				}
			}
		
			// The hook gets the previous number, while the overriding method below reports the new
			// one from audioSet.
			onPrimaryAudioChanged(previousAudioSet);
			ScreenManager.getInstance().dispatchEvent(stateName, "onPrimaryAudioChange");
			return true;
		}
		}
		return false;
	}
	public void saveCurrentSubtitlesSettings(HashMap newStateMap) {
	        
		if ( stateMediaStarted ) {
			Playlist featurePlaylist = getPlaylist();
			if ( featurePlaylist != null && featurePlaylist.getSubtitleStreams().length > 0 ) {
				int temp = MediaClock.getInstance().getSubtitle();
				int previousSubtitleSet = subtitleSet;
				// Returns early only when neither the stream number nor the on/off flag changed.
				if(temp==subtitleSet && subtitleFlagSet == MediaClock.getInstance().getSubtitleFlag())
					return;
				Logger.log( "current subtite:" + temp + " subtitleSet:" + subtitleSet, 50);
				subtitleSet = temp;
				if ( featurePlaylist.getSubtitleStreams().length > 0)
					if( persistPlayerChanges && !(MenuUtility.isVamMomentPlaylist()) ) {
						newStateMap.put("lastStream", "subtitle");
						newStateMap.put("subsSet", "YES");

						// This bound keeps the 1-based index inside the array. With 3 streams,
						// number 3 uses index 2, and number 4 skips persisting.
						if(featurePlaylist.getSubtitleStreams().length >= subtitleSet){
						 persistSubtitleSettingsToStatemap(newStateMap, featurePlaylist.getSubtitleStreams()[subtitleSet - 1]);
						}
					}

			onSubtitleChanged(previousSubtitleSet);
			ScreenManager.getInstance().dispatchEvent(stateName, "onSubtitleChange");
		}
	}
	}
	
	public String getPreferredNextState() {
        // exitingVAM is set only at media end and cleared here, so this decision applies once per
        // finished piece.
        if (MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM && exitingVAM) {
        	exitingVAM = false;
        	// With a valid dub card, or when none of the played, trailer or moment conditions
        	// hold, null is returned instead of the previous state.
        	if(!(hasValidVAMDubCard()) && (MenuUtility2.IS_VAM_DISCLAIMER_PLAYED || MenuUtility.isVamTrailerPiece() || MenuUtility.isVamMomentPlaylist()))
        	{
        		return (String)(DiscManager2.getInstance().getValue("previousState"));
        	}
    		return null;
        }
        return (String)(DiscManager2.getInstance().getValue("previousState"));
    }
	
	protected void onSubtitleChanged(int subtitleIndex) {
		AnalyticsReporter.setSubtitleIndex(subtitleSet);
	}
	
	protected void onSubtitleFlagChanged(boolean subtitleFlag) {
		AnalyticsReporter.setSubtitleFlag(DiscManager2.getInstance().getSubtitleFlag());
	}
	
	protected void onPrimaryAudioChanged(int audioIndex) {
		AnalyticsReporter.setAudioIndex((byte)audioSet);
		String piece1 = (String)DiscManager2.getInstance().getValue("vamPieceName");
	    // Only VAMs listed in VamsWithComm update the commentary flag. It becomes YES for an
	    // "ACOM" stream and NO for any other stream type.
	    if(piece1 != null && MenuUtility2.VamsWithComm != null && MenuUtility2.VamsWithComm.contains(piece1) && getCurrentAudioStreamObject() != null)
	    {
	        if(getCurrentAudioStreamObject().streamType.equals("ACOM"))
	        	DiscManager2.getInstance().setValue("DELETED_SCENES_COMMENTARY","YES");
	        else
	        	DiscManager2.getInstance().setValue("DELETED_SCENES_COMMENTARY","NO");
	    }
	}
	
	public void playlist_onMediaEnd(Object arg0, Object arg1) {
		exitingVAM = true;
		super.playlist_onMediaEnd(arg0, arg1);
		
	}

	//collect the subtitles in the given language,
	//taking spanish ones for Catalan
	protected List checkSubsLanguage(String lang, List subs)
	{
		// For example, lang "cat" with streams in spa, eng and cat keeps the spa and cat entries
		// in their original order.
		List newSubsList = new ArrayList();
		for(int i=0; i < subs.size(); i++)
		{
			StreamInfo tempSub = (SubtitleStreamInfo)subs.get(i);
			if(tempSub.language.equals(lang) || 
			        (tempSub.language.equals("spa") && lang.equals("cat")))
				newSubsList.add((SubtitleStreamInfo)subs.get(i));
		}
		return newSubsList;
	}
	
	protected List checkLanguage(String lang, List audio)
	{
		List newAudioList = new ArrayList();
		for(int i=0; i < audio.size(); i++)
		{
			StreamInfo tempAudio = (AudioStreamInfo)audio.get(i);
			if(tempAudio.language.equals(lang) || 
			        (tempAudio.language.equals("spa") && lang.equals("cat")))
				newAudioList.add((AudioStreamInfo)audio.get(i));
		}
		return newAudioList;
	}

	//check if the subs matches the audio language
	
	protected boolean checkIfSubsMatchesAudio(SubtitleStreamInfo subs)
	{
		// Spanish subtitles count as matching Catalan audio only when checkIfCatalanSubsExist
		// returns false. Otherwise the language codes must be equal.
		if(subs.language.equals("spa") && DiscManager2.getInstance().getCurrentAudioLanguage().equals("cat") && !checkIfCatalanSubsExist())
			return true;
		if(subs.language.equals(DiscManager2.getInstance().getCurrentAudioLanguage()))
			return true;
		return false;
	}
	
	public Playlist getCurrentPlaylist() {
		return getPlaylist();
	}
	
	/**
	 * Wall-clock time in milliseconds, recorded when the media starts.
	 */
	protected long start_time = 0;
	/**
	 * Set at media end and cleared the first time getPreferredNextState uses it.
	 */
	private boolean exitingVAM;

}
