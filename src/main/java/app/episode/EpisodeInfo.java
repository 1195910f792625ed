/*
 * Wraps one episode's playlist together with its disc numbers and name. The constructor stores the
 * fields and then calls init, which derives everything else from the playlist: the duration in
 * nanoseconds, the chapter start times relative to the playlist start, whether the first play item
 * carries an ACOM primary audio stream, and a version byte taken from the playlist id. isOnDisc
 * compares the stored disc number with the index the disc data store reports for the configured
 * disc id.
 */
package app.episode;

import app.disc.EpisodeNames;

import app.common.data.MarkInfo;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.playback.state.Playlist;

import app.core.AppConfig;

import com.lorlelin.menu.MenuUtility;

import java.util.LinkedList;

public class EpisodeInfo {
    private long duration;
    private long[] chaptersMediaTime;
    protected Playlist playlist;
    private byte versionID;
    private byte discIndex;
    private byte discNumber;
    private String name;
    private boolean recap = false;
    private int episodeIndex;
    private boolean acomAudio = false;
    private int slot;

    /**
     * MainFeatureState stores the episode to play in DiscManager under this key and reads it back
     * from there.
     */
    public static String EPISODE_NAME_KEY = "episodeName";

    public static String PREV_EP_NAME_KEY = "prevEpName";
    public static final String RECAP_SUFFIX = "_recap";
    public static final String SM_SUFFIX = "_SM";
    public static final String RECAP_TAG = "_recap";
    public static final String EPISODE_PREFIX = "EPL_";

    public Playlist getPlaylist() {
        return this.playlist;
    }

    public long getDuration() {
        return this.duration;
    }

    public byte getDiscIndex() {
        return discIndex;
    }

    public byte getVersionID() {
        return versionID;
    }

    public EpisodeInfo(Playlist playlist, String name, byte discIndex, byte discNumber) {
        this(playlist, name, discIndex, discNumber, false);
    }

    public EpisodeInfo(Playlist playlist, String name, byte discIndex, byte discNumber, boolean recap) {
        this.playlist = playlist;
        this.discIndex = discIndex;
        this.discNumber = discNumber;
        this.recap = recap;
        this.name = name;
        init();
    }

    private void init() {
        // Without a playlist, duration stays 0, chaptersMediaTime stays null, and acomAudio and
        // versionID keep their defaults.
        if (playlist == null)
            return;

        // Seconds are scaled to nanoseconds, so 2.5 s gives 2,500,000,000.
        duration = (long) (playlist.getDurationSeconds() * 1E9F);

        MarkInfo[] markInfo = playlist.getMarkInfo();

        // The last mark is not taken as a chapter.
        LinkedList chapters = new LinkedList();
        int len = markInfo.length;
        // With an empty mark array the bound is -1, so the loop never runs and no chapters are
        // produced.
        for (int i = 0; i < len - 1; i++) {
            MarkInfo mark = markInfo[i];
            if ("entry-mark".equals(mark.type)) {
                chapters.add(mark);
            }
        }
        len = chapters.size();
        chaptersMediaTime = new long[len];
        for (int i = 0; i < len; i++) {
            MarkInfo mark = (MarkInfo) chapters.get(i);
            // Chapter times are relative to the playlist's start; a mark at 125.0 s with a start
            // of 5.0 s gives 120,000,000,000 ns.
            chaptersMediaTime[i] = (long) ((mark.time_seconds - playlist.getStartTimeSeconds()) * 1E9F);
        }

        if (playlist.getPlayListInfo().PlayItem != null && playlist.getPlayListInfo().PlayItem.length > 0) {
            // Only the first angle of the first play item is inspected; a null inside that chain
            // lands in the catch and leaves acomAudio false.
            try {
                AudioStreamInfo[] audioStreamInfo = playlist.getPlayListInfo().PlayItem[0].Angle[0].PrimaryAudioStream;
                if (audioStreamInfo != null) {
                    for (int i = 0; i < audioStreamInfo.length; i++) {
                        if ("ACOM".equals(audioStreamInfo[i].streamType)) {
                            acomAudio = true;
                            break;
                        }
                    }
                }
            } catch (NullPointerException e) {
                acomAudio = false;
            }
        }


        // If the conversion throws, the trace is printed and versionID keeps its default of 0.
        try {
            versionID = EpisodeNames.toEpisodeByte(playlist.getId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return this.name;
    }

    public String getSafeName() {
        return MenuUtility.stripRegionSuffix(this.name);
    }

    public boolean isRecap() {
        return recap;
    }

    /**
     * The byte disc number is widened to int for the comparison with the index looked up for
     * AppConfig.DISC_ID.
     */
    public boolean isOnDisc() {
        int discIndex = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
        if (this.discNumber == discIndex) {
            return true;
        }
        return false;
    }

    public byte getDiscNumber() {
        return discNumber;
    }

    public void setEpisodeIndex(int index) {
        this.episodeIndex = index;
    }

    public int getEpisodeIndex() {
        return episodeIndex;
    }

    public int getSlot() {
        return this.slot;
    }

    public boolean getAcomAudio() {
        return acomAudio;
    }

}
