// Stand-in of the BD-J platform for running on a desktop (not the player's implementation).
package org.bluray.ti.selection;

import javax.tv.service.selection.ServiceContext;

import org.bluray.ti.Title;

/** The service context of a Blu-ray player: starts titles. */
public interface TitleContext extends ServiceContext
{
	/** Starts title; if it is already presented, it is started again only when restart is true. */
	void start(Title title, boolean restart) throws SecurityException;
}
