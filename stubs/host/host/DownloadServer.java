package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the download host https://downloads.example/: a small HTTPS file server on
 * 127.0.0.1 serving the files of stubs/downloads/. It is made the JVM's HTTPS proxy: it accepts the
 * client's CONNECT, then speaks TLS itself with the certificate for downloads.example in
 * stubs/host/downloads.example.p12, which the JVM is made to trust, and answers each GET by its
 * path. Its port also stands in for a VPN server that answers, in the remote lines of the .ovpn
 * files it serves.
 */
public class DownloadServer {

    public static final int PORT = 18473;
    private static final File ROOT = new File("stubs/downloads");
    private static final File KEY_STORE = new File("stubs/host/downloads.example.p12");
    private static final char[] KEY_STORE_PASSWORD = "stubpass".toCharArray();

    private static ServerSocket server;
    private static SSLSocketFactory tls;

    public static synchronized void startOnce() throws IOException {
        if (server == null) {
            SSLContext context = tlsContext();
            tls = context.getSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tls);
            server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(DownloadServer::acceptAll, "download-server");
            accept.setDaemon(true);
            accept.start();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(PORT));
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEY_STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("downloads.example", keys.getCertificate("downloads"));
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static void acceptAll() {
        while (true) {
            try {
                Socket client = server.accept();
                new Thread(() -> serve(client), "download-client").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the proxy's CONNECT, then one GET over TLS, and closes the connection. */
    private static void serve(Socket client) {
        try (Socket socket = client) {
            String[] connect = readHead(socket.getInputStream()).split(" ");
            if (!"CONNECT".equals(connect[0])) {
                return;
            }
            socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            try (SSLSocket secure = (SSLSocket) tls.createSocket(socket, "downloads.example", PORT, true)) {
                secure.setUseClientMode(false);
                String[] get = readHead(secure.getInputStream()).split(" ");
                File file = new File(ROOT, get[1]);
                boolean found = file.isFile();
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                OutputStream out = secure.getOutputStream();
                out.write(((found ? "HTTP/1.1 200 OK" : "HTTP/1.1 404 Not Found") + "\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(body);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client went away, or a VPN stand-in connection closed without a request
        }
    }

    /** Reads a request's head up to its blank line and returns its first line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            String text = head.toString("US-ASCII");
            if (text.endsWith("\r\n\r\n")) {
                return text.substring(0, text.indexOf("\r\n"));
            }
        }
        return "";
    }
}
