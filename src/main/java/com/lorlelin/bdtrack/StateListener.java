/*
 * Single-method callback that receives a boolean connection state from whoever notifies it.
 */
package com.lorlelin.bdtrack;

public interface StateListener {
	public void onConnectionChanged(boolean connected);
}
