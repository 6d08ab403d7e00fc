package com.alvalor.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the school's server (test scope), on the JDK's com.sun.net.httpserver. The app
 * reaches it with its URLs unchanged: {@link #useAsProxy()} sets the JVM's http.proxyHost /
 * http.proxyPort, so every host the code names (school.example, schoolapi.example, ...) arrives
 * here. Requests are routed on the operation parameter (method, requestmethod_opera,
 * request_method), optionally narrowed by the handler file of the path; GET /files/... serves
 * the stored files. Operations are registered by the *Ops classes; each works on the {@link Store}.
 */
public class SchoolServer {

	/** One operation: reads the request, works on the store, answers the JSON its caller parses. */
	public interface Op {
		JsonObject run(Request r, Store s) throws Exception;
	}

	public static final String DEFAULT_SEED = "stubs/server/seed.json";

	private final Store store;
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
	private HttpServer http;
	public boolean quiet = Boolean.getBoolean("school.server.quiet");

	public SchoolServer(Store store) {
		this.store = store;
		StartOps.register(this);
		HomeOps.register(this);
		MessageCenterOps.register(this);
		MessageOps.register(this);
		NewsForumOps.register(this);
		PersonalOps.register(this);
		ChatOps.register(this);
		HealthOps.register(this);
		PhotoOps.register(this);
		HuabaoOps.register(this);
		ExpertOps.register(this);
		AttendanceOps.register(this);
		ClassSpaceOps.register(this);
	}

	/** A server over the seed file (system property school.seed, default stubs/server/seed.json). */
	public static SchoolServer fromSeed() throws IOException {
		return new SchoolServer(Store.load(new File(System.getProperty("school.seed", DEFAULT_SEED))));
	}

	public Store store() {
		return store;
	}

	/** The operations handled so far, as "file op -> code". */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<String>(log);
		}
	}

	/**
	 * Registers an operation by its name. Two areas may answer the same operation (a like of a
	 * class post or of a work): the later one goes first, and its null reply hands on to the other.
	 */
	public void on(String operation, final Op op) {
		final Op earlier = ops.get(operation);
		ops.put(operation, earlier == null ? op : (r, s) -> {
			JsonObject reply = op.run(r, s);
			return reply != null ? reply : earlier.run(r, s);
		});
	}

	/** Registers an operation answered only on one handler file (e.g. "B_youerTheme.ashx"). */
	public void on(String file, String operation, Op op) {
		ops.put(file + "#" + operation, op);
	}

	public SchoolServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		this.port = http.getAddress().getPort();
		return this;
	}

	private int port;

	public int port() {
		return port;
	}

	/** Points the JVM's HTTP (HttpURLConnection) at this server for every host. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
	}

	/** Requests being answered right now. */
	public int inFlight() {
		return inFlight.get();
	}

	private void serve(HttpExchange exchange) throws IOException {
		inFlight.incrementAndGet();
		try {
			Request r = new Request(exchange);
			if ("GET".equals(r.method) && (r.path.startsWith("/files/") || r.path.startsWith("/jxtfile/"))) {
				Store.StoredFile f;
				synchronized (store) {
					f = store.stored.get(r.path);
				}
				if (f == null) {
					note(r.host + r.path + " -> 404");
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					note("GET " + r.path);
					send(exchange, 200, f.type, f.data);
				}
				return;
			}
			JsonObject reply = handle(r);
			send(exchange, 200, "text/plain; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Throwable t) {
			t.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
		} finally {
			inFlight.decrementAndGet();
		}
	}

	/** Runs the operation a request names; unknown ones get an error reply (and a log line). */
	public JsonObject handle(Request r) {
		String name = r.operation();
		boolean ret = Reply.retStyle(r.path);
		Op op = name == null ? null : ops.get(r.file() + "#" + name);
		if (op == null && name != null) {
			op = ops.get(name);
		}
		JsonObject reply;
		if (op == null) {
			reply = ret ? Reply.retError(404, "unknown operation " + name) : Reply.reError(404, "unknown operation " + name);
			note("UNKNOWN " + r.host + r.path + " " + name + " " + r.params.keySet());
			return reply;
		}
		try {
			synchronized (store) {
				reply = op.run(r, store);
			}
			if (reply == null) {
				reply = ret ? Reply.retError(404, "unknown id") : Reply.reError(404, "unknown id");
			}
		} catch (Exception e) {
			String msg = e.getClass().getSimpleName() + ": " + e.getMessage();
			reply = ret ? Reply.retError(500, msg) : Reply.reError(500, msg);
			note("ERROR " + r.file() + " " + name + " " + msg);
			return reply;
		}
		String code = reply.has("reCode") ? "reCode " + reply.get("reCode") : reply.has("retCode") ? "retCode " + reply.get("retCode") : "";
		note(r.file() + " " + name + " -> " + code);
		return reply;
	}

	private void note(String line) {
		log.add(line);
		if (!quiet) {
			System.out.println("[school-server] " + line);
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the stand-in alone: java ... com.alvalor.server.SchoolServer [port]. */
	public static void main(String[] args) throws Exception {
		SchoolServer s = fromSeed().start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("school server on 127.0.0.1:" + s.port());
	}
}
