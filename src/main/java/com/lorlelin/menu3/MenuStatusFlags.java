/*
 * Integer status codes 0 to 3; STATUS_WAITING and STATUS_HIDDEN are aliases sharing PENDING's and
 * SKIPPED's values.
 */
package com.lorlelin.menu3;

public class MenuStatusFlags {
	
	// status types
	public static final int STATUS_NONE = 0;
	public static final int STATUS_ACTIVE = 3;
	public static final int STATUS_PENDING = 2;
	public static final int STATUS_WAITING = STATUS_PENDING;
	public static final int STATUS_SKIPPED = 1;
	public static final int STATUS_HIDDEN = STATUS_SKIPPED;	
	
}
