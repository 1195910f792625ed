// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.storage;

/** Information about a storage area (persistent storage or binding unit data area). */
public interface DataAreaInfo
{
}
