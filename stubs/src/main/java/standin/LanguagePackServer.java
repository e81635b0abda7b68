// Stand-in for the language-pack server: serves lang_<xx>.properties from one folder, for any
// request path ending in that name, on a free loopback port that the JVM then uses as its HTTP
// proxy, so that the plug-in's own language URL reaches it.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class LanguagePackServer {
	public static HttpServer start(File folder) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File pack = new File(folder, path.substring(path.lastIndexOf('/') + 1));
			byte[] body = pack.getName().matches("lang_.+\\.properties") && pack.isFile() ? Files.readAllBytes(pack.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
			if (body != null) exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		System.setProperty("http.proxyHost", http.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		return http;
	}
}
