/*
 * Turns playback state into analytics events for a remote venue client and sends them through the
 * VenueClient singleton. init2 runs the eligibility checks, sets the endpoint and device id, and
 * starts the handshake; events are only sent after that. The public send methods read the current
 * audio and subtitle streams and convert the position. A resolved alpha tag and play-item index
 * pick the tag and rebase the time. Each then funnels into postEvent and logEvent, which go to
 * VenueClient only while the client is enabled, opted in and connected. A static sequence counter
 * numbers the content sessions; sendAppStart restores or resets it using GPR 700.
 */
package com.lorlelin.bdtrack;

import app.core.AppConfig;
import app.core.Logger;
import app.core.stream.AudioStreamInfo;
import app.core.disc.DiscDataStore;
import app.core.disc.PlaylistEntry;
import app.media.stream.Stream;
import app.media.stream.StreamInfo;
import app.lang.Languages;
import app.playback.ChapterProvider;
import app.playback.MediaClock;
import app.playback.state.DiscManager2;
import app.playback.state.Playlist;
import com.lorlelin.menu.MenuUtility;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.PlayerProfile;
import com.lorlelin.menu.PsrReader;
import com.lorlelin.resume.AnalyticsReporter;

import javax.tv.xlet.XletContext;

public class VenueClientWrapper {
	
	/**
	 * Assigned only in init2, after canStart passes, and then handed to VenueClient.
	 */
	public XletContext context = null;

	/**
	 * Static, so it is shared by every instance; init2 overwrites the default with
	 * MenuUtility2.ENABLE_BDTRACK before any check reads it.
	 */
	private static boolean bdtrackEnabled = true;
	private static boolean debugFlag = false;

	private static final String VERSION = "3.0.0";
	
	static VenueClientWrapper instance;
	/**
	 * Static session counter, sent by postEvent as the content session field; play and chapter
	 * events bump it before posting, and sendAppStart resets or restores it.
	 */
	private static int sequence = 0;

	public static final int DEFAULT_TIMEOUT_MS = 30000;
	
	
	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static VenueClientWrapper getInstance(){
		if(instance == null)
			instance = new VenueClientWrapper();
		
		return instance;
	}
	

	
	public int getSequence()
	{
		return sequence;
	}
	

	public void setSequence(int seq)
	{
		sequence = seq;
	}


	public void setEnabled(boolean enabled)
	{
		bdtrackEnabled = enabled;
	}




	public boolean isEnabled()
	{
		return bdtrackEnabled;
	}
	

	
	/**
	 * Reports VenueClient's connection state; logEvent sends only when this is true.
	 */
	public boolean isConnected()
	{
		return VenueClient.getInstance().isConnected();
	}
	
	
	/**
	 * True when VenueClient reports the user as opted in, which logEvent and sendAppStart both
	 * require.
	 */
	public boolean isReady()
	{
		return VenueClient.getInstance().isOptedIn();
	}
	
	
	
	/**
	 * Applies four checks in a fixed order: online profile, the enabled flag, region code equal to
	 * 1, and English menus. The first one that fails logs its reason and returns false.
	 */
	private boolean canStart()
	{
		if(!PlayerProfile.isOnlineProfile2())
		{
			Logger.log("BDTrack: BDTrack disabled. Player doesn't have online capability.", 50);
			return false;
		}

		if(!isEnabled())
		{
			Logger.log("BDTrack: BDTrack disabled. ENABLE_BDTRACK flag set to false in projectsettings.xml", 50);
			return false;
		}

		if(ChapterProvider.getInstance().getRegionCode() != 1)
		{
			Logger.log("BDTrack: BDTrack disabled. Player is not region A.", 50);
			return false;
		}

		if(MenuUtility2.CURRENT_MENU_LANGUAGE != Languages.ENGLISH)
		{
			Logger.log("BDTrack: BDTrack disabled. Menus are not English. [CURRENT_MENU_LANGUAGE = " +MenuUtility2.CURRENT_MENU_LANGUAGE+"]", 50);
			return false;
		}

		return true;
	}
	
	
	
	public void init2(XletContext con)
	{
		try
		{
			// The flag must be copied before canStart, because canStart reads it through
			// isEnabled.
			setEnabled(MenuUtility2.ENABLE_BDTRACK);

			Logger.log("BDTrack: init() - BDTRACK_LEGACY_MODE = "+MenuUtility2.BDTRACK_LEGACY_MODE, 50);

			if(!canStart())
				return;

			// Context and endpoint are only set up once canStart passes, so an ineligible player
			// leaves VenueClient untouched.
			this.context = con;
			VenueClient.getInstance().attachContext(context);
			
			// The endpoint is picked by two switches: PC versus player, and legacy versus current
			// mode. A non-null BDTRACK_ENDPOINT then replaces whatever was chosen.
			if (AppConfig.isOnPC)
			{
				if (MenuUtility2.BDTRACK_LEGACY_MODE)
					VenueClient.getInstance().setVenueEndpoint("https://api-test.staging.example/bdtrack_v1");
				else
					VenueClient.getInstance().setVenueEndpoint("https://api-test.staging.example/bdt");
			}
			else 
			{
				if (MenuUtility2.BDTRACK_LEGACY_MODE)
					VenueClient.getInstance().setVenueEndpoint("https://legacy.venue.example/a");
				else
					VenueClient.getInstance().setVenueEndpoint("https://current.venue.example/a");
			}
			if (MenuUtility2.BDTRACK_ENDPOINT != null)
				VenueClient.getInstance().setVenueEndpoint(MenuUtility2.BDTRACK_ENDPOINT);

			// Logs the endpoint that VenueClient actually holds, which is the final one after the
			// override.
			Logger.log("BDTrack: Venue Client Version: " + VERSION + " - URL: "+VenueClient.getInstance().getVenueEndpoint(), 50);

			// Force retrieval of the device id.
			try
			{
				// Called only so that the device id gets created now; if this throws, a new id is
				// regenerated so that the handshake still has one.
				VenueClient.getInstance().getDeviceId();
			}
			catch(Exception swallow)
			{
				// VenueClient was not able to obtain a valid Device Id. Manually regenerate one.
				Logger.log("BDTrack: Error getting device id. Using failsafe approach with current timestamp", 100);
				VenueClient.getInstance().regenerateDeviceId();
			}
			
			// Runs last, after the context, endpoint and device id are all set.
			VenueClient.getInstance().startHandshake();
		}
		catch(Throwable e)
		{
			// Every Throwable during setup is logged and swallowed, so a failed init leaves the
			// app running with events gated off by isReady or isConnected.
			DebugLog.logException(e);
		}
	}


