/*
 * Plays the main feature for the episode whose name is stored in DiscManager, falling back to the
 * registry's current track when no name is stored. When resume mode is 3 it plays the recap
 * playlist instead. On entry it either keeps the saved media time or restarts from zero.
 * onPresented sets static language overrides in MenuUtility and onExit clears them, then records
 * the media time or ends play-all. In play-all, getPreferredNextState chains episodes by storing
 * the next name and returning MAIN_FEATURE, which leads back through getPlaylist and onEntry.
 */
package app.state;

import app.disc.PlaylistRegistry;

import app.episode.EpisodeInfo;

import util.playback.state.DiscManager;
import app.playback.state.Playlist;

import app.core.Logger;

import app.media.stream.StreamInfo;

import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;

import com.lorlelin.resume.AnalyticsReporter;

import com.lorlelin.state.vam.DubCard;
import com.lorlelin.state.vam.FeatureMedia;

import java.util.ArrayList;
import java.util.List;

public class MainFeatureState extends FeatureMedia {

    public MainFeatureState(String name){
        super(name);
        this.requiredTitle = 1;
    }

    protected Playlist getPlaylist() {
        String episode = (String)DiscManager.getInstance().getValue(EpisodeInfo.EPISODE_NAME_KEY);
        EpisodeInfo currentTrack;
        if(episode == null)
            currentTrack = PlaylistRegistry.getInstance().getCurrentTrack();
        else
            currentTrack = PlaylistRegistry.getInstance().findTrackByName(episode);

        // The track found here is dereferenced without a check, so a stored name must match a
        // registered track.
        Playlist playlist = currentTrack.getPlaylist();
        if(AnalyticsReporter.getResumeMode() == 3){
            // The recap is found by appending the suffix to the playlist's name, so a playlist X
            // looks up X_recap. If there is no such track or it has no playlist, the normal
            // playlist is used.
            currentTrack = PlaylistRegistry.getInstance().findTrackByName(playlist.getName() + EpisodeInfo.RECAP_SUFFIX);
            Playlist recapPlaylist;
            if(currentTrack != null){
                recapPlaylist = currentTrack.getPlaylist();
                if(recapPlaylist != null) {
                    Logger.log(recapPlaylist.getName());
                    return recapPlaylist;
                }
            }
        }
        Logger.log(playlist.getName());
        return playlist;
    }

    public boolean isValid() {
        return true;
    }

    protected boolean onEntry() {
        // Unlike getPlaylist, this looks up the stored name first and falls back to the current
        // track whenever no match is returned.
        EpisodeInfo currentTrack = PlaylistRegistry.getInstance().findTrackByName((String)DiscManager.getInstance().getValue(EpisodeInfo.EPISODE_NAME_KEY));
        if(currentTrack == null)
            currentTrack = PlaylistRegistry.getInstance().getCurrentTrack();
        // Playback resumes when the track's disc index equals the one the reporter saved, or when
        // autoCloseDisabled is set. That flag is consumed here, and a saved time is pushed to
        // "mediaTime" only if it is positive.
        if(currentTrack.getDiscIndex() == AnalyticsReporter.getDiscIndex() || MenuUtility.autoCloseDisabled){
            MenuUtility.autoCloseDisabled = false;
            AnalyticsReporter.setDiscIndex(currentTrack.getDiscIndex());
            long mTime = AnalyticsReporter.getMediaTime();
            if(mTime > 0)
                DiscManager.getInstance().setValue("mediaTime", new Long(mTime));
        }
        else
            startMediaTimeFromBeginning(currentTrack);
        AnalyticsReporter.setAutoResume(false);
        setChapterPoint();
        return true;
    }

    /**
     * Records the new track's version, playlist id and disc index, and zeroes the media time in
     * both the reporter and DiscManager, so playback starts at 0.
     */
    private void startMediaTimeFromBeginning(EpisodeInfo currentTrack){
        AnalyticsReporter.setVersionID(currentTrack.getVersionID());
        AnalyticsReporter.setPlaylistId((short)currentTrack.getPlaylist().getId());
        AnalyticsReporter.setDiscIndex(currentTrack.getDiscIndex());
        AnalyticsReporter.setMediaTime(0);
        DiscManager.getInstance().setValue("mediaTime", new Long(0));
    }

