/*
 * Holds the reply to a pairing request. It is filled only by fromJson from a parsed JsonObject
 * with lowercase keys, and each boolean is true only when its value's text is exactly "true".
 */
package com.lorlelin.bdtrack;

public class PairingResponse {
  private boolean success;
  private boolean paired;
  private String pairingToken;
  private String pairingInstructions;
  private String pairingUrlWithToken;
  private String pairingUrlQrImage;
  private String venueId;
  private String version;
  private String code;
  private String message;
  
  /**
   * Private, so instances come only from fromJson.
   */
  private PairingResponse() { }
  
  public boolean getSuccess() { return success; }
  public boolean getPaired() { return paired; }
  public String getPairingToken() { return pairingToken; }
  public String getPairingInstructions() { return pairingInstructions; }
  public String getPairingUrlWithToken() { return pairingUrlWithToken; }
  public String getPairingUrlQrImage() { return pairingUrlQrImage; }
  public String getVenueId() { return venueId; }
  public String getVersion() { return version; }
  public String getCode() { return code; }
  public String getMessage() { return message; }
  
  public static PairingResponse fromJson(JsonObject data) {
    PairingResponse pr = new PairingResponse();
    // Every key except code and message is required: if get returns null, toString throws a
    // NullPointerException. When code or message is absent, that field stays null.
    pr.pairingToken = data.get("pairingtoken").toString();
    pr.pairingInstructions = data.get("pairinginstructions").toString();
    pr.pairingUrlWithToken = data.get("pairingurlwithtoken").toString();
    pr.pairingUrlQrImage = data.get("pairingurlwithtokenqrimage").toString();
    pr.venueId = data.get("venueid").toString();
    pr.paired = data.get("paired").toString().equals("true");
    pr.success = data.get("success").toString().equals("true");
    pr.version = data.get("version").toString();
    if (data.get("code") != null)
      pr.code = data.get("code").toString();
    if (data.get("message") != null)
      pr.message = data.get("message").toString();
    return pr;
  }
}
