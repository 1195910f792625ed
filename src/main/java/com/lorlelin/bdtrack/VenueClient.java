/*
 * Connects a disc application to a tracking server and reports to it. It runs a two-stage signed
 * handshake, then sends playback, log, pairing and progress requests to the configured venue
 * endpoint. All state lives in the PlayerState singleton, and the accessors here only pass values
 * through to it, sometimes under different field names. The normal order is startHandshake, then
 * sendAuthStage1, then onEvent with action 2, then sendAuthStage2, then onEvent with action 3,
 * which configures TokenSignature and applies the stored opt-in preference. Most requests either
 * go through HttpRequestQueue or are sent at once and answered synchronously. The device ID comes
 * from the AACS binding ID, or from a hashed timestamp kept in a venue_id file.
 */
package com.lorlelin.bdtrack;

import app.core.AppConfig;
import app.core.Logger;

import app.storage.AppStorage;
import app.storage.PathException;
import app.storage.StorageException;

import com.aacsla.bluray.online.DeviceAttribute;
import com.lorlelin.menu.MenuUtility2;
import com.lorlelin.menu.PlayerProfile;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Properties;

import javax.tv.xlet.XletContext;

import org.dvb.io.persistent.FileAccessPermissions;
import org.dvb.io.persistent.FileAttributes;

public class VenueClient implements StateListener, ResultCallback {
	/**
	 * Created on the first getInstance call and reused for the life of the class; the class itself
	 * holds no other state.
	 */
	private static VenueClient instance=null;
	
	/**
	 * Sent as the "version" query parameter by most request builders.
	 */
	public final static int API_VERSION=3;
	
	/**
	 * Paths are appended to the venue endpoint string, so the endpoint must not end with a slash
	 * if a double slash matters to the server.
	 */
	public final static String PATH_APPLICATION_START="/application/start";
	public final static String PATH_APPLICATION_LOG="/application/log";
	public final static String PATH_PROGRESS_UPDATE="/progress/update";
	public final static String PATH_PROGRESS_QUERY="/progress/query";
	public final static String PATH_PROGRESS_SEEK_CHAPTER="/progress/seek/chapter";
	public final static String PATH_PROGRESS_COMPLETE="/progress/complete";
	public final static String PATH_PROGRESS_STOP="/progress/stop";
	public final static String PATH_PROGRESS_PAUSE="/progress/pause";
	public final static String PATH_PROGRESS_PLAY="/progress/play";
	public final static String PATH_AUTH="/auth";
	public final static String PATH_SOCIAL_LIKE="/api/social/like";
	public final static String PATH_AUTH_DEVICE="/api/auth/device";
	public final static String PATH_PAIR_CREATE_TOKEN="/pair/createtoken";
	public final static String PATH_PAIR_QUERY="/pair/query";
	public final static String PATH_PAIR_BIND="/pair/bind";
	public final static String PATH_PAIR_PLAYBACK_LINK="/pair/playbacklink";
	
	/**
	 * Event ids dispatched by logModuleEvent; the two LOCAL ids use the same senders as PLAY and
	 * STOP but send synchronously.
	 */
	public final static int EVENT_APPLICATION_START=0;
	public final static int EVENT_LOG_NOTICE=1;
	public final static int EVENT_PROGRESS_PLAY=2;
	public final static int EVENT_PROGRESS_LEGACY=3;
	public final static int EVENT_PROGRESS_PAUSE=4;
	public final static int EVENT_PROGRESS_STOP=5;
	public final static int EVENT_PROGRESS_COMPLETE=6;
	public final static int EVENT_PROGRESS_SEEK_CHAPTER=7;
	public final static int EVENT_PROGRESS_PLAY_LOCAL=8;
	public final static int EVENT_PROGRESS_STOP_LOCAL=9;
	public final static int EVENT_LOG_WARNING=10;
	
	/**
	 * parseHandshakeResponse reads the timestamp, session, option and signature names as JSON keys
	 * in the server's handshake reply.
	 */
	public final static String HEADER_ACTION="BD-Action";
	public final static String HEADER_DEVICE_ID="BD-DID";
	public final static String HEADER_SEED0="BD-Seed0";
	public final static String HEADER_SEED1="BD-Seed1";
	public final static String HEADER_SEED2="BD-Seed2";
	public final static String HEADER_SESSION="BD-Session";
	public final static String HEADER_COUNTER="BD-Counter";
	public final static String HEADER_SIGNATURE="BD-Sig";
	public final static String HEADER_SIGNATURE1="BD-Sig1";
	public final static String HEADER_SIGNATURE2="BD-Sig2"; 
	public final static String HEADER_TIMESTAMP="BD-Timestamp";
	public final static String HEADER_TIMESTAMP_OFFSET="BD-Timestamp-Offset";
	public final static String HEADER_TIMESTAMP_UTC="BD-Timestamp-UTC";
    public final static String HEADER_OPTION="BD-Option";

	public final static String KEY_SUCCESS="success";
	public final static String KEY_CODE="code";
	public final static String KEY_MESSAGE="message";
	public final static String MODE_SIMPLE="SIMPLE";
	
	/**
	 * A menu state of STATE_UNSET means no opt-in choice is waiting, and applyMenuResponse returns
	 * without sending anything.
	 */
	public final static int STATE_UNSET=-1;
	
	/**
	 * Chosen by setOptInChange and turned into a request path segment by getMenuPath.
	 */
	public final static int MENU_ACCEPT=0;
	public final static int MENU_SKIP=1;
	public final static int MENU_DISABLED=2;
    public final static int MENU_ACCEPTED=3;
    
    /**
     * onEvent disables the connection once the failure counter exceeds this value, so the 21st
     * failure is the one that disables it.
     */
    private final static int MAX_SERVER_FAILURES=20;
	
    private final static boolean FLAG_DEBUG_TRACE=false;
    /**
     * Passed as the useRetry argument for the LOCAL events; false selects the synchronous send
     * path.
     */
    private final static boolean FLAG_ALWAYS_SEND=false;
    private final static boolean FLAG_ENABLE_RETRY=false;
    
    private final static String MSG_DISABLED_BY_SERVER="BDTrack disabled by server: Non-US IP address or server signature validation failed.";
    
    private final static String PREF_OPT_IN_KEY="opt_in";
    
    
    public static VenueClient getInstance() {
    	if (instance==null) {
    		instance=new VenueClient();
    	}
    	return instance;
    }
    
    private VenueClient() {
    }
    
