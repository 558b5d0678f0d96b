// Stands in for the SDK's hot-update server: answers HotUpdate's query-update-version with the newest channel and data module files in its folder, and serves them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.syverio.client.api.utils.AesUtil;
import com.syverio.client.api.utils.MD5Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Module files in the folder are named syverio-channel-<build number>.apk and syverio-data-<version>.apk (encrypted as
 * the app ships them). An optional sdk_config.properties in the folder is sent as sdkconfig with a new channel. The
 * newest file of each kind and its MD5 are taken when the server starts; it offers a file only when its number is
 * above the one the app reports.
 */
public class SdkUpdateServer {
	private static final Pattern MODULE = Pattern.compile("syverio-(channel|data)-(\\d+)\\.apk");
	private final File folder;
	private final String appKey;
	private final HttpServer server;
	private final Map<String, String[]> newest = new HashMap<>(); // kind -> {file name, number, MD5}

	public SdkUpdateServer(File folder, int port, String appKey) throws IOException {
		this.folder = folder;
		this.appKey = appKey;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
	}

	public void start() {
		for (String name : folder.list()) {
			Matcher m = MODULE.matcher(name);
			String[] known = m.matches() ? newest.get(m.group(1)) : null;
			if (m.matches() && (known == null || Long.parseLong(m.group(2)) > Long.parseLong(known[1]))) {
				newest.put(m.group(1), new String[] { name, m.group(2), MD5Util.md5(new File(folder, name)) });
			}
		}
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		if (path.equals("/query-update-version")) {
			String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			body = answer(request, "http://" + ex.getRequestHeaders().getFirst("Host") + "/").getBytes(StandardCharsets.UTF_8);
		}
		GameServer.respond(ex, folder, body);
	}

	private String answer(String request, String base) {
		try {
			JSONObject req = new JSONObject(request);
			JSONObject data = new JSONObject();
			String[] channel = newest.get("channel");
			if (channel != null && isNewer(channel[1], req, "channelVersion", "buildNumber")) {
				data.put("channelVersion", new JSONObject().put("fileMd5", channel[2]).put("fileUrl", base + channel[0])
						.put("buildNumber", channel[1]));
				JSONObject sdkconfig = new JSONObject();
				File config = new File(folder, "sdk_config.properties");
				if (config.isFile()) {
					Properties props = new Properties();
					try (InputStream in = new FileInputStream(config)) {
						props.load(in);
					}
					for (String key : props.stringPropertyNames()) {
						sdkconfig.put(key, props.getProperty(key));
					}
				}
				data.put("sdkconfig", sdkconfig.put("XgBuildNumber", channel[1]));
			}
			String[] dataFile = newest.get("data");
			if (dataFile != null && isNewer(dataFile[1], req, "dataVersion", "version")) {
				data.put("dataVersion", new JSONObject().put("fileMd5", dataFile[2]).put("fileUrl", base + dataFile[0])
						.put("version", dataFile[1]));
			}
			return new JSONObject().put("code", "0").put("data", AesUtil.encrypt(data.toString(), appKey)).toString();
		} catch (Exception e) {
			return "{\"code\":\"1\",\"message\":\"bad request\"}";
		}
	}

	// whether number is above the one in the report's encrypted field (an absent one counts as older)
	private boolean isNewer(String number, JSONObject req, String field, String key) throws Exception {
		String reported = req.has(field) ? new JSONObject(AesUtil.decrypt(req.getString(field), appKey)).optString(key, "") : "";
		return reported.isEmpty() || Long.parseLong(number) > Long.parseLong(reported);
	}
}
