/*
 * Stands in for the game's own servers: the map server (updateTime, mapList and the gzipped maps per
 * root and language, and the map-to-leaderboard table), the push server (register, unregister) and
 * the crash-report server. The client reaches it through -Davi.server=http://127.0.0.1:<port>/.
 *
 * A GET is answered with the file at the same path under the folder, as it is (a map is stored
 * already gzipped, as <root>/<lang>/map/<dir>/<name>.gz), or 404. The POSTs are recorded in the
 * lists below, logged, and answered 200. Nothing here signs maps: the game refuses them when played.
 */
package mobi.garrelio.avi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInServer {

	/** Form fields of each POST to PushServer/userinfo/register: oldC2dmId, utc, c2dmId. */
	public final List<Map<String, String>> registers = new CopyOnWriteArrayList<Map<String, String>>();
	/** Form fields of each POST to PushServer/userinfo/unregister: c2dmId. */
	public final List<Map<String, String>> unregisters = new CopyOnWriteArrayList<Map<String, String>>();
	/** Field eInfo of each POST to ReportServer/exception/sendException. */
	public final List<String> crashReports = new CopyOnWriteArrayList<String>();

	private final HttpServer server;
	private final Path folder;

	/** Serves folder on the loopback address; port 0 takes a free one. */
	public StandInServer(int port, File folder) throws IOException {
		this.folder = folder.toPath().toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** The value for -Davi.server. */
	public String getAddress() {
		return "http://127.0.0.1:" + getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		System.out.println("StandInServer: " + exchange.getRequestMethod() + " " + path);
		if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = readForm(exchange);
			if (path.equals("/PushServer/userinfo/register")) {
				registers.add(form);
			} else if (path.equals("/PushServer/userinfo/unregister")) {
				unregisters.add(form);
			} else if (path.equals("/ReportServer/exception/sendException")) {
				crashReports.add(form.get("eInfo"));
			} else {
				answer(exchange, 404, new byte[0]);
				return;
			}
			System.out.println("StandInServer: recorded " + form);
			answer(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Path file = folder.resolve(path.substring(1)).normalize();
		if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
			answer(exchange, 404, new byte[0]);
			return;
		}
		answer(exchange, 200, Files.readAllBytes(file));
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Arguments: port and folder. Runs until the process is stopped. */
	public static void main(String[] args) throws IOException {
		StandInServer standIn = new StandInServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("StandInServer: serving " + standIn.folder + " at " + standIn.getAddress());
	}
}
