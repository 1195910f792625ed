package com.lorlelin.resume;

import com.lorlelin.menu.MenuUtility;

import org.bluray.system.RegisterAccess;

/**
 * Playback, resume and analytics state that must survive BD-J title changes. Every value lives in
 * the player's general purpose registers (GPRs), never in fields.
 *
 * Layout: the per-playback values use GPRs 500-551 (SaveResumeManager saves, restores and zeroes
 * that range as the "resumable" GPRs). The disc-level values written when a new disc is detected
 * (disc id hash, chapters A/B/C, resume flag) use GPRs 600-604, outside the ranges the resume reset
 * zeroes. Several fields share a register as bit fields; a long takes two registers (high, low).
 */
public final class AnalyticsReporter {

	/** Identifiers of the resume file record (24-bit magic, version 0-4, 16-bit header). */
	private static final int MAGIC = 0x52534D;
	private static final byte VERSION = 2;
	private static final int HEADER = 0x0001;

	// ---------------- per-playback registers (500-551) ----------------
	/** Status and one-bit flags. */
	private static final int GPR_STATUS = 500;
	/** Bits 0-7 feature state, 8-23 feature playlist, 24-31 version id. */
	private static final int GPR_FEATURE = 501;
	/** Stored (feature) media time, long. */
	private static final int GPR_STORED_TIME = 502;
	/** Episode media time, long. */
	private static final int GPR_MEDIA_TIME = 504;
	/** Feature stream set: see STR_* bit positions. */
	private static final int GPR_STREAMS = 506;
	/** Bits 0-7 audio index, 8-15 subtitle index, 16-23 audio stream, 24-31 subtitle stream. */
	private static final int GPR_STREAM_INDEX = 507;
	/** Bits 0-15 VAM playlist, 16-20 VAM menu index, 21-24 VAM sub state, 25-28 VAM flags. */
	private static final int GPR_VAM = 508;
	/** VAM media time, long. */
	private static final int GPR_VAM_TIME = 509;
	/** Bits 0-7 VAM audio set, 8-15 VAM subtitle set, 16-23 VAM audio index, 24-31 VAM subtitle stream. */
	private static final int GPR_VAM_STREAMS = 511;
	/** Bits 0-15 VAM marker, 16-23 play mode, 24-31 current episode. */
	private static final int GPR_EPISODE = 512;
	/** Bits 0-7 disc index, 8-15 bookmark type, 16-23 play byte, 24-31 template mode. */
	private static final int GPR_DISC = 513;
	/** Chapter-select start time, long. */
	private static final int GPR_RESUME_TIME = 514;
	/** Episode progress, long. */
	private static final int GPR_EPISODE_PROGRESS = 516;
	/** BD-Track sequence counter (tracking state). */
	private static final int GPR_COUNTER = 518;
	private static final int GPR_GALLERY_INDEX = 519;
	private static final int GPR_TRIVIA_INDEX = 520;
	private static final int GPR_MENU_LANGUAGE = 521;
	/** Feature index, long. */
	private static final int GPR_FEATURE_INDEX = 522;
	private static final int GPR_CURRENT_PLAYLIST = 524;
	private static final int GPR_CATEGORY_INDEX = 525;
	/** Feature time offset, long. */
	private static final int GPR_TIME_OFFSET = 526;
	/** Feature time, long. */
	private static final int GPR_FEATURE_TIME = 528;
	/** Scene selection start position, long. */
	private static final int GPR_START_POSITION = 530;
	/** Warning cards played: see WARN_* bits. */
	private static final int GPR_WARNINGS = 532;
	private static final int GPR_FORCED_TRAILER = 533;
	private static final int GPR_MENU_TRAILER = 534;
	private static final int GPR_VAM_PLAY_ALL = 535;
	/** Hash of the last selected feature (analytics). */
	private static final int GPR_FEATURE_SELECTION = 536;
	/** Bits 0-7 commentary audio, 8-15 commentary subtitle, bit 16 commentary subtitle flag. */
	private static final int GPR_COMMENTARY = 537;
	/** Number of analytics click events. */
	private static final int GPR_CLICKS = 538;

	// ---------------- disc-level registers ----------------
	private static final int GPR_DISC_ID = 600;
	private static final int GPR_CHAPTER_A = 601;
	private static final int GPR_CHAPTER_B = 602;
	/** Bits 0-7 chapter C, bit 8 resume flag. */
	private static final int GPR_DISC_STATE = 603;

