/*
 * Saves a playback session to local storage when the application shuts down and restores it on the
 * next start. saveResumeInfo writes a binary resume file with a header, the core playback fields,
 * a disc state block and 52 register pairs. It then writes a properties settings file and, on
 * multi-disc titles, a shared properties file. loadResumeInfo reads the binary file back in the
 * same field order and checks each field, then loads the settings and shared files. Any failed
 * check ends in resetAndClose, which clears the resume state, deletes the files and clears the
 * loading flag.
 */
package com.lorlelin.resume;

import app.core.AppConfig;
import app.core.Logger;
import app.core.disc.BinDisc;
import app.core.disc.DiscDataStore;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.InputRouter;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.PlaybackState;
import app.storage.AppStorage;
import app.storage.BindingUnitStorage;
import app.storage.StorageAccessException;
import app.storage.StorageException;
import app.ui.tracking.Tracker;

import com.lorlelin.menu.MenuNavigation;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.FeatureKeys;
import com.lorlelin.menu.MoreMenuNames;
import com.lorlelin.menu.NameValue;
import com.lorlelin.resume.data.ResumeState;
import com.lorlelin.state.vam.VamPlaybackState;
import com.lorlelin.state.vam.VamPlayAll;
import com.lorlelin.state.vam.FeatureMedia;
import com.lorlelin.state.vam.MenuTrailer;
import com.lorlelin.state.vam.PreFeatureWarnings;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * All members are static. Shared state lives in the fields below and in singletons (ResumeState,
 * ChapterProvider, DiscManager2), plus static fields of MenuUtility, MenuUtility2 and
 * MenuNavigation, so call order matters more than instances.
 */
public class SaveResumeManager {
    /**
     * Null until loadSettings runs. After loadStateSpecificVariables has removed every key it
     * consumes, the keys left over plus the added "mediaTime" stay here for getSavedGPRs.
     */
    private static Properties settingsProps;
    /**
     * Replaced on each multi-disc load; loadMultipleDiscsSpecificVariables removes the keys it
     * applies, so only unread keys remain for getSharedProperties.
     */
    private static Properties sharedProps;
    /**
     * Register store: loadResumeInfo writes each saved register pair into it, and saveResumeInfo
     * reads registers 500 to 551 from it.
     */
    private static ChapterProvider gprStore = ChapterProvider.getInstance();
    /**
     * Filled field by field while the resume file is parsed, and cleared by resetResumeInfo
     * whenever a check fails.
     */
    private static ResumeState playerState = ResumeState.getInstance();
    /**
     * Set true when a load starts and left true after a successful load. It is cleared by
     * resetAndClose, by clearLoading, or when no resume files exist.
     */
    private static boolean loading = false;

    public static boolean isLoading() {
        return loading;
    }

    /**
     * Always returns false, the value just stored.
     */
    public static boolean clearLoading() {
        loading = false;
        return loading;
    }

    /**
     * One-time start-up: no resume pending, empty player state, and the disc values in the GPRs
     * reset when this is another disc than the one they belong to.
     */
    public static void init() {
        loading = false;
        ResumeState.getInstance().reset();
        // initDiscState returns at once when the stored disc id already matches this disc, so the
        // register defaults are only applied for a different disc.
        initDiscState();
    }

    /**
     * Loads the resume data saved when the xlet was last destroyed. On success loading stays
     * true, so PRE_RESUME_DUMMY and RESUME lead to the resume prompt.
     */
    public static void restoreState() {
        // When persistent resume is disabled, loadResumeInfo returns before touching the flag, so
        // loading keeps its earlier value.
        loadResumeInfo();
    }

    /**
     * Saves the playback position and settings to persistent storage (xlet destroyed).
     */
    public static void saveState() {
        // The flags are pushed even when saveResumeInfo then returns without writing, as it does
        // for disabled resume, warning states or a non-resumable VAM piece.
        saveWarningsFlagsToGPRs();
        saveResumeInfo();
    }

    /**
     * Keeps the menu/warning state in the GPRs before another title is started.
     */
    public static void saveMenuState() {
        saveWarningsFlagsToGPRs();
    }

    /**
     * Keeps the feature's audio, subtitle and subtitle flag in the GPRs before another title is
     * started.
     */
    public static void saveStreamState() {
        saveFeatureStreamsToGPRs();
    }

    /**
     * Starts a new session: clears the bookmark and disc info and deletes the resume files.
     */
    public static void resetSession() {
        // Memory is reset first, then the files are removed; deleteResumeFiles handles missing
        // files and its own errors, so the order cannot leave stale files behind on a reset
        // failure.
        resetResumeInfo();
        deleteResumeFiles();
    }

    /**
     * The saved settings (state-map keys and "mediaTime") to copy into DiscManager2 on resume;
     * empty when nothing was loaded.
     */
    public static Hashtable getSavedGPRs() {
        // Before any load there is nothing to copy. A fresh empty table is returned rather than
        // null, so callers can iterate without a check. Properties is a Hashtable, so the loaded
        // object is returned as is.
        if (settingsProps == null) {
            return new Hashtable();
        }
        return settingsProps;
    }