    private void setChapterPoint() {
        // removeValue consumes the start mark, so it applies to one entry only; its string form is
        // parsed, and an absent value selects mark 0.
        Object startMarkObj = DiscManager.getInstance().removeValue("startMark");
        if (startMarkObj != null) {
            this.startMark = Integer.parseInt(startMarkObj.toString());
        } else {
            this.startMark = 0;
        }
    }

    protected void onMarkReached(int markReached) {
    }

    protected void onPresented() {
        DiscManager.getInstance().removeValue("previousState"); // reset
        AnalyticsReporter.setFeatureStarted(true);
        AnalyticsReporter.setPlaylistId((short)getPlaylist().getId());

        // Only for template type 5 and a subType other than SCOM: the subtitle settings become the
        // last overrides. featureLangOverride is looked up with the subType value as its key.
        // subType must be present.
        if(MenuUtility2.TEMPLATE_TYPE == 5) {
            String subType = (String)DiscManager.getInstance().getValue("subType");
            if(!subType.equals("SCOM")) {
                MenuUtility.lastAudioOverride = (String) DiscManager.getInstance().getValue("subType");
                MenuUtility.lastSubOverride = (String) DiscManager.getInstance().getValue("subSetting");
                MenuUtility.lastLangOverride = (String) DiscManager.getInstance().getValue("subFlag");

                MenuUtility.featureLangOverride = (String) DiscManager.getInstance().getValue(MenuUtility.lastAudioOverride);
            }
        }

        // audioSetting must be present; its value is also used as the key for vamLangOverride.
        String audType = (String)DiscManager.getInstance().getValue("audioSetting");
        if(!audType.equals("ACOM")) {
            MenuUtility.triviaLangOverride = (String) DiscManager.getInstance().getValue("audioSetting");
            MenuUtility.vamLangOverride = (String) DiscManager.getInstance().getValue(MenuUtility.triviaLangOverride);
        }

    }

    public Playlist getCurrentPlaylist() {
        return getPlaylist();
    }

    protected void onExit() {
        // Clears the same overrides onPresented set, under the same template and subType
        // conditions.
        if(MenuUtility2.TEMPLATE_TYPE == 5) {
            String subType = (String)DiscManager.getInstance().getValue("subType");
            if(!subType.equals("SCOM")) {
                MenuUtility.lastAudioOverride = null;
                MenuUtility.lastSubOverride  = null;
                MenuUtility.lastLangOverride  = null;
                MenuUtility.featureLangOverride  = null;
            }
        }
        MenuUtility.triviaLangOverride  = null;
        MenuUtility.vamLangOverride  = null;
        // On completion in play-all at the registry's last episode, play-all ends, the disc index
        // resets to 0 and the menu is marked ready. Otherwise the media time is zeroed, and
        // outside play-all pendingFlag is raised.
        if (isCompleted) {
            byte disc_indx = AnalyticsReporter.getDiscIndex();
            if (AnalyticsReporter.isPlayAll() && disc_indx == PlaylistRegistry.getInstance().getCurrentLastEpisode()){
                AnalyticsReporter.resetPlayAll();
                AnalyticsReporter.setDiscIndex((byte)0);
                MenuUtility.setMenuReady(true);
            }
            else{
                AnalyticsReporter.setMediaTime(0);
                if(!AnalyticsReporter.isPlayAll())
                    MenuNavigation.pendingFlag = true;
            }
        }
        else{
            // An unfinished feature saves its current position for a later resume.
            AnalyticsReporter.setMediaTime(mediaTime);
        }
    }

    protected void onSubtitleChanged(int subtitleSet) {
        // The general record takes the state's subtitleSet field. The commentary record is written
        // only while audioSetting is ACOM and takes the passed value.
        AnalyticsReporter.setSubtitle(this.subtitleSet);
        if("ACOM".equals(DiscManager.getInstance().getValue("audioSetting")))
            AnalyticsReporter.setCommentarySubtitle(subtitleSet);
    }

