// Stands in for the app's remote servers: a tiny HTTP/1.1 proxy on 127.0.0.1 (http and https via CONNECT) that answers by host and path.
package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.*;
import org.json.JSONObject;

public final class StandIn {
	public interface Handler { Response serve(Request r) throws Exception; }

	public static final class Request {
		public String method, host, path, query = "";
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		public byte[] body = new byte[0];
		public String header(String name) { return headers.get(name); }
		public String param(String name) { return params.get(name); }
		public String bodyText() { return new String(body, StandardCharsets.UTF_8); }
		public JSONObject json() throws Exception { return new JSONObject(bodyText()); }
	}

	public static final class Response {
		public int status; public String type; public byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();
		public Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
		public static Response json(int status, Object body) { return text(status, "application/json; charset=utf-8", String.valueOf(body)); }
		public static Response text(int status, String body) { return text(status, "text/plain; charset=utf-8", body); }
		public static Response text(int status, String type, String body) { return new Response(status, type, body.getBytes(StandardCharsets.UTF_8)); }
		public Response header(String name, String value) { headers.put(name, value); return this; }
	}

	private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
	private static ServerSocket server;
	private static SSLContext ssl;

	/** host ("a.example") or a base URL ("http://a.example/base/"): requests to that host whose path starts with the base go to h (longest base wins). */
	public static void handle(String host, Handler h) {
		String prefix = "/";
		if (host.contains("://")) {
			URI u = URI.create(host);
			host = u.getHost();
			prefix = u.getPath() == null || u.getPath().isEmpty() ? "/" : u.getPath();
		}
		handlers.put(host.toLowerCase(Locale.ROOT) + prefix, h);
	}

	public static synchronized int start() throws Exception {
		if (server == null) {
			ssl = makeSsl();
			server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
			Thread t = new Thread(StandIn::acceptLoop, "standin");
			t.setDaemon(true);
			t.start();
		}
		String port = String.valueOf(server.getLocalPort());
		for (String p : new String[] { "http", "https" }) {
			System.setProperty(p + ".proxyHost", "127.0.0.1");
			System.setProperty(p + ".proxyPort", port);
		}
		System.setProperty("http.nonProxyHosts", "");
		SSLContext.setDefault(ssl);
		HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((h, s) -> true);
		return server.getLocalPort();
	}

	public static synchronized void stop() throws IOException {
		if (server != null) server.close();
		server = null;
		for (String p : new String[] { "http", "https" }) {
			System.clearProperty(p + ".proxyHost");
			System.clearProperty(p + ".proxyPort");
		}
	}

