// Stand-in of the BD-Track venue server: not part of BD-J nor of the program; listens on this machine only.
package bdjhost;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * A plain HTTP server on 127.0.0.1 that the program's venue client is pointed at with the
 * disc's projectsettings.xml element BDTRACK_ENDPOINT (e.g. http://127.0.0.1:8380/a). It answers
 * the /auth handshake in the form VenueClient.parseHandshakeResponse reads and every report with
 * {"success":"true"}, or every request with the HTTP status set by fail(), and records what it
 * received: "POST /a/progress/play deviceid=...&discid=...".
 */
public final class VenueServer implements HttpHandler
{
	private final List<String> requests = new ArrayList<String>();
	private final HttpServer server;
	private volatile int status = 200;

	private VenueServer(int port) throws Exception
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** Starts the server on the given port (0: any free one). */
	public static VenueServer start(int port) throws Exception
	{
		return new VenueServer(port);
	}

	/** The value for BDTRACK_ENDPOINT. */
	public String endpoint()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/a";
	}

	/** From now on every request is answered with this HTTP status and an error body. */
	public void fail(int httpStatus)
	{
		status = httpStatus;
	}

	/** What was received so far: method, path and body (a report's query string). */
	public synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	public void handle(HttpExchange ex)
	{
		try
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			for(int c; (c = in.read()) >= 0;)
				body.write(c);
			String path = ex.getRequestURI().getPath();
			String line = ex.getRequestMethod() + " " + path + " " + body.toString("UTF-8");
			synchronized(this)
			{
				requests.add(line.trim());
			}
			System.out.println("venue: " + line);
			String json = status != 200 ? "{\"success\":\"false\",\"message\":\"server error\"}"
					: path.endsWith("/auth") ? handshake() : "{\"success\":\"true\"}";
			byte[] reply = json.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(status, reply.length);
			OutputStream out = ex.getResponseBody();
			out.write(reply);
			out.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ex.close();
		}
	}

	/**
	 * success, the time, a session and its option, signed "BDSIG0-<time>-<session>" (SHA-1 hex).
	 * Option SIMPLE: the client then sends its reports as plain form data.
	 */
	private static String handshake() throws Exception
	{
		long ts = System.currentTimeMillis() / 1000L;
		String session = "local-session";
		StringBuilder sig = new StringBuilder();
		for(byte b : MessageDigest.getInstance("SHA-1").digest(("BDSIG0-" + ts + "-" + session).getBytes("UTF-8")))
			sig.append(String.format("%02x", b & 0xff));
		return "{\"success\":\"true\",\"BD-Timestamp-UTC\":\"" + ts + "\",\"BD-Timestamp-Offset\":\"0\",\"BD-Session\":\""
				+ session + "\",\"BD-Option\":\"SIMPLE\",\"BD-Sig\":\"" + sig + "\"}";
	}

	/** By hand: java -cp <classes> bdjhost.VenueServer [port, default 8380]; prints what it receives. */
	public static void main(String[] args) throws Exception
	{
		VenueServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8380);
		System.out.println("venue stand-in: BDTRACK_ENDPOINT " + s.endpoint());
	}
}
