/*
 * Stand-in for the maker's webc server, which can't be had: it answers the webc protocol on this
 * machine (a POST to /<version>/<interface> with a serialized request struct; the reply is
 * {"r":0,"p":<serialized response struct>}, or a non-zero "r" for an interface it does not know).
 * config.latest is read from a properties file that a user edits, at each request; tip.list from
 * a tab-separated tips file (cateid, id, title, summary, content, tag), a page of PAGE_SIZE at a
 * time, pages counted from 0.
 *
 *   java stubserver.WebcStubServer [port [config.properties [tips.txt]]]
 */
package stubserver;

import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructConfigLatestResponse;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTip;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListRequest;
import com.obrabex.lib.webc.WebcObject.WebcStruct.WebcStructTipListResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class WebcStubServer implements HttpHandler {

	public static final int PAGE_SIZE = 10;
	private static final int R_UNKNOWN_INTERFACE = 404;

	private final File _configFile;
	private final File _tipsFile;
	private HttpServer _server;

	public WebcStubServer(File configFile, File tipsFile) {
		_configFile = configFile;
		_tipsFile = tipsFile;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File config = new File(args.length > 1 ? args[1] : "stubs/stubserver/config_latest.properties");
		File tips = new File(args.length > 2 ? args[2] : "stubs/stubserver/tips.txt");
		int bound = new WebcStubServer(config, tips).start(port);
		System.out.println("webc stub server on port " + bound + ", config " + config + ", tips " + tips);
	}

	/**
	 * Listens on the port of this machine (0: a free one) and returns that port.
	 */
	public int start(int port) throws IOException {
		_server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		_server.createContext("/", this);
		_server.start();
		return _server.getAddress().getPort();
	}

	public void stop() {
		_server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		JSONObject reply = new JSONObject();
		try {
			String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			String interfaceName = path.substring(path.lastIndexOf('/') + 1);
			if ("config.latest".equals(interfaceName)) {
				reply.put("r", 0).put("p", configLatest().serialize());
			} else if ("tip.list".equals(interfaceName)) {
				WebcStructTipListRequest tipRequest = new WebcStructTipListRequest();
				tipRequest.unserialize(new JSONObject(request));
				reply.put("r", 0).put("p", tipList(tipRequest.cateid.get(), tipRequest.page.get()).serialize());
			} else {
				reply.put("r", R_UNKNOWN_INTERFACE);
			}
		} catch (Exception e) {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private WebcStructConfigLatestResponse configLatest() throws IOException {
		Properties config = new Properties();
		Reader reader = new InputStreamReader(Files.newInputStream(_configFile.toPath()), StandardCharsets.UTF_8);
		try {
			config.load(reader);
		} finally {
			reader.close();
		}
		WebcStructConfigLatestResponse response = new WebcStructConfigLatestResponse();
		response.adalliance.set(Boolean.parseBoolean(config.getProperty("adalliance", "true")));
		response.appwall.set(Boolean.parseBoolean(config.getProperty("appwall", "true")));
		response.version.ver.set(config.getProperty("version", ""));
		response.version.verName.set(config.getProperty("version_name", config.getProperty("version", "")));
		response.version.lowest.set(config.getProperty("lowest", ""));
		response.version.download.set(config.getProperty("download", ""));
		response.version.updates.set(config.getProperty("updates", ""));
		response.version.date.set(config.getProperty("date", ""));
		response.version.size.set(config.getProperty("size", ""));
		response.appRecommend.isExist.set(Boolean.parseBoolean(config.getProperty("recommend", "false")));
		response.appRecommend.title.set(config.getProperty("recommend_title", ""));
		response.appRecommend.content.set(config.getProperty("recommend_content", ""));
		response.appRecommend.apkName.set(config.getProperty("recommend_apk_name", ""));
		response.appRecommend.link.set(config.getProperty("recommend_link", ""));
		return response;
	}

	private WebcStructTipListResponse tipList(int cateid, int page) throws IOException {
		List<String[]> tips = new ArrayList<String[]>();
		for (String line : Files.readAllLines(_tipsFile.toPath(), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t", -1);
			if (fields.length == 6 && fields[0].equals(String.valueOf(cateid))) {
				tips.add(fields);
			}
		}
		WebcStructTipListResponse response = new WebcStructTipListResponse();
		response.total.set(tips.size());
		for (int i = page * PAGE_SIZE; i >= 0 && i < tips.size() && i < (page + 1) * PAGE_SIZE; i++) {
			String[] fields = tips.get(i);
			WebcStructTip tip = new WebcStructTip();
			tip.topcateid.set(cateid);
			tip.id.set(fields[1]);
			tip.title.set(fields[2]);
			tip.summary.set(fields[3]);
			tip.content.set(fields[4]);
			tip.tag.set(fields[5]);
			response.items.addObject(tip);
		}
		return response;
	}
}
