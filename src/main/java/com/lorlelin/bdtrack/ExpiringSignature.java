/*
 * Checks a signature that arrives with a timestamp and a device id against a SHA-1 digest computed
 * here. The constructor first sets the timestamp and offset fields it inherits from AuthBase and
 * derives an expiry month and year from the timestamp. It then lowercases the given signature and
 * computes the expected one. matchesSignature compares the two strings, and isStale compares the
 * derived month and year with ones the caller passes in.
 */
package com.lorlelin.bdtrack;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;

public class ExpiringSignature extends AuthBase {
  private int expiryMonth = -1;
  private int expiryYear = -1;

  private String deviceId;
  private String appId;
    
  public ExpiringSignature(String appKey, long timestamp, long offset, String deviceId, String appId, String signature) {
    super(appKey);
    this.timestamp = timestamp;
    this.timeOffset = offset;
    // This must come after timestamp is assigned, because computeExpiryDate reads this.timestamp;
    // a negative timestamp leaves both expiry fields at -1.
    computeExpiryDate();
    
    this.deviceId = deviceId;
    this.appId = appId;
    
    this.signature = signature.toLowerCase();
    // computeSignature reads deviceId, so it must run after deviceId is assigned; a null signature
    // argument makes toLowerCase throw a NullPointerException.
    this.signature2 = computeSignature();
  }
  
  public String getGlobalSessionKey() {
    return deviceId;
  }

  public String getGlobalSecret() {
    return appId;
  }

  public boolean matchesSignature() {
    if (signature == null || signature2 == null)
      return false;
    else
      return signature.equals(signature2);
  }
  
  public boolean isValid() {
    return true;
  }
    
  /**
   * Returns false when no date was derived. Otherwise it is stale when the derived year is more
   * than 13 past expYear, or exactly 13 past with the derived month at or after expMonth; e.g. 13
   * years past with derived month 5 against expMonth 6 gives false, but month 6 against 6 gives
   * true.
   */
  public boolean isStale(int expMonth, int expYear) {
    final int YEAR_LIMIT = 13;
    if (expiryMonth < 0 || expiryYear < 0)
      return false;
    else {
      int years = expiryYear - expYear;
      if (years > YEAR_LIMIT) {
        return true;
      } else if (years == YEAR_LIMIT) {
        if (expiryMonth < expMonth)
          return false;
        return true;
      } 
      else {
        return false;
      }
    }
  }
  
  private void computeExpiryDate() {
    if (timestamp < 0) return;
    // The timestamp is taken as seconds and scaled to milliseconds; this local shadows the field.
    // Calendar.MONTH is zero-based, so the +1 below yields 1 to 12 in the default time zone.
    long timestamp = this.timestamp * 1000L;
    Date date = new Date(timestamp);
    Calendar c = Calendar.getInstance();
    c.setTime(date);
    expiryMonth = c.get(Calendar.MONTH) + 1;
    expiryYear = c.get(Calendar.YEAR);
  }
  
  private String computeSignature() {
    // The digest input is "BDSIG0-<timestamp>-<deviceId>"; a missing SHA-1 algorithm returns null,
    // which makes matchesSignature return false.
    StringBuffer sb = new StringBuffer("BDSIG0-");
    sb.append(timestamp).append("-").append(deviceId);
    
    try {
      String sha1 = VenueClient.digestString(sb.toString(), "SHA-1");
      return sha1.toLowerCase();
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
  }
}
