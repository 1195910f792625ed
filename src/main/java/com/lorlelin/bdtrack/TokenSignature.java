/*
 * Builds signed request data for a token. configure sets the shared session key, the secret and a
 * time offset. The constructor stores the app key and serial, and stores the token as Base64
 * unless the secret is "SIMPLE" or legacy mode is on. generate resets VenueClient state, takes the
 * connection state as the revision, stamps the time and computes two SHA-1 signatures. configure
 * should run before construction, since the encoding choice reads globalSecret.
 */
package com.lorlelin.bdtrack;

import java.security.NoSuchAlgorithmException;

import com.lorlelin.menu.MenuUtility2;

public class TokenSignature extends AuthBase {
  private String token;
  private int revision = 1;
  private String serial;
  
  /**
   * Static, so one offset in seconds is shared by every instance and changes only through
   * configure.
   */
  private static long timeOffset2 = 0;
  
  public TokenSignature(String appKey, String serial, String token) {
    super(appKey);

    this.appKey = appKey;
    this.serial = serial;
    
    if (globalSecret != null && globalSecret.equals("SIMPLE"))
      this.token = token;
    else if (MenuUtility2.BDTRACK_LEGACY_MODE) 
      this.token = token;
    else {
      // A null token stays null and is appended to both digests as the text "null".
      if (token != null)
        this.token = Base64Codec.encode(token, true);
    }
    
  }
  
  // sets the shared session key, secret and time offset used for signing
  public static void configure(String globalSessionKey, String globalSecret, long timeOffset) {
    AuthBase.globalSessionKey = globalSessionKey;
    AuthBase.globalSecret = globalSecret;
    TokenSignature.timeOffset2 = timeOffset;
  }
  
  public void generate() {
    // The state is reset before the connection state is read into revision. The time is stamped
    // before the signatures are computed, because V2 includes timestamp.
    refresh();
    revision = VenueClient.getInstance().getConnectionState();

    stampTime();
    signature = computeSignatureV1();
    signature2 = computeSignatureV2();
  }

  public boolean isValid() {
    return true;
  }

  public String getToken() {
    return token;
  }

  public int getRevision() {
    return revision;
  }
  
  private void stampTime() {
    // Seconds since the epoch plus the configured offset; e.g. an offset of -30 moves the stamp 30
    // seconds back.
    timestamp = System.currentTimeMillis() / 1000;
    timestamp += timeOffset2;
  }
    
  private String computeSignatureV1() {
    // The V1 input is "BDSIG1-appKey-sessionKey-revision-serial-token"; it has no timestamp, so it
    // stays the same across calls while those fields do.
    StringBuffer sb = new StringBuffer("BDSIG1-");
    sb.append(this.appKey).append("-").append(globalSessionKey).append("-")
      .append(revision).append("-")
      .append(serial).append("-")
      .append(token);
    try {
      String sha1 = VenueClient.digestString(sb.toString(), "SHA-1");
      return sha1.toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
  }
  
  private String computeSignatureV2() {
    // The V2 input adds timestamp between revision and serial, so it changes with every generate
    // call.
    StringBuffer sb = new StringBuffer("BDSIG2-");
    sb.append(appKey).append("-").append(globalSessionKey).append("-")
      .append(revision).append("-")
      .append(timestamp).append("-")
      .append(serial).append("-")
      .append(token);

    try {
      String sha1 = VenueClient.digestString(sb.toString(), "SHA-1");
      return sha1.toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      // A missing SHA-1 algorithm leaves this signature null.
      return null;
    }
  }
    
  private void refresh() {
    VenueClient.getInstance().resetState();
  }
}
