/*
 * Helpers for episode playlists and menu state, all static and sharing class-level fields.
 * extractEpisodeDigits and getEpisodeNumber read the two-digit number after an "EPL_" prefix.
 * countEpisodesPerDisc, sumEpisodesBefore and formatEpisodeStart turn per-disc playlist counts
 * from DiscDataStore.objFromBin into a running first-episode number. The play-flag methods move a
 * byte and a boolean between AnalyticsReporter and MenuNavigation's pending fields. backupState
 * and restoreState take a snapshot of MenuUtility's current menu, last button and saved menus,
 * then put it back.
 */
package app.disc;

import app.core.Logger;
import app.core.disc.DiscDataStore;

import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.resume.AnalyticsReporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class EpisodeNames {

    /**
     * Set only by setPlayFlags and cleared by savePlayFlags, so pending values are written back
     * only after an explicit setPlayFlags; loadPlayFlags leaves it unchanged.
     */
    public static boolean mEnabled = false;

    /**
     * Snapshot fields filled by backupState; savedMap and savedList hold copies, so later changes
     * to MenuUtility's collections do not alter them.
     */
    private static String savedA = "";
    private static String savedB = "";
    private static HashMap savedMap = new HashMap();
    private static LinkedList savedList = new LinkedList();
    /**
     * True between backupState and the next restoreState; restoreState does nothing while it is
     * false.
     */
    public static boolean backedUp = false;

    public static byte toEpisodeByte(int episode) throws Exception {
        return (byte) (episode + 1);
    }

    public static boolean startsWithEpl(String name) {
        return name.startsWith("EPL_");
    }

    public static boolean startsWithSf(String name) {
        return name.startsWith("SF_");
    }

    public static boolean matchesPattern(String name) {
        return MenuUtility.matchesPlayAllNumbered(name, false);
    }

    public static boolean matchesPatternStrict(String name) {
        return MenuUtility.matchesMenuTrailer(name, false);
    }

    /**
     * Converts the digits found by extractEpisodeDigits, e.g. "EPL_07_A" gives "07" and then 7; a
     * name that fails there yields -1 rather than an exception.
     */
    public static int getEpisodeNumber(String playlistName) {
        String episodeStr = extractEpisodeDigits(playlistName);

        if (episodeStr == null) {
            return -1;
        } else {
            try {
                return Integer.valueOf(episodeStr).intValue();
            } catch (NumberFormatException e) {
                Logger.log(new StringBuffer("getEpisodeNumberFromPlaylistNameInt(): Exception: ").append(e.getMessage()).toString(), 100);
                return -1;
            }
        }
    }

    public static String extractEpisodeDigits(String playlistName) {
        String result = null;

        // playlistName must not be null, since startsWith is called on it directly.
        if (!playlistName.startsWith("EPL_")) {
            Logger.log(new StringBuffer("getEpisodeNumberFromPlaylistName(): Invalid episode name: ").append(playlistName).toString(), 100);
            return null;
        }

        try {
            // Takes the characters at positions 4 and 5, just after the four-character prefix; a
            // name shorter than six characters, such as "EPL_7", throws here and leaves result
            // null.
            result = playlistName.substring(4, 6);
        } catch (IndexOutOfBoundsException e) {
            // will return null below
        }

        // Verify result is a 2-digit numeric string
        if (result != null) {
            char[] chars = result.toCharArray();
            result = "";

            for (int i = 0; i < chars.length; ++i) {
                if (!Character.isDigit(chars[i])) {
                    return null;
                } else {
                    result = new StringBuffer(String.valueOf(result)).append(chars[i]).toString();
                }
            }

            if (result.length() != 2) {
                return null;
            }
        }

        return result;
    }

    /**
     * Counts, per disc, the "EPL_" playlists not ending in "_B", so a disc with EPL_01_A, EPL_01_B
     * and EPL_02_A counts 2; the array has one slot per entry of DiscDataStore.objFromBin.Disc.
     */
    public static int[] countEpisodesPerDisc() {
        int[] counts = new int[DiscDataStore.objFromBin.Disc.length];

        for (int i = 0; i < counts.length; ++i) {
            int count = 0;
            Iterator it = DiscDataStore.objFromBin.DiscPls[i].keySet().iterator();

            while (it.hasNext()) {
                String name = (String) it.next();
                if (name.startsWith("EPL_") && !name.endsWith("_B")) {
                    ++count;
                }
            }

            counts[i] = count;
        }

        return counts;
    }

    public static int sumEpisodesBefore(int index, int[] counts) {
        // Starts from 1, so the result is the 1-based number of the first episode on disc index;
        // with counts {5, 6, 4} and index 2 it returns 1 + 5 + 6 = 12, and index 0 always gives 1.
        int sum = 1;
        for (int i = 0; i < index; ++i) {
            sum += counts[i];
        }
        return sum;
    }

    public static String formatEpisodeStart(int disc, int[] counts) {
        int startNum = sumEpisodesBefore(disc, counts);
        String result = String.valueOf(startNum);

        // Pads to two digits: disc 0 gives "01", while a start of 12 stays "12"; values of 100 or
        // more are returned as they are.
        if (startNum < 10) {
            result = new StringBuffer("0").append(result).toString();
        }

        return result;
    }

    public static void loadPlayFlags() {
        MenuNavigation.pendingByte = AnalyticsReporter.getPlayByte();
        MenuNavigation.pendingBoolean = AnalyticsReporter.getPlayFlag();
    }

    public static void setPlayFlags(byte val, boolean flag) {
        MenuNavigation.pendingByte = val;
        MenuNavigation.pendingBoolean = flag;
        mEnabled = true;
    }

    public static void savePlayFlags() {
        // Writes back at most once per setPlayFlags call; a second save without a new set does
        // nothing.
        if (mEnabled) {
            AnalyticsReporter.setPlayByte(MenuNavigation.pendingByte);
            AnalyticsReporter.setPlayFlag(MenuNavigation.pendingBoolean);
            mEnabled = false;
        }
    }

    public static void backupState() {
        // Any earlier snapshot is discarded first, so calling backupState twice keeps only the
        // later state.
        savedMap.clear();
        savedList.clear();
        savedA = "";
        savedB = "";

        savedA = MenuUtility.getCurrentMenuId();
        savedB = MenuUtility.getLastButtonId();
        savedMap = new HashMap(MenuUtility.savedMenus);
        savedList = new LinkedList(MenuUtility.savedMenuOrder);
        backedUp = true;
    }

    public static void restoreState() {
        if (backedUp) {
            MenuUtility.setCurrentMenuId(savedA);
            MenuUtility.setLastButtonId(savedB);
            MenuUtility.savedMenus = new HashMap(savedMap);
            MenuUtility.savedMenuOrder = new LinkedList(savedList);

            // After MenuUtility gets fresh copies, the snapshot is cleared and backedUp reset, so
            // one backup supports exactly one restore.
            savedMap.clear();
            savedList.clear();
            savedA = "";
            savedB = "";

            backedUp = false;
        }
    }
}