	private static SSLContext makeSsl() throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File ks = new File(dir, "standin.p12");
		String san = "SAN=dns:*.example,dns:*.vendor.example,dns:*.test.vendor.example,dns:*.loginhost.example,"
				+ "dns:*.login.example,dns:*.uap.vendor.example,dns:*.uap.loginhost.example,dns:*.crash.example,dns:localhost";
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-keysize", "2048", "-alias", "standin", "-dname", "CN=standin", "-ext", san, "-validity", "3650",
				"-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "standin", "-keypass", "standin")
				.redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
		if (p.waitFor() != 0) throw new IOException("keytool failed, see " + dir);
		System.setProperty("javax.net.ssl.trustStore", ks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) { store.load(in, "standin".toCharArray()); }
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, "standin".toCharArray());
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext c = SSLContext.getInstance("TLS");
		c.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return c;
	}

	private static void acceptLoop() {
		ServerSocket ss = server;
		while (!ss.isClosed()) {
			try {
				Socket s = ss.accept();
				new Thread(() -> serve(s), "standin-conn").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private static void serve(Socket s) {
		try (Socket sock = s) {
			InputStream in = new BufferedInputStream(sock.getInputStream());
			OutputStream out = sock.getOutputStream();
			String[] line = readLine(in).split(" ");
			String tunnelHost = null;
			Socket conn = sock;
			// A CONNECT request is not relayed to the named host, as an HTTP proxy does with a
			// tunnel. The TLS is ended here with the keytool-made certificate, and the single
			// request inside the tunnel is answered by the local handlers.
			if (line[0].equals("CONNECT")) {
				while (!readLine(in).isEmpty()) { }
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				out.flush();
				tunnelHost = line[1].replaceFirst(":\\d+$", "");
				SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(sock, tunnelHost, sock.getPort(), true);
				tls.setUseClientMode(false);
				conn = tls;
				in = new BufferedInputStream(tls.getInputStream());
				out = tls.getOutputStream();
				line = readLine(in).split(" ");
			}
			Request r = new Request();
			r.method = line[0];
			String target = line[1];
			for (String h; !(h = readLine(in)).isEmpty();) {
				int i = h.indexOf(':');
				if (i > 0) r.headers.put(h.substring(0, i).trim(), h.substring(i + 1).trim());
			}
			if (target.startsWith("/")) {
				r.host = tunnelHost != null ? tunnelHost : String.valueOf(r.header("Host")).replaceFirst(":\\d+$", "");
			} else {
				URI u = URI.create(target);
				r.host = u.getHost();
				target = u.getRawPath() + (u.getRawQuery() == null ? "" : "?" + u.getRawQuery());
			}
			r.host = r.host.toLowerCase(Locale.ROOT);
			int q = target.indexOf('?');
			r.path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8");
			if (q >= 0) r.query = target.substring(q + 1);
			r.body = readBody(in, r);
			parseParams(r.query, r.params);
			try {
				if (String.valueOf(r.header("Content-Type")).startsWith("application/x-www-form-urlencoded") && !r.bodyText().matches("(?s)\\s*[\\[{].*"))
					parseParams(r.bodyText(), r.params);
			} catch (IllegalArgumentException e) {
				// a binary body under the default form type: no parameters
			}
			Response res;
			try {
				Handler h = find(r.host, r.path);
				res = h == null ? Response.text(404, "no stand-in for " + r.host + r.path) : h.serve(r);
			} catch (Exception e) {
				res = Response.text(500, String.valueOf(e));
			}
			// Every response has the reason phrase X and Connection: close, and the socket is
			// closed after one request. An HTTP/1.1 server otherwise keeps the connection open for
			// further requests and sends a reason phrase that matches the status.
			StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(res.status).append(" X\r\n");
			if (res.type != null) sb.append("Content-Type: ").append(res.type).append("\r\n");
			for (Map.Entry<String, String> e : res.headers.entrySet()) sb.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
			sb.append("Content-Length: ").append(res.body.length).append("\r\nConnection: close\r\n\r\n");
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
			out.write(res.body);
			out.flush();
			conn.close();
		} catch (Exception e) {
			// broken connection
		}
	}

	private static Handler find(String host, String path) {
		Handler best = null;
		int len = -1;
		for (Map.Entry<String, Handler> e : handlers.entrySet()) {
			String k = e.getKey();
			int slash = k.indexOf('/');
			if (k.substring(0, slash).equals(host) && path.startsWith(k.substring(slash)) && k.length() > len) {
				best = e.getValue();
				len = k.length();
			}
		}
		return best;
	}

	private static byte[] readBody(InputStream in, Request r) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) copy(in, b, n);
			while (!readLine(in).isEmpty()) { }
		} else if (r.header("Content-Length") != null) {
			copy(in, b, Integer.parseInt(r.header("Content-Length")));
		}
		return b.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out, int n) throws IOException {
		byte[] buf = new byte[8192];
		for (int k; n > 0 && (k = in.read(buf, 0, Math.min(n, buf.length))) > 0; n -= k) out.write(buf, 0, k);
	}

	private static void parseParams(String s, Map<String, String> m) throws UnsupportedEncodingException {
		for (String kv : s.split("&")) {
			if (kv.isEmpty()) continue;
			int i = kv.indexOf('=');
			m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n';) {
			if (c < 0) throw new EOFException();
			if (c != '\r') b.write(c);
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}
}
