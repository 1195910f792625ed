/*
 * Registers a menu xlet that always reports STARTED in the apps database, runs a title xlet
 * through init, start and destroy with System.out captured, and expects exactly two "No such
 * messenger in IXC" lines and no exception.
 */
package com.lorlelin.radius;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.junit.Test;

import bdjhost.HostXletContext;

/** A title xlet whose menu xlet runs but has no messenger bound logs it and goes on. */
public class TitleBoundXletTest
{
	@Test
	public void lookupWithNoMessengerBoundIsLoggedAndDoesNotThrow() throws Exception
	{
		AppsDatabase.getAppsDatabase().addApp(new AppID(0x7fff3630, 0x4050), new AppProxy()
		{
			public int getState()
			{
				return STARTED;
			}

			public void start()
			{
			}
		});
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream console = System.out;
		// Autoflush makes every println reach the buffer before it is read.
		System.setOut(new PrintStream(out, true));
		try
		{
			TitleBoundXlet xlet = new TitleBoundXlet();
			xlet.initXlet(new HostXletContext("7fff3630", "4001"));
			xlet.startXlet();
			xlet.destroyXlet(true);
		} finally
		{
			System.setOut(console);
		}
		// split yields one piece more than there are matches; the captured output is the failure
		// message.
		assertEquals(out.toString(), 2, out.toString().split("No such messenger in IXC").length - 1);
	}
}
