/*
 * Replacement-server part (test sources, not the app): TLS front for the https course host
 * (https://www.course-portal.example/tm/course/...). Makes a self-signed key pair with the JDK's keytool (once per
 * JVM, reused by every later start()), serves the given handler on an HttpsServer at 127.0.0.1 and runs a small
 * CONNECT proxy at 127.0.0.1 that tunnels every CONNECT to that server. start() points https.proxyHost/Port and
 * javax.net.ssl.trustStore at them; stop() ends both and clears those properties.
 */
package portal;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class HttpsFront {

    /** Names in the certificate (CN is the first); the placeholder hosts of the app and the test side. */
    static final String[] HOSTS = {"www.course-portal.example", "portal.example", "www.portal.example",
            "www.edu-portal.example", "www.learning-portal.example", "www.device-service.example",
            "www.training.example", "localhost"};
    static final String PASSWORD = "changeit";

    private static HttpsServer server;
    private static ExecutorService executor;
    private static ServerSocket proxySocket;
    private static Thread proxyThread;
    private static final List<Socket> tunnels = new ArrayList<>();

    private HttpsFront() {
    }

    /**
     * Starts the HttpsServer and the CONNECT proxy (stopping any earlier ones) and sets the https proxy and
     * trust store System properties.
     *
     * @return the proxy's port on 127.0.0.1
     */
    public static synchronized int start(HttpHandler handler) {
        stop();
        try {
            File dir = keyDir();
            File keyStore = new File(dir, "server.p12");
            File trustStore = new File(dir, "trust.p12");

            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", handler);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "https-front");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(executor);
            server.start();
            final int httpsPort = server.getAddress().getPort();

            final ServerSocket ss = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            proxySocket = ss;
            proxyThread = new Thread(() -> acceptLoop(ss, httpsPort), "https-front-proxy");
            proxyThread.setDaemon(true);
            proxyThread.start();

            int proxyPort = ss.getLocalPort();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxyPort));
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            return proxyPort;
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("HttpsFront start failed", e);
        }
    }

    /** Stops the proxy and the HttpsServer and clears the properties start() set. */
    public static synchronized void stop() {
        if (proxySocket != null) {
            try {
                proxySocket.close();
            } catch (IOException ignored) {
            }
            proxySocket = null;
        }
        if (proxyThread != null) {
            try {
                proxyThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            proxyThread = null;
        }
        synchronized (tunnels) {
            for (Socket s : tunnels) {
                closeQuietly(s);
            }
            tunnels.clear();
        }
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /**
     * One folder per JVM process (so also across class loaders), holding server.p12 (key pair) and trust.p12
     * (its certificate). Made on first use; the JVM's default SSLContext keeps reading the same trust store
     * after later start() calls.
     */
    static File keyDir() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "portal-tls-" + ProcessHandle.current().pid());
        File keyStore = new File(dir, "server.p12");
        File trustStore = new File(dir, "trust.p12");
        synchronized (HttpsFront.class) {
            if (keyStore.isFile() && trustStore.isFile()) {
                return dir;
            }
            dir.mkdirs();
            dir.deleteOnExit();
            Path tmp = Files.createTempDirectory(dir.toPath(), "gen");
            File ks = tmp.resolve("server.p12").toFile();
            File cert = tmp.resolve("server.cer").toFile();
            File ts = tmp.resolve("trust.p12").toFile();
            StringBuilder san = new StringBuilder("SAN=");
            for (String host : HOSTS) {
                san.append("dns:").append(host).append(',');
            }
            san.append("ip:127.0.0.1");
            keytool("-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0] + ", O=Portal Test", "-ext", san.toString(),
                    "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-alias", "server", "-keystore", ks.getPath(), "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-file", cert.getPath());
            keytool("-importcert", "-noprompt", "-alias", "portal", "-file", cert.getPath(),
                    "-keystore", ts.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            Files.move(ks.toPath(), keyStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(ts.toPath(), trustStore.toPath(), StandardCopyOption.REPLACE_EXISTING);
            cert.delete();
            tmp.toFile().delete();
            keyStore.deleteOnExit();
            trustStore.deleteOnExit();
            return dir;
        }
    }

    private static void keytool(String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        cmd.add(keytoolPath());
        for (String a : args) {
            cmd.add(a);
        }
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        p.getOutputStream().close();
        byte[] output = p.getInputStream().readAllBytes();
        int rc = p.waitFor();
        if (rc != 0) {
            throw new IOException("keytool " + args[0] + " exited " + rc + ": "
                    + new String(output, StandardCharsets.UTF_8));
        }
    }

    private static String keytoolPath() {
        String exe = System.getProperty("os.name").toLowerCase().contains("win") ? "keytool.exe" : "keytool";
        String javaHome = System.getenv("JAVA_HOME");
        if (javaHome != null) {
            File f = new File(javaHome, "bin/" + exe);
            if (f.canExecute()) {
                return f.getPath();
            }
        }
        File f = new File(System.getProperty("java.home"), "bin/" + exe);
        if (f.canExecute()) {
            return f.getPath();
        }
        return exe;
    }

    // ---------------------------------------------------------------- CONNECT proxy

    private static void acceptLoop(ServerSocket ss, int httpsPort) {
        while (!ss.isClosed()) {
            final Socket client;
            try {
                client = ss.accept();
            } catch (IOException e) {
                return;
            }
            Thread t = new Thread(() -> tunnel(client, httpsPort), "https-front-tunnel");
            t.setDaemon(true);
            t.start();
        }
    }

    private static void tunnel(Socket client, int httpsPort) {
        Socket upstream = null;
        try {
            track(client);
            InputStream in = client.getInputStream();
            String requestLine = readLine(in);
            String line;
            do {
                line = readLine(in);
            } while (line != null && !line.isEmpty());
            OutputStream out = client.getOutputStream();
            if (requestLine == null || !requestLine.regionMatches(true, 0, "CONNECT ", 0, 8)) {
                out.write("HTTP/1.1 405 Method Not Allowed\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                out.flush();
                closeQuietly(client);
                return;
            }
            upstream = new Socket(InetAddress.getByName("127.0.0.1"), httpsPort);
            track(upstream);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            final Socket up = upstream;
            Thread back = new Thread(() -> pipe(up, client), "https-front-pipe");
            back.setDaemon(true);
            back.start();
            pipe(client, upstream);
        } catch (IOException e) {
            closeQuietly(client);
            closeQuietly(upstream);
        }
    }

    /** Copies from -> to until end of stream, then closes both sockets. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            closeQuietly(from);
            closeQuietly(to);
            synchronized (tunnels) {
                tunnels.remove(from);
                tunnels.remove(to);
            }
        }
    }

    /** Reads one header line (ISO-8859-1, CRLF or LF), without the line end; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') {
                    sb.setLength(len - 1);
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    private static void track(Socket s) {
        synchronized (tunnels) {
            tunnels.add(s);
        }
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
