/*
 * Holds the fields of a playback reply, built only through parse from a JsonObject because the
 * constructor is private.
 */
package com.lorlelin.bdtrack;

public class PlaybackResponse
{
    private boolean success;
    private String playbackLink;
    private String playbackLinkQrImage;
    private String code;
    private String message;
    private String version;


    private PlaybackResponse()
    {
    }

    public boolean isSuccess()
    {
        return success;
    }

    public String getPlaybackLink()
    {
        return playbackLink;
    }

    public String getPlaybackLinkQrImage()
    {
        return playbackLinkQrImage;
    }

    public String getVersion()
    {
        return version;
    }


    public String getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }

    /**
     * playbacklink, playbacklinkqrimage, success and version go through toString() unguarded, so a
     * null from get for any of them throws NullPointerException, while code and message stay null
     * when get returns null. success is true only for the exact text "true".
     */
    public static PlaybackResponse parse(JsonObject jo)
    {
        PlaybackResponse stt = new PlaybackResponse();
        stt.playbackLink = jo.get("playbacklink").toString();
        stt.playbackLinkQrImage = jo.get("playbacklinkqrimage").toString();
        stt.success = jo.get("success").toString().equals("true");
        stt.version = jo.get("version").toString();
        stt.code = jo.get("code") == null ? null : jo.get("code").toString();
        stt.message = jo.get("message") == null ? null : jo.get("message").toString();
        return stt;
    }

}
