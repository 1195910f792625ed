package jobs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A stand-in for the BD-Track venue server, on this machine only. The program's hard-coded HTTPS
 * endpoint is pointed here by the JVM's own settings, as a player behind a proxy would be:
 * https.proxyHost/https.proxyPort name this server, which takes the CONNECT, ends the TLS itself
 * with a certificate made for the endpoint's host, and javax.net.ssl.trustStore trusts that
 * certificate. Nothing leaves the machine. It answers the /auth handshake in the form
 * VenueClient.parseHandshakeResponse reads, every other request with success, and records the
 * request lines it saw.
 */
public final class FakeVenueServer
{
	public static final String HOST = "current.venue.example";

	private final List<String> requests = new ArrayList<String>();
	private final ServerSocket proxy;
	private final SSLContext tls;

	private FakeVenueServer(File keyStore) throws Exception
	{
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try(InputStream in = new FileInputStream(keyStore))
		{
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::serve, "fake-venue");
		t.setDaemon(true);
		t.start();
	}

	/** Makes the certificate, starts the server and points the JVM's HTTPS settings at it. */
	public static FakeVenueServer start() throws Exception
	{
		File dir = Files.createTempDirectory("venue").toFile();
		File store = new File(dir, "venue.p12");
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "venue", "-keyalg", "RSA", "-keysize", "2048",
				"-dname", "CN=" + HOST, "-ext", "san=dns:" + HOST, "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "changeit", "-keypass", "changeit")
				.redirectErrorStream(true).start();
		if(p.waitFor() != 0 || !store.exists())
			throw new IllegalStateException("keytool failed");
		FakeVenueServer server = new FakeVenueServer(store);
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(server.proxy.getLocalPort()));
		return server;
	}

	/**
	 * By hand: the stand-in player on the given disc with this server, printing the requests.
	 * e.g. java -cp classes:test-classes -Dbdjhost.psr.31=0x00030200 jobs.FakeVenueServer disc
	 */
	public static void main(String[] args) throws Exception
	{
		final FakeVenueServer server = start();
		Thread log = new Thread(() -> {
			int shown = 0;
			while(true)
			{
				List<String> r = server.requests();
				for(; shown < r.size(); shown++)
					System.out.println("venue: " + r.get(shown));
				try { Thread.sleep(200); } catch(InterruptedException e) { return; }
			}
		}, "fake-venue-log");
		log.setDaemon(true);
		log.start();
		bdjhost.Player.main(args);
	}

	/** Request lines seen so far, e.g. "POST /a/application/log". */
	public synchronized List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	public synchronized boolean saw(String fragment)
	{
		for(String r : requests)
			if(r.contains(fragment))
				return true;
		return false;
	}

	private void serve()
	{
		while(true)
		{
			try
			{
				final Socket s = proxy.accept();
				Thread t = new Thread(() -> tunnel(s), "fake-venue-conn");
				t.setDaemon(true);
				t.start();
			}
			catch(Exception e)
			{
				return;
			}
		}
	}

	private void tunnel(Socket s)
	{
		try
		{
			InputStream in = s.getInputStream();
			String connect = readHead(in);
			if(!connect.startsWith("CONNECT " + HOST + ":"))
			{
				s.close();
				return;
			}
			OutputStream out = s.getOutputStream();
			out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			out.flush();
			SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, HOST, 443, true);
			ssl.setUseClientMode(false);
			ssl.startHandshake();
			InputStream sin = ssl.getInputStream();
			String head = readHead(sin);
			String line = head.substring(0, head.indexOf("\r\n"));
			int length = 0;
			for(String h : head.split("\r\n"))
				if(h.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(h.substring(15).trim());
			byte[] body = new byte[length];
			for(int n = 0; n < length;)
				n += Math.max(0, sin.read(body, n, length - n));
			String[] parts = line.split(" ");
			String path = parts[1];
			synchronized(this)
			{
				requests.add(parts[0] + " " + path);
			}
			String json = path.endsWith("/auth") ? handshake() : "{\"success\":\"true\"}";
			byte[] reply = json.getBytes("UTF-8");
			OutputStream sout = ssl.getOutputStream();
			sout.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + reply.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			sout.write(reply);
			sout.flush();
			ssl.close();
		}
		catch(Exception e)
		{
			try { s.close(); } catch(Exception ignored) { }
		}
	}

	/** success, timestamp, session, option and the signature "BDSIG0-<timestamp>-<session>" hashed. */
	private static String handshake() throws Exception
	{
		long ts = System.currentTimeMillis() / 1000L;
		String session = "local-session";
		StringBuilder sig = new StringBuilder();
		for(byte b : MessageDigest.getInstance("SHA-1").digest(("BDSIG0-" + ts + "-" + session).getBytes("UTF-8")))
			sig.append(String.format("%02x", b & 0xff));
		return "{\"success\":\"true\",\"BD-Timestamp-UTC\":\"" + ts + "\",\"BD-Timestamp-Offset\":\"0\",\"BD-Session\":\""
				+ session + "\",\"BD-Option\":\"local-secret\",\"BD-Sig\":\"" + sig + "\"}";
	}

	private static String readHead(InputStream in) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while((c = in.read()) >= 0)
		{
			b.write(c);
			byte[] a = b.toByteArray();
			int n = a.length;
			if(n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n')
				break;
		}
		return b.toString("ISO-8859-1");
	}
}
