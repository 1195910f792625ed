/*
 * Runs one background thread that repeatedly takes requests from HttpRequestQueue, executes them
 * and hands each result to VenueClient through one of two listener roles. start() picks the roles
 * from the callback type and launches the thread, wake() cuts short an idle wait, and stop()
 * clears the running flag, joins, then interrupts. When the queue stays empty for more than five
 * seconds of accumulated waiting, run() returns, and HttpRequestQueue starts a fresh worker on the
 * next enqueue.
 */
package com.lorlelin.bdtrack;

import com.lorlelin.menu.MenuUtility2;

public class HttpRequestWorker implements Runnable
{
    private Thread thread = null;

    /**
     * successCount counts requests whose execute and dispatch both returned normally; idleTime
     * sums the milliseconds spent waiting since the last request.
     */
    int successCount = 0;
    long idleTime = 0;
    private volatile boolean running = false;
    private StateListener actionHandler = null;
    private ResultCallback requestSink = null;

    public void start(int callbackType)
    {
        // Stops any previous thread first so one worker never drives two threads.
        stop();

        // TYPE_NONE sets only requestSink, TYPE_ACTION only actionHandler, and TYPE_EVENT or
        // TYPE_SYNC both; dispatch skips any role left null.
        if (callbackType != HttpRequest.TYPE_NONE)
            actionHandler = VenueClient.getInstance();

        if (callbackType != HttpRequest.TYPE_ACTION)
            requestSink = VenueClient.getInstance();

        synchronized (this)
        {
            thread = new Thread(this);
            running = true;
            thread.start();
        }
    }

    /**
     * Waits up to 1250 ms for run() to see running false; an idle wait lasts at most 750 ms, but a
     * request in progress can take longer, so a thread still alive is interrupted. An interrupt
     * during wait() is caught in run(), which then exits because running is false.
     */
    public void stop()
    {
        if (thread != null)
        {
            try
            {
                running = false;
                thread.join(1250);
                DebugLog.log("HttpRequestWorker.stop(): After \"thread.join()\"");
            }
            catch (Throwable t)
            {
                DebugLog.logException(t);
            }
        }

        synchronized (this)
        {
            if (thread != null)
            {
                try
                {
                    if (thread.isAlive())
                    {
                        thread.interrupt();
                        DebugLog.log("HttpRequestWorker.stop(): After \"thread.interrupt()\"");
                    }
                }
                catch (Throwable t)
                {
                    DebugLog.logException(t);
                }
            }
        }

        thread = null;
    }

    /**
     * An interrupted thread counts as dead, so HttpRequestQueue replaces it rather than waking it.
     */
    public boolean isAlive()
    {
        if (thread != null && thread.isAlive() && !thread.isInterrupted())
        {
            return true;
        }

        return false;
    }

    /**
     * notify() reaches the thread only while it is in wait(); a wake sent at any other moment is
     * not stored, and the next empty poll just waits its 750 ms.
     */
    public void wake()
    {
        synchronized (this)
        {
            notify();
        }
    }

    public void run()
    {
        while (running)
        {
            // idleTime resets on each request, so the five-second limit counts only consecutive
            // empty polls.
            HttpRequest req = HttpRequestQueue.dequeueRequest();
            if (req != null)
            {
                idleTime = 0;
                try
                {
                    String result = req.execute();
                    // If dispatch throws, the catch below dispatches the same request again with
                    // success false.
                    dispatch(req, result, true);
                    DebugLog.log("HttpRequestWorker: Request executed: " + req);
                    successCount++;
                }
                catch (Throwable t)
                {
                    // The message is null for exceptions created without one.
                    dispatch(req, t.getMessage(), false);
                }
            }
            else
            {
                try
                {
                    long sleepBegin = System.currentTimeMillis();
                    if (! HttpRequestQueue.allCompleted)
                    {
                        DebugLog.log("HttpRequestWorker: All requests completed");
                        HttpRequestQueue.allCompleted = true;
                    }

                    // if no new requests exist after sleeping, shut down the thread
                    // it will get started again when new requests become available
                    synchronized (this)
                    {
                        // Waits up to 750 ms, or less when wake() notifies. Example: seven full
                        // waits reach 5250 ms, passing 5000, and the thread exits if
                        // hasPendingRequests() is false.
                        this.wait(750);
                    }

                    idleTime += (System.currentTimeMillis() - sleepBegin);

                    if (idleTime > 5000 && ! HttpRequestQueue.hasPendingRequests())
                    {
                        DebugLog.log("HttpRequestWorker: Exiting Idle worker");
                        break;
                    }
                }
                catch (Throwable t)
                {
                    DebugLog.logException(t);
                }
            }
        }

        running = false;
    }

    /**
     * Nothing is delivered while VenueClient reports offline. Event, sync and untyped results go
     * to requestSink.onEvent unless the legacy flag is set; action results report only success or
     * failure through onConnectionChanged and drop the body.
     */
    private void dispatch(HttpRequest req, String result, boolean success)
    {
        if (VenueClient.getInstance().isBdTrackOffline())
            return;

        switch(req.requestType)
        {
            case HttpRequest.TYPE_NONE:
            case HttpRequest.TYPE_EVENT:
            case HttpRequest.TYPE_SYNC:

                if (requestSink != null && (! MenuUtility2.BDTRACK_LEGACY_MODE))
                    requestSink.onEvent(result, req.requestType, success);

                break;

            case HttpRequest.TYPE_ACTION:

                if (actionHandler != null)
                    actionHandler.onConnectionChanged(success);

                break;

            default:

                break;
        }
    }
}
