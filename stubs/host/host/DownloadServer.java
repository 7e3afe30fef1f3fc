package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the download host http://downloads.example/: a small HTTP file server on 127.0.0.1
 * serving the files of stubs/downloads/. It is made the JVM's HTTP proxy, so the app's requests to
 * the download host reach it and are answered by their path. Its port also stands in for a VPN
 * server that answers, in the remote lines of the .ovpn files it serves.
 */
public class DownloadServer {

    public static final int PORT = 18473;
    private static final File ROOT = new File("stubs/downloads");

    private static HttpServer server;

    public static synchronized void startOnce() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", DownloadServer::serve);
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(PORT));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        File file = new File(ROOT, exchange.getRequestURI().getPath());
        boolean found = file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
