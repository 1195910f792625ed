/*
 * Codes for deliverMessage: 0 announces a title start, 1 a title stop.
 */
package com.lorlelin.radius;

public abstract class TitleEvent
{

    // event code constants
    public static final int TITLE_START = 0;
    public static final int TITLE_STOP = 1;

}