	/**
	 * Closes DebugLog; any failure is logged using only its message.
	 */
	public void terminate()
	{
		try
		{
			if (AppConfig.isOnPC)
				Logger.print("VenuClientWrapper Terminate");

			DebugLog.close();
		}
		catch (Throwable e)
		{
			DebugLog.log(e.getMessage());
		}
	}
	
	
	/**
	 * Sends one event only when the profile is online and the client is enabled, ready and
	 * connected. It returns 0 when VenueClient accepted the call, and -1 when gated or when
	 * VenueClient threw. All arguments are passed on unchanged; the string form of eventID is only
	 * used for the log line.
	 */
	public Integer logEvent(int eventID, String contentID, String contentSessionID, String audio,
			String audLang, String isComm, String subtitle, String subLang, String subFlag, String time, String forced, String chapter, String msg )
	{
		if (PlayerProfile.isOnlineProfile2() && isEnabled() && isReady() && isConnected())
		{
			String eventName = eventName(eventID);
			Logger.logDetail("BDTrack: logActivity()> eventID> "+eventName+
				" contentID> " + contentID +
				" contentSessionID> " + contentSessionID +
				" audio> " + audio +
				" audLang> " + audLang + 
				" isComm> " + isComm + 
				" subtitle> " + subtitle +
				" subLang> " + subLang +
				" subFlag> " + subFlag + 
				" time> " + time +
				" forced> " + forced +
				" chapter> " + chapter +
				" msg> " + msg, 50);

			try 
			{
				VenueClient.getInstance().logModuleEvent(eventID, contentID, contentSessionID, audio, audLang, isComm, subtitle, subLang, subFlag, time, forced, chapter, msg);
			} 
			catch (Throwable e) 
			{
				DebugLog.logException(e);
				return new Integer(-1);
			}
			return new Integer(0);
		}
		else 
		{
			return new Integer(-1);
		}
	}

	
	/**
	 * Maps ids 0 to 7 and 10 to names for logging; any other id, such as 8 or 9, yields an empty
	 * string.
	 */
	private String eventName(int eventID)
	{
		String eventName = "";

		switch (eventID)
		{
		case 0:
			eventName = "CM_EVENT_APP_START";
			break;
		case 1:
			eventName = "CM_EVENT_APP_LOG";
			break;
		case 2:
			eventName = "CM_EVENT_PROG_PLAY";
			break;
		case 3:
			eventName = "CM_EVENT_PROG_UPDATE";
			break;
		case 4:
			eventName = "CM_EVENT_PROG_PAUSE";
			break;
		case 5:
			eventName = "CM_EVENT_PROG_STOP";
			break;
		case 6:
			eventName = "CM_EVENT_PROG_COMPLETE";
			break;
		case 7:
			eventName = "CM_EVENT_PROG_CHAPTER";
			break;
		case 10:
			eventName = "CM_EVENT_APP_LOG_OPT_IN_OUT";
			break;
		}

		return eventName;
	}


	/**
	 * Checks only the online profile and the enabled flag, not ready or connected. It passes the
	 * delay straight to VenueClient.shutdownWorker and returns 0, or -1 when gated or when that
	 * call throws.
	 */
	public Integer setDelay(int delay)
	{
		if (PlayerProfile.isOnlineProfile2() && isEnabled())
		{
			try
			{
				VenueClient.getInstance().shutdownWorker(delay);
			}
			catch (Throwable e)
			{
				DebugLog.logException(e);
				return new Integer(-1);
			}
			return new Integer(0);
		}
		else 
		{
			return new Integer (-1);
		}
	}
		

