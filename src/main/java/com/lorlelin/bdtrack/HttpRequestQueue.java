/*
 * Holds a bounded, process-wide list of pending HttpRequests and the single worker thread that
 * drains them. The queueGet and queuePost helpers build a request, enqueueRequest adds it under
 * queueLock, and ensureWorker then wakes the running HttpRequestWorker or starts a new one. The
 * worker pulls requests in arrival order through dequeueRequest, and priority only affects which
 * request is evicted when 32 are already pending. hasPending and allCompleted are flags shared
 * with the worker to decide when it may go idle and exit.
 */
package com.lorlelin.bdtrack;

import app.core.AppConfig;
import app.core.Logger;

import java.util.ArrayList;

public class HttpRequestQueue
{
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_LOW = 3;
    public static final int MAX_SIZE = 32;
    /**
     * queueLock guards pending and workerLock guards worker; with separate locks, enqueuing never
     * waits on a thread starting or stopping.
     */
    private static final Object queueLock = new Object();
    private static final ArrayList pending = new ArrayList(MAX_SIZE);
    private static final Object workerLock = new Object();

    private static HttpRequestWorker worker = null;

    public static boolean allCompleted = false;
    /**
     * Set true on every enqueue, even one that ends up discarded, and cleared only when
     * dequeueRequest finds the list empty; volatile so the worker reads it without taking
     * queueLock.
     */
    private static volatile boolean hasPending = false;

    /**
     * Called with queueLock held. Finds the request with the largest priority number and keeps the
     * earliest on ties, since only a strictly larger value replaces it; priorities 1,3,2,3 pick
     * the first 3. An empty or all-HIGH list drops nothing and returns false, so the new request
     * is discarded.
     */
    private static boolean dropLowestPriority()
    {
        HttpRequest low = null;

        for (int i = 0; i < pending.size(); i++)
        {
            HttpRequest request = (HttpRequest)pending.get(i);
            if (low == null)
            {
                low = request;
            }
            else
            {
                if (request.priority > low.priority)
                    low = request;
            }
        }

        if (low != null && low.priority > PRIORITY_HIGH)
        {
            Logger.log("BDTrack: HttpRequestQueue: DROPPING LOW PRIORITY ITEM: " + low, 50);
            DebugLog.log("HttpRequestQueue: DROPPING LOW PRIORITY ITEM: " + low);
            // remove(Object) matches by equals, which HttpRequest does not override, so this
            // removes exactly this instance.
            return pending.remove(low);
        }

        return false;
    }

    private static void addToList(HttpRequest req)
    {
        pending.add(req);
    }

    /**
     * callbackType takes effect only when a new worker is created; a live worker keeps the
     * handlers chosen when it started.
     */
    private static void ensureWorker(int callbackType)
    {
        synchronized (workerLock)
        {
            try
            {
                if (worker != null && worker.isAlive())
                {
                    // A worker that has left its idle loop reports isAlive false and is replaced
                    // rather than woken.
                    worker.wake();
                }
                else
                {
                    DebugLog.log("HttpRequestQueue: Worker Created");
                    worker = new HttpRequestWorker();
                    worker.start(callbackType);
                }
            }
            catch (Throwable e)
            {
                DebugLog.logException(e);
            }
        }
    }

    public static boolean hasPendingRequests() { return hasPending; }

    public static void stopWorker()
    {
        synchronized (workerLock)
        {
            if (worker != null)
            {
                DebugLog.log("HttpRequestQueue.stopWorker()");
                worker.stop();
                worker = null;
            }
        }
    }

    /**
     * When full, the newcomer replaces the lowest-priority pending request without its own
     * priority being compared, so a new LOW request can evict a pending MEDIUM one.
     */
    public static void enqueueRequest(HttpRequest httpRequest)
    {
        hasPending = true;

        synchronized (queueLock)
        {
            if (pending.size() < MAX_SIZE)
            {
                DebugLog.log("Queuing new request " + httpRequest);
                addToList(httpRequest);
            }
            else
            {
                if (dropLowestPriority())
                    addToList(httpRequest);
            }
        }
    }

    public static HttpRequest dequeueRequest()
    {
        synchronized (queueLock)
        {
            if (pending.size() > 0)
            {
                allCompleted = false;
                // Takes the oldest entry, so service order is first-in, first-out regardless of
                // priority; clearing allCompleted lets the worker log completion again once the
                // list drains.
                return (HttpRequest)pending.remove(0);
            }
            else
            {
                hasPending = false;
                return null;
            }
        }
    }

    /**
     * The query string actually queued is ts.getToken(), not queryString, and the same
     * TokenSignature serves as the auth token; results get TYPE_NONE routing.
     */
    public static void queueGet(int priority, String serviceUrl, String function, String queryString) throws Throwable
    {
        TokenSignature ts = new TokenSignature("GET", function, queryString);
        queueGetWithHandler(priority, serviceUrl, function, ts.getToken(), HttpRequest.TYPE_NONE, ts);
    }

    public static void queueGetWithHandler(int priority, String serviceUrl, String function,
                                           String queryString, int callbackType, AuthBase authToken)
            throws Throwable
    {
        try
        {
            // serviceUrl and function are joined with no separator, so any needed slash has to be
            // part of one of them.
            HttpRequest req = new HttpRequest(priority, "GET", serviceUrl + function, queryString,
                                              callbackType, authToken);
            enqueueRequest(req);
        }
        catch (Throwable t)
        {
            if (! AppConfig.isOnPC)
            {
                Logger.log("BDTrack: getToUrl - Exception: " + t.getMessage(), 50);
                DebugLog.logException(t);
            }
        }

        // Runs even when building or enqueuing failed, so every call starts or wakes a worker.
        ensureWorker(callbackType);
    }

    public static void queuePost(int priority, String serviceUrl, String function,
                                              String postBody) throws Throwable
    {
        // As in queueGet, the body queued is ts.getToken() rather than postBody.
        TokenSignature ts = new TokenSignature("POST", function, postBody);
        queuePostWithHandler(priority, serviceUrl, function, ts.getToken(), HttpRequest.TYPE_NONE, ts);
    }

    public static void queuePostWithHandler(int priority, String serviceUrl, String function,
                                            String postBody, int callbackType, AuthBase authToken)
            throws Throwable
    {
        try
        {
            HttpRequest req = new HttpRequest(priority, "POST", serviceUrl + function, postBody,
                                              callbackType, authToken );
            enqueueRequest(req);
        }
        catch (Throwable t)
        {
            if (! AppConfig.isOnPC)
            {
                Logger.log("BDTrack: postToUrl - Exception: " + t.getMessage(), 50);
                DebugLog.logException(t);
            }
        }

        ensureWorker(callbackType);
    }
}
