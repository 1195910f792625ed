/*
 * Builds and serves per-disc episode track tables. init walks every playlist name of every disc in
 * DiscDataStore.objFromBin, keeps "EPL_" names that match the variant suffix and files each as an
 * EpisodeInfo. Regular tracks go into trackEpisodes (track to episode number) and trackByName and
 * set the disc's first and last episode; recap tracks go into recapTracks; both go into the disc's
 * DiscInfo map keyed by version ID. The disc getters turn a disc index or disc name into a first
 * or last episode number and resolve it with findEpisodeTrack, so init must run before any of
 * them.
 */
package app.disc;

import app.episode.EpisodeInfo;
import app.core.AppConfig;
import app.core.Logger;
import app.core.disc.DiscDataStore;
import app.playback.ChapterProvider;
import app.playback.state.ChapterMediaStore;

import com.lorlelin.menu.MenuUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class PlaylistRegistry {
    private static PlaylistRegistry instance;

    /**
     * Indexed like DiscDataStore.objFromBin.Disc; null before init and after reset, which is what
     * isLoaded tests, and every disc getter dereferences it.
     */
    private DiscInfo[] discs;
    /**
     * Index of the disc whose position matches AppConfig.DISC_ID; used by the current-disc
     * getters.
     */
    private int currentDisc;
    private int discCount;

    /**
     * trackEpisodes and trackByName hold only regular tracks; trackEpisodes is keyed by the
     * EpisodeInfo itself, with the Integer episode number as value, and is what findEpisodeTrack
     * scans.
     */
    private HashMap trackEpisodes   = new HashMap();
    private HashMap trackByName     = new HashMap();
    /**
     * Keyed by the full playlist name ending in "_recap".
     */
    private HashMap recapTracks     = new HashMap();

    private ArrayList registeredTracks = new ArrayList();

    private PlaylistRegistry() {
    }

    public static PlaylistRegistry getInstance() {
        if (instance == null) {
            instance = new PlaylistRegistry();
        }
        return instance;
    }

    public void init() {
        DiscDataStore disc = DiscDataStore.objFromBin;
        discCount = disc.Disc.length;
        discs = new DiscInfo[discCount];

        int globalFirst = Integer.MAX_VALUE;
        int globalLast = 0;

        for (int d = 0; d < discCount; d++) {
            DiscInfo discInfo = new DiscInfo();
            int first = Integer.MAX_VALUE;
            int last = 0;
            HashMap episodeMap = new HashMap();

            // If no disc index matches, currentDisc keeps its earlier value, 0 on first use.
            if (d == disc.getDiscIndex(AppConfig.DISC_ID)) {
                currentDisc = d;
            }

            Iterator iter = disc.DiscPls[d].keySet().iterator();
            while (iter.hasNext()) {
                String plName = (String) iter.next();

                // A name ending in "_recap" passes isAvailable only when
                // MenuUtility.playlistSuffix is empty, since otherwise the name must end in "_A"
                // or "_B"; "_SM" names are always dropped here.
                if (!isAvailable(plName) || isSpecialMenu(plName)) {
                    continue;
                }

                // For "EPL_03_A" this gives 3; the later casts to byte hold because two digits
                // give at most 99.
                int epNum = parseEpisodeNumber(plName);
                Logger.debug(new StringBuffer("PLName>> ").append(plName).append("   EpNum>>>").append(epNum).append("   Disc>>>").append(d).toString());

                // Recap tracks do not move first or last and are absent from trackEpisodes, so
                // episode lookups reach them only through findEpisodeTrack with recapInject.
                if (isRecap(plName)) {
                    EpisodeInfo track = new EpisodeInfo(ChapterMediaStore.getInstance().getPlaylist(plName, d), plName, (byte) epNum, (byte) d, true);

                    recapTracks.put(plName, track);
                    // If two tracks on a disc share a version ID, the one iterated later replaces
                    // the earlier in episodeMap.
                    episodeMap.put(new Byte(track.getVersionID()), track);
                } else {
                    if (epNum < first) first = epNum;
                    if (epNum > last) last = epNum;

                    EpisodeInfo track = new EpisodeInfo(ChapterMediaStore.getInstance().getPlaylist(plName, d), plName, (byte) epNum, (byte) d);

                    trackEpisodes.put(track, new Integer(epNum));
                    trackByName.put(plName, track);

                    episodeMap.put(new Byte(track.getVersionID()), track);
                }
            }

            // A disc with no regular track keeps first at Integer.MAX_VALUE and last at 0, so
            // getTrackForDisc returns null for it and getDiscLastTrack finds only a track numbered
            // 00.
            discs[d] = discInfo;
            discInfo.setFirstEpisode(first);
            discInfo.setLastEpisode(last);
            discInfo.setTrackMap(episodeMap);
        }
    }

    /**
     * With variant 1 only names ending in "_A" are accepted, with any other variant only "_B";
     * e.g. "EPL_04_B" is kept under variant 2 and dropped under variant 1, and non-"EPL_" names
     * are always rejected.
     */
    private boolean isAvailable(String name) {
        if (EpisodeNames.startsWithEpl(name)) {
            if (MenuUtility.playlistSuffix.equals("")) {
                return true;
            }

            String el = "";
            if (ChapterProvider.getInstance().getVariant() == 1) {
                el = "_A";
            } else {
                el = "_B";
            }

            if (name.endsWith(el)) {
                return true;
            }
            return false;
        }
        return false;
    }

    private boolean isSpecialMenu(String name) {
        return name.endsWith("_SM");
    }

    private boolean isRecap(String name) {
        return name.endsWith("_recap");
    }

    /**
     * Unlike EpisodeNames.getEpisodeNumber, this does not return -1: a name shorter than six
     * characters or without digits at positions 4 and 5 throws, and the exception leaves init.
     */
    private int parseEpisodeNumber(String name) {
        return Integer.parseInt(name.substring(4, 6));
    }

    public boolean isLoaded() {
        return discs != null;
    }

    public EpisodeInfo getCurrentTrack() {
        return getTrackForDisc(currentDisc);
    }

    public EpisodeInfo getTrackForDisc(int disc) {
        // The episode number is matched against the tracks of every disc, not just this one, so
        // when two discs carry the same number either track may come back.
        return findTrackByEpisode(discs[disc].getFirstEpisode());
    }

    public EpisodeInfo getTrackForDiscName(String discName) {
        return findTrackByEpisode(discs[DiscDataStore.objFromBin.getDiscIndex(discName)].getFirstEpisode());
    }

    public EpisodeInfo getDiscLastTrack(int disc) {
        return findTrackByEpisode(discs[disc].getLastEpisode());
    }

    public EpisodeInfo getCurrentDiscLast() {
        return getDiscLastTrack(currentDisc);
    }

    public EpisodeInfo getDiscLastTrackByName(String discName) {
        return findTrackByEpisode(discs[DiscDataStore.objFromBin.getDiscIndex(discName)].getLastEpisode());
    }

    public int getCurrentFirstEpisode() {
        return getFirstEpisodeOfDisc(currentDisc);
    }

    public int getFirstEpisodeOfDisc(int disc) {
        return discs[disc].getFirstEpisode();
    }

    public int getFirstEpisodeOfDiscName(String discName) {
        return discs[DiscDataStore.objFromBin.getDiscIndex(discName)].getFirstEpisode();
    }

    public int getCurrentLastEpisode() {
        return getLastEpisodeOfDisc(currentDisc);
    }

    public int getLastEpisodeOfDisc(int disc) {
        return discs[disc].getLastEpisode();
    }

    public int getLastEpisodeOfDiscName(String discName) {
        return discs[DiscDataStore.objFromBin.getDiscIndex(discName)].getLastEpisode();
    }

    public EpisodeInfo findTrackByName(String name) {
        if (name == null) {
            return null;
        }

        // Recap names are looked up only in recapTracks and all others only in trackByName.
        if (isRecap(name)) {
            return (EpisodeInfo) recapTracks.get(name);
        }

        return (EpisodeInfo) trackByName.get(name);
    }

    public EpisodeInfo findTrackByEpisode(int episode) {
        return findEpisodeTrack(episode, false);
    }

    /**
     * Linear scan in HashMap order. If several tracks share an episode number, the first one
     * accepted by isRegionVariantAllowed is returned, and which one that is has no fixed order.
     * With recapInject, the result is the track recapTracks holds under name + "_recap", or the
     * regular track when the recap playlist exists but was not registered.
     */
    public EpisodeInfo findEpisodeTrack(int episode, boolean recapInject) {
        Iterator iter = trackEpisodes.keySet().iterator();

        while (iter.hasNext()) {
            Object key = iter.next();

            if (key == null || !(key instanceof EpisodeInfo)) {
                continue;
            }

            EpisodeInfo track = (EpisodeInfo) key;
            int epVal = ((Integer) trackEpisodes.get(track)).intValue();

            if (epVal == episode) {
                String trackName = track.getName();

                if (MenuUtility.isRegionVariantAllowed(trackName)) {
                    // hasRecap looks the track up again by name to get its disc number.
                    if (recapInject && hasRecap(trackName)) {
                        EpisodeInfo recap = (EpisodeInfo) recapTracks.get(new StringBuffer(String.valueOf(track.getName())).append("_recap").toString());
                        if (recap != null) {
                            return recap;
                        }
                    }

                    return track;
                }
            }
        }

        return null;
    }

    public EpisodeInfo getTrackByNumber(byte number) {
        return getTrackByNumberOnDisc(number, currentDisc);
    }

    public EpisodeInfo getTrackByNumberOnDisc(byte number, int disc) {
        return discs[disc].getTrack(number);
    }

    public EpisodeInfo getTrackByNumberOnDiscName(byte number, String discName) {
        return discs[DiscDataStore.objFromBin.getDiscIndex(discName)].getTrack(number);
    }

    public boolean hasRecap(String name) {
        EpisodeInfo track = findTrackByName(name);
        // name must resolve through findTrackByName, since the disc number comes from that track;
        // the recap playlist is then looked up as name + "_recap" on that disc, e.g. "EPL_02_A"
        // checks "EPL_02_A_recap".
        return ChapterMediaStore.getInstance().getPlaylist(new StringBuffer(String.valueOf(name)).append("_recap").toString(), track.getDiscNumber()) != null;
    }

    public boolean hasSmVariant(String name) {
        if (name == null) {
            return false;
        }

        // Same rule as hasRecap for a non-null name, checking name + "_SM".
        EpisodeInfo track = findTrackByName(name);
        return ChapterMediaStore.getInstance().getPlaylist(new StringBuffer(String.valueOf(name)).append("_SM").toString(), track.getDiscNumber()) != null;
    }

    public boolean isTrackFlagged(String name) {
        // Only regular tracks are consulted, so an unknown or recap name gives false.
        EpisodeInfo track = (EpisodeInfo) trackByName.get(name);
        return track != null ? track.getAcomAudio() : false;
    }

    public void reset() {
        // Only discs and currentDisc are reset; the three track maps and registeredTracks keep
        // their entries, and isLoaded reports false until init runs again.
        discs = null;
        currentDisc = 0;
    }

    public void refreshCurrentDisc() {
        // Recomputes currentDisc from AppConfig.DISC_ID without rebuilding the tables.
        currentDisc = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
    }

    public int getDiscCount() {
        return discCount;
    }

    public void registerTrack(EpisodeInfo track) {
        // Duplicates are judged by equals through ArrayList.contains, so registration is linear in
        // the list size.
        if (!registeredTracks.contains(track)) {
            registeredTracks.add(track);
        }
    }

    public ArrayList getRegisteredTracks() {
        // Returns the internal list itself, so a caller's changes affect the registry.
        return registeredTracks;
    }

    public void dispose() {
        // The maps become null rather than empty, so init and the name and episode lookups cannot
        // be used on this instance afterwards; discs and registeredTracks are left as they are.
        if (trackEpisodes != null) {
            trackEpisodes.clear();
            trackEpisodes = null;
        }
        if (trackByName != null) {
            trackByName.clear();
            trackByName = null;
        }
        if (recapTracks != null) {
            recapTracks.clear();
            recapTracks = null;
        }
    }
}