	/**
	 * Builds a JSON object keyed by register number. Values are appended unquoted, in their string
	 * form. Register 31 is the only entry with no trailing comma, so any new entry must go before
	 * it. Registers 25 to 28 are included only when TEMPLATE_TYPE is 5.
	 */
	private String buildParamsJson() {
		String js = "";
		js+= "{";
		js+= "\"4\":" + ChapterProvider.getInstance().readPsr(4) + ",";
		js+= "\"13\":" + ChapterProvider.getInstance().readPsr(13) + ",";
		js+= "\"15\":" + ChapterProvider.getInstance().readPsr(15) + ",";
		js+= "\"16\":" + ChapterProvider.getInstance().readPsr(16) + ",";
		js+= "\"17\":" + ChapterProvider.getInstance().readPsr(17) + ",";
		js+= "\"18\":" + ChapterProvider.getInstance().readPsr(18) + ",";
		js+= "\"19\":" + ChapterProvider.getInstance().readPsr(19) + ",";
		js+= "\"20\":" + ChapterProvider.getInstance().readPsr(20) + ",";
		js+= "\"21\":" + PsrReader.getInstance().getPSR(21) + ",";
		js+= "\"22\":" + PsrReader.getInstance().getPSR(22) + ",";
		js+= "\"23\":" + PsrReader.getInstance().getPSR(23) + ",";
		js+= "\"24\":" + PsrReader.getInstance().getPSR(24) + ",";
		if (MenuUtility2.TEMPLATE_TYPE == 5)
		{
			js+= "\"25\":" + PsrReader.getInstance().getPSR(25) + ",";
			js+= "\"26\":" + PsrReader.getInstance().getPSR(26) + ",";
			js+= "\"27\":" + PsrReader.getInstance().getPSR(27) + ",";
			js+= "\"28\":" + PsrReader.getInstance().getPSR(28) + ",";
		}
		js += "\"29\":" + ChapterProvider.getInstance().readPsr(29) + ",";
		js += "\"30\":" + ChapterProvider.getInstance().readPsr(30) + ",";
		js += "\"31\":" + PsrReader.getInstance().getPSR(31) ;
		js+= "}";
		return js;
	}

	
	public void sendAppStart() 
	{
		if(!PlayerProfile.isOnlineProfile2() || !isEnabled() || !isReady() || !isConnected())
			return;
		
		// GPR 700 holding 1 marks that the app-start event was already sent, so later calls resume
		// the counter instead of resetting it.
		boolean appStartSent = (ChapterProvider.getInstance().getGPR(700) == 1L ) ? true : false;
		if(!appStartSent)
		{
			// On first start, the reporter counter and the local sequence are both reset to 0
			// before event 0 carries the register JSON.
			AnalyticsReporter.resetCounter(0);

			int mSeq = 0;
			setSequence(mSeq);
			String paramsJson = buildParamsJson();			
			logEvent(0, "", "", "", "", "FALSE", "", "", "FALSE", "", "FALSE", "", paramsJson);
			// The flag is set after logEvent, whatever logEvent returned.
			ChapterProvider.getInstance().setGPR(700, 1L);		
		}
		else
		{
			// Resumes numbering from the reporter's counter, so the session numbers continue
			// rather than restart at 0.
			setSequence(AnalyticsReporter.getCounter());
		}
	}
	

	/**
	 * Sends event 10 with empty content fields; the message carries the payload.
	 */
	public void sendOptInOut(String msg) {
		logEvent(10, "", "", "", "", "FALSE", "", "", "FALSE", "", "FALSE", "", msg);
	}


	public void sendAppLog(String msg) {
		logEvent(1, "", "", "", "", "FALSE", "", "", "FALSE", "", "FALSE", "", msg);
	}


	// CM_EVENT_PROG_PLAY    
	public void sendPlayAuto(Playlist playlist, long playPosition, boolean seqIsZero) {
		// The stream number is reduced by one before sending. For example, audio stream number 2
		// is sent as 1; with no matching stream, 0 and an empty language are sent.
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}

