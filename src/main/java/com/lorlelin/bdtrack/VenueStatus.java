/*
 * Holds a venue status reply. It is built only by fromJson from lowercase keys of a parsed
 * JsonObject, and each boolean is true only for the exact text "true".
 */
package com.lorlelin.bdtrack;

public class VenueStatus {
  private boolean success;
  private boolean paired;
  private boolean valid;
  private boolean linked;
  private String venueId;
  private String code;
  private String message;
  private String version;
  
  private VenueStatus() { }
  
  public boolean getSuccess() { return success; }
  public boolean getPaired() { return paired; }
  public boolean isValid() { return valid; }
  public boolean isLinked() { return linked; }
  public String getVenueId() { return venueId; }
  public String getVersion() { return version; }
  public String getCode() { return code; }
  public String getMessage() { return message; }
  
  public static VenueStatus fromJson(JsonObject data) {
    VenueStatus status = new VenueStatus();
    // Every key except code and message is required: a missing one makes toString throw a
    // NullPointerException before any status is returned.
    status.venueId = data.get("venueid").toString();
    status.paired = data.get("paired").toString().equals("true");
    status.success = data.get("success").toString().equals("true");
    status.version = data.get("version").toString();
    status.code = data.get("code") == null ? null : data.get("code").toString();
    status.message = data.get("message") == null ? null : data.get("message").toString();
    status.valid = data.get("valid").toString().equals("true");
    status.linked = data.get("linked").toString().equals("true");
    return status;
  }
}