    protected void onSubtitleFlagChanged(boolean isSubEnabled) {
        AnalyticsReporter.setSubtitleFlag(DiscManager.getInstance().getSubtitleFlag());
        if("ACOM".equals(DiscManager.getInstance().getValue("audioSetting")))
            AnalyticsReporter.setCommentarySubtitleFlag(isSubEnabled);
    }

    /**
     * Returns the subtitles whose language is the given one.
     */
    protected List checkSubsLanguage(String language, List subtitles){
        Object firstIndex = null;
        List next = new ArrayList();

        // Input order is kept, and an empty list gives an empty result.
        for(int i=0; i < subtitles.size(); i++){
            if(((StreamInfo)subtitles.get(i)).language.equals(language)){
                if(language.equals("cat") && firstIndex != null)
                    firstIndex = null;
                next.add((StreamInfo)subtitles.get(i));
            }
        }
        return next;
    }

    protected void onPrimaryAudioChanged(int audioSet) {

        // Once media is presented, switching to ACOM backs up both overrides, but only when both
        // are set. Switching away clears audioSetting_back.
        if(stateMediaPresented) {
            String audType = (String)DiscManager.getInstance().getValue("audioSetting");
            if(audType.equals("ACOM")) {
                if (MenuUtility.triviaLangOverride!= null && MenuUtility.vamLangOverride!=null){
                    DiscManager.getInstance().setValue("audioSetting_back", MenuUtility.triviaLangOverride);
                    DiscManager.getInstance().setValue("lang_aud_back", MenuUtility.vamLangOverride);
                }
            }
            else{
                DiscManager.getInstance().setValue("audioSetting_back", null);
            }
        }

        AnalyticsReporter.setAudio((byte) this.audioSet);
        if("ACOM".equals(DiscManager.getInstance().getValue("audioSetting")))
            AnalyticsReporter.setCommentaryAudio((byte) audioSet);
    }

    public String getPreferredNextState() {
        // Only a completed play-all chains onward, and a valid dub card takes priority. Otherwise
        // the next episode is the disc index plus one, so index 4 looks up episode 5. Its name is
        // stored only if it exists and is on this disc. A null return leaves the choice to the
        // caller.
        if(isCompleted && AnalyticsReporter.isPlayAll()){
            DubCard dubCard = (DubCard)DiscManager.getInstance().getState("DUB_CARD");
            if(dubCard.isValid())
                return "DUB_CARD";
            byte disc_idx = AnalyticsReporter.getDiscIndex();
            byte prev =  disc_idx;
            int next = disc_idx + 1;
            EpisodeInfo currentTrack = PlaylistRegistry.getInstance().findTrackByEpisode(prev);
            EpisodeInfo nextTrack = PlaylistRegistry.getInstance().findTrackByEpisode(next);
            if(nextTrack != null && nextTrack.isOnDisc()){
                Logger.log(nextTrack.getName());
                if(currentTrack != null)
                    DiscManager.getInstance().setValue(EpisodeInfo.PREV_EP_NAME_KEY, currentTrack.getName());
                DiscManager.getInstance().setValue(EpisodeInfo.EPISODE_NAME_KEY, nextTrack.getName());
                return "MAIN_FEATURE";
            }
        }
        return null;
    }

    public void playlist_onMediaEnd(Object source, Object args) {
        // The flag is set for every end outside play-all, but inside play-all only at the last
        // episode. This runs before the superclass handles the end.
        byte disc_idx = AnalyticsReporter.getDiscIndex();
        if(AnalyticsReporter.isPlayAll()){
            if(disc_idx == PlaylistRegistry.getInstance().getCurrentLastEpisode())
                MenuUtility2.PREVIOUS_STATE_IS_FEATURE = true;
        }
        else
            MenuUtility2.PREVIOUS_STATE_IS_FEATURE = true;
        super.playlist_onMediaEnd(source, args);
    }
}
