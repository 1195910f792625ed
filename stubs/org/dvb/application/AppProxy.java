// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.dvb.application;

public interface AppProxy
{
	int STARTED = 0;
	int DESTROYED = 1;
	int NOT_LOADED = 2;
	int PAUSED = 3;
	int INVALID = 4;

	int getState();

	void start();
}