	// GPR_STATUS bits. Bits 0-7 form the status byte of the resume record (bit 5 = resume
	// disabled by the disc, so a player whose GPRs start at 0 keeps resume points; bits 1-2 =
	// status mode).
	private static final int ST_BIT0 = 0;
	private static final int ST_MODE = 1;
	private static final int ST_BIT3 = 3;
	private static final int ST_BIT4 = 4;
	private static final int ST_RESUME_DISABLED = 5;
	private static final int ST_BIT6 = 6;
	private static final int ST_BIT7 = 7;
	private static final int ST_FLAG_A = 8;
	private static final int ST_FLAG_B = 9;
	private static final int ST_DISC_FLAG = 10;
	private static final int ST_VAM_COMMENTARY = 11;
	private static final int ST_PLAY_ALL = 12;
	private static final int ST_AUTO_RESUME = 13;
	private static final int ST_FEATURE_STARTED = 14;
	private static final int ST_ACTIVE = 15;
	private static final int ST_COMPLETED = 16;
	private static final int ST_DISCARD_RESUME = 17;
	private static final int ST_RESUME_COMPLETED = 18;
	private static final int ST_RESUME_HANDLED = 19;
	private static final int ST_SESSION_RESUMED = 20;
	private static final int ST_PLAYBACK_RESUMED = 21;
	private static final int ST_FROM_MAIN_FEATURE = 22;
	private static final int ST_RETURNING = 23;
	private static final int ST_RETURNING_FROM_APP = 24;
	private static final int ST_PLAY_FLAG = 25;
	private static final int ST_VAM_STARTED = 26;
	private static final int ST_EPISODE_PROGRESS = 27;
	private static final int ST_SPLASH_SHOWN = 28;

	// GPR_STREAMS bits
	private static final int STR_MENU_INDEX = 0;      // 5 bits
	private static final int STR_AUDIO_SET = 5;       // 5 bits
	private static final int STR_AUDIO_FLAG = 10;
	private static final int STR_SUBTITLE_SET = 11;   // 5 bits
	private static final int STR_MENU_FLAG = 16;
	private static final int STR_COMMENTARY_FLAG = 17;
	private static final int STR_SUBTITLE_FLAG = 18;
	private static final int STR_SUB_FLAG_A = 19;
	private static final int STR_SUB_STATE = 20;      // 4 bits
	private static final int STR_STREAM_MODE = 24;    // 2 bits
	private static final int STR_STREAM_FLAG_A = 26;
	private static final int STR_STREAM_FLAG_B = 27;

	// GPR_VAM bits
	private static final int VAM_PLAYLIST = 0;        // 16 bits
	private static final int VAM_MENU_INDEX = 16;     // 5 bits
	private static final int VAM_SUB_STATE = 21;      // 4 bits
	private static final int VAM_MENU_FLAG = 25;
	private static final int VAM_COMMENTARY_FLAG = 26;
	private static final int VAM_SUBTITLE_FLAG = 27;
	private static final int VAM_SUB_FLAG_A = 28;

	// GPR_WARNINGS bits
	private static final int WARN_PRE_FEAT = 0;
	private static final int WARN_POST_FEAT = 1;
	private static final int WARN_MPAA = 2;
	private static final int WARN_VAM_DISCLAIMER = 3;
	private static final int WARN_INTERPOL = 4;

	private AnalyticsReporter() {
	}

	// =====================================================================================
	// register access
	// =====================================================================================

	private static int getGpr(int gpr) {
		return RegisterAccess.getInstance().getGPR(gpr);
	}

	private static void setGpr(int gpr, int value) {
		RegisterAccess.getInstance().setGPR(gpr, value);
	}

	private static int getBits(int gpr, int shift, int width) {
		return (getGpr(gpr) >>> shift) & ((1 << width) - 1);
	}

	private static synchronized void setBits(int gpr, int shift, int width, int value) {
		int mask = ((1 << width) - 1) << shift;
		setGpr(gpr, (getGpr(gpr) & ~mask) | ((value << shift) & mask));
	}

	private static boolean getBit(int gpr, int bit) {
		return getBits(gpr, bit, 1) != 0;
	}

