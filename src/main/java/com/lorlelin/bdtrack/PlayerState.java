/*
 * Holds session state for the whole app in one lazily created singleton, with every field read and
 * written under one static lock so that threads see consistent values. setXletContext also calls
 * DebugLog.init with the same context. The reported flag can be mirrored into player register
 * 0x02BD, where bit 0 is read by isPrimaryFlagSet and bit 1 by isSecondaryFlagSet; those register
 * reads bypass the lock.
 */
package com.lorlelin.bdtrack;

import javax.tv.xlet.XletContext;

import org.bluray.system.RegisterAccess;

public class PlayerState {
	
	private static PlayerState instance;
	private static final Object lock = new Object();
	
	private XletContext xletContext = null;

	private boolean connected = false;
	private boolean reported = false;
	private boolean enabled = false;
	private int pollCount = 0;
	private int retryCount = 0;
	/**
	 * -1 until setLastStatus stores a value.
	 */
	private int lastStatus = -1;

	private PlayerState() {
	}

	/**
	 * Creating the instance inside the lock ensures that concurrent first calls share one object.
	 */
	public static PlayerState getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = new PlayerState();
			}
			return instance;
		}
	}
	
	public void setXletContext(XletContext xletContext){
		synchronized (lock) {
			this.xletContext = xletContext;
		}
		// Runs outside the lock; each call re-reads the debug settings and, if file logging is on,
		// opens the log file again.
		DebugLog.init(xletContext);
	}
	public XletContext getXletContext(){
		synchronized (lock) {
		return this.xletContext;
		}
	}
	
	public boolean isConnected() {
		synchronized (lock) {
			return connected;
		}
	}

	public void setConnected(boolean connected) {
		synchronized (lock) {
			this.connected = connected;
		}
	}

	public boolean isReported() {
		synchronized (lock) {
			return reported;
		}
	}

	/**
	 * With bPersisit set, the whole register is overwritten: reported true writes 0x03 and false
	 * writes 0x02, so right after the write isSecondaryFlagSet returns true and isPrimaryFlagSet
	 * matches the flag.
	 */
	public void setReported(boolean reported, boolean bPersisit) {
		synchronized (lock) {
			this.reported = reported;
		}
		if(bPersisit){
			RegisterAccess registers = RegisterAccess.getInstance();
			int value = 0x02; // bit 1 is always set, bit 0 holds the flag
			
			if(reported)
				value |= 0x01;
			
			registers.setGPR(0x02BD, value);
		}
	}
	
	public boolean isSecondaryFlagSet() {
		
		RegisterAccess registers = RegisterAccess.getInstance();
		long gpr = registers.getGPR(0x02BD); 
		// The shift and mask isolate bit 1, so a register value of 0x02 or 0x03 gives 1.
		long bit = (gpr >> 1) & 0x1;
	
		if (bit == 1)
			return true;
		else 
			return false;
	}
	public boolean isPrimaryFlagSet() {
		
		RegisterAccess registers = RegisterAccess.getInstance();
		long gpr = registers.getGPR(0x02BD); 
		// Only bit 0 counts: 0x03 and 0x01 give true, and 0x02 gives false.
		long bit = gpr & 0x1;
	
		if (bit == 1)
			return true;
		else 
			return false;
	}

	public boolean isEnabled() {
		synchronized (lock) {
			return enabled;
		}
	}

	public void setEnabled(boolean active) {
		synchronized (lock) {
			this.enabled = active;
		}
	}

	public int getRetryCount() {
		synchronized (lock) {
			return retryCount;
		}
	}

	public void setRetryCount(int retryCount) {
		synchronized (lock) {
			this.retryCount = retryCount;
		}
	}
	
	/**
	 * Increments by one under the lock, so concurrent callers do not lose counts.
	 */
	public void incrementRetryCount() {
		synchronized (lock) {
			if(retryCount>Integer.MAX_VALUE)
				return;
			retryCount++;
		}
	}

	public int getPollCount() {
		synchronized (lock) {
			return pollCount;
		}
	}
	
	public void setPollCount(int pollCount) {
		synchronized (lock) {
			this.pollCount = pollCount;
		}
	}
	
	public void incrementPollCount() {
		synchronized (lock) {
			if(pollCount>Integer.MAX_VALUE)
				return;
			pollCount++;
		}
	}

	public int getLastStatus() {
		synchronized (lock) {
			return lastStatus;
		}
	}

	public void setLastStatus(int status) {
		synchronized (lock) {
			this.lastStatus = status;
		}
	}

	/**
	 * Declared lower in the class but guarded by the same lock as the fields above.
	 */
	private SignedAuth primaryEvents = null;
	private SignedAuth secondaryEvents = null;
	private AuthBase primaryHandler = null;
	private AuthBase secondaryHandler = null;
	
	public SignedAuth getPrimaryEvents() {
		synchronized (lock) {
			return primaryEvents;
		}
	}

	public void setPrimaryEvents(SignedAuth primaryEvents) {
		synchronized (lock) {
			this.primaryEvents = primaryEvents;
		}
	}

	public SignedAuth getSecondaryEvents() {
		synchronized (lock) {
			return secondaryEvents;
		}
	}

	public void setSecondaryEvents(SignedAuth secondaryEvents) {
		synchronized (lock) {
			this.secondaryEvents = secondaryEvents;
		}
	}

	public AuthBase getPrimaryHandler() {
		synchronized (lock) {
			return primaryHandler;
		}
	}

	public void setPrimaryHandler(AuthBase primaryHandler) {
		synchronized (lock) {
			this.primaryHandler = primaryHandler;
		}
	}

	public AuthBase getSecondaryHandler() {
		synchronized (lock) {
			return secondaryHandler;
		}
	}

	public void setSecondaryHandler(AuthBase secondaryHandler) {
		synchronized (lock) {
			this.secondaryHandler = secondaryHandler;
		}
	}
	
	/**
	 * The token and the device id are plain stored strings; nothing here checks or clears them.
	 */
	private String authToken = null;

	public String getAuthToken() {
		synchronized (lock) {
			return authToken;
		}
	}

	public void setAuthToken(String token) {
		synchronized (lock) {
			this.authToken = token;
		}
	}
	private String deviceId = null;

	public String getDeviceId() {
		synchronized (lock) {
			return deviceId;
		}
	}

	public void setDeviceId(String deviceId) {
		synchronized (lock) {
			this.deviceId = deviceId;
		}
	}
}
