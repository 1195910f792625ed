/*
 * Describes one queued HTTP call and performs it with HttpURLConnection, returning the response
 * body as a string. execute() returns an empty string when VenueClient reports the tracker
 * offline; otherwise GET sends the query in the URL through sendRequest, and every other method
 * sends it as the body through sendWithBody. Both paths attach authentication headers through
 * applyAuthHeaders unless MenuUtility2.BDTRACK_LEGACY_MODE is set, and both finish in
 * readResponse, which drains and closes the connection. Setup IOExceptions are logged, unless
 * AppConfig.isOnPC, and rethrown to the caller, such as HttpRequestWorker.run.
 */
package com.lorlelin.bdtrack;

import app.core.AppConfig;
import app.core.Logger;
import com.lorlelin.menu.MenuUtility2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLDecoder;

public class HttpRequest
{
    /**
     * requestType decides how HttpRequestWorker.dispatch routes the result: TYPE_ACTION goes to
     * the connection-state listener, the other three go to the result callback.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ACTION = 1;
    public static final int TYPE_EVENT = 2;
    public static final int TYPE_SYNC = 3;

    /**
     * Lower numbers are more urgent; HttpRequestQueue evicts the largest number first when full
     * and never evicts PRIORITY_HIGH.
     */
    public final int priority;
    public final String method;
    public final String url;
    /**
     * For GET this is the URL query string; for any other method it becomes the request body.
     */
    public final String query;
    public final int requestType;
    public final AuthBase authToken;

    public HttpRequest(int priority, String method, String url, String query, int callbackType, AuthBase authToken)
    {
        this.priority = priority;
        this.method = method;
        this.url = url;
        this.query = query;
        this.requestType = callbackType;
        this.authToken = authToken;
    }

    /**
     * Builds a log label in the form HttpRequest[priority][url/query]; the query is URL-decoded
     * only for display, so "name=a%20b" shows as "name=a b".
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("HttpRequest["); sb.append(priority); sb.append("]");
        sb.append("["); sb.append(url); sb.append("/");
        if (query != null)
        {
            sb.append(URLDecoder.decode(query));
        }
        else
        {
            sb.append("");
        }
        sb.append("]");

        return sb.toString();
    }

    public String execute() throws Throwable
    {
        // The offline check comes first so no connection is opened, and the caller receives "" as
        // a normal result.
        if (VenueClient.getInstance().isBdTrackOffline())
        {
            return "";
        }

        // The comparison is exact and case-sensitive, so "get" would go through sendWithBody.
        if (isGet())
        {
            return sendRequest(method, url, query, authToken);
        }
        else
        {
            return sendWithBody(method, url, query, authToken);
        }
    }

    public boolean isGet() { return method.equals("GET"); }

    /**
     * Only failures while opening and connecting are logged here; errors from readResponse
     * propagate without that log line.
     */
    public static String sendRequest(String method, String address, String query, AuthBase authToken)
            throws IOException, MalformedURLException
    {
        if (query != null)
        {
            // Example: address X with query a=1&b=2 becomes X?a=1&b=2; with a null query the
            // address is used unchanged.
            address = new StringBuffer().append(address).append("?").append(query).toString();
        }
        HttpURLConnection httpConn = null;
        java.net.URL httpAddr = new java.net.URL(address);

        try
        {
            httpConn = (HttpURLConnection) httpAddr.openConnection();
            httpConn.setRequestMethod(method);

            // Request properties must be set before connect(), since HttpURLConnection rejects
            // them once connected.
            if (! MenuUtility2.BDTRACK_LEGACY_MODE)
                applyAuthHeaders(httpConn, authToken);

            httpConn.setUseCaches(false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);
            httpConn.connect();
        }
        catch (IOException e)
        {
            if (! AppConfig.isOnPC)
                Logger.log("BDTrack: httpRequestGet - IOException: " + e.getMessage(), 50);

            throw e;
        }

        // Reached only after a successful connect; from here readResponse owns the connection and
        // disconnects it in its finally block.
        return readResponse(httpConn);
    }

    /** Reads the whole response body, then closes the stream and the connection. */
    private static String readResponse(HttpURLConnection httpConn) throws IOException
    {
        // Reads one byte at a time until read() returns -1, appending each byte value 0 to 255 as
        // one char with no charset decoding. For an error status getInputStream throws
        // IOException, and the finally still disconnects.
        InputStream is = null;
        StringBuffer log = new StringBuffer();
        try
        {
            is = httpConn.getInputStream();

            int c = 0;

            while (c > -1)
            {
                c = is.read();
                if (c > -1)
                    log.append((char)c);
            }
        }
        finally
        {
            // is stays null when getInputStream throws, hence the check before close.
            if (is != null)
                is.close();
            httpConn.disconnect();
        }

        return log.toString();
    }