	private static void setBit(int gpr, int bit, boolean value) {
		setBits(gpr, bit, 1, value ? 1 : 0);
	}

	private static long getLong(int gpr) {
		return ((long) getGpr(gpr) << 32) | (getGpr(gpr + 1) & 0xFFFFFFFFL);
	}

	private static synchronized void setLong(int gpr, long value) {
		setGpr(gpr, (int) (value >>> 32));
		setGpr(gpr + 1, (int) value);
	}

	// =====================================================================================
	// resume file record
	// =====================================================================================

	public static int getMagic() {
		return MAGIC;
	}

	public static byte getVersion() {
		return VERSION;
	}

	public static int getHeader() {
		return HEADER;
	}

	public static boolean isFlagA() {
		return getBit(GPR_STATUS, ST_FLAG_A);
	}

	public static boolean isFlagB() {
		return getBit(GPR_STATUS, ST_FLAG_B);
	}

	public static boolean isStatusBit7() {
		return getBit(GPR_STATUS, ST_BIT7);
	}

	public static boolean isStatusBit6() {
		return getBit(GPR_STATUS, ST_BIT6);
	}

	public static boolean isStatusBit4() {
		return getBit(GPR_STATUS, ST_BIT4);
	}

	public static boolean isStatusBit3() {
		return getBit(GPR_STATUS, ST_BIT3);
	}

	public static boolean isStatusBit0() {
		return getBit(GPR_STATUS, ST_BIT0);
	}

	/** 0..3 (status byte bits 1-2). */
	public static int getStatusMode() {
		return getBits(GPR_STATUS, ST_MODE, 2);
	}

	/** false: saveResumeInfo saves nothing. */
	public static boolean isResumeEnabled() {
		return !getBit(GPR_STATUS, ST_RESUME_DISABLED);
	}

	public static byte getFeatureState() {
		return (byte) getBits(GPR_FEATURE, 0, 8);
	}

	public static short getFeaturePlaylist() {
		return (short) getBits(GPR_FEATURE, 8, 16);
	}

	public static long getStoredMediaTime() {
		return getLong(GPR_STORED_TIME);
	}

	public static byte getMenuIndex() {
		return (byte) getBits(GPR_STREAMS, STR_MENU_INDEX, 5);
	}

	public static byte getAudioSet() {
		return (byte) getBits(GPR_STREAMS, STR_AUDIO_SET, 5);
	}

	public static boolean isAudioFlag() {
		return getBit(GPR_STREAMS, STR_AUDIO_FLAG);
	}

	public static byte getSubtitleSet() {
		return (byte) getBits(GPR_STREAMS, STR_SUBTITLE_SET, 5);
	}

	public static int getAudioIndex() {
		return getBits(GPR_STREAM_INDEX, 0, 8);
	}

	public static int getSubIndex() {
		return getBits(GPR_STREAM_INDEX, 8, 8);
	}

	public static byte getAudioStream() {
		return (byte) getBits(GPR_STREAM_INDEX, 16, 8);
	}

	public static byte getSubtitleStream() {
		return (byte) getBits(GPR_STREAM_INDEX, 24, 8);
	}

	public static boolean isMenuFlag() {
		return getBit(GPR_STREAMS, STR_MENU_FLAG);
	}

	public static boolean isCommentaryFlag() {
		return getBit(GPR_STREAMS, STR_COMMENTARY_FLAG);
	}

	public static boolean isSubtitleFlag() {
		return getBit(GPR_STREAMS, STR_SUBTITLE_FLAG);
	}

	public static boolean isSubFlagA() {
		return getBit(GPR_STREAMS, STR_SUB_FLAG_A);
	}

	/** 0..8 */
	public static byte getSubState() {
		return (byte) getBits(GPR_STREAMS, STR_SUB_STATE, 4);
	}

	public static int getStreamMode() {
		return getBits(GPR_STREAMS, STR_STREAM_MODE, 2);
	}

	public static boolean isStreamFlagA() {
		return getBit(GPR_STREAMS, STR_STREAM_FLAG_A);
	}

	public static boolean isStreamFlagB() {
		return getBit(GPR_STREAMS, STR_STREAM_FLAG_B);
	}

	public static short getVamPlaylist() {
		return (short) getBits(GPR_VAM, VAM_PLAYLIST, 16);
	}

