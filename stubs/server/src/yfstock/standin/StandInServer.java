package yfstock.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the app's backend (the /yfgp/... servers on port 30555, the quote and news service at
 * open.hs.net, images and pages). Listens on 127.0.0.1:30555 (TLS, as the backend's https URLs ask),
 * 127.0.0.1:80 (port-less http URLs and proxy requests: the fixed-IP URLs) and 127.0.0.1:443 (TLS for
 * open.hs.net). One certificate, standin.p12, names every host of stubs/server/hosts. Routes on the path
 * alone; any host is answered. Never connects anywhere. State lives in memory (State), seeded from
 * stubs/server/data.json.
 *
 * System properties: standin.dir (default stubs/server: data.json and standin.p12),
 * standin.log=true (log handled requests too; unhandled ones are always logged).
 */
public class StandInServer {
	public static final int PORT = 30555;
	/** The loopback address it binds (the hosts file and the proxy setting point there). */
	static final String ADDR = System.getProperty("standin.addr", "127.0.0.1");
	private static StandInServer instance;

	public final State state;
	public final Accounts accounts;
	public final Market market;
	public final Combinations combinations;
	public final PaidCombinations paid;
	public final News news;
	public final Moments moments;
	public final ChatMoney chatMoney;
	public final Wallet wallet;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "stand-in");
		t.setDaemon(true);
		return t;
	});
	private final boolean log = Boolean.getBoolean("standin.log");
	private byte[] png;

	private StandInServer(File dir) throws IOException {
		state = new State(new File(dir, "data.json"));
		// each route group registers its paths in its constructor
		accounts = new Accounts(this);
		market = new Market(this);
		combinations = new Combinations(this);
		paid = new PaidCombinations(this);
		news = new News(this);
		moments = new Moments(this);
		chatMoney = new ChatMoney(this);
		wallet = new Wallet(this);
	}

	/** Adds (or replaces) the handler of a path. */
	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	/** Starts the stand-in once and binds its ports; later calls return the running instance. */
	public static synchronized StandInServer start() {
		if (instance != null) {
			return instance;
		}
		File dir = new File(System.getProperty("standin.dir", "stubs/server"));
		try {
			StandInServer s = new StandInServer(dir);
			SSLContext tls;
			try {
				tls = sslContext(new File(dir, "standin.p12"));
			} catch (java.security.GeneralSecurityException e) {
				throw new IOException(e);
			}
			HttpsServer backend = HttpsServer.create(new InetSocketAddress(ADDR, PORT), 0);
			backend.setHttpsConfigurator(new HttpsConfigurator(tls));
			s.bind(backend);
			try {
				s.bind(HttpServer.create(new InetSocketAddress(ADDR, 80), 0));
			} catch (IOException e) {
				System.err.println("[stand-in] cannot bind 127.0.0.1:80 (" + e.getMessage() + "), going on");
			}
			try {
				HttpsServer https = HttpsServer.create(new InetSocketAddress(ADDR, 443), 0);
				https.setHttpsConfigurator(new HttpsConfigurator(tls));
				s.bind(https);
			} catch (IOException e) {
				System.err.println("[stand-in] cannot bind 127.0.0.1:443 (" + e.getMessage() + "), going on");
			}
			instance = s;
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("[stand-in] cannot start: " + e.getMessage(), e);
		}
	}

	/** Stops the running stand-in, if any. */
	public static synchronized void stop() {
		if (instance == null) {
			return;
		}
		for (HttpServer s : instance.servers) {
			s.stop(0);
		}
		instance.executor.shutdownNow();
		instance = null;
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.err.println("[stand-in] listening on 127.0.0.1:" + PORT + " (TLS; and :80, :443 if bound)");
		Thread.currentThread().join();
	}

	private void bind(HttpServer s) {
		s.createContext("/", this::serve);
		s.setExecutor(executor);
		s.start();
		servers.add(s);
	}

	private static SSLContext sslContext(File p12) throws IOException, java.security.GeneralSecurityException {
		char[] pw = "standin".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(p12)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private void serve(HttpExchange ex) throws IOException {
		Response res;
		try {
			Request req = new Request(ex);
			Handler h = routes.get(req.path);
			String p = req.path.toLowerCase();
			if (h != null) {
				if (log) {
					System.err.println("[stand-in] " + req.method + " " + req.host + req.path);
				}
				synchronized (state) {
					res = h.handle(req);
				}
			} else if (p.endsWith(".png") || p.endsWith(".jpg") || p.endsWith(".jpeg")) {
				res = Response.bytes("image/png", png());
			} else {
				System.err.println("[stand-in] unhandled " + req.host + req.path);
				JSONObject o = new JSONObject();
				o.put("status", 404);
				o.put("error", "not found");
				o.put("path", req.path);
				res = Response.json(404, o);
			}
		} catch (Exception e) {
			System.err.println("[stand-in] error on " + ex.getRequestURI() + ": " + e);
			e.printStackTrace();
			JSONObject o = new JSONObject();
			o.put("status", 500);
			o.put("error", String.valueOf(e));
			res = Response.json(500, o);
		}
		ex.getResponseHeaders().set("Content-Type", res.contentType);
		ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	/** A small solid-colour PNG for every image path. */
	private synchronized byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			int rgb = new Color(0x4A, 0x90, 0xE2).getRGB();
			for (int y = 0; y < 64; y++) {
				for (int x = 0; x < 64; x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}
}