		// The commentary flag starts from the menu's commentary state. A stream whose name
		// contains _ACOM forces it to true.
		boolean audioDescription = MenuUtility.isCommentaryOn();
		
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}

		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(playPosition);

		// Passes -1 as the play item, so resolveAlphaId can only succeed through the playlist tag.
		// musicWrapper is false here, and seqIsZero decides whether the sequence is incremented.
		this.sendPlayEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, false, seqIsZero);
	    }


	/**
	 * Starts from play item 0 rather than -1, so no index search takes place.
	 */
	public void sendPlayAt(Playlist playlist, long playPosition, boolean seqIsZero) {
		sendPlayAtIndex(playlist, 0, playPosition, seqIsZero);
	}
	

	/**
	 * Sends a chapter event (type 7) rather than a play event. The zero-based item index is sent
	 * plus one, so item 0 is reported as chapter 1.
	 */
	public void sendPlayAtItem(Playlist playlist, long playPosition, int playItemIdx, boolean seqIsZero)
	{
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = MenuUtility.isCommentaryOn();
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}

		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(playPosition);
		
		sendChapterEvent(playlist, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, false, (playItemIdx + 1), seqIsZero);
	}
	
	public void sendPlayItemStart(Playlist playlist, int playItemIdx)
	{
		// A negative index sends nothing. The position comes from the player's current playlist
		// media time, and the sequence is not incremented.
		if (playItemIdx < 0)
			return;

		long playPositionInNanos = DiscManager2.getInstance().getPlayer().getPlaylistMediaTime();
		sendPlayAtItem(playlist, playPositionInNanos, playItemIdx, false);
	}


	public void sendPlayAtIndex(Playlist playlist, int playItemIdx, long playPosition, boolean seqIsZero) {
		Stream user_audioStream = this.getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		// Unlike sendPlayAuto, the commentary flag here starts false, so only an _ACOM stream name
		// turns it on.
		boolean audioDescription = false;
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = this.getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}

		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(playPosition);
		
		// An index of -1 is resolved from the converted time; for playlists that fail the
		// gallery-prefix check, it stays -1.
		if (playItemIdx == -1)
			playItemIdx = findPlayItemIndex(playlist, mediaTimeInSeconds);

		// seqIsZero goes into the musicWrapper slot, and the sequence is always incremented.
		this.sendPlayEventAt(playlist, playItemIdx, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, seqIsZero, true);
	}

	
	/**
	 * Decides between a complete event (6) and a stop event (5) for the whole playlist, using play
	 * item -1.
	 */
	public void sendBounded(Playlist playlist, long attemptPosition, long snapshotStart, long snapshotEnd, boolean seqIsZero) {
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = MenuUtility.isCommentaryOn();
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}

		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();
		boolean audioUpdate = false;

		// A zero attempt falls back to the snapshot start, then to the snapshot end. For example,
		// if attempt and start are both 0 and end is 90,000,000, the attempt becomes 90,000,000
		// and is counted as complete.
		if (attemptPosition == 0)
		{
			attemptPosition = snapshotStart;
			
			if (attemptPosition == 0)
				attemptPosition = snapshotEnd;
		}
		
		// A complete event reports the snapshot end as its position; a stop event reports the
		// attempt position.
		if (isPlaybackComplete(attemptPosition, snapshotStart, snapshotEnd))
			sendCompleteEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, snapshotEnd, audioUpdate);
		else
			sendStopEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, attemptPosition, audioUpdate);
	}
	
	

	/**
	 * Same decision as sendBounded, with two differences: the commentary flag starts false, and a
	 * stop can report either the snapshot start or the attempt position, depending on
	 * stopAtSnapshotStart.
	 */
	public void sendWithFlag(Playlist playlist, long attemptPosition, long snapshotStart, long snapshotEnd, boolean musicWrapper, boolean stopAtSnapshotStart) {
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = false;
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}

		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();

		if (attemptPosition == 0)
		{
			attemptPosition = snapshotStart;
			
			if (attemptPosition == 0)
				attemptPosition = snapshotEnd;
		}
		
		if (isPlaybackComplete(attemptPosition, snapshotStart, snapshotEnd))
			sendCompleteEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, snapshotEnd, musicWrapper);
		else
		{
			if (stopAtSnapshotStart)
				sendStopEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, snapshotStart, musicWrapper);
			else
				sendStopEventAt(playlist, -1, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, attemptPosition, musicWrapper);
		}
	}

	
	
	/**
	 * Judges completion against the end of a single play item rather than a whole-playlist
	 * snapshot.
	 */
	public void sendAtIndex(Playlist playlist, int playItemIdx, long attemptPosition, long snapshotStart, boolean musicWrapper) {
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = false;
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}
		
		boolean user_subss = MediaClock.getInstance().getSubtitleFlag();

		// A zero attempt falls back only to the snapshot start; there is no fallback to an end
		// value here.
		if (attemptPosition == 0)
			attemptPosition = snapshotStart;
		
		if (playItemIdx == -1)
			playItemIdx = this.findPlayItemIndex(playlist, this.nanosToSeconds(attemptPosition));
		
		// An index that cannot be resolved gives an end of 0, which makes isPlaybackComplete log
		// an error and fall through to a stop event.
		long mediaEnd = getPlayItemEndTime(playlist, playItemIdx);
		
		if (this.isPlaybackComplete(attemptPosition, snapshotStart, mediaEnd))
			sendCompleteEventAt(playlist, playItemIdx, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, attemptPosition, musicWrapper);
		else
			sendStopEventAt(playlist, playItemIdx, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, snapshotStart, musicWrapper);
	
	}
	
	public void sendStartIfReady(Playlist playlist, long position) {
		
		// Sends nothing unless VenueClient.shouldSkipHandshake returns true; sendUpdateEvent
		// checks the same condition again.
		if (!VenueClient.getInstance().shouldSkipHandshake())
			return;
		
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = MenuUtility.isCommentaryOn();
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}
		
		boolean user_subs = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(position);
		
		// Posts an update event (type 3) with musicWrapper false; sendProgressUpdate differs only
		// by passing it through and by starting the commentary flag false.
		sendUpdateEvent(playlist, auNumber, auLang, audioDescription, subNumber, subLang, user_subs, mediaTimeInSeconds, false);
	}
	

	
	public void sendProgressUpdate(Playlist playlist, long position, boolean musicWrapper) {
		
		if (!VenueClient.getInstance().shouldSkipHandshake())
			return;
		
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = false;
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}
		
		boolean user_subs = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(position);
		
		sendUpdateEvent(playlist, auNumber, auLang, audioDescription, subNumber, subLang, user_subs, mediaTimeInSeconds, musicWrapper);
	}

		
	
	/**
	 * Posts a pause event (type 4); the commentary flag starts from the menu state.
	 */
	public void sendPause(Playlist playlist, long position) 
	{
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = MenuUtility.isCommentaryOn();
		
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}
		
		boolean user_subs = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(position);
		
		sendPauseEvent(playlist, auNumber, auLang, audioDescription, subNumber, subLang, user_subs, mediaTimeInSeconds, false);
	}
	
	
	
	
	/**
	 * Despite its name, this posts event type 4 through sendPauseEvent, which is the same path
	 * sendPause uses.
	 */
	public void sendChapter(Playlist playlist, long position, boolean musicWrapper) {
		Stream user_audioStream = getCurrentAudioStream();
		int auNumber = 0;
		int subNumber = 0;
		String auLang = "";
		String subLang = "";

		if (user_audioStream != null)
		{
			auNumber = user_audioStream.number - 1;
			auLang = user_audioStream.language;
		}
		
		boolean audioDescription = false;
		if (user_audioStream != null)
		{
			if (user_audioStream.name.indexOf("_ACOM") != -1)
				audioDescription = true;
		}
		
		Stream user_subStream = getCurrentSubsStream();
		
		if (user_subStream != null)
		{
			subNumber = user_subStream.number - 1;
			subLang = user_subStream.language;
		}
		
		boolean user_subs = MediaClock.getInstance().getSubtitleFlag();
		long mediaTimeInSeconds = nanosToSeconds(position);
		
		sendPauseEvent(playlist, auNumber, auLang, audioDescription, subNumber, subLang, user_subs, mediaTimeInSeconds, musicWrapper);
	}
	
	/**
	 * Posts a play event with zeroed stream data and position 0, and increments the sequence.
	 */
	public void sendStartNow(Playlist playlist) 
	{
		this.sendPlayEventAt(playlist, -1, 0, "", false, 0, "", false, 0, false, true);
	}


	/**
	 * Posts a stop event at position 0 with play item -1, then calls setDelay(1500).
	 */
	public void sendStartThenDelay(Playlist playlist) 
	{
		sendStopEventAt(playlist, -1, 0, "", false, 0, "", false, 0, false);
		setDelay(1500);
	}

	
	/**
	 * The play item is found from the time, then used to pick the tag and rebase the time; nothing
	 * is sent when no tag resolves.
	 */
	private void sendPauseEvent(Playlist playlist, int audioStream, String audLang, boolean audioDescription, int subsStream, String subsLang, boolean user_subs, long mediaTimeInSeconds, boolean musicWrapper)
	{

		int playItemIndex = this.findPlayItemIndex(playlist, mediaTimeInSeconds);
		String alphaID = this.resolveAlphaId(playlist, playItemIndex, false);
		
		if (alphaID.equals(""))
			return;
		
		// Only items after the first are rebased; index 0 or -1 keeps the playlist-relative time.
		if(playItemIndex > 0)
			mediaTimeInSeconds = this.adjustMediaTime(playlist, playItemIndex, mediaTimeInSeconds);
		
		this.postEvent(4, alphaID, audioStream, audLang, audioDescription, subsStream, subsLang, user_subs, mediaTimeInSeconds, musicWrapper, -1);
	}
	
	
	
	
	/**
	 * The raw position is converted first. For example, 45,000,000,000 becomes 45,000, which is
	 * then rebased when the play item index is above 0.
	 */
	private void sendStopEventAt(Playlist playlist, int sPlayItemIndex, int auNumber, String auLang, boolean audioDescription, int subNumber, String subLang, boolean user_subss, long performancePositionInNanos, boolean audioUpdate)
	{
		long mediaTimeInSeconds = this.nanosToSeconds(performancePositionInNanos);
		
		String alpha = this.resolveAlphaId(playlist, sPlayItemIndex, false);
		if (alpha.equals(""))
			return;
		
		if (sPlayItemIndex > 0)
			mediaTimeInSeconds = this.adjustMediaTime(playlist, sPlayItemIndex, mediaTimeInSeconds);

		this.postEvent(5, alpha, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, audioUpdate, -1);
	}

	
	
	private void sendCompleteEventAt(Playlist playlist, int sPlayItemIndex, int auNumber, String auLang, boolean audioDescription, int subNumber, String subLang, boolean user_subss, long performancePositionInNanos, boolean audioUpdate)
	{
		long mediaTimeInSeconds = this.nanosToSeconds(performancePositionInNanos);

		
		String alpha = this.resolveAlphaId(playlist, sPlayItemIndex, false);
		if (alpha.equals(""))
			return;
		
		if (sPlayItemIndex > 0)
			mediaTimeInSeconds = this.adjustMediaTime(playlist, sPlayItemIndex, mediaTimeInSeconds);

		this.postEvent(6, alpha, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, audioUpdate, -1);
	}

	

	
	/**
	 * Repeats the shouldSkipHandshake gate, so private callers are also covered.
	 */
	private void sendUpdateEvent(Playlist playlist, int audioStream, String audLang, boolean audioDescription, int subsStream, String subsLang, boolean user_subs, long mediaTimeInSeconds, boolean musicWrapper)
	{
		if (!VenueClient.getInstance().shouldSkipHandshake())
			return;
		
		int playItemIndex = this.findPlayItemIndex(playlist, mediaTimeInSeconds);
		String alphaID = this.resolveAlphaId(playlist, playItemIndex, false);
		
		if (alphaID.equals(""))
			return;

		if(playItemIndex > 0)
			mediaTimeInSeconds = this.adjustMediaTime(playlist, playItemIndex, mediaTimeInSeconds);

		this.postEvent(3, alphaID, audioStream,	audLang, audioDescription, subsStream, subsLang, user_subs, mediaTimeInSeconds, musicWrapper, -1);
	}

	
	
	/**
	 * Logs missing tags (playEvent true). Times under 500 are sent as 0 after rebasing; for
	 * example, a rebased 320 is sent as 0, while 500 is sent unchanged.
	 */
	private void sendPlayEventAt(Playlist aPlaylist, int sPlayItemIndex, int auNumber, String auLang, boolean audioDescription, int subNumber, String subLang, boolean user_subss, long mediaTimeInSeconds, boolean musicWrapper, boolean updateSequence)
	{
		String alphaID = this.resolveAlphaId(aPlaylist, sPlayItemIndex, true);
		
		if (alphaID.equals(""))
			return;

		if (sPlayItemIndex > 0)
			mediaTimeInSeconds = this.adjustMediaTime(aPlaylist, sPlayItemIndex, mediaTimeInSeconds);
		
		// The increment happens before postEvent reads the counter, so this event carries the new
		// value.
		if (updateSequence)
			incrementSequence();
		
		// Positions below 500 are reported as the start.
		if(mediaTimeInSeconds < 500)
			mediaTimeInSeconds = 0;

		this.postEvent(2, alphaID, auNumber, auLang, audioDescription, subNumber, subLang, user_subss, mediaTimeInSeconds, musicWrapper, -1);
	}
	
	
	
	/**
	 * Uses only the playlist tag, with no fallback to play-item tags, and sends the one-based
	 * chapter in the play-item field.
	 */
	private void sendChapterEvent(Playlist aPlaylist, int auStream, String auLang, boolean audioDescription, int subStream, String subLang, boolean user_subs, long mediaTimeInSeconds, boolean musicWrapper, int playItemIdx, boolean updateSequence)
	{
		String alphaID = aPlaylist.getPlaylistInfo().tag;
		
		if (alphaID.equals(""))
			return;
				
		if (updateSequence)
			incrementSequence();
				
		this.postEvent(7, alphaID, auStream, auLang, audioDescription, subStream, subLang, user_subs, mediaTimeInSeconds, musicWrapper, playItemIdx);
	}
	
	
	
	/**
	 * Shared by play, chapter and tag events; postEvent reads the counter only afterwards.
	 */
	private void incrementSequence()
	{
		if (sequence <= Integer.MAX_VALUE)
			sequence += 1;
	}

	
	

	/**
	 * Returns the playlist tag when it is not empty. Otherwise it falls back to the tag of the
	 * given play item, but only for playlists that pass the gallery-prefix or play-item-tagged
	 * check and only for an index inside the PlayItem array. Every failure returns an empty
	 * string, which callers treat as "do not send". Failures are logged only when playEvent is
	 * true.
	 */
	private String resolveAlphaId(Playlist aPlaylist, int playItemIndex, boolean playEvent)
	{
		String alphaID = "";
		
		alphaID = aPlaylist.getPlaylistInfo().tag;
		if (alphaID.equals(""))
		{
			if (MenuUtility.isGalleryPrefixed(aPlaylist.getName()) || MenuUtility.isPlayItemTaggedPlaylist(aPlaylist.getName()))
			{
				if (playItemIndex >= 0 && playItemIndex < aPlaylist.getPlaylistInfo().PlayItem.length)
				{
					alphaID = aPlaylist.getPlaylistInfo().PlayItem[playItemIndex].tag;
					
					if (alphaID.equals(""))
					{
						if (playEvent)
							Logger.log("BDTrack: alphaID is empty for playlist " + aPlaylist.getName() + " and alphaID is empty for playItemIndex: " + playItemIndex, 100);
						return "";
					}
				}
				else
				{
					if (playEvent)
						Logger.log("BDTrack: alphaID is empty for playlist "  + aPlaylist.getName() + " and playItemIndex is out of range: " + playItemIndex, 100);
					return "";
				}
			}
			else
			{
				if (playEvent)
					Logger.log("BDTrack: alphaID is empty for playlist " + aPlaylist.getName(), 100);
				return "";
			}
		}

		return alphaID;
	}


	
	/**
	 * Only gallery-prefixed playlists are searched; others return -1. Item ranges are made
	 * relative to the first item's IN time, and item 0 always starts at 0.
	 */
	private int findPlayItemIndex(Playlist aPlaylist, long mediaTimeInSeconds)
	{
		if(!MenuUtility.isGalleryPrefixed(aPlaylist.getName())) 
			return -1;
		
		float offset = aPlaylist.getPlaylistInfo().PlayItem[0].IN_time_seconds;
		// The incoming value is divided by 1000. For example, 90,000 becomes 90.0; with items at
		// IN 10 to OUT 70 and IN 70 to OUT 130, the ranges are 0 to 60 and 60 to 120, and the
		// search returns index 1.
		float mediaTimePrecise = this.nanosToFloatSeconds(mediaTimeInSeconds);

		// The search runs from the last item down, so a time that sits exactly on a shared
		// boundary maps to the later item.
		for(int i = aPlaylist.getPlaylistInfo().PlayItem.length - 1; i >= 0; i--)
		{
			float start = aPlaylist.getPlaylistInfo().PlayItem[i].IN_time_seconds - offset;
			float end = aPlaylist.getPlaylistInfo().PlayItem[i].OUT_time_seconds - offset;

			if (i == 0)
				start = 0;
						
			if(mediaTimePrecise >= start && mediaTimePrecise <= end)
				return i;
		}

		return -1;
	}



	/**
	 * Subtracts the relative end of the previous item. With items at IN 10 to OUT 70 and IN 70 to
	 * OUT 130, index 1 gives 60,000, so a time of 90,000 becomes 30,000.
	 */
	private long adjustMediaTime(Playlist aPlaylist, int playItemIndex, long mediaTimeInSeconds)
	{
		if(!MenuUtility.isGalleryPrefixed(aPlaylist.getName())) 
			return mediaTimeInSeconds;

		// If we aren't adjusted for more than the first PlayItem, don't bother with offset
		if(playItemIndex < 1)
			return mediaTimeInSeconds;

		float offset = aPlaylist.getPlaylistInfo().PlayItem[0].IN_time_seconds;
		long endOfLastPlayItem = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[playItemIndex - 1].OUT_time_seconds - offset);

		// A time earlier than the previous item's end is logged and returned unchanged, so the
		// result never goes negative.
		if(mediaTimeInSeconds >= endOfLastPlayItem)
			return mediaTimeInSeconds - endOfLastPlayItem;
		else
		{
			Logger.log("BDTrack: getMediaTimeFromPlayitem(): Error calculating media time for playItemIndex " + playItemIndex, 100);
			return mediaTimeInSeconds;
		}
	}


	/**
	 * Returns 0 for an out-of-range index. Otherwise both times are truncated to thousandths, and
	 * the difference is multiplied by 1,000,000; for example, 10.0 to 70.0 gives 60,000,000,000.
	 */
	private long getPlayItemDuration(Playlist aPlaylist, int idx) 
	{
		if(idx < 0 || idx >= aPlaylist.getPlaylistInfo().PlayItem.length)
			return 0;

		long startTime = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[idx].IN_time_seconds);
		long endTime = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[idx].OUT_time_seconds);

		return this.secondsToNanos(endTime - startTime);
	}


	/**
	 * Returns the item's IN time relative to item 0, in the same scaled units as the end time.
	 * Item 0 always gives 0, as does an out-of-range index.
	 */
	public long getPlayItemStartTime(Playlist aPlaylist, int idx) 
	{
		if(idx < 0 || idx >= aPlaylist.getPlaylistInfo().PlayItem.length)
			return 0;

		long offset = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[0].IN_time_seconds);
		long startTime = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[idx].IN_time_seconds);

		return this.secondsToNanos(startTime - offset);
	}
	
	
	
	/**
	 * For example, with item 0 IN at 10.0 and item OUT at 70.0, this returns (70,000 - 10,000)
	 * times 1,000,000, or 60,000,000,000. An out-of-range index returns 0.
	 */
	private long getPlayItemEndTime(Playlist aPlaylist, int idx) 
	{
		if(idx < 0 || idx >= aPlaylist.getPlaylistInfo().PlayItem.length)
			return 0;

		long offset = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[0].IN_time_seconds);
		long endTime = this.floatSecondsToMillis(aPlaylist.getPlaylistInfo().PlayItem[idx].OUT_time_seconds);

		return this.secondsToNanos(endTime - offset);
	}


	/**
	 * Compared against values already divided by 1,000,000 in isPlaybackComplete.
	 */
	public static final long COMPLETE_TOLERANCE = 2000L;

	
	/**
	 * A snapshot start of -1 means "never complete", and an end of 0 is logged and treated as
	 * incomplete.
	 */
	private boolean isPlaybackComplete(long attemptPosition, long snapshotStart, long snapshotEnd)
	{
		if(snapshotStart == -1)
		{
			return false;
		}

		if(snapshotEnd == 0)
		{
			Logger.log("BDTrack: VenueClientWrapper.isComplete(): ERROR: mediaDurInNano = 0", 100);
			return false;
		}

		long attemptPositionInSeconds = this.nanosToSeconds(attemptPosition);
		long snapshotStartInSeconds = this.nanosToSeconds(snapshotStart);
		long snapshotEndInSeconds = this.nanosToSeconds(snapshotEnd);

		// Clamp a position past the end to the end
		if(attemptPositionInSeconds > snapshotEndInSeconds)
			attemptPositionInSeconds = snapshotEndInSeconds;
		
		if(snapshotEndInSeconds <= 0 || attemptPositionInSeconds < 0 || attemptPositionInSeconds > snapshotEndInSeconds)
			return false;

		// A position too far ahead of the snapshot start falls back to the snapshot start
		if(attemptPositionInSeconds - snapshotStartInSeconds > 6000)
			attemptPositionInSeconds = snapshotStartInSeconds;

		// For example, end 120,000,000,000 becomes 120,000 and attempt 118,500,000,000 becomes
		// 118,500; the difference of 1,500 is within 2,000, so playback counts as complete.
		long diff = snapshotEndInSeconds - attemptPositionInSeconds;

		if(diff <= COMPLETE_TOLERANCE)
			return true;

		return false;
	}


	/**
	 * Divides by 1,000,000 with integer truncation; for example, 2,999,999 becomes 2.
	 */
	private long nanosToSeconds(long nanos)
	{
		return nanos / 1000000L;
	}


	/**
	 * Multiplies by 1,000,000 and reverses nanosToSeconds, up to the truncated remainder.
	 */
	private long secondsToNanos(long seconds)
	{
		return seconds * 1000000L;
	}


	/**
	 * Divides by 1000 in float arithmetic; findPlayItemIndex applies it to values that
	 * nanosToSeconds has already converted.
	 */
	private float nanosToFloatSeconds(long nanos)
	{
		return (nanos / 1000.0f);
	}


	/**
	 * Multiplies by 1000 and truncates toward zero; for example, 1.9996 becomes 1999.
	 */
	private long floatSecondsToMillis(float seconds)
	{
		return (long)(seconds * 1000);
	}


	/**
	 * Posts a chapter event with zeroed stream data, without incrementing the sequence; the
	 * chapter number is the index plus one.
	 */
	public void sendStartAtIndex(Playlist aPlaylist, int playItemIndex) 
	{
		this.sendChapterEvent(aPlaylist, 0, "", false, 0, "", false, 0, false, (playItemIndex + 1), false);
	}
	
	
	

	/**
	 * Bypasses resolveAlphaId and sends the given tag as a play event at position 0, incrementing
	 * the sequence first and calling setDelay(1500) after.
	 */
	public void sendPlayTag(String alphaId) 
	{		
		boolean audioDescription;
		boolean user_subss;
		boolean audioUpdate;
		int auStream = 0;
		int subStream = 0;
		int mediaTimeInSeconds = 0;		
		String auLang = "";
		String subLang = "";

		audioDescription = false;
		user_subss = false;
		audioUpdate = false;
		
		incrementSequence();		
		
		this.postEvent(2, alphaId, auStream, auLang, audioDescription, subStream, subLang, user_subss, mediaTimeInSeconds, audioUpdate, -1);
		
		setDelay(1500);
	}
	
	
	
	
	private void postEvent(int eventType, String alphaId, int auStream, String auLang, boolean audioDescription, int subStream, String subLang, boolean user_subss, long mediaTimeInSeconds, boolean musicWrapper, int playItemIdx)
	{
		// An empty tag stops the event here as well, so no caller can send one.
		if (alphaId.equals(""))
			return;
		
		String alpha = "";
		String alphaSequence = "";
		String audioStream = "";
		String isAudioCommentaryOn = "";
		String subtitleStream = "";
		String language = auLang;
		String languageSubs = subLang;
		
		if (language.equals(""))
		{
			language = "";
		}

		// When subtitles are on but no subtitle language is known, eng is sent.
		if (languageSubs.equals(""))
		{
			if (user_subss == true)
				languageSubs = "eng";
		}
		// Negative stream numbers, time and play-item index are clamped to 0; for example, a
		// missing stream that was reduced to -1 is sent as 0.
		if (auStream < 0)
			auStream = 0;

		if (subStream < 0)
			subStream = 0;

		if (mediaTimeInSeconds < 0)
			mediaTimeInSeconds = 0;
		
		if (playItemIdx < 0)
			playItemIdx = 0; 

		// The shared sequence is read only now, so any increment made by the caller is already
		// included.
		alphaSequence = String.valueOf(sequence);
		audioStream = String.valueOf(auStream);
		isAudioCommentaryOn = "FALSE";
		subtitleStream = String.valueOf(subStream);
		
		if (audioDescription == true)
			isAudioCommentaryOn = "TRUE";
		
		String subs = "FALSE";
		if (user_subss == true)
			subs = "TRUE";
		
		String musicTrack = "FALSE";
		if (musicWrapper == true)
			musicTrack = "TRUE";

		// The tag is prefixed before being sent as the content id. The time value goes into the
		// time field without further conversion, and the play-item index is sent as a string.
		String alpha_sphereID = "org:studio:alpha:" + alphaId;
		String timeInMilliseconds = String.valueOf(mediaTimeInSeconds);
		
		logEvent(eventType, alpha_sphereID, alphaSequence, audioStream, language, isAudioCommentaryOn, subtitleStream, languageSubs, subs, timeInMilliseconds, musicTrack, String.valueOf(playItemIdx), "");
	}

	
	
	
	/**
	 * Finds the entry for the current disc, then the playlist entry whose id matches the playlist
	 * reported by MediaClock. Within that entry it searches the primary audio streams of the first
	 * play item's first angle for the active stream number. It returns null when nothing matches
	 * or when any Exception is thrown.
	 */
	private AudioStreamInfo getCurrentAudioStream()
	{
		try
		{
		int a_stream = ChapterProvider.getInstance().getAudioStreamNumber();
		
		int playListNumber = MediaClock.getInstance().getPlaylist();
		// Get the playlists of the current disc
		int idx = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
		
		PlaylistEntry[] playlistEntries = DiscDataStore.objFromBin.Disc[idx].PlayList;
		// Find the selected playlist
		AudioStreamInfo[] audiostreams;
		for (int i=0;i<playlistEntries.length;i++)
		{
			// If several entries share the id, only the first one that contains a matching stream
			// is returned; an entry without a match lets the search continue.
			if (playlistEntries[i].id == playListNumber)
			{
				// Primary audio streams of the default angle
				audiostreams = playlistEntries[i].PlayItem[0].Angle[0].PrimaryAudioStream;
				
				for (int j=0;j<audiostreams.length;j++)
				{
					if (audiostreams[j].number == a_stream)
					{
						return audiostreams[j];	
					}
				}		
			}
		}
		return null;
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			return null;
		}
	}

	
	
	
	/**
	 * Mirrors getCurrentAudioStream, but searches the PGtextSTStream list for the active subtitle
	 * stream number. It returns null when nothing matches or on any Exception.
	 */
	private StreamInfo getCurrentSubsStream()
	{
		try
		{
		int s_stream = ChapterProvider.getInstance().getSubtitleStreamNumber();
		
		int playListNumber = MediaClock.getInstance().getPlaylist();
		// Get the playlists of the current disc
		int idx = DiscDataStore.objFromBin.getDiscIndex(AppConfig.DISC_ID);
		
		PlaylistEntry[] playlistEntries = DiscDataStore.objFromBin.Disc[idx].PlayList;
		// Find the selected playlist
		StreamInfo[] pgtextstreams;
		for (int i=0;i<playlistEntries.length;i++)
		{
			if (playlistEntries[i].id == playListNumber)
			{
				// Subtitle streams of the default angle
				pgtextstreams = playlistEntries[i].PlayItem[0].Angle[0].PGtextSTStream;
				
				for (int j=0;j<pgtextstreams.length;j++)
				{
					if (pgtextstreams[j].number == s_stream)
					{
						return pgtextstreams[j];	
					}
				}
			}
		}
		
		return null;
		}
		catch (Exception exe)
		{
			exe.printStackTrace();
			return null;
		}
	}



}