	public static long getVamMediaTime() {
		return getLong(GPR_VAM_TIME);
	}

	public static byte getVamMenuIndex() {
		return (byte) getBits(GPR_VAM, VAM_MENU_INDEX, 5);
	}

	public static byte getVamAudioSet() {
		return (byte) getBits(GPR_VAM_STREAMS, 0, 8);
	}

	public static byte getVamSubtitleSet() {
		return (byte) getBits(GPR_VAM_STREAMS, 8, 8);
	}

	public static byte getVamAudioIndex() {
		return (byte) getBits(GPR_VAM_STREAMS, 16, 8);
	}

	public static byte getVamSubtitleStream() {
		return (byte) getBits(GPR_VAM_STREAMS, 24, 8);
	}

	public static byte getVamSubState() {
		return (byte) getBits(GPR_VAM, VAM_SUB_STATE, 4);
	}

	public static short getVamMarker() {
		return (short) getBits(GPR_EPISODE, 0, 16);
	}

	public static boolean isVamCommentary() {
		return getBit(GPR_STATUS, ST_VAM_COMMENTARY);
	}

	public static void setVamCommentary(boolean value) {
		setBit(GPR_STATUS, ST_VAM_COMMENTARY, value);
	}

	public static boolean isVamMenuFlag() {
		return getBit(GPR_VAM, VAM_MENU_FLAG);
	}

	public static boolean isVamCommentaryFlag() {
		return getBit(GPR_VAM, VAM_COMMENTARY_FLAG);
	}

	public static boolean isVamSubtitleFlag() {
		return getBit(GPR_VAM, VAM_SUBTITLE_FLAG);
	}

	public static boolean isVamSubFlagA() {
		return getBit(GPR_VAM, VAM_SUB_FLAG_A);
	}

	public static boolean isVamStarted() {
		return getBit(GPR_STATUS, ST_VAM_STARTED);
	}

	/** Commentary is allowed on this disc. */
	public static boolean isDiscFlag() {
		return getBit(GPR_STATUS, ST_DISC_FLAG);
	}

	// =====================================================================================
	// multi-disc / episodic / play-all
	// =====================================================================================

	public static boolean isPlayAll() {
		return getBit(GPR_STATUS, ST_PLAY_ALL);
	}

	public static void resetPlayAll() {
		setBit(GPR_STATUS, ST_PLAY_ALL, false);
	}

	public static void setPlayAllMode(boolean value) {
		setBit(GPR_STATUS, ST_PLAY_ALL, value);
	}

	/** 0, 2 or 3 (3 resumes with the recap track). */
	public static byte getPlayMode() {
		return (byte) getBits(GPR_EPISODE, 16, 8);
	}

	public static void setPlayMode(byte mode) {
		setBits(GPR_EPISODE, 16, 8, mode);
	}

	/** The resume mode is the play mode the episode was started in (3 = recap first). */
	public static int getResumeMode() {
		return getPlayMode();
	}

	public static int getCurrentEpisode() {
		return getBits(GPR_EPISODE, 24, 8);
	}

	public static void setCurrentEpisode(byte episode) {
		setBits(GPR_EPISODE, 24, 8, episode);
	}

	/** Key of the current episode for PlaylistRegistry.getEpisode. */
	public static String getCurrentEpisodeKey() {
		return String.valueOf(getCurrentEpisode());
	}

	/** 0 = the current track. */
	public static int getEpisodeNumber() {
		return getCurrentEpisode();
	}

	public static int getLastPlayedEpisode() {
		return getCurrentEpisode();
	}

	public static boolean hasEpisodeProgress() {
		return getBit(GPR_STATUS, ST_EPISODE_PROGRESS);
	}

	public static void setEpisodeProgress(long progress) {
		setLong(GPR_EPISODE_PROGRESS, progress);
		setBit(GPR_STATUS, ST_EPISODE_PROGRESS, true);
	}

	public static byte getDiscIndex() {
		return (byte) getBits(GPR_DISC, 0, 8);
	}

	public static void setDiscIndex(byte index) {
		setBits(GPR_DISC, 0, 8, index);
	}

	public static long getMediaTime() {
		return getLong(GPR_MEDIA_TIME);
	}

	public static void setMediaTime(long time) {
		setLong(GPR_MEDIA_TIME, time);
	}