    public static String sendWithBody(String method, String address, String body, AuthBase authToken)
            throws IOException, MalformedURLException
    {
        HttpURLConnection httpConn = null;
        java.net.URL httpAddr = new java.net.URL(address);
        DataOutputStream dos = null;

        try
        {
            httpConn = (HttpURLConnection) httpAddr.openConnection();
            httpConn.setRequestMethod(method);
            // Becomes true only when a TokenSignature carries the "SIMPLE" secret, which then
            // selects the form-encoded type just as legacy mode does.
            boolean simpleMode = false;

            if (! MenuUtility2.BDTRACK_LEGACY_MODE)
                simpleMode = applyAuthHeaders(httpConn, authToken);

            if (body != null)
            {
                // text/plain is used only with auth headers active and no SIMPLE option; legacy
                // mode or SIMPLE gives application/x-www-form-urlencoded.
                if ((! MenuUtility2.BDTRACK_LEGACY_MODE) && (! simpleMode))
                    httpConn.setRequestProperty("Content-Type", "text/plain");
                else
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // The length is taken from body.getBytes() in the platform default charset.
                httpConn.setRequestProperty("Content-Length", Integer.toString(body.getBytes().length));
                httpConn.setRequestProperty("Content-Language", "en-US");
            }

            httpConn.setUseCaches (false);
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            // getOutputStream() connects implicitly, so every request property above must already
            // be set; the explicit connect() that follows then has nothing left to do.
            if (body != null)
            {
                dos = new DataOutputStream(httpConn.getOutputStream());
                dos.writeBytes(body);
            }

            httpConn.connect();
        }
        catch (IOException e)
        {
            if (! AppConfig.isOnPC)
                Logger.log("BDTrack: httpRequest - IOException: " + e.getMessage(), 50);

            throw e;
        }
        finally
        {
            // Flush and close finish the body before readResponse asks for the reply; a failure
            // here is only logged, not thrown.
            if (dos != null)
            {
                try
                {
                    dos.flush();
                    dos.close();
                }
                catch (IOException e)
                {
                    DebugLog.log("httpRequest(): Error closing DataOutputStream");
                }
            }
        }

        if (AppConfig.isOnPC)
        {
        }

        return readResponse(httpConn);
    }

    // returns true when the token asks for the SIMPLE option
    private static boolean applyAuthHeaders(HttpURLConnection httpConn, AuthBase authToken)
    {
        boolean simpleMode = false;

        // add all the http headers for authentication
        if (authToken != null)
        {
            // SignedAuth writes one of two fixed header sets chosen by its action; an action
            // matching neither constant adds no headers, and a null token adds nothing and returns
            // false.
            if (authToken instanceof SignedAuth)
            {
                SignedAuth sa = (SignedAuth)authToken;

                if (sa.getAction().equals(AuthBase.AUTH_V1))
                {
                    httpConn.setRequestProperty("BD-Action", sa.getAction());
                    httpConn.setRequestProperty("BD-Timestamp", String.valueOf(sa.getTimestamp()));
                    httpConn.setRequestProperty("BD-Seed0", String.valueOf(sa.getSeed0()));
                    httpConn.setRequestProperty("BD-Sig", sa.getSignature());
                    httpConn.setRequestProperty("BD-DID", sa.getDeviceId());
                }
                else if (sa.getAction().equals(AuthBase.AUTH_V2))
                {
                    httpConn.setRequestProperty("BD-Action", sa.getAction());
                    httpConn.setRequestProperty("BD-Timestamp", String.valueOf(sa.getTimestamp()));
                    // V1 sends seed0 as BD-Seed0, while V2 sends the word index as BD-Seed1 and
                    // seed0 as BD-Seed2; neither set includes the seed word itself.
                    httpConn.setRequestProperty("BD-Seed1", String.valueOf(sa.getSeedIndex()));
                    httpConn.setRequestProperty("BD-Seed2", String.valueOf(sa.getSeed0()));
                    httpConn.setRequestProperty("BD-Sig1", sa.getSignature());
                    httpConn.setRequestProperty("BD-Sig2", sa.getSignature2());
                    httpConn.setRequestProperty("BD-DID", sa.getDeviceId());
                }
            }
            else if (authToken instanceof TokenSignature)
            {
                TokenSignature ts = (TokenSignature)authToken;
                // generate() is called each time headers are applied, before any of the token's
                // getters are read.
                ts.generate();

                httpConn.setRequestProperty("BD-Timestamp", String.valueOf(ts.getTimestamp()));
                httpConn.setRequestProperty("BD-Session", ts.getGlobalSessionKey());
                httpConn.setRequestProperty("BD-Counter", String.valueOf(ts.getRevision()));
                httpConn.setRequestProperty("BD-Sig1", ts.getSignature());
                httpConn.setRequestProperty("BD-Sig2", ts.getSignature2());

                // globalSecret is the static value shared by all tokens; only the exact string
                // "SIMPLE" adds BD-Option and sets the returned flag.
                String auth = ts.getGlobalSecret();
                if (auth != null && auth.equals("SIMPLE"))
                {
                    httpConn.setRequestProperty("BD-Option", auth);
                    simpleMode = true;
                }
            }
        }

        return simpleMode;
    }
}
