package report;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

/** Stand-in for the game's report server: prints each report it receives and answers "ok". */
public class ReportServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				System.out.println("report: " + URLDecoder.decode(new String(in.readAllBytes(), "UTF-8"), "UTF-8"));
			}
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("ok".getBytes());
			}
		});
		server.start();
		System.out.println("report server on 127.0.0.1:" + port + "/report");
	}
}
