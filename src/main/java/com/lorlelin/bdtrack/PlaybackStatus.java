/*
 * Holds a playback-state reply whose "content" value is itself JSON text. That text is parsed a
 * second time with JsonParser to fill the audio, subtitle, progress and forced values. success,
 * version, code and message come from the outer object, and code and message stay null when
 * absent. Instances are built only through fromJson.
 */
package com.lorlelin.bdtrack;

public class PlaybackStatus {
  private boolean success;
  private String content;
  private String code;
  private String message;
  private String version;
  
  private int audioIndex;
  private String audioLanguage;
  private boolean audioCommentary;
  
  private int subtitleIndex;
  private String subtitleLanguage;
  private boolean subtitleStatus;
  private int progress;
  private boolean forced;
  
  private PlaybackStatus() { }
  
  public boolean getSuccess() { return success; }
  public String getContent() { return content; }
  public int getAudio() { return audioIndex; }
  public String getAudioLanguage() { return audioLanguage; }
  public boolean getAudioCommentary() { return audioCommentary; }
  public int getSubtitle() { return subtitleIndex; }
  public String getSubtitleLanguage() { return subtitleLanguage; }
  public boolean getSubtitleStatus() { return subtitleStatus; }
  public int getProgress() { return progress; }
  public boolean getForced() { return forced; }
  public String getVersion() { return version; }
  public String getCode() { return code; }
  public String getMessage() { return message; }
  
  public static PlaybackStatus fromJson(JsonObject data) throws Exception {
    PlaybackStatus status = new PlaybackStatus();
    
    status.content = data.get("content").toString();
    if (status.content != null) {
      // The inner JSON is parsed separately; a parse failure propagates out of fromJson as its
      // declared Exception.
      JsonObject contentData = JsonParser.parse(status.content);
      // Integer.parseInt throws NumberFormatException on non-numeric text such as "1a", which also
      // aborts fromJson. The inner booleans below ignore case, so "TRUE" counts as true.
      status.audioIndex = Integer.parseInt(contentData.get("audio_index").toString());
      status.audioLanguage = contentData.get("audio_language").toString();
      status.audioCommentary = contentData.get("audio_commentary").toString().equalsIgnoreCase("true");
      status.subtitleIndex = Integer.parseInt(contentData.get("subtitle_index").toString());
      status.subtitleLanguage = contentData.get("subtitle_language").toString();
      status.subtitleStatus = contentData.get("subtitle_status").toString().equalsIgnoreCase("true");
      status.progress = Integer.parseInt(contentData.get("progress").toString());
      status.forced = contentData.get("forced").toString().equalsIgnoreCase("true");
    }
    
    // Unlike the inner flags, this needs exactly "true"; "TRUE" gives false.
    status.success = data.get("success").toString().equals("true");
    status.version = data.get("version").toString();
    status.code = data.get("code") == null ? null : data.get("code").toString();
    status.message = data.get("message") == null ? null : data.get("message").toString();
      
    return status;
  }
}
