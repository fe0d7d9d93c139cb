package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import portal.Http.Reply;
import portal.Http.Req;

/**
 * Replacement server for the training portal the app talks to (the real one can't be had). It answers every
 * path of notes/endpoints.md by path, whatever the Host, from an in-memory state seeded from stubs/server/seed.json
 * (or the file named by the system property portal.seed) and changed by each write. The JVM's http proxy settings
 * point the app's placeholder hosts here; HttpsFront does the same for the https course host with this handler.
 */
public class PortalServer implements HttpHandler {
    /** The portal's data, for tests to inspect (and, e.g., to approve a thought). */
    public final State state;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, Function<Req, Reply>> routes = new HashMap<>();
    private final Map<String, byte[]> courseFiles = new HashMap<>();

    public static PortalServer start() {
        try {
            return new PortalServer(State.load(new File(System.getProperty("portal.seed", "stubs/server/seed.json"))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private PortalServer(State state) throws IOException {
        this.state = state;
        Api api = new Api(state);
        api.register(routes);
        new Pages(state, api).register(routes);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this);
        http.setExecutor(executor);
        http.start();
        HttpsFront.start(this);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        HttpsFront.stop();
        http.stop(0);
        executor.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (state) {
                reply = route(req);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Http.send(ex, reply);
    }

    private Reply route(Req r) {
        String path = r.path;
        if (path.startsWith("/tm/device/")) {
            Function<Req, Reply> f = routes.get(path.substring("/tm/device/".length()));
            return f == null ? Reply.notFound(path) : f.apply(r);
        }
        if (path.startsWith("/tm/course/")) {
            String rest = path.substring("/tm/course/".length());
            int slash = rest.indexOf('/');
            State.Course c = slash < 0 ? null : state.courseByNo(rest.substring(0, slash));
            if (c == null) return Reply.notFound(path);
            String rel = rest.substring(slash + 1);
            byte[] bytes = courseFiles.computeIfAbsent(c.course_no + "/" + rel,
                    k -> CourseFiles.get(c.course_no, c.course_name, c.courseware_type_mobile, c.items, c.chapter_items, rel));
            return bytes == null ? Reply.notFound(path) : Reply.bytes(bytes, Http.contentType(rel));
        }
        if (path.startsWith("/tm/img/upload/")) {
            byte[] bytes = state.uploads.get(path.substring("/tm/img/upload/".length()));
            return bytes == null ? Reply.notFound(path) : Reply.bytes(bytes, Http.contentType(path));
        }
        if (path.startsWith("/tm/img/")) {
            return Reply.bytes(Http.png(path), "image/png");
        }
        if (path.equals("/tm/app/CloudClassRoom.apk")) {
            return Reply.bytes(apk(), Http.contentType(path));
        }
        return Reply.notFound(path);
    }

    /** The update package: a small archive (it is not signed like the app, so the app refuses to install it). */
    private byte[] apk() {
        return courseFiles.computeIfAbsent("app/CloudClassRoom.apk", k -> {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("assets/version.txt"));
                zip.write(("CloudClassRoom " + state.latest_version + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }
}
