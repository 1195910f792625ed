/*
 * Process-wide holder of one resume record's fields, shared through getInstance. A reader calls
 * reset, then the setters with the values it decoded, and the prompt checks isValidState before
 * using the getters. The setters store values unchecked, and reset restores the defaults in place
 * rather than making a new object, so every holder of the instance sees the change.
 */
package com.lorlelin.resume.data;

/**
 * The playback point and stream settings restored from the resume data (file or GPRs), read by
 * the resume prompt to restart the saved state.
 */
public class ResumeState {

	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static ResumeState instance;

	/**
	 * -1 marks that no state id has been read; reset restores it, so isValidState turns false
	 * again.
	 */
	private short stateId;
	private boolean mediaStarted;
	private short playlist;
	private long playlistMediaTime;
	private long savedMediaTime;
	private boolean menuFlag;
	private boolean trailerFlag;
	private boolean commentaryFlag;
	private byte menuIndex;
	private byte audioSet;
	private boolean audioFlag;
	private byte subtitleSet;
	/**
	 * Holds the audio stream number returned by getAudioStream.
	 */
	private int gprAudio;
	/**
	 * Holds the subtitle stream number; getGprSub and getSubtitleStream both return it.
	 */
	private int gprSub;
	private boolean subtitleFlag;
	private boolean subFlagA;
	private boolean subFlagB;
	private byte subState;
	private String stateName;
	private String playAllGroup;
	private boolean playAllFromButton;

	private ResumeState() {
		// Defaults are set only in reset, so a new instance starts the same as a cleared one.
		reset();
	}

	/**
	 * Synchronized on the class, so two first callers cannot build two instances; the fields
	 * themselves are not guarded by this lock.
	 */
	public static synchronized ResumeState getInstance() {
		if (instance == null) {
			instance = new ResumeState();
		}
		return instance;
	}

	/**
	 * Call this before reading a new record: a setter that is not called leaves the value from the
	 * previous read, e.g. a flag set true stays true.
	 */
	public void reset() {
		stateId = -1;
		mediaStarted = false;
		playlist = 0;
		playlistMediaTime = 0;
		savedMediaTime = 0;
		menuFlag = false;
		trailerFlag = false;
		commentaryFlag = false;
		menuIndex = 0;
		audioSet = 0;
		audioFlag = false;
		subtitleSet = 0;
		gprAudio = 0;
		gprSub = 0;
		subtitleFlag = false;
		subFlagA = false;
		subFlagB = false;
		subState = 0;
		stateName = null;
		playAllGroup = null;
		playAllFromButton = false;
	}

	/**
	 * A state id has been read (ids outside 0..999 are rejected before).
	 */
	public boolean isValidState() {
		return stateId >= 0;
	}

	public void setStateId(short stateId) { this.stateId = stateId; }

	public void setMediaStarted(boolean mediaStarted) { this.mediaStarted = mediaStarted; }

	public void setPlaylist(short playlist) { this.playlist = playlist; }

	/**
	 * The short widens to int with sign extension, so a stored (short) -1 reads back as -1.
	 */
	public int getPlaylistNumber() { return playlist; }

	public void setPlaylistMediaTime(long time) { playlistMediaTime = time; }

	public long getPlaylistMediaTime() { return playlistMediaTime; }

	public void setSavedMediaTime(long time) { savedMediaTime = time; }

	public void setMenuFlag(boolean flag) { menuFlag = flag; }

	public boolean isMenuFlag() { return menuFlag; }

	public void setTrailerFlag(boolean flag) { trailerFlag = flag; }

	public boolean isTrailerFlag() { return trailerFlag; }

	public void setCommentaryFlag(boolean flag) { commentaryFlag = flag; }

	public boolean isCommentaryFlag() { return commentaryFlag; }

	public void setMenuIndex(byte index) { menuIndex = index; }

	public byte getMenuIndex() { return menuIndex; }

	/**
	 * The menu language saved with the resume data: the menu index byte.
	 */
	public int getMenuLanguage() { return menuIndex; }

	public void setAudioSet(byte set) { audioSet = set; }

	public void setAudioFlag(boolean flag) { audioFlag = flag; }

	public boolean isAudioFlag() { return audioFlag; }

	public void setSubtitleSet(byte set) { subtitleSet = set; }

	public byte getSubtitleSet() { return subtitleSet; }

	public void setGprAudio(int value) { gprAudio = value; }

	/** Audio stream number saved with the resume data. */
	public int getAudioStream() { return gprAudio; }

	public void setGprSub(int value) { gprSub = value; }

	public int getGprSub() { return gprSub; }

	/** Subtitle stream number saved with the resume data. */
	public int getSubtitleStream() { return gprSub; }

	public void setSubtitleFlag(boolean flag) { subtitleFlag = flag; }

	public boolean getSubtitleFlag() { return subtitleFlag; }

	public void setSubFlagA(boolean flag) { subFlagA = flag; }

	public boolean isSubFlagA() { return subFlagA; }

	public void setSubFlagB(boolean flag) { subFlagB = flag; }

	public boolean isSubFlagB() { return subFlagB; }

	public void setSubState(byte state) { subState = state; }

	public byte getSubState() { return subState; }

	public void setStateName(String name) { stateName = name; }

	public String getStateName() { return stateName; }

	public void setPlayAllGroup(String group) { playAllGroup = group; }

	public String getPlayAllGroup() { return playAllGroup; }

	public void setPlayAllFromButton(Boolean fromButton) {
		// A null Boolean counts as false, so this field never holds anything but true or false.
		playAllFromButton = (fromButton != null) && fromButton.booleanValue();
	}

	public boolean isPlayAllFromButton() { return playAllFromButton; }
}
