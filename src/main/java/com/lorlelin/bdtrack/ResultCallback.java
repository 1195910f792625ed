/*
 * Receives the outcome of a named operation as an integer result plus a success flag.
 */
package com.lorlelin.bdtrack;

public interface ResultCallback {
  void onEvent(String method, int result, boolean success);
}
