package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the outside web servers the app calls (the sports API, comments, ads, update
 * check, lottery, Unicom, Weibo, …): one HTTP server on 127.0.0.1:80 and one HTTPS server on
 * 127.0.0.1:443, reached through stubs/hosts, which maps every host name the app calls to this
 * machine. Requests are routed by their Host header and path prefix to the handlers that each
 * area registers; answers come from stubs/data and from what the app has posted.
 * <p>
 * An area adds its endpoints in a class of this package (or below) that implements
 * {@link Module} with a public no-argument constructor; start() finds and registers every such
 * class. Tests may also call {@link #route} directly.
 * <p>
 * The HTTPS certificate is self-signed, made at start by the JDK's keytool for every name in
 * stubs/hosts, and made the JVM's default trust, so the app's HTTPS clients accept it.
 * <p>
 * Robolectric loads test classes in its own class loaders, so this class may exist several times
 * in one JVM. The servers and the route table therefore live once per JVM, in the system
 * properties, and hold only JDK types.
 */
public final class StubServer {

	/** Answers one request; an exception it throws is answered 500. */
	public interface Handler {
		Reply handle(Request request) throws Exception;
	}

	/** One area's endpoints, registered by start(). */
	public interface Module {
		void register();
	}

	public static final int HTTP_PORT = 80;
	public static final int HTTPS_PORT = 443;

	private static final String KEY_ROUTES = "stubs.server.routes";
	private static final String KEY_STARTED = "stubs.server.started";
	private static final String KEY_OWNER = "stubs.server.modules.loader";

	private static boolean modulesRegistered;

	private StubServer() {
	}

	/**
	 * Starts the servers once per JVM and registers the modules seen from this class loader; later
	 * calls do nothing more.
	 */
	public static void start() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(KEY_STARTED) == null) {
				try {
					HttpHandler dispatcher = new Dispatcher(routes());
					HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 50);
					http.createContext("/", dispatcher);
					http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
					http.start();

					SSLContext ssl = makeSslContext();
					HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTPS_PORT), 50);
					https.setHttpsConfigurator(new HttpsConfigurator(ssl));
					https.createContext("/", dispatcher);
					https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
					https.start();
					SSLContext.setDefault(ssl);
					HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
					warmUpTls();
				} catch (Exception e) {
					throw new IllegalStateException("stand-in server could not start", e);
				}
				System.getProperties().put(KEY_STARTED, Boolean.TRUE);
			}
		}
		synchronized (System.getProperties()) {
			// Another class loader's modules may have registered since: this loader's modules then
			// take the routes back, so the tests of this loader see the state its modules keep.
			if (!modulesRegistered || System.getProperties().get(KEY_OWNER) != StubServer.class.getClassLoader()) {
				modulesRegistered = true;
				System.getProperties().put(KEY_OWNER, StubServer.class.getClassLoader());
				for (Module m : findModules()) {
					m.register();
				}
			}
		}
	}

	/**
	 * Sends requests for host (without port; "*" for any host) whose path starts with pathPrefix
	 * to handler. The longest matching prefix wins, a named host before "*"; a route with the same
	 * host and prefix is replaced.
	 */
	public static void route(String host, String pathPrefix, Handler handler) {
		routes().put(host.toLowerCase() + " " + pathPrefix, new HandlerAdapter(handler));
	}

	/**
	 * Serves the files under stubs/data/dataDir at host + pathPrefix (the rest of the path names
	 * the file).
	 */
	public static void files(String host, String pathPrefix, String dataDir) {
		route(host, pathPrefix, request -> {
			String rest = request.path().substring(Math.min(pathPrefix.length(), request.path().length()));
			Path file = data(dataDir).resolve(rest.replaceFirst("^/+", "")).normalize();
			if (!file.startsWith(data(dataDir)) || !Files.isRegularFile(file)) {
				return Reply.notFound();
			}
			return Reply.file(file);
		});
	}

	/**
	 * A path under stubs/data (the folder is found from the working directory, or from the system
	 * property stubs.dir).
	 */
	public static Path data(String relative) {
		return stubsDir().resolve("data").resolve(relative);
	}

	static Path stubsDir() {
		String dir = System.getProperty("stubs.dir");
		if (dir != null) {
			return Paths.get(dir);
		}
		Path p = Paths.get("").toAbsolutePath();
		while (p != null && !Files.isDirectory(p.resolve("stubs").resolve("data"))) {
			p = p.getParent();
		}
		return (p == null ? Paths.get("") : p).resolve("stubs");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, HttpHandler> routes() {
		synchronized (System.getProperties()) {
			Object table = System.getProperties().get(KEY_ROUTES);
			if (table == null) {
				table = new ConcurrentHashMap<String, HttpHandler>();
				System.getProperties().put(KEY_ROUTES, table);
			}
			return (Map<String, HttpHandler>) table;
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	}

	/** Every Module class found beside this class (in a folder of classes). */
	private static List<Module> findModules() {
		List<Module> modules = new ArrayList<>();
		try {
			// Robolectric's class loaders give no code source, so the folder is found from the
			// class file itself.
			java.net.URL self = StubServer.class.getResource("StubServer.class");
			if (self == null || !"file".equals(self.getProtocol())) {
				return modules;
			}
			Path pkg = Paths.get(self.toURI()).getParent();
			Path root = pkg.getParent().getParent();
			List<String> names = new ArrayList<>();
			try (Stream<Path> files = Files.walk(pkg)) {
				files.filter(f -> f.toString().endsWith(".class") && !f.getFileName().toString().contains("$"))
						.forEach(f -> {
							String rel = root.relativize(f).toString();
							names.add(rel.substring(0, rel.length() - ".class".length()).replace(File.separatorChar, '.'));
						});
			}
			names.sort(null);
			for (String name : names) {
				Class<?> c = Class.forName(name, true, StubServer.class.getClassLoader());
				if (Module.class.isAssignableFrom(c) && !c.isInterface()
						&& !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
					modules.add((Module) c.getDeclaredConstructor().newInstance());
				}
			}
		} catch (IOException | URISyntaxException | ReflectiveOperationException e) {
			throw new IllegalStateException("stand-in server modules", e);
		}
		return modules;
	}

	/**
	 * A key pair and self-signed certificate for every host name in stubs/hosts, made by keytool in
	 * a temporary folder; the context both serves it and trusts it.
	 */
	private static SSLContext makeSslContext() throws Exception {
		Set<String> names = new LinkedHashSet<>();
		for (String line : Files.readAllLines(stubsDir().resolve("hosts"))) {
			String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
			for (int i = 1; i < words.length; i++) {
				names.add(words[i]);
			}
		}
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String n : names) {
			san.append(",dns:").append(n);
		}
		Path dir = Files.createTempDirectory("stub-server-tls");
		Path store = dir.resolve("server.p12");
		char[] pass = "stand-in".toCharArray();
		String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize",
				"2048", "-validity", "3650", "-dname", "CN=stand-in server", "-ext", san.toString(), "-storetype",
				"PKCS12", "-keystore", store.toString(), "-storepass", new String(pass), "-keypass", new String(pass))
				.redirectErrorStream(true).redirectOutput(dir.resolve("keytool.log").toFile()).start();
		if (p.waitFor() != 0) {
			throw new IOException("keytool failed: " + new String(Files.readAllBytes(dir.resolve("keytool.log"))));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
		try (InputStream in = new FileInputStream(store.toFile())) {
			ks.load(in, pass);
		}
		KeyStore trust = KeyStore.getInstance("PKCS12", "SUN");
		trust.load(null, null);
		trust.setCertificateEntry("server", ks.getCertificate("server"));
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		tmf.init(trust);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		return ctx;
	}

	/**
	 * One HTTPS request to this server with Conscrypt (which Robolectric puts first among the
	 * security providers) set aside, so that the JDK's TLS classes initialize with the JDK's own EC
	 * parameters; initialized under Conscrypt they fail on the JDK's binary-field curves.
	 */
	private static void warmUpTls() throws IOException {
		java.security.Provider[] providers = java.security.Security.getProviders();
		java.security.Provider conscrypt = null;
		int position = 0;
		for (int i = 0; i < providers.length; i++) {
			if (providers[i].getClass().getName().startsWith("org.conscrypt.")) {
				conscrypt = providers[i];
				position = i + 1;
				java.security.Security.removeProvider(conscrypt.getName());
				break;
			}
		}
		try {
			HttpsURLConnection c = (HttpsURLConnection) new java.net.URL("https://127.0.0.1:" + HTTPS_PORT + "/").openConnection();
			c.getResponseCode();
			c.disconnect();
		} finally {
			if (conscrypt != null) {
				java.security.Security.insertProviderAt(conscrypt, position);
			}
		}
	}

	/** Picks the route for a request; shared by every class loader. */
	private static final class Dispatcher implements HttpHandler {
		private final Map<String, HttpHandler> table;

		Dispatcher(Map<String, HttpHandler> table) {
			this.table = table;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			String host = ex.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getRawPath();
			HttpHandler best = null;
			int bestLen = -1;
			boolean bestNamed = false;
			for (Map.Entry<String, HttpHandler> e : table.entrySet()) {
				int sp = e.getKey().indexOf(' ');
				String h = e.getKey().substring(0, sp);
				String prefix = e.getKey().substring(sp + 1);
				boolean named = h.equals(host);
				if ((named || h.equals("*")) && path.startsWith(prefix)
						&& (prefix.length() > bestLen || (prefix.length() == bestLen && named && !bestNamed))) {
					best = e.getValue();
					bestLen = prefix.length();
					bestNamed = named;
				}
			}
			try {
				if (best == null) {
					send(ex, Reply.notFound());
				} else {
					best.handle(ex);
				}
			} finally {
				ex.close();
			}
		}
	}

	/** Runs one class loader's Handler behind the JDK type. */
	private static final class HandlerAdapter implements HttpHandler {
		private final Handler handler;

		HandlerAdapter(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void handle(HttpExchange ex) throws IOException {
			Reply reply;
			try {
				reply = handler.handle(new Request(ex));
			} catch (Exception e) {
				e.printStackTrace();
				reply = Reply.text(500, String.valueOf(e));
			}
			send(ex, reply == null ? Reply.notFound() : reply);
		}
	}

	/** Writes the reply, gzipped when it is text and the client accepts gzip. */
	static void send(HttpExchange ex, Reply reply) throws IOException {
		byte[] body = reply.body();
		for (Map.Entry<String, String> h : reply.headers().entrySet()) {
			ex.getResponseHeaders().set(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", reply.contentType());
		String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (reply.gzipAllowed() && accept != null && accept.toLowerCase().contains("gzip")) {
			java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
				gz.write(body);
			}
			body = zipped.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(reply.status(), head ? -1 : (body.length == 0 ? -1 : body.length));
		if (!head && body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
