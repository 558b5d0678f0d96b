// Stands in for the game's update server: update XML, APK and data files, the pre-check page and avatar uploads.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

public class GameServer {
	private final File folder;
	private final HttpServer server;

	public GameServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
		byte[] body = null;
		if (path.equals("/update.xml")) {
			body = updateXml(base).getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/allgames/alipay/KSH/android/check_test.php")) {
			// the pre-check page records each launcher's query (serial, channel, channel class, APK MD5)
			Files.write(new File(folder, "check_test.log").toPath(), (ex.getRequestURI().getRawQuery() + "\n").getBytes(),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			body = "ok".getBytes();
		} else if (path.equals("/upload")) {
			body = (base + upload(ex)).getBytes(StandardCharsets.UTF_8);
		}
		respond(ex, folder, body);
	}

	// answers body, or when it is null the folder's file named by the request path (404 when there is none)
	static void respond(HttpExchange ex, File folder, byte[] body) throws IOException {
		File f = new File(folder, new File(ex.getRequestURI().getPath()).getName());
		if (body == null && f.isFile()) {
			body = Files.readAllBytes(f.toPath());
		}
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	// version: the APK's own assets/setting_version.cfg; data<i>.bin: the first line of its ver.txt; message: message.txt
	private String updateXml(String base) throws IOException {
		File[] apks = folder.listFiles((d, n) -> n.endsWith(".apk"));
		String version = apks.length == 0 ? "0" : firstLine(apks[0], "assets/setting_version.cfg").split("=")[1];
		File msg = new File(folder, "message.txt");
		String message = msg.isFile() ? new String(Files.readAllBytes(msg.toPath()), StandardCharsets.UTF_8) : "";
		StringBuilder xml = new StringBuilder("<update><version>" + version + "</version><url>"
				+ (apks.length == 0 ? "" : base + apks[0].getName()) + "</url><message>"
				+ message.replace("&", "&amp;").replace("<", "&lt;") + "</message>");
		for (int i = 1; new File(folder, "data" + i + ".bin").isFile(); i++) {
			File bin = new File(folder, "data" + i + ".bin");
			xml.append("<file name=\"" + bin.getName() + "\" ver=\"" + firstLine(bin, "ver.txt") + "\" url=\"" + base + bin.getName()
					+ "\" size=\"" + bin.length() + "\"/>");
		}
		return xml.append("</update>").toString();
	}

	private static String firstLine(File zip, String entry) throws IOException {
		try (ZipFile z = new ZipFile(zip)) {
			return new BufferedReader(new InputStreamReader(z.getInputStream(z.getEntry(entry)), StandardCharsets.UTF_8)).readLine();
		}
	}

	// multipart/form-data with fields "username" and "file"; stored as <username>_<file name>
	private String upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		String user = "", name = "", data = "";
		for (String part : body.split(Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0)
				continue;
			String head = part.substring(0, split), value = part.substring(split + 4, part.length() - 2);
			if (head.contains("name=\"username\"")) {
				user = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			} else if (head.contains("name=\"file\"")) {
				name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
				data = value;
			}
		}
		String stored = user + "_" + new File(name).getName();
		Files.write(new File(folder, stored).toPath(), data.getBytes(StandardCharsets.ISO_8859_1));
		return stored;
	}
}