	public static void setAutoResume(boolean value) {
		setBit(GPR_STATUS, ST_AUTO_RESUME, value);
	}

	public static void setVersionID(byte id) {
		setVersionId(id);
	}

	public static void setPlaylistId(short id) {
		setBits(GPR_FEATURE, 8, 16, id);
	}

	public static void setFeatureStarted(boolean value) {
		setBit(GPR_STATUS, ST_FEATURE_STARTED, value);
	}

	public static void setSubtitle(int subtitleSet) {
		setBits(GPR_STREAMS, STR_SUBTITLE_SET, 5, subtitleSet);
	}

	public static void setCommentarySubtitle(int subtitleSet) {
		setBits(GPR_COMMENTARY, 8, 8, subtitleSet);
	}

	public static void setSubtitleFlag(boolean value) {
		setBit(GPR_STREAMS, STR_SUBTITLE_FLAG, value);
	}

	public static void setCommentarySubtitleFlag(boolean value) {
		setBit(GPR_COMMENTARY, 16, value);
	}

	public static void setAudio(byte audioSet) {
		setBits(GPR_STREAMS, STR_AUDIO_SET, 5, audioSet);
	}

	public static void setCommentaryAudio(byte audioSet) {
		setBits(GPR_COMMENTARY, 0, 8, audioSet);
	}

	public static byte getPlayByte() {
		return (byte) getBits(GPR_DISC, 16, 8);
	}

	public static void setPlayByte(byte value) {
		setBits(GPR_DISC, 16, 8, value);
	}

	public static boolean getPlayFlag() {
		return getBit(GPR_STATUS, ST_PLAY_FLAG);
	}

	public static void setPlayFlag(boolean value) {
		setBit(GPR_STATUS, ST_PLAY_FLAG, value);
	}

	/** Episode tracking must start again once the tracked playback completed. */
	public static boolean needsReset() {
		return getBit(GPR_STATUS, ST_COMPLETED);
	}

	/** Resets the episode tracking (episode, disc index, play mode, media time, progress). */
	public static synchronized void reset() {
		setBits(GPR_EPISODE, 16, 16, 0);
		setDiscIndex((byte) 0);
		setLong(GPR_MEDIA_TIME, 0);
		setLong(GPR_EPISODE_PROGRESS, 0);
		setBit(GPR_STATUS, ST_EPISODE_PROGRESS, false);
		setBit(GPR_STATUS, ST_COMPLETED, false);
		setBit(GPR_STATUS, ST_PLAY_ALL, false);
	}

	public static boolean isActive() {
		return getBit(GPR_STATUS, ST_ACTIVE);
	}

	public static void setActive(boolean value) {
		setBit(GPR_STATUS, ST_ACTIVE, value);
	}

	public static boolean hasBookmark() {
		return getBookmarkType() != 0;
	}

	public static int getBookmarkType() {
		return getBits(GPR_DISC, 8, 8);
	}

	public static void clearBookmark() {
		setBits(GPR_DISC, 8, 8, 0);
	}

	public static void setBookmarkMode(byte mode) {
		setBits(GPR_DISC, 8, 8, mode);
	}

	public static void setDiscardResume(boolean value) {
		setBit(GPR_STATUS, ST_DISCARD_RESUME, value);
	}

	public static void setResumeCompleted(boolean value) {
		setBit(GPR_STATUS, ST_RESUME_COMPLETED, value);
	}

	public static void setResumeHandled(boolean value) {
		setBit(GPR_STATUS, ST_RESUME_HANDLED, value);
	}

	// =====================================================================================
	// chapters / bookmarks
	// =====================================================================================

	/** Current feature version (FeatureInfo version id). */
	public static byte getVersionId() {
		return (byte) getBits(GPR_FEATURE, 24, 8);
	}

	public static void setVersionId(byte id) {
		setBits(GPR_FEATURE, 24, 8, id);
	}

	/** Chapter-select start time (ns). */
	public static long getResumeTime() {
		return getLong(GPR_RESUME_TIME);
	}

	public static void setResumeTime(long time) {
		setLong(GPR_RESUME_TIME, time);
	}

	/** Version key under which bookmarks of the current feature are stored. */
	public static byte getBookmarkIndex() {
		return getVersionId();
	}