    /**
     * Reads the binary resume file written by saveResumeInfo, one field at a time in the same
     * order and widths. Each field is range-checked before it is stored; a failed check calls
     * resetAndClose and returns. Success then loads the settings file and the multi-disc shared
     * file, and finally deletes all resume files while loading stays true.
     */
    public static void loadResumeInfo() {
        if (!MenuUtility2.ENABLE_PERSISTENT_RESUME) {
            return;
        }

        Logger.debug("SaveResumeManager.loadResumeInfo()");

        FileInputStream fis = null;
        DataInputStream dis = null;

        try {

            byte byteTmp = 0;
            short shortTmp = 0;
            int intTmp = 0;
            long longTmp = 0;

            // Set before anything else so that every later failure path, all of which go through
            // resetAndClose, ends with the flag cleared again.
            loading = true;

            File saveResumeFile = null;
            File settingsFile = null;

            String saveResumeFilename = getResumeFilePath();
            saveResumeFile = new File(saveResumeFilename);
            settingsFile = new File(getSettingsFilePath());

            Logger.debug("saveResumeFile = " + saveResumeFilename);
            Logger.debug("settingsFile = " + getSettingsFilePath());

            // Both the resume file and the settings file must exist, and an empty resume file
            // counts as absent. Otherwise the else branch just clears loading and leaves the state
            // as it was.
            if (saveResumeFile != null && saveResumeFile.exists() && settingsFile.exists() && saveResumeFile.length() > 0) {

                fis = new FileInputStream(saveResumeFile);
                dis = new DataInputStream(fis);

                // Disc Stream Info M1
                // MAGIC and VERSION and HEADER
                intTmp = dis.readInt();
                // The first int holds the layout version in its top byte and the magic in its low
                // 24 bits. For example 0x03ABCDEF gives magic 0xABCDEF and version byte 3.
                if (isIntOutOfRange(intTmp & 0x00FFFFFF, 16777215)) {
                    resetAndClose(fis, dis);
                    return;
                }
                // A magic that differs from the current one discards the file: the state is reset
                // and the resume files are deleted.
                if (AnalyticsReporter.getMagic() != (intTmp & 0x00FFFFFF)) {
                    resetAndClose(fis, dis);
                    return;
                }
                // The unsigned shift moves the top byte down. The version must lie in 0..4 and
                // equal the current version, so a file written in another layout is deleted rather
                // than misread.
                byteTmp = (byte)((intTmp >>> 24) & 0x000000FF);
                if (isByteOutOfRange(byteTmp, (byte)4)) {
                    resetAndClose(fis, dis);
                    return;
                }
                if (AnalyticsReporter.getVersion() != byteTmp) {
                    resetAndClose(fis, dis);
                    return;
                }
                // An unsigned 16-bit header value that must equal the current header; it is the
                // last check before the payload.
                intTmp = dis.readUnsignedShort();
                if (isIntOutOfRange(intTmp & 0x0000FFFF, 65535)) {
                    resetAndClose(fis, dis);
                    return;
                }
                if (AnalyticsReporter.getHeader() != (intTmp & 0x0000FFFF)) {
                    resetAndClose(fis, dis);
                    return;
                }

                // Disc Stream Info M2
                // PAYLOAD
                dis.readByte();
                // The readByte above skips the flag byte that saveResumeInfo writes after the
                // header. The 16-byte disc id block is read only to advance the stream and is not
                // compared. The next readByte skips the product type byte.
                byte[] discId = new byte[16];
                dis.readFully(discId, 0, 16);
                //ProductType
                 dis.readByte();

                // Core State Data
                // stateId
                shortTmp = dis.readShort();
                // The next short, in 0..999, becomes the state id. Negative values fail the lower
                // bound of the range check.
                if (isIntOutOfRange(shortTmp, 999)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setStateId(shortTmp);
                //mediaStarted / playlist
                intTmp = dis.readUnsignedShort();
                // Bit 15 is the media-started flag and the low 15 bits are the playlist, which
                // must be at most 1999. For example 0x800C means started with playlist 12.
                if (isShortOutOfRange((short)(intTmp & 0x00007FFF), (short)1999)) {
                    resetAndClose(fis, dis);
                    return;
                }
                // The state's own validity check runs after the state id and started flag are set
                // but before the playlist is stored.
                playerState.setMediaStarted(((intTmp >>> 15) & 0x00000001) == 1);
                if (!playerState.isValidState()) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setPlaylist((short)(intTmp & 0x00007FFF));
                //mediaTime
                longTmp = dis.readLong();
                // The limit is Long.MAX_VALUE, so only a negative media time fails. The saved
                // media time is taken from AnalyticsReporter, not from the file.
                if (isLongOutOfRange(longTmp, Long.MAX_VALUE)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setPlaylistMediaTime(longTmp);
                playerState.setSavedMediaTime(AnalyticsReporter.getStoredMediaTime());
                //UI Flags
                byteTmp = dis.readByte();
                // Bits 7, 6 and 5 are the menu, trailer and commentary flags, and the low 5 bits
                // are the menu index. For example 0xA3 gives menu flag on, trailer off, commentary
                // on and index 3.
                if (isByteOutOfRange((byte)(byteTmp & 0x0000001F), (byte)31)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setMenuFlag(((byteTmp >>> 7) & 0x00000001) == 1);
                playerState.setTrailerFlag(((byteTmp >>> 6) & 0x00000001) == 1);
                playerState.setCommentaryFlag(((byteTmp >>> 5) & 0x00000001) == 1);
                playerState.setMenuIndex((byte)(byteTmp & 0x0000001F));
                //Languages V, A, S combined
                shortTmp = dis.readShort();
                // The low 5 bits are the subtitle set, bit 5 the audio flag and bits 6 to 10 the
                // audio set. For example audio set 2, flag on and subtitle set 4 arrive as 2<<6 |
                // 32 | 4 = 164.
                if (isByteOutOfRange((byte)(shortTmp & 0x0000001F), (byte)31)) {
                    resetAndClose(fis, dis);
                    return;
                }
                if (isByteOutOfRange((byte)((shortTmp >>> 6) & 0x0000001F), (byte)31)) {
                    resetAndClose(fis, dis);
                    return;

                }
                playerState.setAudioSet((byte)((shortTmp >>> 6) & 0x0000001F));
                playerState.setAudioFlag(((shortTmp >>> 5) & 0x00000001) == 1);
                playerState.setSubtitleSet((byte)(shortTmp & 0x0000001F));
                // GPR Audio <xxxxxxxx>
                intTmp = dis.readUnsignedByte();
                // Unsigned byte, so the only rejected value is 255; 0 to 254 are stored.
                if (isIntOutOfRange(intTmp, 254)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setGprAudio(intTmp);
                // GPR Subtitle <xxxxxxxx>
                intTmp = dis.readUnsignedByte();
                if (isIntOutOfRange(intTmp, 254)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setGprSub(intTmp);
                // SubsStates (byte)
                byteTmp = dis.readByte();
                // Bit 6 is the subtitle flag and bits 5 and 4 are sub flags A and B. The low 4
                // bits are the sub state, where 9 to 15 are rejected. For example 0x63 gives
                // subtitle flag on, A on, B off and sub state 3.
                if (isByteOutOfRange((byte)(byteTmp & 0x0000000F), (byte)8)) {
                    resetAndClose(fis, dis);
                    return;
                }
                playerState.setSubtitleFlag(((byteTmp >>> 6) & 0x00000001) == 1);
                playerState.setSubFlagA(((byteTmp >>> 5) & 0x00000001) == 1);
                playerState.setSubFlagB(((byteTmp >>> 4) & 0x00000001) == 1);
                playerState.setSubState((byte)(byteTmp & 0x0000000F));

                // disc state block; written on save but not restored from the file
                dis.readUnsignedByte();
                dis.readUnsignedByte();
                dis.readShort();
                dis.readLong();
                dis.readShort();
                dis.readUnsignedByte();
                dis.readUnsignedByte();
                dis.readByte();
                dis.readUnsignedByte();
                dis.readUnsignedByte();
                dis.readUnsignedByte();
                dis.readShort();
                dis.readLong();
                dis.readShort();
                dis.readUnsignedByte();
                dis.readUnsignedByte();
                dis.readByte();
                dis.readByte();
                dis.readUnsignedShort();
                
                // number of GPR pairs, 3 bytes big-endian
                byte[] discIdChar = new byte[3];
                // Three big-endian bytes give the pair count; the writer stores 0, 0 and 52, so
                // numPairs is 52.
                dis.readFully(discIdChar, 0, 3);
                int numPairs = discIdChar[2] & 0xFF | discIdChar[1] << 8 & 0xFFFF | discIdChar[0] << 16 & 0x1FFFF;

                // Each pair is an unsigned 16-bit register number followed by a 4-byte value.
                // Every value is written straight into the register store, so a partial loop
                // before an exception leaves some registers changed until resetAndClose clears the
                // range.
                for (int i=0; i<numPairs; i++) {
                    int gprNumber = dis.readUnsignedShort();
                    gprStore.setGpr(gprNumber, dis.readInt());

                }

                //Global Menu Color selection state
                Tracker.setEnabled(dis.readBoolean());
                //VAM Commentary selection state
                boolean vamCommentaryFlag = dis.readBoolean();
                if (!AnalyticsReporter.isDiscFlag() && vamCommentaryFlag) {
                    resetAndClose(fis, dis);
                    return;
                }
                MenuUtility.setVAMCommentary(AnalyticsReporter.isVamCommentary());

                // Closed on the success path only; every failure path closes the streams through
                // resetAndClose instead.
                if (fis != null) {
                    fis.close();
                }
                if (dis != null) {
                    dis.close();
                }

                // Must run before loadMultipleDiscsSettings2, which compares
                // MenuNavigation.pendingString, and loadStateSpecificVariables sets that field
                // from the "savedDiscID" setting.
                loadSettings();

                loadMultipleDiscsSettings2();
                
                //at this point everything has been taken in and stored/set accordingly.  Delete the file(s).
                deleteResumeFiles();

            } else {
                loading = false;
            }
        } catch (StorageException e) {
            // Any exception, including runtime ones from malformed data, resets the session and
            // deletes the files, so a bad file is never retried.
            resetAndClose(fis, dis);
            e.printStackTrace();
        } catch (StorageAccessException e) {
            resetAndClose(fis, dis);
            e.printStackTrace();
        } catch (IOException e) {
            resetAndClose(fis, dis);
            e.printStackTrace();
        } catch (Exception e) {
            resetAndClose(fis, dis);
            e.printStackTrace();
        }

    }

    /**
     * Fills playerState from the values AnalyticsReporter already holds instead of from the files,
     * and marks a load as pending. The state id, playlist and started flag are left untouched. The
     * warning flags are then restored the same way.
     */
    public static void loadResumeInfoFromGPRs() {
        Logger.debug("SaveResumeManager.loadResumeInfoFromGPRs()");
        loading = true;
        playerState.setCommentaryFlag(AnalyticsReporter.isCommentaryFlag());
        playerState.setAudioSet(AnalyticsReporter.getAudioSet());
        playerState.setGprAudio(AnalyticsReporter.getAudioIndex());
        playerState.setSubtitleFlag(AnalyticsReporter.isSubtitleFlag());
        playerState.setSubFlagA(AnalyticsReporter.isSubtitleFlag());
        playerState.setSubState(AnalyticsReporter.getSubState());
        playerState.setMenuFlag(AnalyticsReporter.isMenuFlag());
        playerState.setTrailerFlag(AnalyticsReporter.isMenuFlag());
        playerState.setMenuIndex(AnalyticsReporter.getMenuIndex());
        playerState.setAudioFlag(AnalyticsReporter.isAudioFlag());
        playerState.setSubtitleSet(AnalyticsReporter.getSubtitleSet());
        playerState.setSubFlagB(AnalyticsReporter.isSubFlagA());
        playerState.setGprSub(AnalyticsReporter.getSubIndex());
        playerState.setPlaylistMediaTime(AnalyticsReporter.getStoredMediaTime());
        loadWarningsFlagsFromGPRs();
    }

    /**
     * On multi-disc titles, applies the shared settings file and then checks that the pending disc
     * jump fits the disc now inserted. With no pending disc index, a saved disc id differing from
     * this disc's CRC resets the session. With a pending index equal to this disc's index, nothing
     * changes. Otherwise a differing id resets, and a matching id clears the pending index.
     */
    private static void loadMultipleDiscsSettings2() {
        Logger.debug("loadMultipleDiscsSettings()");

        //If this is not a multiple disc title, return; not needed
        if (MenuUtility2.HAS_MULTIPLE_DISCS == false) {
            return;
        }

        //load shared Properties file
        sharedProps = new Properties();

        try {
            // Closed in the inner finally even when load or apply throws. An open or read failure
            // resets the session, but the disc check below still runs.
            FileInputStream sharedSettings = new FileInputStream(getSharedFilePath());
            try {
                sharedProps.load(sharedSettings);
                loadMultipleDiscsSpecificVariables(sharedProps);
            } finally {
                sharedSettings.close();
            }
        } catch (IOException e) {
            resetAndClose(null, null);
            e.printStackTrace();
        } catch (Exception e) {
            resetAndClose(null, null);
            e.printStackTrace();
        }

        if (MenuNavigation.pendingId == -1) {
            if (MenuNavigation.pendingString == null) {
                // no saved disc id; leave alone
            } else if (!MenuNavigation.pendingString.equals(MenuUtility.computeCrc(AppConfig.DISC_ID))) {
                // the saved disc id belongs to another disc, reset
                resetAndClose(null, null);
            }
        } else {

            // Index of the inserted disc in the disc table, compared with the index saved as
            // EXPECTED_DISC.
            int newDiscIndex = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);

            if (MenuNavigation.pendingId == newDiscIndex) {
                // already on the expected disc; leave alone
            } else if (!MenuNavigation.pendingString.equals(MenuUtility.computeCrc(AppConfig.DISC_ID))) {
                // the saved disc id belongs to another disc, reset
                resetAndClose(null, null);
            } else {
                //the pendingString and current do match, so pendingId is not reliable, reset it.
                MenuNavigation.pendingId = -1;
            }
        }
    }

    /**
     * Each call starts from a fresh Properties, so keys from an earlier load do not survive. A
     * read or parse failure, including a missing key that loadStateSpecificVariables parses as a
     * number, resets the whole session.
     */
    private static void loadSettings() {
        settingsProps = new Properties();
        FileInputStream settings = null;

        try {
            settings = new FileInputStream(getSettingsFilePath());
            settingsProps.load(settings);
            loadStateSpecificVariables(settingsProps);
        } catch (IOException e) {
            resetAndClose(null, null);
            e.printStackTrace();
        } catch (Exception e) {
            resetAndClose(null, null);
            e.printStackTrace();
        } finally {
            if (settings != null) {
                try {
                    settings.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the binary resume file, then the settings file, and on multi-disc titles the shared
     * file, which it also copies to the target disc. Nothing is written when persistent or runtime
     * resume is disabled, in a warning-type state, or in a non-resumable VAM piece. Write errors
     * are only printed; no partial-file cleanup happens here.
     */
    public static void saveResumeInfo() {
        Logger.debug("SaveResumeManager.saveResumeInfo()");

        if (!MenuUtility2.ENABLE_PERSISTENT_RESUME) {
            return;
        }
        if (!AnalyticsReporter.isResumeEnabled()) {
            return;
        }
        if (isWarningState()) {
            return;
        }
        
        if (isVamNonResumable()) {
            return;
        }

        FileOutputStream fos = null;
        DataOutputStream dos = null;
        PlaybackState currentState = DiscManager2.getInstance().getCurrentState();

        if (currentState != null && currentState.getStateName().equals("MAIN_FEATURE")) {
            // Leaving the feature from a Trivia button or the feature PiP button saves the
            // MAIN_MENU state instead, so the next start resumes to the menu;
            // saveStateSpecificVariables applies the same swap.
            if (MenuUtility.getLastButtonId().startsWith("Trivia") || MenuUtility.getLastButtonId().equals("FPL_MainFeature_PIP")) {
                // When saving from Trivia or PiP, resume to the main menu
                Logger.debug("SaveResumeManager.saveResumeInfo(): Changing state to MAIN_MENU for Trivia or PiP jump");
                currentState = DiscManager2.getInstance().getState("MAIN_MENU");
            }
        }

        // Checked after the swap, because getState("MAIN_MENU") may also give nothing; without a
        // state there is nothing to save and no file is created.
        if (currentState == null) {
            Logger.log("SaveResumeManager.saveResumeInfo(): currentState is null",100);
            return;
        }

        String stateName = currentState.getStateName();

        try {

            String saveResumeFilename = getResumeFilePath();

            // The false argument means overwrite, so the previous resume file is truncated rather
            // than appended to.
            fos = new FileOutputStream(saveResumeFilename, false);
            dos = new DataOutputStream(fos);

            // The version goes in the top byte and the magic in the low 24 bits, which is exactly
            // the split loadResumeInfo checks.
            dos.writeInt((int)AnalyticsReporter.getVersion()<<24 | AnalyticsReporter.getMagic());
            dos.writeShort((int)AnalyticsReporter.getHeader());

            // Flag A is bit 1 and flag B is bit 0; loadResumeInfo skips this byte without reading
            // its bits.
            int unusedLowByte =
                    ((AnalyticsReporter.isFlagA()?1<<1:0 ) |
                    (AnalyticsReporter.isFlagB()?1:0 ));
            dos.writeByte(unusedLowByte);

            // Writing the DiscId in 16 bytes (pad to 16 bytes if ID shorter than 16 bytes)
            byte[] discId = ResumeCodec.encode(ResumeCodec.getPayload());
            dos.write(discId, 0, discId.length);
            // Shorter encoded ids are zero-padded so the block is the 16 bytes that loadResumeInfo
            // skips.
            if (discId.length < 16) {
                byte[] discIdPad = new byte[16-discId.length];
                dos.write(discIdPad, 0, discIdPad.length);
            }

            // Prepare ProductType and write it in a byte
            int productType = ((DiscTypeInfo.getSingle()<<2 ) | (DiscTypeInfo.getRental()));
            dos.writeByte(productType);
            
            // Write InputFlags <0000000000000000>
            dos.writeShort(InputRouter.getInstance().getInputFlags());
            
            // Prepare miscFlags and write it in 2 bytes

            int miscFlags = (short)((currentState.isStateMediaStarted()?1:0) << 15);

            miscFlags = (short)((short)miscFlags | (short)MediaClock.getInstance().getPlaylist());

            dos.writeShort(miscFlags);


            // Write playback time (long)
            dos.writeLong(currentState.getPlaylistMediaTime());

            // The PiP time is copied here because saveStateSpecificVariables, which runs later,
            // writes PIP_MEDIA_TIME to the settings file as "PIPMediaTime".
            if ("PIP".equals(stateName)) {
                MenuUtility2.PIP_MEDIA_TIME = currentState.getPlaylistMediaTime();
            }

            // end  playback time Core State Data

            // Write UI Flags <xxxxxxxx>
            dos.writeByte(
                (byte)(
                    ((byte)(playerState.isMenuFlag()?1:0) << 7) |
                    ((byte)(playerState.isTrailerFlag()?1:0) << 6) |
                    ((byte)(playerState.isCommentaryFlag()?1:0) << 5) |
                    ((byte)playerState.getMenuIndex())
                )
            );

            // Write Languages: audio set, audio flag, subtitle set
            dos.writeShort(
                (short)(
                    (short)(currentState.getAudioSet() << 6) |
                    (short)((short)(playerState.isAudioFlag()?1:0) << 5) |
                    (short)playerState.getSubtitleSet()
                )
            );

            // GPR Audio and GPR Subtitle
            dos.writeByte(currentState.getSubtitleSet());
            dos.writeByte(playerState.getGprSub());

            // SubsStates (byte)
            dos.writeByte(
                (byte)(
                    ((byte)(currentState.isSubtitleFlagSet()?1:0) << 6) |
                    ((byte)(playerState.isSubFlagA()?1:0) << 5) |
                    ((byte)(playerState.isSubFlagB()?1:0) << 4) |
                    playerState.getSubState()
                )
            );

            // Disc state block (skipped when loading)
            dos.writeByte(
                (byte)(
                    ((byte)(AnalyticsReporter.isStatusBit7()?1:0) << 7) |
                    ((byte)(AnalyticsReporter.isStatusBit6()?1:0) << 6) |
                    ((byte)(AnalyticsReporter.isResumeEnabled()?1:0) << 5) |
                    ((byte)(AnalyticsReporter.isStatusBit4()?1:0) << 4) |
                    ((byte)(AnalyticsReporter.isStatusBit3()?1:0) << 3) |
                    ((byte)AnalyticsReporter.getStatusMode() << 1) |
                    ((byte)(AnalyticsReporter.isStatusBit0()?1:0))
                )
            );
            dos.writeByte(AnalyticsReporter.getFeatureState());
            dos.writeShort(AnalyticsReporter.getFeaturePlaylist());
            dos.writeLong(AnalyticsReporter.getStoredMediaTime());
            // Menu index at bit 11, audio set at bit 6, the audio flag at bit 5 and the subtitle
            // set in the low bits.
            dos.writeShort(
                (short)(
                    (short)(AnalyticsReporter.getMenuIndex() << 11) |
                    (short)(AnalyticsReporter.getAudioSet() << 6) |
                    (short)((AnalyticsReporter.isAudioFlag()?1:0) << 5) |
                    (short)AnalyticsReporter.getSubtitleSet()
                )
            );
            dos.writeByte(AnalyticsReporter.getAudioIndex());
            dos.writeByte(AnalyticsReporter.getSubtitleStream());
            dos.writeByte(
                (byte)(
                    ((byte)(AnalyticsReporter.isMenuFlag()?1:0) << 7) |
                    ((byte)(AnalyticsReporter.isCommentaryFlag()?1:0) << 6) |
                    ((byte)(AnalyticsReporter.isSubtitleFlag()?1:0) << 5) |
                    ((byte)(AnalyticsReporter.isSubFlagA()?1:0) << 4) |
                    AnalyticsReporter.getSubState()
                )
            );
            dos.writeByte(AnalyticsReporter.getAudioStream());
            dos.writeByte(AnalyticsReporter.getSubIndex());
            dos.writeByte(
                (byte)(
                    AnalyticsReporter.getStreamMode() << 3 |
                    ((byte)(AnalyticsReporter.isStreamFlagA()?1:0) << 2) |
                    ((byte)(AnalyticsReporter.isStreamFlagB()?1:0) << 1) |
                    0
                )
            );
            dos.writeShort(AnalyticsReporter.getVamPlaylist());
            dos.writeLong(AnalyticsReporter.getVamMediaTime());
            // The VAM commentary value is refreshed from the deleted-scenes commentary setting
            // just before it is packed into bit 5 of the next short.
            AnalyticsReporter.setVamCommentary(MenuUtility.isDeletedScenesCommentary());
            dos.writeShort(
                (short)(
                    (short)(AnalyticsReporter.getVamMenuIndex() << 11) |
                    (short)(AnalyticsReporter.getVamAudioSet() << 6) |
                    (short)((AnalyticsReporter.isVamCommentary()?1:0) << 5) |
                    (short)AnalyticsReporter.getVamSubtitleSet()
                )
            );
            dos.writeByte(AnalyticsReporter.getVamAudioIndex());
            dos.writeByte(AnalyticsReporter.getVamSubtitleStream());
            dos.writeByte(
                (byte)(
                    ((byte)(AnalyticsReporter.isVamMenuFlag()?1:0) << 7) |
                    ((byte)(AnalyticsReporter.isVamCommentaryFlag()?1:0) << 6) |
                    ((byte)(AnalyticsReporter.isVamSubtitleFlag()?1:0) << 5) |
                    ((byte)(AnalyticsReporter.isVamSubFlagA()?1:0) << 4) |
                    AnalyticsReporter.getVamSubState()
                )
            );
            dos.writeByte((byte)(AnalyticsReporter.isVamStarted()?1:0));
            dos.writeShort(AnalyticsReporter.getVamMarker());

            // number of GPR pairs, 3 bytes big-endian
            byte[] tempBytes = new byte[3];
            tempBytes[0] = (byte)((byte)(52 << 16) & (byte)0xFF);
            tempBytes[1] = (byte)((byte)(52 << 8) & (byte)0xFF);
            tempBytes[2] = (byte)(52 & 0xFF);
            dos.write(tempBytes,0, ((int)tempBytes.length));

            // GPR pairs
            for (int i=0; i<52; i++) {
                int gprNumber = i+500;
                int gprValue = (int) gprStore.getGPR(gprNumber);
                dos.writeShort(i+500);
                dos.writeInt(gprValue);
            }

            //Global Menu Color selection state
            dos.writeBoolean(Tracker.isEnabled());
            dos.writeBoolean(AnalyticsReporter.isDiscFlag());

            if (dos != null) {
                dos.close();
            }
            if (fos != null)
            {
                fos.close();
            }

            // Overrides are removed only after the binary file has been written, so the values
            // saved above are the ones the state had with its overrides in place.
            if (MenuUtility.isAnyVamState(stateName, true, false, false) || MenuUtility.isFeatureTriviaState(currentState))
            {
                currentState.removeStateOverrides();
            }

            // Write Properties
            Properties discStateProps = new Properties();
            saveStateSpecificVariables(discStateProps);
            DiscManager2.getInstance().saveProperties(discStateProps);

            FileOutputStream discStateSettings = new FileOutputStream(getSettingsFilePath());
            discStateProps.save(discStateSettings, "streams");
            discStateSettings.close();

            // A debug-only second copy of the settings file in the other storage area; any failure
            // there is ignored so it cannot abort the save.
            if (AppConfig.DEBUG_BUILD && MenuUtility2.COPY_RESUME_BUDA) {
                try {
                    FileOutputStream discStateSettings2 = new FileOutputStream(getBackupSettingsFilePath());
                    discStateProps.save(discStateSettings2, "streams");
                    discStateSettings2.close();
                } catch(Exception e){}
            }

            ///if this is a multiple disc title, also save a shared settings file
            if (MenuUtility2.HAS_MULTIPLE_DISCS == true) {
                FileOutputStream sharedSettings = new FileOutputStream(getSharedFilePath());
                Properties mutipleDiscsProps = new Properties();
                saveMultipleDiscsSpecificVariables(mutipleDiscsProps);
                mutipleDiscsProps.save(sharedSettings, "shared");
                sharedSettings.close();

                // Runs after both per-disc files are complete, because it copies them byte for
                // byte under the target disc's names.
                copyResumeFilesToTargetDisc2();
            }

        } catch (StorageException e) {
            e.printStackTrace();
        } catch (StorageAccessException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * True only in the VAM state when the playing piece name starts with the configured prefix,
     * ignoring case. For example a prefix "Promo" matches "promo_01". An empty prefix turns the
     * check off.
     */
    private static boolean isVamNonResumable() {
        
        boolean retVal = false;
        
        String stateName = DiscManager2.getInstance().getCurrentState().getStateName();
        if (stateName != null && "VAM".equals(stateName)) {
            String playlistName = (String)DiscManager2.getInstance().getValue("vamPieceName");
            if (playlistName != null 
                    && !MenuUtility2.NONE_RESUMABLE_PLAYLIST_PREFIX.equals("") 
                    && playlistName.toLowerCase().startsWith(MenuUtility2.NONE_RESUMABLE_PLAYLIST_PREFIX.toLowerCase())) {
                retVal = true;
            }
        }
        
        return retVal;
    }
    
    /**
     * When a jump to another disc is pending, copies this disc's settings and resume files to the
     * names derived from the target disc's id. On start the target disc then finds them as its own
     * files. With no pending disc (-1) nothing is copied, and copy errors are only logged.
     */
    private static void copyResumeFilesToTargetDisc2() {
        int discID = MenuNavigation.pendingId;
        
        if (discID == -1) {
            return;
        }

        try {

            String thisDiscStateSettingsFile = null;
            String thisDiscResumeFile = null;
            String targetDiscStateSettingsFile = null;
            String targetDiscResumeFile = null;

            thisDiscStateSettingsFile = getSettingsFilePath();
            thisDiscResumeFile = getResumeFilePath();

            targetDiscStateSettingsFile = getSettingsFilePathForDisc(discID);
            targetDiscResumeFile = getResumeFilePathForDisc(discID);

            copyFile(thisDiscStateSettingsFile, targetDiscStateSettingsFile);
            copyFile(thisDiscResumeFile, targetDiscResumeFile);                            

            Logger.debug("copyResumeFilesToTargetDisc() - thisDiscStateSettingsFile: " + thisDiscStateSettingsFile);
            Logger.debug("copyResumeFilesToTargetDisc() - targetDiscStateSettingsFile: " + targetDiscStateSettingsFile);
            Logger.debug("copyResumeFilesToTargetDisc() - thisDiscResumeFile: " + thisDiscResumeFile);
            Logger.debug("copyResumeFilesToTargetDisc() - targetDiscResumeFile: " + targetDiscResumeFile);

        } catch (Exception ex) {
            Logger.log(ex.getMessage(), 100);
        }
    }
    
    /**
     * Copies in 1 KB chunks until read returns -1 at end of file, overwriting the destination.
     * Both streams are closed in finally.
     */
    private static void copyFile(String fileSrc, String fileDest) throws IOException {
        FileInputStream discRes1In = null;
        FileOutputStream discRes2Out = null;
        try {
            discRes1In = new FileInputStream(fileSrc);
            discRes2Out = new FileOutputStream(fileDest);
            byte buf[] = new byte[1024];
            int len;
            while ((len = discRes1In.read(buf)) > 0) {
                discRes2Out.write(buf, 0, len);
            }
         } finally {
            discRes1In.close();
            discRes2Out.close();
         }
    }

    /**
     * Fills the shared properties with the warning flags, play-all and episode state, and the
     * pending cross-disc jump. Hashtable rejects null values, so a null pendingMenu or pendingSub
     * throws here, and the catch leaves every later key out of the shared file.
     */
    private static void saveMultipleDiscsSpecificVariables(Properties mutipleDiscsProps) {

        try {
            Logger.debug("SaveResumeManager.saveMultipleDiscsSettingsSpecificVariables()");

            // Stored as "false" while the pre-feature warning state is still valid and "true"
            // otherwise.
            if (DiscManager2.getInstance().getState("PRE_FEATURE_WARNINGS").isValid()) {
                mutipleDiscsProps.put("WARNING_PRE_EPISODE_PLAYED", "false");
            }
            else {
                mutipleDiscsProps.put("WARNING_PRE_EPISODE_PLAYED", "true");
            }
            mutipleDiscsProps.put("WARNING_PRE_FEAT_PLAYED", new Boolean(MenuUtility2.WARNING_PRE_FEAT_PLAYED).toString());
            mutipleDiscsProps.put("WARNING_POST_FEAT_PLAYED", new Boolean(MenuUtility2.WARNING_POST_FEAT_PLAYED).toString());
            mutipleDiscsProps.put("IS_VAM_DISCLAIMER_PLAYED", new Boolean(MenuUtility2.IS_VAM_DISCLAIMER_PLAYED).toString());

            String playAllMode = AnalyticsReporter.isPlayAll()?"true":"false";
            mutipleDiscsProps.put("playAllMode", playAllMode);
            String playMode = Byte.toString(AnalyticsReporter.getPlayMode());
            mutipleDiscsProps.put("playMode", playMode);
            String currentEpisode = Integer.toString(AnalyticsReporter.getCurrentEpisode());
            mutipleDiscsProps.put("currentEpisode", currentEpisode);

            mutipleDiscsProps.put("JUMP_PL_NAME", MenuNavigation.pendingMenu);
            mutipleDiscsProps.put("JUMP_COMM_TYPE", MenuNavigation.pendingSub);
            mutipleDiscsProps.put("EXPECTED_DISC", Integer.toString(MenuNavigation.pendingId));

            if (MenuNavigation.currentSub != null) {
                mutipleDiscsProps.put("SELECTED_EPISODE_TEXT", MenuNavigation.currentSub);
            }
            if (MenuNavigation.currentMenu != null) {
                mutipleDiscsProps.put("SELECTED_EPISODE_NAME", MenuNavigation.currentMenu);
            }

        } catch (Exception ex) {
            Logger.log(ex.getMessage(),100);
        }

    }

    /**
     * Writes the per-state settings file keys, applying the same Trivia/PiP swap to MAIN_MENU as
     * saveResumeInfo. Writing also changes live state: saved menus may be cleared and the
     * "previousState" value rewritten before DiscManager2 saves its own properties.
     */
    private static void saveStateSpecificVariables(Properties properties) {
        PlaybackState currentState = DiscManager2.getInstance().getCurrentState();

        if (currentState.getStateName().equals("MAIN_FEATURE")) {
            if (MenuUtility.getLastButtonId().startsWith("Trivia") || MenuUtility.getLastButtonId().equals("FPL_MainFeature_PIP")) {
                // When saving from Trivia or PiP, resume to the main menu
                Logger.debug("SaveResumeManager.saveStateSpecificVariables(): Changing state to MAIN_MENU for Trivia or PiP jump");
                currentState = DiscManager2.getInstance().getState("MAIN_MENU");
            }
        }

        String stateName = currentState.getStateName();
        properties.put("stateName",stateName);

        // Leaving straight from feature playback clears the saved menu path unless a trivia
        // feature or commentary is active.
        if ("MAIN_FEATURE".equals(stateName) && !MenuUtility.isTriviaFeature() && !MenuUtility.getCommentaryFlag()) {
            // When resuming to main menu from main feature we should clear the saved values
            MenuUtility.resetSavedMenus();
        } else if (!"MAIN_FEATURE".equals(stateName)
              && !"VAM".equals(stateName)
              && !"MENU_TRAILER".equals(stateName)
              && !"VAM_PLAY_ALL".equals(stateName)
              && !"MAIN_MENU".equals(stateName)
              && !(MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM && "VAM_DISCLAIMER".equals(stateName))) {
            // In any other state, clear the saved menus if we came here from the main feature
            Object obj = DiscManager2.getInstance().getValue("previousState");
            if (obj != null && ((String)obj).equals("MAIN_FEATURE")) {
                MenuUtility.resetSavedMenus();
            }
        }

        // An empty current menu id means no menu path is saved; only trailer or play-all details
        // for the matching state are written.
        if ("".equals(MenuUtility.getCurrentMenuId())) {
            // no saved menu id, so no saved menu information is stored
            if("FORCED_TRAILER".equals(stateName)) {
                properties.put("forcedTrailerNumber", Integer.toString(AnalyticsReporter.getForcedTrailer()));
            } else if("MENU_TRAILER".equals(stateName)) {
                saveVamVariables(properties);
                saveMenuTrailerVariables(properties, currentState);
            } else if("VAM_PLAY_ALL".equals(stateName)) {
                saveVamVariables(properties);
                savePlayAllVariables(properties, currentState);
            }
        } else {
            // Each saved menu is written twice: its name under savedMenusList_i and its value
            // under savedMenusMap_<name>. For example the order [A, B] gives savedMenusList_0=A,
            // savedMenusMap_A, savedMenusList_1=B and savedMenusMap_B. The loader stops at the
            // first missing index.
            for (int i=0; i<MenuUtility.savedMenuOrder.size(); i++) {
                properties.put("savedMenusList_"+i, MenuUtility.savedMenuOrder.get(i));
                properties.put("savedMenusMap_"+ MenuUtility.savedMenuOrder.get(i), MenuUtility.savedMenus.get(MenuUtility.savedMenuOrder.get(i)));
            }

            if (MenuUtility2.TEMPLATE_TYPE == 3) {
                // On the insert-disc menu the last entry of the saved order becomes the menu to
                // reopen, with its own stored button, so the resume lands on the menu that led to
                // the insert-disc screen.
                if (MenuUtility.getCurrentMenuId() != null && MenuUtility.getCurrentMenuId().equals(MoreMenuNames.INSERT_DISC_MENU)) {
                    // In case we jump to Insert Disc we need to adjust the saved values accordingly
                    String lastMenuOpenedID = (String)MenuUtility.savedMenuOrder.get(MenuUtility.savedMenuOrder.size()-1);
                    properties.put("lastMenuOpenedID", lastMenuOpenedID);
                    properties.put("lastVAMButtonID", (String)MenuUtility.savedMenus.get(lastMenuOpenedID));
                } else {
                    properties.put("lastMenuOpenedID", MenuUtility.getCurrentMenuId());
                    properties.put("lastVAMButtonID", MenuUtility.getLastButtonId());
                }
            } else {
                properties.put("lastMenuOpenedID", MenuUtility.getCurrentMenuId());
                properties.put("lastVAMButtonID", MenuUtility.getLastButtonId());
            }

            properties.put("forcedTrailerNumber", Integer.toString(AnalyticsReporter.getForcedTrailer()));
            // Read back on load as the "disc transition" flag that keeps the saved menus when the
            // resumed state is MAIN_FEATURE.
            properties.put("JumpingToAnotherDiscVAM", MenuUtility.getCommentaryFlag() ? "true" : "false");

            if ("MENU_TRAILER".equals(stateName)) {
                saveVamVariables(properties);
                saveMenuTrailerVariables(properties, currentState);
            } else if ("VAM_PLAY_ALL".equals(stateName)) {
                saveVamVariables(properties);
                savePlayAllVariables(properties, currentState);
            }
        }

        // "lastGalleryMark" is written in both branches because the loader parses it whenever
        // "stateName" is present, and a missing value would make that parse throw.
        if ("VAM".equals(stateName)) {
            properties.put("lastGalleryMark", MenuUtility.getMenuDepth() + "");
        	// Done before saveResumeInfo calls DiscManager2.saveProperties, so resuming from VAM
        	// entered through the feature goes back to the main menu.
        	if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getValue("previousState"))) {
        	    // Entered the VAM from the feature; resume into the main menu
        	    DiscManager2.getInstance().setValue("previousState", "MAIN_MENU");
        	}
            saveVamVariables(properties);
        } else {
        	properties.put("lastGalleryMark", "0");
        }

        // Each queued menu item is stored as a presentation/selected-control pair under the same
        // index. The start mark is written only when the index is not -1, and the loader reads it
        // back only for the VAM state.
        if (MenuUtility.pendingItems != null) {
            for (int i = 0; i < MenuUtility.pendingItems.size(); i++) {
                NameValue item = (NameValue)MenuUtility.pendingItems.get(i);
                properties.put("openedMenuQueue_presentation_" + i, item.key);
                properties.put("openedMenuQueue_selectedCtl_" + i, item.value);
            }
            if(MenuUtility.pendingIndex!=-1)
            {  properties.put("MainMenuStartMark",new StringBuffer().append(MenuUtility.pendingIndex).toString());

            }
        }


        // The menu-locked flag is stored under "isExtendedFeature" and restored with
        // setMenuLocked.
        properties.put("isExtendedFeature", new Boolean(MenuUtility.isMenuLocked()).toString());
        properties.put("isTriviaFeature", new Boolean(MenuUtility.isTriviaFeature()).toString());
        properties.put("currentFeature", MenuUtility.getFeatureId());
        properties.put("firstTimeResumeBetweenFeature", new Boolean(MenuUtility.autoResume).toString());
        // The CRC of this disc's id; on load it becomes MenuNavigation.pendingString for the
        // multi-disc identity check.
        properties.put("savedDiscID", new StringBuffer().append(MenuUtility.computeCrc(AppConfig.DISC_ID)).toString());
        properties.put("PIPOn", new Boolean(MenuUtility2.PIP_ON).toString());
        properties.put("PIPMediaTime", new Long(MenuUtility2.PIP_MEDIA_TIME).toString());

        properties.put("WARNING_PRE_FEAT_PLAYED", new Boolean(MenuUtility2.WARNING_PRE_FEAT_PLAYED).toString());
        properties.put("WARNING_POST_FEAT_PLAYED", new Boolean(MenuUtility2.WARNING_POST_FEAT_PLAYED).toString());
        properties.put("MPAA_PLAYED", new Boolean(MenuUtility2.MPAA_PLAYED).toString());

        properties.put("PLAY_VAM_DISCLAIMER_AFTER_VAM", new Boolean(MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM).toString());
        if (MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM) {
            if ("VAM_DISCLAIMER".equals(stateName)) {
                //We are in the VAM_DISCLAIMER prior to VAM
                MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = false;
        	}
            if ("INTERPOL".equals(stateName)) {
                //We are in the INTERPOL
                MenuUtility2.INTERPOL_PLAYED = false;
        	}
            properties.put("IS_VAM_DISCLAIMER_PLAYED", new Boolean(MenuUtility2.IS_VAM_DISCLAIMER_PLAYED).toString());
        	properties.put("INTERPOL_PLAYED", new Boolean(MenuUtility2.INTERPOL_PLAYED).toString());
            properties.put("PREVIOUS_STATE_IS_FEATURE", new Boolean(MenuUtility2.PREVIOUS_STATE_IS_FEATURE).toString());
        }

        // VAM old-subtitle values are not written, so with the default menu language they are
        // reset now to match what a resume will have.
        if (MenuUtility2.CURRENT_MENU_LANGUAGE == Languages.DEFAULT_LANGUAGE ) {
            if("VAM".equals(stateName) && (currentState instanceof VamPlaybackState)) {
                // vamOldSubs are not stored, reset them to defaults
                ((VamPlaybackState)currentState).resetVamOldSubs();
            }
        }

        // For each part, its time is stored as "<key>_time" and the key itself as
        // "feature_number_n", counting from 1. For example parts p1 and p2 give
        // feature_number_1=p1 and p1_time, then feature_number_2=p2 and p2_time. The loader walks
        // the numbers until one is missing.
        if(MenuUtility2.DISC_HAS_MANY_PARTS) {
            if(FeatureMedia.featureTimes!=null && FeatureMedia.featureTimes.size()> 0){
                Set keys = FeatureMedia.featureTimes.keySet();
                String k = "";
                int count = 1;
                for (Iterator i = keys.iterator(); i.hasNext();){
                    k = (String)i.next();
                    Long t = (Long)FeatureMedia.featureTimes.get(k);
                    properties.put(k+"_time", new StringBuffer().append(t.longValue()).toString());
                    properties.put("feature_number_"+count,k);
                    count++;
                }
            }
            if(MenuUtility2.LAST_PLAYED_PART_IN_PLAY_ALL!=null) {
                properties.put("last_part_in_playAll", MenuUtility2.LAST_PLAYED_PART_IN_PLAY_ALL);
            }
            properties.put("playAllStartedOnce", new Boolean(MenuUtility2.PLAY_ALL_STARTED_ONCE).toString());
        }

        properties.put("jumpTitle_5_flag",(MenuUtility.autoPlayEnabled?"true":"false"));
        properties.put("vamCommingFromFirstTier",(MenuUtility.inTrailerPlayback?"true":"false"));
    }

    /**
     * Copies the five played-flags into AnalyticsReporter; loadWarningsFlagsFromGPRs copies the
     * same five back.
     */
    public static void saveWarningsFlagsToGPRs() {
        Logger.debug("SaveResumeManager.saveWarningsFlagsToGPRs()");
        AnalyticsReporter.setPreFeatWarningPlayed(MenuUtility2.WARNING_PRE_FEAT_PLAYED);
        AnalyticsReporter.setPostFeatWarningPlayed(MenuUtility2.WARNING_POST_FEAT_PLAYED);
        AnalyticsReporter.setMpaaPlayed(MenuUtility2.MPAA_PLAYED);
        AnalyticsReporter.setVamDisclaimerPlayed(MenuUtility2.IS_VAM_DISCLAIMER_PLAYED);
        AnalyticsReporter.setInterpolPlayed(MenuUtility2.INTERPOL_PLAYED);
    }

    /**
     * Side effect: before reading the feature's streams, DiscManager2's current and previous state
     * are both switched to MAIN_FEATURE. The audio set is narrowed to a byte when stored.
     */
    public static void saveFeatureStreamsToGPRs() {
        // Save the feature's audio, subs and subs flag to the GPRs.
        DiscManager2.getInstance().setCurrentState("MAIN_FEATURE");
        DiscManager2.getInstance().setPreviousState("MAIN_FEATURE");
        PlaybackState featureState = DiscManager2.getInstance().getState("MAIN_FEATURE");
        int savedAudio = featureState.getAudioSet();
        int savedSubs  = featureState.getSubtitleSet();
        boolean savedSubFlag = featureState.isSubtitleFlagSet();
        
        Logger.debug("SaveResumeManager.saveFeatureStreamsToGPRs(): audio = " + savedAudio + ", subtitle = " + savedSubs + ", subFlag = " + savedSubFlag);

        AnalyticsReporter.setAudioSetValue((byte)savedAudio);
        AnalyticsReporter.setSubtitleSetValue(savedSubs);
        AnalyticsReporter.setSubtitleFlagValue(savedSubFlag);
    }
    
    private static void saveVamVariables(Properties properties) {
        // Refreshes MenuUtility's saved audio, subtitle and flag first, so the keys below hold the
        // current values rather than older ones.
        MenuUtility.saveAudioSubsState();
        properties.put("savedVAMAudio", Integer.toString(MenuUtility.savedAudio));
        properties.put("savedVAMSubs", Integer.toString(MenuUtility.savedSubtitle));
        properties.put("savedVAMSubtitleFlag", MenuUtility.savedSubtitleFlag ? "true" : "false");
    }
    
    private static void savePlayAllVariables(Properties properties, PlaybackState state) {
        properties.put("vamPlayAllNumber", Integer.toString(AnalyticsReporter.getVamPlayAllNumber()));
        // Group and from-button values exist only on a VamPlayAll state; other state types save
        // just the play-all number.
        if(state instanceof VamPlayAll) {
            properties.put("vamPlayAllGroup", ((VamPlayAll)state).getPlayAllGroup());
            properties.put("vamPlayAllFromButton", ((VamPlayAll)state).getPlayAllFromButton()?"true":"false");
        }
        // Same redirect as for VAM: a play-all entered from the feature resumes into the main
        // menu.
        if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getValue("previousState"))) {
                // Entered from the feature; resume into the main menu
                DiscManager2.getInstance().setValue("previousState", "MAIN_MENU");
        }
    }
    
    /**
     * Only a MenuTrailer state supplies a group, stored under its own key and restored into
     * playerState's play-all group.
     */
    private static void saveMenuTrailerVariables(Properties properties, PlaybackState state) {
        properties.put("menuTrailerNumber", Integer.toString(AnalyticsReporter.getMenuTrailerNumber()));
        if(state instanceof MenuTrailer) {
            properties.put("menuTrailerGroup", ((MenuTrailer)state).getPlayAllGroup());
        }
        if ("MAIN_FEATURE".equals(DiscManager2.getInstance().getValue("previousState"))) {
                // Entered from the feature; resume into the main menu
                DiscManager2.getInstance().setValue("previousState", "MAIN_MENU");
        }
    }

    /**
     * Applies the shared file's values in a fixed order, removing each key as it goes. A missing
     * boolean key reads as false. A missing or non-numeric number key throws
     * NumberFormatException, and the catch skips every assignment after it; a bad playMode, for
     * example, leaves the episode and the pending jump unchanged.
     */
    private static void loadMultipleDiscsSpecificVariables(Properties mutipleDiscsProps) {

        try {
            Logger.debug("SaveResumeManager.loadMultipleDiscsSettingsStateSpecificVariables()");

            //load values
            MenuUtility2.WARNING_PRE_EPISODE_PLAYED = "true".equals((String)mutipleDiscsProps.remove("WARNING_PRE_EPISODE_PLAYED"));
            MenuUtility2.WARNING_PRE_FEAT_PLAYED = "true".equals((String)mutipleDiscsProps.remove("WARNING_PRE_FEAT_PLAYED"));
            MenuUtility2.WARNING_POST_FEAT_PLAYED = "true".equals((String)mutipleDiscsProps.remove("WARNING_POST_FEAT_PLAYED"));
            MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = "true".equals((String)mutipleDiscsProps.remove("IS_VAM_DISCLAIMER_PLAYED"));
            AnalyticsReporter.setPlayAllMode("true".equals((String)mutipleDiscsProps.remove("playAllMode")));
            AnalyticsReporter.setPlayMode((byte)Integer.parseInt((String)mutipleDiscsProps.remove("playMode")));
            AnalyticsReporter.setCurrentEpisode((byte)Integer.parseInt((String)mutipleDiscsProps.remove("currentEpisode")));
            
            MenuNavigation.setPendingWithSub((String)mutipleDiscsProps.remove("JUMP_PL_NAME"),(String)mutipleDiscsProps.remove("JUMP_COMM_TYPE"), Integer.parseInt((String)mutipleDiscsProps.remove("EXPECTED_DISC")));
            MenuNavigation.currentSub = (String)mutipleDiscsProps.remove("SELECTED_EPISODE_TEXT");
            MenuNavigation.currentMenu = (String)mutipleDiscsProps.remove("SELECTED_EPISODE_NAME");
            // The jump playlist follows whatever pendingMenu holds after setPendingWithSub has
            // run.
            FeatureKeys.jumpPlaylist = MenuNavigation.pendingMenu;
        } catch (Exception ex) {
            Logger.log(ex.getMessage(),100);
        }
    }

    /** Load the states specific variables such as savedvamaudio subs etc
     */
    private static void loadStateSpecificVariables(Properties properties){


        // Without "stateName" the settings file is treated as unusable and the resume is reset.
        // With it, "lastGalleryMark" must be a valid integer, or the throw reaches loadSettings,
        // which also resets.
        String stateName = null;

        if (properties.containsKey("stateName")) {
            stateName = (String)properties.remove("stateName");
            MenuUtility.setMenuDepth(new Integer((String)properties.remove("lastGalleryMark")).intValue());
        } else {
            resetAndClose(null, null);
            return;
        }

        // The VAM audio and subtitle values are optional as a group; a bad number resets the
        // resume but the method keeps going with the remaining keys.
        if (properties.containsKey("savedVAMAudio")) {
            try {
                MenuUtility.savedAudio = Integer.parseInt((String)properties.remove("savedVAMAudio"));
                MenuUtility.savedSubtitle = Integer.parseInt((String)properties.remove("savedVAMSubs"));
                MenuUtility.savedSubtitleFlag = (new Boolean((String)properties.remove("savedVAMSubtitleFlag"))).booleanValue();
            } catch (NumberFormatException e1) {
                resetAndClose(null, null);
            }
        }
        // Boolean of a null or non-"true" string is false, so missing flag keys restore as false.
        MenuUtility.setMenuLocked((new Boolean((String)properties.remove("isExtendedFeature"))).booleanValue());

        MenuUtility2.WARNING_PRE_FEAT_PLAYED = "true".equals((String)properties.remove("WARNING_PRE_FEAT_PLAYED"));
        MenuUtility2.WARNING_POST_FEAT_PLAYED = "true".equals((String)properties.remove("WARNING_POST_FEAT_PLAYED"));
        MenuUtility2.MPAA_PLAYED = "true".equals((String)properties.remove("MPAA_PLAYED"));
        
        MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM = "true".equals((String)properties.remove("PLAY_VAM_DISCLAIMER_AFTER_VAM"));
        if (MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM) {
        	MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = "true".equals((String)properties.remove("IS_VAM_DISCLAIMER_PLAYED"));
        	MenuUtility2.INTERPOL_PLAYED = "true".equals((String)properties.remove("INTERPOL_PLAYED"));
            MenuUtility2.PREVIOUS_STATE_IS_FEATURE = "true".equals((String)properties.remove("PREVIOUS_STATE_IS_FEATURE"));
        }
        
        MenuUtility.autoResume=(new Boolean((String)properties.remove("firstTimeResumeBetweenFeature"))).booleanValue();

        // Compared with this disc's CRC in loadMultipleDiscsSettings2, which runs after this
        // method.
        MenuNavigation.pendingString = (String)properties.remove("savedDiscID"); //will be null if none existed

        MenuUtility2.PIP_ON = (new Boolean((String)properties.remove("PIPOn"))).booleanValue();
        // Long.parseLong throws on a missing value, and the throw reaches loadSettings and resets
        // the resume; the key is always written on save.
        MenuUtility2.PIP_MEDIA_TIME = Long.parseLong((String)properties.remove("PIPMediaTime"));

        // A menu id is present only when a menu path was saved. A saved button from a Gallery,
        // Trivia or PiP entry turns any state other than the feature or main menu into MAIN_MENU
        // before the name is stored.
        String prevVamId = (String)properties.remove("lastMenuOpenedID");
        String prevButtonId = null;
        if (prevVamId != null) {
            prevButtonId = (String)properties.remove("lastVAMButtonID");
            if (prevButtonId.startsWith("Gallery") || prevButtonId.startsWith("Trivia") || prevButtonId.equals("FPL_MainFeature_PIP")) {
                if (!"MAIN_FEATURE".equals(stateName) && !"MAIN_MENU".equals(stateName)) {
                    // Entered from a Gallery, Trivia or PiP button: resume to the main menu
                    stateName = "MAIN_MENU";
                }
            }
        }

        playerState.setStateName(stateName);

        if (prevVamId != null) {

            // The restored menu id and button let the menus reopen where the session left off.
            MenuUtility.setCurrentMenuId(prevVamId);
            if (prevButtonId != null) {
                MenuUtility.setLastButtonId(prevButtonId);
            }
            int count = 0;
            Object m = null;
            Object mi = null;

            // Rebuilds the saved menu order and map until an index or its map entry is missing. A
            // name whose map value is missing is still added to the order before the loop stops.
            while (true) {
                mi = properties.remove("savedMenusList_"+count);
                if (mi == null) {
                    break;
                }
                MenuUtility.savedMenuOrder.add(mi);
                m = properties.remove("savedMenusMap_"+ mi);
                if (m == null) {
                    break;
                }
                MenuUtility.savedMenus.put(mi, m);
                count++;
            }

            boolean justResumingFromDiscTransition = "true".equals(
                (String)properties.remove("JumpingToAnotherDiscVAM")) ;

            // If we are not switching discs and we are not jumping to
            // trivia, we should clear the saved menus
            boolean isTriviaFeature = "true".equals((String)properties.remove("isTriviaFeature"));
            // Resuming straight into the feature clears the saved path unless the session was
            // moving between discs or playing a trivia feature.
            if ("MAIN_FEATURE".equals(stateName)
                    && !justResumingFromDiscTransition && !isTriviaFeature) {
                // When resuming to main menu from main feature we should clear the saved values
                MenuUtility.resetSavedMenus();
            } else if ("MENU_TRAILER".equals(stateName)) {
                loadMenuTrailerVariables(properties);
            } else if ("VAM_PLAY_ALL".equals(stateName)) {
                loadVamPlayAllVariables(properties);
            }
        } else if("FORCED_TRAILER".equals(stateName)) {
            if (properties.containsKey("forcedTrailerNumber")) {
                try {
                    AnalyticsReporter.setForcedTrailerNumber(Integer.parseInt((String)properties.remove("forcedTrailerNumber")));
                } catch (NumberFormatException e1) {
                    resetAndClose(null, null);
                }
            }
        } else if("MENU_TRAILER".equals(stateName)) {
            loadMenuTrailerVariables(properties);
        } else if("VAM_PLAY_ALL".equals(stateName)) {
            loadVamPlayAllVariables(properties);
        }

        // Queued menu items are restored only when the list already exists, in saved index order,
        // stopping at the first gap.
        if (MenuUtility.pendingItems != null) {
            int count = 0;
            Object p = null;
            Object m = null;
            while (true) {
                p = properties.remove("openedMenuQueue_presentation_" + count);
                if (p == null) {
                    // There are no more pending menus
                    break;
                }
                m = properties.remove("openedMenuQueue_selectedCtl_" + count);
                if (m == null) {
                    // There are no more pending menus
                    break;
                }

                MenuUtility.pendingItems.add(new NameValue((String)p,(String)m));
                count++;
            }
            if("VAM".equals(stateName)) {
                String lastSelectedIndex = (String)properties.remove("MainMenuStartMark");
                if(lastSelectedIndex != null) {
                  MenuUtility.pendingIndex =(new Integer(lastSelectedIndex)).intValue();
                }
            }

        }
        // Without a feature id the resume is reset, but the method still finishes; the assignments
        // after this point then act on reset state, and loading is false.
        String currentFeatureId = (String)properties.remove("currentFeature");
        // Do not proceed with resume if current feature id is not specified
        if (currentFeatureId == null) {
            resetAndClose(null, null);
        } else {
            MenuUtility.setFeatureId(currentFeatureId);
        }

        if("VAM".equals(stateName)) {
            MenuUtility.setRestarting(true);
        }

        // Added so that getSavedGPRs hands the media time to DiscManager2 together with the
        // leftover state keys.
        properties.put("mediaTime",Long.toString(playerState.getPlaylistMediaTime()));

        if(MenuUtility2.DISC_HAS_MANY_PARTS) {
            // Initialize
            if (FeatureMedia.featureTimes == null) {
                FeatureMedia.featureTimes = new HashMap();
            }

            int count = 1;
            Object feature_number = null;
            Object feature_time = null;

            // Walks feature_number_1, 2, … until one is missing. An entry with no time key is
            // skipped without stopping the walk.
            feature_number = properties.remove("feature_number_"+count);
            while ( feature_number != null){
                feature_time = properties.remove(feature_number+ "_time");
                if (feature_time != null) {
                    Long counterTime = new Long((String)feature_time);
                    FeatureMedia.featureTimes.put(feature_number, counterTime);
                }
                count++;
                feature_number = properties.remove("feature_number_"+count);
            }

            Object for_play_all_last_part_played = properties.remove("last_part_in_playAll");
            if(for_play_all_last_part_played!=null) {
                MenuUtility2.LAST_PLAYED_PART_IN_PLAY_ALL = (String)for_play_all_last_part_played;
            }

            MenuUtility2.PLAY_ALL_STARTED_ONCE = "true".equals((String)properties.remove("playAllStartedOnce"));
        }

        MenuUtility.autoPlayEnabled = "true".equals((String)properties.remove("jumpTitle_5_flag"));
        MenuUtility.inTrailerPlayback = "true".equals((String)properties.remove("vamCommingFromFirstTier"));
    }

    public static void loadWarningsFlagsFromGPRs() {
        Logger.debug("SaveResumeManager.loadWarningsFlagsFromGPRs()");
        MenuUtility2.WARNING_PRE_FEAT_PLAYED =  AnalyticsReporter.getPreFeatWarningPlayed();
        MenuUtility2.WARNING_POST_FEAT_PLAYED =  AnalyticsReporter.getPostFeatWarningPlayed();
        MenuUtility2.MPAA_PLAYED =  AnalyticsReporter.getMpaaPlayed();
        MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = AnalyticsReporter.getVamDisclaimerPlayed();
        MenuUtility2.INTERPOL_PLAYED = AnalyticsReporter.getInterpolPlayed();
    }

    /**
     * Each play-all key is optional. A bad number resets the resume, while the group and
     * from-button values go into playerState.
     */
    private static void loadVamPlayAllVariables(Properties properties) {
        if (properties.containsKey("vamPlayAllNumber")) {
            try {
                AnalyticsReporter.setVamPlayAllNumber(Integer.parseInt((String)properties.remove("vamPlayAllNumber")));
            } catch (NumberFormatException e1) {
                resetAndClose(null, null);
            }
        }
        if (properties.containsKey("vamPlayAllGroup")) {
            try {
                String playAllGroup = (String)properties.remove("vamPlayAllGroup");
                playerState.setPlayAllGroup(playAllGroup);
            } catch(Exception e) {
                resetAndClose(null, null);
            }
        }
        if (properties.containsKey("vamPlayAllFromButton")) {
            try {
                Boolean fromButton = new Boolean((String)properties.remove("vamPlayAllFromButton"));
                playerState.setPlayAllFromButton(fromButton);
            } catch(Exception e) {
                resetAndClose(null, null);
            }
        }
    }
    
    /**
     * Same pattern as play-all: an optional trailer number and group, where a bad number resets
     * the resume.
     */
    private static void loadMenuTrailerVariables(Properties properties) {
        if (properties.containsKey("menuTrailerNumber")) {
            try {
                AnalyticsReporter.setMenuTrailerNumber(Integer.parseInt((String)properties.remove("menuTrailerNumber")));
            } catch (NumberFormatException e1) {
                resetAndClose(null, null);
            }
        }
        if (properties.containsKey("menuTrailerGroup")) {
            try {
                String playAllGroup = (String)properties.remove("menuTrailerGroup");
                playerState.setPlayAllGroup(playAllGroup);
            } catch(Exception e) {
                resetAndClose(null, null);
            }
        }
    }

    /**
     * Clamps the resume point away from the end of the resumed state's media. If fewer than
     * 4,000,000,000 units remain, the time moves to length minus that amount, but not below 0. For
     * example length 10e9 and time 7e9 give 6e9, while length 3e9 gives 0. The feature and
     * VAM-type states store it, warning and card states reset it to 0, and the result goes to
     * DiscManager2 as "mediaTime".
     */
    public static void saveMediaTime() {
        long mediaTime = ResumeState.getInstance().getPlaylistMediaTime();

        //check the current state name as well as length to reset media time to 0 for some states
        PlaybackState currentState = DiscManager2.getInstance().getState(ResumeState.getInstance().getStateName());

        long length = currentState.getLength();

        if (length - mediaTime < 4000000000L) {
            mediaTime = Math.max(0, currentState.getLength() - 4000000000L);
        }

        if ("MAIN_FEATURE".equals(currentState.getStateName())) {
            AnalyticsReporter.setPlaybackTime(mediaTime);
        } else if ("MAIN_MENU".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("VAM".equals(currentState.getStateName())) {
            AnalyticsReporter.setVamTime(mediaTime);
        } else if ("MENU_TRAILER".equals(currentState.getStateName())) {
            AnalyticsReporter.setVamTime(mediaTime);
        } else if ("VAM_PLAY_ALL".equals(currentState.getStateName())) {
            AnalyticsReporter.setVamTime(mediaTime);
        } else if ("DUB_CARD".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("MENU_LANG_BASED_WARNINGS".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("SUBS_LANG_BASED_WARNINGS".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("INTERPOL".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("PRE_FEATURE_WARNINGS".equals(currentState.getStateName())) {
            mediaTime = 0l;
        } else if ("VAM_DISCLAIMER".equals(currentState.getStateName())) {
            mediaTime = 0l;
        }

        DiscManager2.getInstance().setValue("mediaTime", new Long(mediaTime));
    }

    /**
     * States in which saveResumeInfo writes nothing, so the previous resume files are kept as they
     * are. The check compares the current state's name against a fixed list of warning, card and
     * logo states.
     */
    private static boolean isWarningState() {
        String stateName = DiscManager2.getInstance().getCurrentState().getStateName();
        if ("PRE_FEATURE_WARNINGS".equals(stateName)) {
            return true;
        }
        if ("MENU_LANG_BASED_WARNINGS".equals(stateName)) {
            return true;
        }
        if ("SUBS_LANG_BASED_WARNINGS".equals(stateName)) {
            return true;
        }
        if ("INTERPOL".equals(stateName)) {
            return true;
        }
        if ("VAM_DISCLAIMER".equals(stateName)) {
            return true;
        }
        if ("GERMAN_RATING_INSERT".equals(stateName)) {
            return true;
        }
        if ("FEATURE_SELECT_CARD".equals(stateName)) {
            return true;
        }
        if ("JUKEBOX".equals(stateName)) {
            return true;
        }
        if ("BDTRACK_CARD".equals(stateName)) {
            return true;
        }
        if ("SONY_3D_WORLD_LOGO".equals(stateName)) {
            return true;
        }
        if ("TEST_PATTERNS".equals(stateName)) {
            return true;
        }
        if ("PRE_VAM_WARNING".equals(stateName)) {
            return true;
        }
        if ("PIP_COPYRIGHT".equals(stateName)) {
            return true;
        }

        return false;
    }

    /**
     * The limit is inclusive and negatives always fail: a value of 31 with limit 31 passes, while
     * 32 and -1 fail.
     */
    private static boolean isByteOutOfRange(byte value, byte limit) {
        if (value < 0 || value > limit){
            return true;
        }
        return false;
    }

    private static boolean isShortOutOfRange(short value,  short limit) {
        if (value < 0 || value > limit){
            return true;
        }
        return false;
    }

    private static boolean isIntOutOfRange(int value,  int limit) {
        if (value < 0 || value > limit){
            return true;
        }
        return false;
    }

    private static boolean isLongOutOfRange(long value,  long limit) {
        if (value < 0 || value > limit){
            return true;
        }
        return false;
    }

    /**
     * Resets the in-memory session, closes whichever streams are non-null and deletes the resume
     * files. Passing nulls, as the properties loaders do, just resets and deletes. Errors are
     * logged, and loading is cleared after the try, so it ends false even when closing or deleting
     * throws.
     */
    private static void resetAndClose(FileInputStream fis, DataInputStream dis) {
        try {
            resetResumeInfo();
            if (fis!=null) {
                fis.close();
            }
            if (dis!=null) {
                dis.close();
            }
            deleteResumeFiles();
        } catch (IOException e) {
            Logger.log(e.getMessage(),100);
            e.printStackTrace();
        } catch (Exception e) {
            Logger.log(e.getMessage(),100);
            e.printStackTrace();
        }
        loading = false;
    }

    /**
     * Each delete catches its own exceptions, so a failure on one file does not stop the others
     * from being removed.
     */
    public static void deleteResumeFiles() {
        // Deletes the resume, settings and shared files
        deleteResumeFile();
        deleteSettingsFile();
        deleteSharedFile();
    }
    
    private static void deleteSettingsFile() {
        try {
            File settingsFile = new File(getSettingsFilePath());
            
            if (settingsFile.exists()) {
                settingsFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The shared file exists only on multi-disc titles, so other titles skip this delete.
     */
    private static void deleteSharedFile() {
        if (MenuUtility2.HAS_MULTIPLE_DISCS == false) {
            return;
        }
        
        try {
            File sharedFile = new File(getSharedFilePath());
            
            if (sharedFile.exists()) {
                sharedFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteResumeFile() {
        try {
            File saveResumeFile = new File(getResumeFilePath());

            if (saveResumeFile.exists()) {
                saveResumeFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zeroes registers 500 to 551, the 52 written to the resume file, and 802 to 808. It then
     * clears playerState, applies disc defaults when the disc changed, and returns menu, PiP,
     * pending-jump and warning state to their start values.
     */
    private static void resetResumeInfo() {
        Logger.debug("SaveResumeManager.resetResumeInfo()");
        // Reset resumable gprs
        for (int i=500; i<=551; i++) {
            ChapterProvider.getInstance().setGpr(i, 0);
        }
        
        // Reset gprs 802 - 808
        for (int i=802; i<=808; i++) {
            ChapterProvider.getInstance().setGpr(i, 0);
        }

        // Clear up the playback state
        playerState.reset();

        //set the core state model values back to defaults using this call
        initDiscState();

        MenuUtility.resetSavedMenus();
        MenuUtility.clearSavedAudioSubs();
        MenuUtility.setVAMCommentary(false);
        MenuUtility.autoResume=true;
        MenuUtility.setMenuLocked(false);
        MenuUtility2.PIP_ON = false;
        MenuNavigation.clearPending();

        MenuUtility2.WARNING_PRE_EPISODE_PLAYED = false;
        MenuUtility2.WARNING_PRE_FEAT_PLAYED = false;
        MenuUtility2.WARNING_POST_FEAT_PLAYED = false;
        MenuUtility2.MPAA_PLAYED = false;
        MenuUtility2.PIP_MEDIA_TIME = 0l;
        
        // The VAM disclaimer and interpol flags and the warning sequence index are reset only when
        // that option is on, matching when they are saved and loaded.
        if (MenuUtility2.PLAY_VAM_DISCLAIMER_AFTER_VAM) {
        	MenuUtility2.IS_VAM_DISCLAIMER_PLAYED = false;
        	PreFeatureWarnings.setSequenceIndex(-1);
        	MenuUtility2.INTERPOL_PLAYED = false;
            MenuUtility2.PREVIOUS_STATE_IS_FEATURE = false;
    	}
    }

    /**
     * Compares a hash of this disc's id with the id string AnalyticsReporter already holds. A
     * match keeps all register values. Otherwise the new id is stored and the chapter, counter and
     * warning values are set to their defaults. The pre-feature and post-feature warning flags are
     * set from the register store first and then to false, so they end up false.
     */
    public static void initDiscState() {
        //only reset if this is a new disc
        if (ResumeCodec.hashDiscId(AppConfig.DISC_ID).equals(AnalyticsReporter.getDiscIdString())) {
            return;
        }
        ChapterProvider gprs = ChapterProvider.getInstance();

        //init GPRs
        AnalyticsReporter.setDiscId(AppConfig.DISC_ID);
        AnalyticsReporter.setChapterC((byte) gprs.getChapterC());
        AnalyticsReporter.setPreFeatWarningPlayed(gprs.getPreFeatWarning(true));
        AnalyticsReporter.setPostFeatWarningPlayed(gprs.getPostFeatWarning());
        AnalyticsReporter.setChapterA(gprs.getChapterA());
        AnalyticsReporter.setChapterB(gprs.getChapterB());
        AnalyticsReporter.setResumeFlag(false);
        AnalyticsReporter.setForcedTrailerNumber(0);
        AnalyticsReporter.setMenuTrailerNumber(0);
        AnalyticsReporter.setVamPlayAllNumber(0);        
        AnalyticsReporter.setPreFeatWarningPlayed(false);
        AnalyticsReporter.setPostFeatWarningPlayed(false);
        AnalyticsReporter.setVamDisclaimerPlayed(false);
        MenuUtility.setVAMCommentary(false);
    }

    public static Properties getSettingsProperties() {
        return settingsProps;
    }

    public static Properties getSharedProperties() {
        return sharedProps;
    }

    /**
     * -1 or any other index outside the disc table, or a null entry, falls back to the current
     * disc's id; the result is trimmed before it is hashed into a file name.
     */
    private static String getDiscId(int discIndex) {
        String id = AppConfig.DISC_ID;
        if (discIndex >= 0 && discIndex < DiscDataStore.objFromBin.Disc.length) {
            BinDisc disc = DiscDataStore.objFromBin.Disc[discIndex];
            if (disc != null) {
                id = disc.id;
            }
        }
        return MenuUtility2.trimDiscID(id);
    }

    private static String getResumeFilePath() throws StorageException, StorageAccessException {
        return getResumeFilePathForDisc(-1);
    }

    /**
     * Multi-disc titles use the shared prefix plus the CRC of the chosen disc's id and "res.res",
     * so each disc of a set has its own name. Single discs use the CRC of the current id plus
     * ".res".
     */
    private static String getResumeFilePathForDisc(int discIndex) throws StorageException, StorageAccessException {
        if (MenuUtility2.HAS_MULTIPLE_DISCS == true) {
            String otherDiscId = getDiscId(discIndex);
            return AppStorage.getInstance().getFilePath(MenuUtility2.MULTI_DISCS_SHARED_FILES_PREFIX + MenuUtility.computeCrc(otherDiscId) + "res.res", true);
        }
        return AppStorage.getInstance().getFilePath(MenuUtility.computeCrc(AppConfig.DISC_ID) + ".res", true);
    }

    private static String getSettingsFilePath() throws StorageException, StorageAccessException {
        return getSettingsFilePathForDisc(-1);
    }

    /**
     * Same naming as the resume file but with the "prop.prp" or ".prp" suffix, so a disc's
     * settings and resume files always pair up.
     */
    private static String getSettingsFilePathForDisc(int discIndex) throws StorageException, StorageAccessException {
        if (MenuUtility2.HAS_MULTIPLE_DISCS == true) {
            String otherDiscId = getDiscId(discIndex);
            return AppStorage.getInstance().getFilePath(MenuUtility2.MULTI_DISCS_SHARED_FILES_PREFIX + MenuUtility.computeCrc(otherDiscId) + "prop.prp", true);
        }
        return AppStorage.getInstance().getFilePath(MenuUtility.computeCrc(AppConfig.DISC_ID) + ".prp", true);
    }

    private static String getBackupSettingsFilePath() throws StorageException, StorageAccessException {
        return getBackupSettingsFilePathForDisc(-1);
    }

    /**
     * Same names as the settings file, placed in the other storage area; used only for the debug
     * copy.
     */
    private static String getBackupSettingsFilePathForDisc(int discIndex) throws StorageException, StorageAccessException {
        if (MenuUtility2.HAS_MULTIPLE_DISCS == true) {
            String otherDiscId = getDiscId(discIndex);
            return BindingUnitStorage.getInstance().getFilePath(MenuUtility2.MULTI_DISCS_SHARED_FILES_PREFIX + MenuUtility.computeCrc(otherDiscId) + "prop.prp", true);
        }
        return BindingUnitStorage.getInstance().getFilePath(MenuUtility.computeCrc(AppConfig.DISC_ID) + ".prp", true);
    }

    /**
     * One fixed name for all discs of a set, which is how values saved on one disc reach the next.
     */
    private static String getSharedFilePath() throws StorageException, StorageAccessException {
        return AppStorage.getInstance().getFilePath(MenuUtility2.MULTI_DISCS_SHARED_FILES_PREFIX + "shrd.shd", true);
    }

    /**
     * Clears the resume session, resets DiscManager2 and reapplies the default subtitle settings,
     * in that order.
     */
    public static void resetAll() {
        resetResumeInfo();
        DiscManager2.getInstance().reset();
        MenuUtility.applyDefaultSubsSettings();
    }
}