    /**
     * The context must be attached before getDeviceId or resetDeviceId2 run, because both build
     * the persistent storage path from it.
     */
    public void attachContext(XletContext context) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setXletContext(context);
    }
   
    public XletContext getContext() { 
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getXletContext();
    }
    
    public boolean isConnected() {
    	PlayerState playerState=PlayerState.getInstance();  	
    	return playerState.isConnected();
    }
    
    public void setConnected(boolean value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setConnected(value);
    }
    
    /**
     * Opt-in is held in PlayerState's reported flag; setOptIn's broadcast argument is passed
     * straight through with it.
     */
    public boolean isOptedIn() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.isReported();
    }
    
    public void setOptIn(boolean value, boolean broadcast) { 
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setReported(value, broadcast);
    }
    
    /**
     * Whether a GPR preference exists is read from the secondary flag, and its value from the
     * primary flag; loadPreference reads the value only when the secondary flag is set.
     */
    public boolean hasGprPreference() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.isSecondaryFlagSet();
    }
    
    public boolean getGprOptIn() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.isPrimaryFlagSet();
    }
    
    public boolean isReady() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.isEnabled();
    }
    
    public void setPreferenceLoaded(boolean value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setEnabled(value);
    }
    
    /**
     * The connection state is stored as PlayerState's retry count; setState overwrites it and
     * resetState increments it.
     */
    public int getConnectionState() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getRetryCount();
    }
    
    public void setState(int value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setRetryCount(value);
    }
    
    public void resetState() {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.incrementRetryCount();
    }
    
    /**
     * The failure counter is PlayerState's poll count, and setHandshakeStage writes that same
     * counter, so startHandshake's setHandshakeStage(0) also clears the failure count.
     */
    public int getFailureCount() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getPollCount();
    }
    
    public void setHandshakeStage(int value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setPollCount(value);
    }
    
    public void incrementFailureCount() {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.incrementPollCount();
    }
    
    public int getMenuState() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getLastStatus();
    }
    
    public void setMenuState(int value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setLastStatus(value);
    }
    
    public SignedAuth getAuthRequest1() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getPrimaryEvents();
    }
    
    public void setAuthRequest1(SignedAuth request) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setPrimaryEvents(request);
    }
    
    public SignedAuth getAuthRequest2() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getSecondaryEvents();
    }
    
    public void setAuthRequest2(SignedAuth request) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setSecondaryEvents(request);
    }
    
    public ExpiringSignature getAuthResponse1() {
    	PlayerState playerState=PlayerState.getInstance();
    	// The stored handler is cast back to ExpiringSignature, so only that type may be stored
    	// through setAuthResponse1; the same holds for the second response.
    	return (ExpiringSignature) playerState.getPrimaryHandler();
    }
    
    public void setAuthResponse1(ExpiringSignature response) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setPrimaryHandler(response);
    }
    
    public ExpiringSignature getAuthResponse2() {
    	PlayerState playerState=PlayerState.getInstance();
    	return (ExpiringSignature) playerState.getSecondaryHandler();
    }
    
    public void setAuthResponse2(ExpiringSignature response) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setSecondaryHandler(response);
    }
    
    /**
     * The endpoint lives in PlayerState's auth token field; while it is null, every request method
     * throws from requireEndpoint.
     */
    public String getVenueEndpoint() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getAuthToken();
    }
    
    public void setVenueEndpoint(String endpoint) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setAuthToken(endpoint);
    }
    
    private void setDeviceId(String value) {
    	PlayerState playerState=PlayerState.getInstance();
    	playerState.setDeviceId(value);
    }
    
    private String getCachedDeviceId() {
    	PlayerState playerState=PlayerState.getInstance();
    	return playerState.getDeviceId();
    }
    
    // true when running on a PC without online BDTrack debugging; the handshake is then skipped
    public boolean isBdTrackOffline() {
    	return (AppConfig.isOnPC&&
				(!AppConfig.DEBUG_BUILD||!MenuUtility2.DEBUG_BDTRACK_ONLINE));
    }
    
    public boolean shouldSkipHandshake() {
    	// Returns a constant false; nothing in this class reads it.
    	return false; 
    }
    
    public void activateLegacyConnection() {
    	// Legacy mode opts in with broadcast before queuing the app-start report, so the wrapper
    	// sees the opted-in state.
    	setOptIn(true, true);
    	VenueClientWrapper.getInstance().sendAppStart();
    }
    
    /**
     * Clears the cached ID and deletes the venue_id file, so the next getDeviceId call derives a
     * new ID, writing a new file if it falls back to a timestamp. A failed delete is ignored, and
     * a null storage path throws.
     */
    public void resetDeviceId2() throws SecurityException, FileNotFoundException, IOException, Exception {
    	setDeviceId(null);
    	
    	String path=null;
    	try {
    		path=BluRayPaths.buildPersistentPath(getContext(), false);
    	} catch(SecurityException se) {
    		throw se;
    	}
    	if (path!=null) {
    		File venueIdFile=new File(path+File.separator+"venue_id");
    		if (venueIdFile.exists()) {
    			venueIdFile.delete();
    		}
    	} else {
    		throw new Exception("resetDeviceId(): Error deleting device ID file.");
    	}
    }
    
    public void regenerateDeviceId() {
    	
    	// use a hash of the current timestamp as the device ID
    	setDeviceId(Long.toString(System.currentTimeMillis()));
    	try {
    		setDeviceId(digestString(getCachedDeviceId(), "SHA-1"));
		} catch (Exception ex) {
		}
    }
    
    /**
     * Computed once and then served from the PlayerState cache. The AACS binding ID hashed with
     * SHA-1 (40 lowercase hex characters) is preferred. Otherwise a hashed timestamp is made, and
     * a line stored in venue_id replaces it. If no file exists, the timestamp ID is written to it
     * so later runs reuse it.
     */
    public String getDeviceId() throws SecurityException, FileNotFoundException, IOException, Exception {
    	
    	if (getCachedDeviceId()==null) {
    		byte[] bytes = getDeviceBindingID();
			if (bytes!=null) {
				try {
					setDeviceId(digestHex(bytes, "SHA-1"));
					DebugLog.log("getDevidId(): deviceid from AACS getDeviceBindingID = "+getCachedDeviceId());
				} catch (NoSuchAlgorithmException e) { 
					DebugLog.log("getDevidId(): "+e.getMessage());
					// Clearing the ID here sends control into the timestamp fallback below.
					setDeviceId(null);
				}
			}
	    	
			// fall back to a hashed timestamp; an ID stored in the venue_id file takes precedence
			if (getCachedDeviceId()==null) {
				setDeviceId(Long.toString(System.currentTimeMillis()));
				try {
					setDeviceId(digestString(getCachedDeviceId(), "SHA-1"));
				} catch (NoSuchAlgorithmException e) {
					DebugLog.log("getDevidId(): "+e.getMessage());
				}

				String path=null;
				try {
					path=BluRayPaths.buildPersistentPath(getContext(), false);
				} catch (SecurityException se) {
					throw se;
				}
				// With no storage path, the timestamp ID is kept only for this session and nothing
				// is persisted.
				if (path!=null) {
					File venueIdFile=new File(path+File.separator+"venue_id");
					if (venueIdFile.exists()) {
						BufferedReader r=null;
						String id=null;
						try {
							FileReader freader=new FileReader(venueIdFile);
							r=new BufferedReader(freader);
							id=r.readLine();
						} catch (FileNotFoundException fe) {
							throw new FileNotFoundException("getDevidId(): "+fe.getMessage());
						} catch (IOException ie) {
							throw new IOException("getDevidId(): "+ie.getMessage());
						} finally {
							if (r!=null) {
								try { 
									r.close();
								} catch (IOException ie) {
									DebugLog.log("getDevidId(): "+ie.getMessage());
								}
							}
						}
						// An empty file makes readLine return null, so the timestamp ID stays in
						// place without the file being rewritten.
						if (id!=null) {
							setDeviceId(id);
							DebugLog.log("getDevidId(): read deviceid from ADA file: \""+venueIdFile.getPath()+"\" deviceid = "+getCachedDeviceId());
						} else {
							DebugLog.log("getDevidId(): deviceid from timestamp, as failsafe = "+getCachedDeviceId());
						}
					} else {
						DebugLog.log("getDevidId(): deviceid from timestamp = "+getCachedDeviceId());
						FileWriter w=null;
						try {
							w=new FileWriter(venueIdFile);
							w.write(getCachedDeviceId());
							DebugLog.log("getDevidId(): write deviceid to ADA file: \""+venueIdFile.getPath()+"\"");
						} catch (IOException ie) {
							DebugLog.log("getDevidId(): "+ie.getMessage());
						} finally {
							if (w!=null) {
								try { 
									w.close();
								} catch (IOException ie) {
									DebugLog.log("getDevidId(): "+ie.getMessage());
								}
							}
						}
						// If permissions cannot be set, the file is deleted so that a later run
						// writes it again instead of reading a file with the wrong access.
						try {
							FileAttributes fa=FileAttributes.getFileAttributes(venueIdFile);
							// Per the DVB constructor order, world read and write are denied while
							// organisation and application read and write are granted.
							fa.setPermissions(new FileAccessPermissions(false, false, true, true, true, true));
							FileAttributes.setFileAttributes(fa, venueIdFile);
						} catch (IOException ie) {
							DebugLog.log("getDevidId(): Unable to set permissions on file: "+ie.getMessage());
							venueIdFile.delete();
						}
					}
				}
			}
    	}

    	return getCachedDeviceId();
    }
    
    public static byte[] digestBytes(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
    	MessageDigest digest=MessageDigest.getInstance(algorithm);
    	// The reset makes sure no earlier input is mixed into the hash, even though each call
    	// creates a new digest.
    	digest.reset();
    	digest.update(bytes);
    	return digest.digest();
    }
    
    public static String digestHex(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
    	// Each digest byte becomes two hex characters, so a 20-byte SHA-1 gives a 40-character
    	// lowercase string.
    	return bytesToHex(digestBytes(bytes, algorithm)).toLowerCase();
    }
    
    public static String digestString(String s, String algorithm) throws NoSuchAlgorithmException {
    	// The string's bytes come from the platform default charset, so non-ASCII input could hash
    	// differently on another platform.
    	return digestHex(s.getBytes(), algorithm);
    }
    
    public static String byteToHex(byte b) {
    	String[] hex={"0", "1", "2", "3", "4", "5", "6", "7", 
    			"8", "9", "A", "B", "C", "D", "E", "F"};
    	// Masking with 0xF handles negative bytes: for (byte)0xAB, which is -85, b>>4 is -6 and
    	// masks to 10 ("A"), and b&0xF is 11 ("B"), giving "AB".
    	return hex[(b>>4)&0xF]+hex[b&0xF];
    }
    
    public static String bytesToHex(byte[] b) {
    	// Builds uppercase hex with two characters per byte; an empty array gives "".
    	StringBuffer hex=new StringBuffer();
    	for (int i=0; i < b.length; i++) {
    		hex.append(byteToHex(b[i]));
    	}
    	return hex.toString();
    }
   
    /**
     * Every field arrives as a string and is parsed leniently: an unparsable number becomes -1,
     * and a flag is true only for "true" in any case. detail is sent as the contentid. An id
     * matching no event throws an Exception.
     */
    public void logModuleEvent(int id, String detail, String sessionId, String audioIndex, String audioLanguage, String audioCommentary, String subtitleIndex, String subtitleLanguage, String subtitleStatus, String progress, String forced, String chapterId, String logMessage) throws Throwable {
	 	// The payload is built for every id, although log and application-start events do not use
	 	// it.
	 	String payload=buildPlaybackPayload(audioLanguage, parseInt(audioIndex), parseBooleanFlag(audioCommentary), subtitleLanguage, parseInt(subtitleIndex), parseBooleanFlag(subtitleStatus), parseInt(progress), parseBooleanFlag(forced));
	 	
	 	if (id==EVENT_PROGRESS_STOP_LOCAL) {
			sendStopEvent(payload, detail, sessionId, FLAG_ALWAYS_SEND);
		} else if (id==EVENT_PROGRESS_PLAY_LOCAL) {
			sendPlayEvent(payload, detail, sessionId, FLAG_ALWAYS_SEND);
		} else if (id==EVENT_PROGRESS_SEEK_CHAPTER) {
			sendSeekChapterEvent(payload, detail, sessionId, chapterId, true);
		} else if (id==EVENT_PROGRESS_COMPLETE) {
			sendCompleteEvent(payload, detail, sessionId, true);
		} else if (id==EVENT_PROGRESS_STOP) {
			sendStopEvent(payload, detail, sessionId, true);
		} else if (id==EVENT_PROGRESS_PAUSE) {
			sendPauseEvent(payload, detail, sessionId, true);
		} else if (id==EVENT_PROGRESS_LEGACY) {
			sendLegacyEvent(payload, detail, sessionId, true);
		} else if (id==EVENT_PROGRESS_PLAY) {
			sendPlayEvent(payload, detail, sessionId, true);
		} else if (id==EVENT_LOG_NOTICE) {
			// The numbers 3 and 1 become the queue priority that sendLogMessage passes to
			// HttpRequestQueue.
			sendLogMessage(3, logMessage, true);
		} else if (id==EVENT_LOG_WARNING) {
			sendLogMessage(1, logMessage, true);
		} else if (id==EVENT_APPLICATION_START) {
			sendApplicationStart(logMessage, true);
		} else {
			throw new Exception("codeModuleLogActivity(): Unknown eventId");
		}
    }
    
    public void shutdownWorker(int timeout) throws Throwable {
		stopWorker(timeout);
    }
    
    /**
     * Sends a synchronous GET; the reply is parsed only so that its entries can be written to the
     * debug log.
     */
    public void sendLike(String bdId, String viewingContext) throws Throwable {
    	requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("contentid", bdId),
							new KeyValuePair("viewingcontext", viewingContext),
							new KeyValuePair("format", "json")};
		
		String response=sendGet(getVenueEndpoint(), PATH_SOCIAL_LIKE, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
    }
    
	/**
	 * Waits in 250 ms steps while requests are pending, then stops the worker either way. The
	 * timer counts nominal waits, so a timeout of 1000 allows up to five waits (timer 0, 250, 500,
	 * 750, 1000 all pass the check), about 1250 ms.
	 */
	public void stopWorker(int timeout) throws Throwable {
		DebugLog.log("VenueClient.stopWorker(): maxWaitMs = "+timeout);
		int timer=0;
		long pauseLimit=250;
		while ((timer<=timeout)&&HttpRequestQueue.hasPendingRequests()) {
			timer+=pauseLimit;
			// Object.wait may only be called while holding the object's monitor, which is why the
			// block synchronizes on this.
			synchronized (this) {
				wait(pauseLimit);
			}
		}
		HttpRequestQueue.stopWorker();
    }

	/**
	 * psr is sent unchanged. With usePoster the request is queued at priority 1; otherwise it is
	 * posted at once and the reply is only logged.
	 */
	public void sendApplicationStart(String psr, boolean usePoster) throws Throwable {   
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("psr", psr),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};
		
		if (usePoster) {
			HttpRequestQueue.queuePost(1, getVenueEndpoint(), PATH_APPLICATION_START, buildQueryString(query));
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_APPLICATION_START, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);   
			logDebugEntries(json);
		}
	}
	
	public void sendApplicationStartNow(String psr) throws Throwable {
		sendApplicationStart(psr, false);
	}
	
	/**
	 * These pairing calls send synchronously and turn the reply into a typed result; this one has
	 * no discid because a token is requested per device.
	 */
	public PairingResponse requestPairingToken() throws Throwable {
		requireEndpoint();
		
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
				new KeyValuePair("version", API_VERSION),
				new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};	
		
		String response=sendPost(getVenueEndpoint(), PATH_PAIR_CREATE_TOKEN, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return PairingResponse.fromJson(json);
	}
	
	/**
	 * The pairing token alone identifies the query, so neither the device ID nor the disc ID is
	 * sent.
	 */
	public VenueStatus queryPairing(String pairToken) throws Throwable {
		requireEndpoint();
		
		KeyValuePair[] query={new KeyValuePair("pairingtoken", pairToken),
				new KeyValuePair("version", API_VERSION),
				new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};	
		
		String response=sendGet(getVenueEndpoint(), PATH_PAIR_QUERY, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return VenueStatus.fromJson(json);
	}
	
	public DeviceInfo bindVenue(String pairToken, String venueId) throws Throwable {
		requireEndpoint();
		
		KeyValuePair[] query={new KeyValuePair("pairingtoken", pairToken),
				new KeyValuePair("venueid", venueId),
				new KeyValuePair("version", API_VERSION),
				new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};	
		
		String response=sendPost(getVenueEndpoint(), PATH_PAIR_BIND, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return DeviceInfo.parse(json);
	}
	
	/**
	 * The pairing token is sent under the viewingcontext key.
	 */
	public PlaybackResponse requestPlaybackLink(String pairToken, String bdId) throws Throwable {
		requireEndpoint();
		
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
				new KeyValuePair("contentid", bdId),
				new KeyValuePair("viewingcontext", pairToken),
				new KeyValuePair("version", API_VERSION),
				new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};
		
		String response=sendGet(getVenueEndpoint(), PATH_PAIR_PLAYBACK_LINK, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return PlaybackResponse.parse(json);
	}
	
	public String fetchDeviceEmail() throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("format", "json")};
		
		String response=sendGet(getVenueEndpoint(), PATH_AUTH_DEVICE, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		// Fails with whatever getField or toString throws if the reply has no email field.
		return json.getField("email").toString();
	}
	
	/**
	 * Only online profiles take part. The flags and counters are reset, then either the PC offline
	 * path fakes a connection and applies the local preference, or the first network step is
	 * queued. Any Throwable leaves the client disconnected.
	 */
	public void startHandshake() {
		if (PlayerProfile.isOnlineProfile2()) {    // initiate the network connection and BDTrack setup...
			try {
            	setConnected(false);
            	setHandshakeStage(0);
            	setState(0);
            	setMenuState(STATE_UNSET);
				Logger.log("BDTrack: Initiating handshake stage 0.", 50);
				if (isBdTrackOffline()) {
					// Offline mode marks the client connected without contacting the server, so
					// later event sends still need a valid endpoint.
					setConnected(true);
					if (MenuUtility2.BDTRACK_LEGACY_MODE) {
						activateLegacyConnection();
					} else {
						loadPreference();
						applyMenuResponse();
					}
				} else {
					if (MenuUtility2.BDTRACK_LEGACY_MODE) {
						sendInitialPing(true);
					} else {
						sendAuthStage1(true);
					}
				}
			} catch (Throwable t) {
				setConnected(false);
				if (MenuUtility2.BDTRACK_LEGACY_MODE) {
					Logger.log("BDTrack: Error establishing connection.", 100);
				} else {
					Logger.log("BDTrack: Error initiating handshake stage 1.", 100);
				}
			}
		}
	}
	
	/**
	 * Pings the endpoint root under action 1. onEvent only passes that action to
	 * onConnectionChanged, which in legacy mode activates the legacy connection.
	 */
	public void sendInitialPing(boolean usePoster) throws Throwable {
    	requireEndpoint();
		if (usePoster) {
			HttpRequestQueue.queueGetWithHandler(1, getVenueEndpoint(), "", null, 1, null);
		} else {
			String response=sendGet(getVenueEndpoint(), "", null);
			// The synchronous path passes result true, so a reply that comes back counts as
			// success.
			onEvent(response, 1, true);
    	}
	}
	
	/**
	 * The signed request is stored in PlayerState before it is queued, and it is sent under action
	 * 2, so onEvent treats its reply as the stage-1 response.
	 */
	public void sendAuthStage1(boolean usePoster) throws Throwable {
    	requireEndpoint();
		Logger.log("BDTrack: Initiating handshake stage 1.", 50);
		setAuthRequest1(new SignedAuth("AUTH1", "POST"));
		if (usePoster) {
			HttpRequestQueue.queuePostWithHandler(1, getVenueEndpoint(), PATH_AUTH, null, 2, getAuthRequest1());
		} else {
			String response=sendPostSigned(getVenueEndpoint(), PATH_AUTH, null, getAuthRequest1());
			onEvent(response, 2, true);
		}
	}
	
	public void sendAuthStage2(boolean usePoster) throws Throwable {
    	requireEndpoint();
		Logger.log("BDTrack: Initiating handshake stage 2.", 50);
		// Needs the stage-1 response to be present, since its time offset seeds the stage-2
		// signature; onEvent calls this only when that response is non-null.
		setAuthRequest2(new SignedAuth("AUTH2", "POST", getAuthResponse1().getTimeOffset()));
		if (usePoster) {
			HttpRequestQueue.queuePostWithHandler(1, getVenueEndpoint(), PATH_AUTH, null, 3, getAuthRequest2());
		} else {
			String response=sendPostSigned(getVenueEndpoint(), PATH_AUTH, null, getAuthRequest2());
			onEvent(response, 3, true);
		}
	}
	
	public void sendLogMessage(int priority, String message, boolean usePoster) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("message", message),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};
		
		if (usePoster) {
			HttpRequestQueue.queuePost(priority, getVenueEndpoint(), PATH_APPLICATION_LOG, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_APPLICATION_LOG, buildQueryString(query));
			// The reply is parsed, so a malformed reply throws, but its contents are ignored.
			JsonParser.parse(response);
		}
	}
	
	
    /**
     * The play, pause, stop, complete and seek senders share one query layout and differ only in
     * path. useRetry queues at priority 2; otherwise the request is posted at once and the reply
     * logged.
     */
    public void sendPlayEvent(String playbackPayload, String bdId, String sessionId, boolean useRetry) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("contentid", bdId),
							new KeyValuePair("viewingcontext", playbackPayload),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
							new KeyValuePair("contentsessionid", sessionId)};
		
		if (useRetry) {
			HttpRequestQueue.queuePost(2, getVenueEndpoint(), PATH_PROGRESS_PLAY, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_PLAY, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);
			logDebugEntries(json);
		}
	}
	
	public void sendPauseEvent(String playbackPayload, String bdId, String sessionId, boolean useRetry) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("contentid", bdId),
							new KeyValuePair("viewingcontext", playbackPayload),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
							new KeyValuePair("contentsessionid", sessionId)};
		
		if (useRetry) {
			HttpRequestQueue.queuePost(2, getVenueEndpoint(), PATH_PROGRESS_PAUSE, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_PAUSE, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);
			logDebugEntries(json);
		}
	}
	
	public void sendStopEvent(String playbackPayload, String bdId, String sessionId, boolean useRetry) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("contentid", bdId),
							new KeyValuePair("viewingcontext", playbackPayload),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
							new KeyValuePair("contentsessionid", sessionId)};
		
		if (useRetry) {
			HttpRequestQueue.queuePost(2, getVenueEndpoint(), PATH_PROGRESS_STOP, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_STOP, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);
			logDebugEntries(json);
		}
	}
	
	public void sendCompleteEvent(String playbackPayload, String bdId, String sessionId, boolean useRetry) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
							new KeyValuePair("discid", getDiscId()),
							new KeyValuePair("contentid", bdId),
							new KeyValuePair("viewingcontext", playbackPayload),
							new KeyValuePair("version", API_VERSION),
							new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
							new KeyValuePair("contentsessionid", sessionId)};
		
		if (useRetry) {
			HttpRequestQueue.queuePost(2, getVenueEndpoint(), PATH_PROGRESS_COMPLETE, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_COMPLETE, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);
			logDebugEntries(json);
		}
	}
	
	/**
	 * Same as the other progress events, with the chapter id added between contentid and
	 * viewingcontext.
	 */
	public void sendSeekChapterEvent(String playbackPayload, String bdId, String sessionId, String chapterId, boolean useRetry) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query={new KeyValuePair("deviceid", getDeviceId()),
				new KeyValuePair("discid", getDiscId()),
				new KeyValuePair("contentid", bdId),
				new KeyValuePair("chapter",	chapterId),
				new KeyValuePair("viewingcontext", playbackPayload),
				new KeyValuePair("version", API_VERSION),
				new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
				new KeyValuePair("contentsessionid", sessionId)};

		if (useRetry) {
			HttpRequestQueue.queuePost(2, getVenueEndpoint(), PATH_PROGRESS_SEEK_CHAPTER, buildQueryString(query));	
		} else {
			String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_SEEK_CHAPTER, buildQueryString(query));
			JsonObject json=JsonParser.parse(response);
			logDebugEntries(json);
		}
	}
	
	/**
	 * Does nothing, so EVENT_PROGRESS_LEGACY and sendLegacyEventDefault send no request.
	 */
	public void sendLegacyEvent(String playbackPayload, String bdId, String sessionId, boolean useRetry) throws Throwable {
		// no-op
	} 
	
	public void sendLegacyEventDefault(String playbackPayload, String bdId, String sessionId) throws Throwable {
		sendLegacyEvent(playbackPayload, bdId, sessionId, FLAG_ALWAYS_SEND);
	} 
    
	/**
	 * contentsessionid is added only when sessionId is non-null; with a null sessionId the query
	 * covers the whole content for this device and disc.
	 */
	public JsonObject queryProgress(String bdId, String sessionId) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query;
		
		if (sessionId==null) {
			query=new KeyValuePair[] {new KeyValuePair("deviceid", getDeviceId()),
					new KeyValuePair("discid", getDiscId()),
					new KeyValuePair("contentid", bdId),
					new KeyValuePair("version", API_VERSION), 
					new KeyValuePair("discsessionid", GprHelper.generateUniqueId())}; 
		} else {
			query=new KeyValuePair[] {new KeyValuePair("deviceid", getDeviceId()),
					new KeyValuePair("discid", getDiscId()),
					new KeyValuePair("contentid", bdId),
					new KeyValuePair("version", API_VERSION), 
					new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
					new KeyValuePair("contentsessionid", sessionId)};
		}
		
		String response=sendGet(getVenueEndpoint(), PATH_PROGRESS_QUERY, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return json;
	}
	
	public JsonObject queryProgressByContent(String bdId) throws Throwable {
		return queryProgress(bdId, null);
	}
	
	public PlaybackStatus queryProgressResult(String bdId, String sessionId) throws Throwable {
		return PlaybackStatus.fromJson(queryProgress(bdId, sessionId));
	}
	
	/**
	 * Uses the same query path as queryProgress but sends a POST with groupingid instead of
	 * contentid.
	 */
	public JsonObject queryGroupProgress(String groupId, String sessionId) throws Throwable {
		requireEndpoint();
		KeyValuePair[] query;
		
		if (sessionId==null) {
			query=new KeyValuePair[] {new KeyValuePair("deviceid", getDeviceId()),
					new KeyValuePair("discid", getDiscId()),
					new KeyValuePair("groupingid", groupId),
					new KeyValuePair("version", API_VERSION), 
					new KeyValuePair("discsessionid", GprHelper.generateUniqueId())};
		} else {
			query=new KeyValuePair[] {new KeyValuePair("deviceid", getDeviceId()),
					new KeyValuePair("discid", getDiscId()),
					new KeyValuePair("groupingid", groupId),
					new KeyValuePair("version", API_VERSION), 
					new KeyValuePair("discsessionid", GprHelper.generateUniqueId()),
					new KeyValuePair("contentsessionid", sessionId)};
		}
		
		String response=sendPost(getVenueEndpoint(), PATH_PROGRESS_QUERY, buildQueryString(query));
		JsonObject json=JsonParser.parse(response);
		logDebugEntries(json);
		return json;
	}
	
	public JsonObject queryGroupProgressById(String groupId) throws Throwable {
		return queryGroupProgress(groupId, null);
	}
	
	/**
	 * The JSON string built here is sent as the viewingcontext query value, so buildQueryString
	 * URL-encodes it.
	 */
	public static String buildPlaybackPayload(String audioLanguage, int audioIndex, boolean audioCommentary, String subtitleLanguage, int subtitleIndex, boolean subtitleStatus, int progress, boolean forced) {
		JsonObject obj=new JsonObject();
		obj.add(new JsonField("audio_language", audioLanguage));
		obj.add(new JsonField("audio_index", new Integer(audioIndex)));
		obj.add(new JsonField("subtitle_language", subtitleLanguage));
		obj.add(new JsonField("subtitle_index", new Integer(subtitleIndex)));
		obj.add(new JsonField("subtitle_status", new Boolean(subtitleStatus)));
		obj.add(new JsonField("audio_commentary", new Boolean(audioCommentary)));	
		obj.add(new JsonField("progress", new Integer(progress)));
		obj.add(new JsonField("forced", new Boolean(forced)));
		return obj.toString();
    }
	
	
	/**
	 * Reads only top-level fields whose values are Strings; other value types are skipped. It
	 * throws on an unsuccessful reply (using the server message when present), on a missing or
	 * unparsable UTC timestamp, on a missing signature, and on a missing session. For example,
	 * "BD-Timestamp-UTC":"abc" leaves the timestamp null and triggers the second throw.
	 */
	public ExpiringSignature parseHandshakeResponse(JsonObject json) throws Throwable {
		Boolean success=new Boolean(false);
		String code=null;
		String message=null;
		Long timestampUTC=null;
		// The offset defaults to 0 when it is missing or not numeric, unlike the UTC timestamp,
		// which is required.
		Long timestampOffset=new Long(0);
		String sessionId=null;
		String bdOption=null;
		String responseSignature=null;
		
		for (int i=0; i < json.size(); i++) {
			Object node=json.get(i);
			if (node instanceof JsonField) {
				JsonField field=(JsonField)node;
				String key=field.key;
				Object value=field.value;
				if (value instanceof String) {
					String strVal=(String)value;
					if (key.equals(KEY_SUCCESS)==true) {
						success=Boolean.valueOf(strVal);
					} else if (key.equals(KEY_CODE)==true) {
						code=strVal;
					} else if (key.equals(KEY_MESSAGE)==true) {
						message=strVal;
					} else if (key.equals(HEADER_TIMESTAMP_UTC)) {
						try {
							timestampUTC=Long.valueOf(strVal);
						} catch(NumberFormatException nfe) { }
					} else if (key.equals(HEADER_TIMESTAMP_OFFSET)) {
						try {
							timestampOffset=Long.valueOf(strVal); 
						} catch(NumberFormatException nfe) { }
					} else if (key.equals(HEADER_SESSION)) {
						sessionId=strVal;
					} else if (key.equals(HEADER_OPTION)) {
						bdOption=strVal;
					} else if (key.equals(HEADER_SIGNATURE)) {
						responseSignature=strVal;
					}
				}
			}
		}
		String m="Invalid handshake response.";
		if (!success) {
			if (message!=null) {
				m=message;
			}
			throw new Throwable(m);
		}
		if ((timestampUTC==null)||(responseSignature==null)) {
			throw new Throwable("Invalid timestamp or signature received from server");
		}
		if (sessionId==null) {
            throw new Throwable(MSG_DISABLED_BY_SERVER);
		}
		return new ExpiringSignature("POST", timestampUTC, timestampOffset, sessionId, bdOption, responseSignature);
    }
    
    /**
     * Returns false as soon as a "success" field is false, and also when no String "success" field
     * appears at all, because the starting value is false.
     */
    public boolean isSuccessResponse(JsonObject json) throws Throwable {
		Boolean success=new Boolean(false);
		String code=null;
		String message=null;
		for (int i=0; i < json.size(); i++) {
			Object node=json.get(i);
			if (node instanceof JsonField) {
				JsonField field=(JsonField)node;
				String key=field.key;
				Object value=field.value;
				if (value instanceof String) {
					String strVal=(String)value;
					if (key.equals(KEY_SUCCESS)==true) {
						success=Boolean.valueOf(strVal);
						if (success==false) {
							return false;
						}
					} else if (key.equals(KEY_CODE)==true) {
						code=strVal;
					} else if (key.equals(KEY_MESSAGE)==true) {
						message=strVal;
					}
				}
			}
		}
		return success;
    }
    
    /**
     * Maps the user's choice to a menu state: allowing gives ACCEPT; declining gives ACCEPTED or
     * DISABLED depending on current opt-in when sendPosterAccepted is true, and SKIP otherwise.
     * When connected the choice is sent at once; otherwise a handshake is started.
     */
    public void setOptInChange(boolean allowCommunications, boolean sendPosterAccepted) {
		if (allowCommunications) {
			setMenuState(MENU_ACCEPT);
	    } else {
	    	if (sendPosterAccepted) {
	    		if (isOptedIn()) {	
	    			setMenuState(MENU_ACCEPTED);
	    		} else {			
	    			setMenuState(MENU_DISABLED);
	    		}
	    	} else {
	    		setMenuState(MENU_SKIP);
	    	}
		}
		
		if (VenueClient.getInstance().isConnected()) {
			updateMenuAndOptIn(allowCommunications);
		} else {
			VenueClient.getInstance().startHandshake();
		}
    }
    
    private String getMenuPath() {
    	String optInSeg="";
    	
    	// STATE_UNSET and any other unknown state give an empty segment.
    	switch(getMenuState()) {
    	case MENU_ACCEPT:
    		optInSeg="menu/accept";
    		break;
    	case MENU_SKIP:
    		optInSeg="menu/skip";
    		break;
    	case MENU_DISABLED:
    		optInSeg="menu/disable-disabled";
    		break;
    	case MENU_ACCEPTED:
    		optInSeg="menu/disable-accepted";
    		break;
    	default:
    		break;
    	}
    	
    	return optInSeg;
    }
    
   /**
    * Opt-in is turned on without broadcast while the menu choice is sent, then set to the
    * requested value with broadcast. The app-start report goes out only on a change from opted out
    * to opted in, and the menu state is cleared so the choice is applied once.
    */
   private void updateMenuAndOptIn(boolean sendPosterOptInOut) {
	    boolean wasOptedIn=isOptedIn();
	    setOptIn(true, false);
	    VenueClientWrapper.getInstance().sendOptInOut(getMenuPath());
	    setOptIn(sendPosterOptInOut, true);
	    
		if ((sendPosterOptInOut)&&(!wasOptedIn)) {
			VenueClientWrapper.getInstance().sendAppStart();
		}
		
		setMenuState(STATE_UNSET); 
   }
    
    /**
     * Applies a menu choice made before authentication completed, treating only MENU_ACCEPT as
     * allowing communications.
     */
    private void applyMenuResponse() {
    	if (getMenuState()==STATE_UNSET) {
			return;
		}
		boolean allowCommunications=(getMenuState()==MENU_ACCEPT);
		updateMenuAndOptIn(allowCommunications);
    }
    
    /**
     * A GPR preference wins over the file, and the file is checked only when GPR has none. Finding
     * either marks the preference as loaded. An opted-in preference triggers the app-start report.
     * When neither exists, opt-in is left unchanged.
     */
    private void loadPreference() {
		if (MenuUtility2.BDTRACK_LEGACY_MODE) {
			return;
		}
		
		boolean hasGpr=hasGprPreference();
		boolean fileExists=false;
		if (!hasGpr) {
			fileExists=preferenceFileExists();
		}
		setPreferenceLoaded(hasGpr||fileExists);
		if (hasGpr) {
			boolean optIn=getGprOptIn();
			Logger.log("BDTrack: Loading preference from GPR. optIn = "+optIn, 50);
			setOptIn(optIn, true);
			if (optIn) {
				VenueClientWrapper.getInstance().sendAppStart();
			}  
		} else if (fileExists) {
			boolean optIn=readPreferenceFile();
			Logger.log("BDTrack: Loading preference from file. optIn = "+optIn, 50);
			setOptIn(optIn, true);
			if (optIn) {
				VenueClientWrapper.getInstance().sendAppStart();
			}
		} else {  
			Logger.log("BDTrack: Preference file not found and preference not stored in GPR. Disabling BDTrack.", 50);
		}
	}
	
	/**
	 * Writes a properties file holding opt_in=true or false; the stream is closed even if store
	 * fails, and any error is only logged.
	 */
	public void savePreference(boolean optIn) {
		try {
	        Properties prefs=new Properties();    
		    prefs.put(PREF_OPT_IN_KEY, String.valueOf(optIn));    
		    String prefsFilePath=getPreferencePath();
		    FileOutputStream os=new FileOutputStream(prefsFilePath);   
		    try {
		        prefs.store(os, "prefs");
		    } finally {
		        os.close();    
		    }
        } catch(Exception ex) {
			Logger.log("BDTrack: Error saving preference file - "+ex.getMessage(), 100);
        }
    }
    
    /**
     * Returns false when the file is missing, unreadable or has no opt_in key; Boolean.valueOf
     * accepts "true" in any case, and anything else is false.
     */
    private boolean readPreferenceFile()
    {    
        Properties prefs=new Properties();    
        try {
	        FileInputStream is=new FileInputStream(getPreferencePath());
	        try {
	        	prefs.load(is);   
	        	boolean optIn=false;
	        	if (prefs.containsKey(PREF_OPT_IN_KEY)) {
	        		optIn=Boolean.valueOf(prefs.getProperty(PREF_OPT_IN_KEY)).booleanValue();
	        	}
	        	return optIn;
	        } finally {
	        	is.close();
	        }
        } catch(Exception ex) {
			Logger.log("BDTrack: Error reading preference file - "+ex.getMessage(), 100);
	        return false;
        }
    }
    
    /**
     * Errors building the path, such as storage exceptions, are logged and reported as false,
     * which leaves the preference unloaded.
     */
    private boolean preferenceFileExists() { 
        try {
        	boolean exists=(new File(getPreferencePath()).exists());
        	return exists;
        } catch(Exception ex) {
			Logger.log("BDTrack: Error checking if preference file exists - "+ex.getMessage(), 100);
	        return false;
        }
    }
    
    private String getPreferencePath() throws StorageException, PathException {
    	 return AppStorage.getInstance().getFilePath(getPreferenceFileName(), false);   
    } 
    
    private String getPreferenceFileName() {
    	String fileName;
    	// UHD discs and Blu-ray discs keep separate preference files.
    	if (AppConfig.IS_UHD_DISC) {
    		fileName="udt_pref.prp";
    	} else {
    		fileName="bdt_pref.prp";
    	} 
    	return fileName;
    }
    
    /**
     * Joins key=value pairs with "&", URL-encoding only the values. For example, deviceid "a b"
     * and discid "x/y" give "deviceid=a+b&discid=x%2Fy". An empty array gives "".
     */
    private static String buildQueryString(KeyValuePair[] params) {
    	StringBuffer buffer=new StringBuffer();
    	for (int i=0; i<params.length; i++) {
    		if (i>0) {
    			buffer.append("&");
    		}
    		buffer.append(params[i].key);
    		buffer.append("=");
    		buffer.append(URLEncoder.encode(params[i].value));
    	}
    	return buffer.toString();
    }
    
    /**
     * The query reaches HttpRequest only through the token built from the method, path and query,
     * so the signature and the parameters travel together.
     */
    private static String sendGet(String baseUrl, String path, String queryString) throws Throwable {
    	TokenSignature signature=new TokenSignature("GET", path, queryString);
    	return HttpRequest.sendRequest("GET", baseUrl+path, signature.getToken(), null);
    }
    
    private static String sendPost(String baseUrl, String path, String queryString) throws Throwable {
		TokenSignature signature=new TokenSignature("POST", path, queryString);
		return HttpRequest.sendWithBody("POST", baseUrl+path, signature.getToken(), signature);	
    }
    
    /**
     * Handshake posts send the query string as given with the AuthBase signer; both handshake
     * callers pass null.
     */
    private static String sendPostSigned(String baseUrl, String path, String queryString, AuthBase auth)  throws Throwable {
       return HttpRequest.sendWithBody("POST", baseUrl+path, queryString, auth);	
    }
    
    /**
     * Every request method calls this first, so a missing endpoint throws before any query is
     * built or any device ID is derived.
     */
    private void requireEndpoint() throws Exception {
    	if (getVenueEndpoint()==null) {
            throw new Exception("invalid venue endpoint");
    	}
    }
    
    private byte[] getDeviceBindingID() {
    	byte[] b;
    	try {
    	    // Any Throwable, including Errors from the AACS API, gives null, which makes
    	    // getDeviceId fall back to a timestamp ID.
    	    b=(new DeviceAttribute()).getDeviceBindingID();
    	} catch (Throwable th) {
    		b=null;
    	}
    	return b;
    } 
    
    public static String getDiscId() {
		// On a PC the configured disc ID is used as is; on a player the disc ID from BluRayPaths
		// gets a fixed prefix.
		if (AppConfig.isOnPC) {
			return AppConfig.DISC_ID;
		} else {
			return "org:sony:pdiscid:"+BluRayPaths.getDiscId();  
		}
    }
    
    private static int parseInt(String val) {
    	try {
    		// Integer.parseInt throws NumberFormatException for null or non-numeric text, so "12"
    		// gives 12 while "abc" or null gives -1.
    		return Integer.parseInt(val);
    	} catch(Throwable t) {
    		return -1;
    	}
    } 
    
    private static boolean parseFlag(String val) {
    	try {
    		// Only the exact string "1" counts as true; null throws inside the try and gives
    		// false.
    		return (val.equals("1"));
    	} catch(Throwable t) {
    		return false;
    	}
    } 
    
    private static boolean parseBooleanFlag(String val) {
    	try {
    		// "TRUE" gives true, "1" gives false, and null gives false through the caught
    		// exception.
    		return (val.toLowerCase().equals("true"));
    	} catch(Throwable t) {
    		return false;
    	}
    } 
    
    /**
     * Writes one debug line per top-level JSON entry, prefixed with "> ".
     */
    private void logDebugEntries(JsonObject json) {
		for (int i=0; i<json.size(); i++) {
			DebugLog.log("> "+json.get(i).toString());
		}
    }
    
    private void logBdTrackEntries(JsonObject json) {
		for (int i=0; i<json.size(); i++) {
			Logger.log("BDTrack: "+json.get(i).toString(), 50);
		}
    }
    
    /**
     * Makes a blocking request for the URL and parses the body as properties; a body that cannot
     * be parsed gives empty properties rather than an exception.
     */
    private static Properties fetchProperties(String spec) throws Throwable {
    	URL url=new URL(spec);
    	HttpURLConnection con=(HttpURLConnection)url.openConnection();   
    	con.connect(); 
    	InputStream is=con.getInputStream();  
    	Properties props=loadProperties(is);
    	is.close();
    	con.disconnect(); 
    	return props;
    }
    
    private static String fetchString(String spec) throws Throwable {
    	URL url=new URL(spec);
    	HttpURLConnection con=(HttpURLConnection)url.openConnection();   
    	con.connect(); 
    	DebugLog.log("type: "+con.getContentType());
    	DebugLog.log("code: "+con.getResponseCode());
    	InputStream is=con.getInputStream();  
    	int i=0;
    	StringBuffer buffer=new StringBuffer();

   		// Reads one byte at a time until -1, and each byte becomes one char, so the text mirrors
   		// the raw bytes instead of decoding a charset.
   		while (i>-1) {
   			i=is.read();
   			if (i>-1) {
   				buffer.append((char)i);
   			}
   		}
    	is.close();
    	con.disconnect(); 
    	return buffer.toString();
    }
    
    /**
     * Copies the response body byte by byte into the file, creating or overwriting it.
     */
    private static void downloadToFile(String spec, File file) throws Throwable {

    	URL url=new URL(spec);
    	HttpURLConnection con=(HttpURLConnection)url.openConnection();   
    	con.connect(); 
    	InputStream is=con.getInputStream();  
    	FileOutputStream os=new FileOutputStream(file); 
    	
    	int i=0;

   		while (i>-1) {
   			i=is.read();
   			if (i>-1) {
   				os.write(i);
   			}
   		}
    	os.close();
    	is.close();
    	con.disconnect(); 
    }
    
    private static byte[] fetchBytes(String spec) throws Throwable {
    	URL url=new URL(spec);
    	HttpURLConnection con=(HttpURLConnection)url.openConnection();   
    	con.connect(); 
    	InputStream is=con.getInputStream();  
    	ByteArrayOutputStream os=new ByteArrayOutputStream(); 
    	
    	int i=0;

   		while (i>-1) {
   			i=is.read();
   			if (i>-1) {
   				os.write(i);
   			}
   		}
    	is.close();
    	con.disconnect(); 
		return os.toByteArray();
    }
    
    /**
     * Swallows any load failure and returns an empty Properties object, so callers cannot tell an
     * empty body from a malformed one.
     */
    private static Properties loadProperties(InputStream is) throws Throwable {
    	Properties props=new Properties();
    	try {
    		props.load(is);
    	} catch(Throwable t) {
    		DebugLog.log("Error loading properties: "+t.getMessage());
    		props=new Properties();
    	}
		return props;
    }
	
	/**
	 * Records the new connection state and logs it at level 50 on success or 100 on failure; in
	 * legacy mode a new connection immediately opts in and reports the app start.
	 */
	public void onConnectionChanged(boolean connected) {
		String msg; 
		int level=50;
	   	setConnected(connected);
	   	if (connected) {
	   		msg="Basic connection established.";
	    } else {
	    	level=100;
	    	msg="Connection failed. BDTrack disabled.";
	    }
	   	Logger.log("BDTrack: "+msg, level);
    	if ((connected==true)&&(MenuUtility2.BDTRACK_LEGACY_MODE==true)) {
    		activateLegacyConnection(); 
    	}
    }
	
   
    /**
     * Receives the result of each request: action 0 is an ordinary event, 1 the ping, 2 and 3 the
     * handshake stages. Failures disable the client during the handshake and are counted
     * otherwise. Successful handshake replies are parsed and validated, then the next step
     * follows: stage 2 after stage 1, and TokenSignature setup plus the preference after stage 2.
     */
    public void onEvent(String response, int action, boolean result) {
    	// The first reply to any non-event action while disconnected decides the connection state;
    	// event replies never change it here.
    	if ((action!=0)&&(!isConnected())) {
    		onConnectionChanged(result);
    	}
	   	
	   	try {
			if (result==false) { // failure
				if (action==2) {
					setConnected(false);
					Logger.log("BDTrack: BDTrack disabled. Failure response during handshake. ["+response+"]", 100);   
				} else if (action==3) {
					setConnected(false);
					Logger.log("BDTrack: BDTrack disabled. Failure response during handshake. ["+response+"]", 100);   
				} else if (action==0) {
					Logger.log("BDTrack: Failure response. ["+response+"]", 100);
					incrementFailureCount();
					// With MAX_SERVER_FAILURES at 20, the counter reaching 21 disables the client.
					if (getFailureCount()>MAX_SERVER_FAILURES) {
						setConnected(false);
						Logger.log("BDTrack: BDTrack disabled. Maximum allowed server failure count of 20 exceeded.", 100);
					}
				}
				// Returning here skips the follow-up steps below, so a failed stage 1 never starts
				// stage 2.
				return;
			}
			
			JsonObject json=null;
			// A null response leaves json null; for actions 2 and 3 this gives a null auth
			// response and then the validation failure.
			if (response!=null) {
				json=JsonParser.parse(response);
			}
			
			String str="normally.";
			if (response==null) {
				str="with null response.";
			} else if (response.equals("")) {
				str="with empty response.";
			}

			if (action==0) {
				if (isSuccessResponse(json)) {
					Logger.log("BDTrack: Successful response.", 0);
				} else { 
					Logger.log("BDTrack: Failure response. ["+response+"]", 100);
					incrementFailureCount();
					if (getFailureCount()>MAX_SERVER_FAILURES) {
						setConnected(false);
						Logger.log("BDTrack: BDTrack disabled. Maximum allowed server failure count of 20 exceeded.", 100);
					}
				}
			} else if (action==2) {
				Logger.log("BDTrack: Handshake stage 1 response received "+str, 50);
				// The response is cleared first so that a throwing parse leaves it null, which
				// both the catch block and the follow-up check rely on.
				setAuthResponse1(null);
				if (json==null) {
					setAuthResponse1(null);
				} else {
					setAuthResponse1(parseHandshakeResponse(json));
				}
				// Stage 1 must be valid and match its signature; stage 2 is checked only for
				// validity here, and its signature is checked after the global key.
				if ((getAuthResponse1()==null)||(!getAuthResponse1().isValid())||(!getAuthResponse1().matchesSignature())) {
					Logger.log("BDTrack: Handshake stage 1 validation failed. BDTrack disabled.", 100);   
					setAuthResponse1(null);
					setConnected(false);
				}
			} else if (action==3) {
				Logger.log("BDTrack: Handshake stage 2 response received "+str, 50);
				setAuthResponse2(null);
				if (json==null) {
					setAuthResponse2(null);
				} else {
					setAuthResponse2(parseHandshakeResponse(json));
				}
				if ((getAuthResponse2()==null)||(!getAuthResponse2().isValid())) {
					Logger.log("BDTrack: Handshake stage 2 validation failed. BDTrack disabled.", 100);
					setAuthResponse2(null);
					setConnected(false);
				}
			}
		} catch (Throwable t) {
			String msg="";
			if (t.getMessage()!=null) {
				msg=" ["+t.getMessage()+"]";
			}
			// The catch decides which stage failed by which stored response is still null.
			if (getAuthResponse1()==null) {
				setConnected(false);
				Logger.log("BDTrack: Response JSON parsing failed for handshake stage 1."+msg, 100);   
			} else if (getAuthResponse2()==null) {
				setConnected(false);
				Logger.log("BDTrack: Response JSON parsing failed for handshake stage 2."+msg, 100);        
			}
		}
		
		// Stage 2 starts only when the stage-1 response survived parsing and validation, since
		// sendAuthStage2 reads its time offset.
		if ((action==2)&&(getAuthResponse1()!=null)) { // proceed with handshake stage 2 if stage 1 validates...
			try {
				sendAuthStage2(true);
			} catch (Throwable t) {
				setConnected(false);
				Logger.log("BDTrack: Error initiating handshake stage 2.", 100);
			}
		} else if ((action==3)&&(getAuthResponse2()!=null)) {
			String globalKey=getAuthResponse2().getGlobalSessionKey();
			// A null or empty global session key means the server declined this player, and the
			// client is disabled.
			if ((globalKey==null)||(globalKey.equals(""))) {
				Logger.log("BDTrack: "+MSG_DISABLED_BY_SERVER, 100);
				setConnected(false);
			} else if (getAuthResponse2().matchesSignature()) { // proceed with forwarding events
				// The time offset comes from the stage-1 response, not stage 2, and is combined
				// with the stage-2 key and secret for signing all later requests.
				TokenSignature.configure(globalKey, getAuthResponse2().getGlobalSecret(), getAuthResponse1().getTimeOffset()); 	
				Logger.log("BDTrack: Server connection fully authenticated.", 50);
				loadPreference();
				applyMenuResponse();
			} else {
				Logger.log("BDTrack: Player signature validation failed. BDTrack disabled.", 100);
				setConnected(false);
			}
		}
    }
}