	// =====================================================================================
	// title jumps / BD-Track / analytics
	// =====================================================================================

	public static void setReturning(boolean value) {
		setBit(GPR_STATUS, ST_RETURNING, value);
	}

	/** Stores the BD-Track sequence before a title jump (read back through getCounter). */
	public static void setTrackingState(int state) {
		setGpr(GPR_COUNTER, state);
	}

	public static int getCounter() {
		return getGpr(GPR_COUNTER);
	}

	public static void resetCounter(int value) {
		setGpr(GPR_COUNTER, value);
	}

	public static int getGalleryIndex() {
		return getGpr(GPR_GALLERY_INDEX);
	}

	public static void setGalleryIndex(int index) {
		setGpr(GPR_GALLERY_INDEX, index);
	}

	public static int getTriviaIndex() {
		return getGpr(GPR_TRIVIA_INDEX);
	}

	public static void setTriviaIndex(int index) {
		setGpr(GPR_TRIVIA_INDEX, index);
	}

	public static int getMenuLanguage() {
		return getGpr(GPR_MENU_LANGUAGE);
	}

	public static void setMenuLanguage(int language) {
		setGpr(GPR_MENU_LANGUAGE, language);
	}

	public static void setFeatureIndex(long index) {
		setLong(GPR_FEATURE_INDEX, index);
	}

	public static boolean isReturningFromApp() {
		return getBit(GPR_STATUS, ST_RETURNING_FROM_APP);
	}

	public static void setReturningFromApp(boolean value) {
		setBit(GPR_STATUS, ST_RETURNING_FROM_APP, value);
	}

	public static int getTemplateMode() {
		return getBits(GPR_DISC, 24, 8);
	}

	public static void setCurrentPlaylist(int playlist) {
		setGpr(GPR_CURRENT_PLAYLIST, playlist);
	}

	public static int getCategoryIndex() {
		return getGpr(GPR_CATEGORY_INDEX);
	}

	public static void setCategoryIndex(int index) {
		setGpr(GPR_CATEGORY_INDEX, index);
	}

	public static boolean wasSplashShown() {
		return getBit(GPR_STATUS, ST_SPLASH_SHOWN);
	}

	/** Playlist id of the selected feature. */
	public static void setFeatureSerial(short id) {
		setPlaylistId(id);
	}

	/** Records the feature chosen on the feature selection card. */
	public static void setFeature(String feature) {
		setGpr(GPR_FEATURE_SELECTION, feature == null ? 0 : feature.hashCode());
	}

	public static void reportFeatureSelection(String feature) {
		setFeature(feature);
	}

	public static long getTimeOffset() {
		return getLong(GPR_TIME_OFFSET);
	}

	public static void setTimeOffset(long offset) {
		setLong(GPR_TIME_OFFSET, offset);
	}

	public static long getFeatureTime() {
		return getLong(GPR_FEATURE_TIME);
	}

	public static void setFeatureTime(long time) {
		setLong(GPR_FEATURE_TIME, time);
	}

	public static void setFromMainFeature(boolean value) {
		setBit(GPR_STATUS, ST_FROM_MAIN_FEATURE, value);
	}

	/** Counts a click event of the given type (analytics). */
	public static synchronized void sendClickEvent(int type) {
		setGpr(GPR_CLICKS, getGpr(GPR_CLICKS) + 1);
	}

	public static void setSessionResumed(boolean value) {
		setBit(GPR_STATUS, ST_SESSION_RESUMED, value);
	}

	public static void setPlaybackResumed(boolean value) {
		setBit(GPR_STATUS, ST_PLAYBACK_RESUMED, value);
	}

	/** Starts a new VAM group: clears the VAM block. */
	public static synchronized void initVAMGroup() {
		setGpr(GPR_VAM, 0);
		setGpr(GPR_VAM_STREAMS, 0);
		setLong(GPR_VAM_TIME, 0);
		setBit(GPR_STATUS, ST_VAM_STARTED, false);
		setBit(GPR_STATUS, ST_COMPLETED, false);
	}

	public static void setStartPosition(long position) {
		setLong(GPR_START_POSITION, position);
	}

	/** Feature position to resume at. */
	public static void setPlaybackTime(long time) {
		setLong(GPR_STORED_TIME, time);
	}

