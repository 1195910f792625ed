package com.lorlelin.bdtrack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import bdjhost.VenueServer;
import jobs.PlayerSession;

/**
 * The request worker goes idle once the queue is empty and exits after about 5 s of it; a
 * report queued while it is about to exit is still sent.
 */
public class HttpRequestQueueTest
{
	@Test
	public void reportQueuedAsTheIdleWorkerExitsIsSent() throws Throwable
	{
		VenueServer venue = VenueServer.start(0);
		HttpRequestQueue.queuePost(3, venue.endpoint(), "/application/log", "message=one");
		PlayerSession.waitFor("the first report", 3, () -> venue.requests().size() == 1);
		// the worker's idle waits are 750 ms long: its seventh wait ends past 5 s
		Thread.sleep(5150);
		HttpRequestQueue.queuePost(3, venue.endpoint(), "/application/log", "message=two");
		PlayerSession.waitFor("the second report", 3, () -> venue.requests().size() == 2);
		assertEquals(venue.requests().toString(), 2, venue.requests().size());
	}
}