	public static void setVamTime(long time) {
		setLong(GPR_VAM_TIME, time);
	}

	public static void setVamId(short id) {
		setBits(GPR_VAM, VAM_PLAYLIST, 16, id);
		setBit(GPR_STATUS, ST_VAM_STARTED, true);
	}

	/** VAM position to resume at. */
	public static void setResumePosition(long position) {
		setLong(GPR_VAM_TIME, position);
	}

	public static void setCompleted(boolean value) {
		setBit(GPR_STATUS, ST_COMPLETED, value);
	}

	public static void setSubtitleIndex(int subtitleSet) {
		setBits(GPR_VAM_STREAMS, 8, 8, subtitleSet);
	}

	public static void setAudioIndex(byte audioSet) {
		setBits(GPR_VAM_STREAMS, 0, 8, audioSet);
	}

	// =====================================================================================
	// warnings / disc init
	// =====================================================================================

	public static boolean getPreFeatWarningPlayed() {
		return getBit(GPR_WARNINGS, WARN_PRE_FEAT);
	}

	public static void setPreFeatWarningPlayed(boolean value) {
		setBit(GPR_WARNINGS, WARN_PRE_FEAT, value);
	}

	public static boolean getPostFeatWarningPlayed() {
		return getBit(GPR_WARNINGS, WARN_POST_FEAT);
	}

	public static void setPostFeatWarningPlayed(boolean value) {
		setBit(GPR_WARNINGS, WARN_POST_FEAT, value);
	}

	public static boolean getMpaaPlayed() {
		return getBit(GPR_WARNINGS, WARN_MPAA);
	}

	public static void setMpaaPlayed(boolean value) {
		setBit(GPR_WARNINGS, WARN_MPAA, value);
	}

	public static boolean getVamDisclaimerPlayed() {
		return getBit(GPR_WARNINGS, WARN_VAM_DISCLAIMER);
	}

	public static void setVamDisclaimerPlayed(boolean value) {
		setBit(GPR_WARNINGS, WARN_VAM_DISCLAIMER, value);
	}

	public static void setDisclaimerPlayed(boolean value) {
		setVamDisclaimerPlayed(value);
	}

	public static boolean getInterpolPlayed() {
		return getBit(GPR_WARNINGS, WARN_INTERPOL);
	}

	public static void setInterpolPlayed(boolean value) {
		setBit(GPR_WARNINGS, WARN_INTERPOL, value);
	}

	public static int getForcedTrailer() {
		return getGpr(GPR_FORCED_TRAILER);
	}

	public static void setForcedTrailerNumber(int number) {
		setGpr(GPR_FORCED_TRAILER, number);
	}

	public static int getMenuTrailerNumber() {
		return getGpr(GPR_MENU_TRAILER);
	}

	public static void setMenuTrailerNumber(int number) {
		setGpr(GPR_MENU_TRAILER, number);
	}

	public static int getVamPlayAllNumber() {
		return getGpr(GPR_VAM_PLAY_ALL);
	}

	public static void setVamPlayAllNumber(int number) {
		setGpr(GPR_VAM_PLAY_ALL, number);
	}

	/** Feature streams saved before a title jump. */
	public static void setAudioSetValue(byte audioSet) {
		setAudio(audioSet);
	}

	public static void setSubtitleSetValue(int subtitleSet) {
		setSubtitle(subtitleSet);
	}

	public static void setSubtitleFlagValue(boolean value) {
		setSubtitleFlag(value);
	}

	/** Stores the hash of the disc id (same hash as the saved resume disc id). */
	public static void setDiscId(String discId) {
		setGpr(GPR_DISC_ID, (int) Long.parseLong(MenuUtility.computeCrc(discId), 16));
	}

	public static String getDiscIdString() {
		return Long.toHexString(getGpr(GPR_DISC_ID) & 0xFFFFFFFFL);
	}

	public static void setChapterA(int chapter) {
		setGpr(GPR_CHAPTER_A, chapter);
	}

	public static void setChapterB(int chapter) {
		setGpr(GPR_CHAPTER_B, chapter);
	}

	public static void setChapterC(byte chapter) {
		setBits(GPR_DISC_STATE, 0, 8, chapter);
	}

	public static void setResumeFlag(boolean value) {
		setBit(GPR_DISC_STATE, 8, value);
	}
}
