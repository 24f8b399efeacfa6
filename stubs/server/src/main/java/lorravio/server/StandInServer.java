// Stands in for the LorraVio platform servers (radio stations, account/upload site, update service, material centre).
package lorravio.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One HTTP server on 127.0.0.1 for every endpoint ApiManager and ApiClient call, plus an SMTP receiver.
 * It keeps its state in a data folder: seed data (stations, report types, material packages, update
 * info, public files) is copied there from stubs/server/data on first start; accounts, complaints,
 * uploads, movies and mails are written there. Captchas and SMS codes go to its log (server.log).
 */
public class StandInServer implements Closeable {
    final File dir;
    final String base;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Uploads uploads;
    final Platform platform;
    final Site site;
    final Materials materials;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SmtpReceiver smtp;

    /** Starts on the ports the app reads: lorravio.server (default 8765) and lorravio.smtp.port (default 2525). */
    public static StandInServer start(File dataDir) throws IOException {
        int port = URI.create(System.getProperty("lorravio.server", "http://127.0.0.1:8765/")).getPort();
        return start(port, Integer.parseInt(System.getProperty("lorravio.smtp.port", "2525")), dataDir);
    }

    public static StandInServer start(int port, int smtpPort, File dataDir) throws IOException {
        return new StandInServer(port, smtpPort, dataDir);
    }

    private StandInServer(int port, int smtpPort, File dataDir) throws IOException {
        dir = dataDir;
        if (!new File(dir, "stations.json").exists()) {
            copyTree(new File(System.getProperty("lorravio.server.seed", "stubs/server/data")).toPath(), dir.toPath());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        uploads = new Uploads(this);
        platform = new Platform(this);
        site = new Site(this);
        materials = new Materials(this);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        smtp = new SmtpReceiver(smtpPort, new File(dir, "mails"), this);
        log("listening on " + base + ", SMTP on 127.0.0.1:" + smtpPort + ", data in " + dir);
    }

    public String baseUrl() {
        return base;
    }

    @Override
    public void close() {
        http.stop(0);
        pool.shutdownNow();
        smtp.close();
    }

    /** Standalone: data folder as the argument (default target/server-data). */
    public static void main(String[] args) throws IOException {
        start(new File(args.length > 0 ? args[0] : "target/server-data"));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            String p = ex.getRequestURI().getPath();
            Object answer;
            Matcher station = Pattern.compile("/station/([^/]+)/api").matcher(p);
            if (p.startsWith("/wap-api/serviceprovider/") || p.startsWith("/wap-api/jubao/")) {
                answer = platform.handle(p.substring(p.lastIndexOf('/') + 1), r);
            } else if (station.matches()) {
                answer = platform.stationApi(station.group(1), r);
            } else if (p.equals("/do") || p.equals("/verifyCode")) {
                answer = site.handle(p, r);
            } else if (p.startsWith("/wap-api/sc/")) {
                answer = materials.handle(p.substring(12), r);
            } else if (p.startsWith("/sc/")) {
                answer = materials.file(p.substring(3), r);
            } else if (p.startsWith("/oss/") && ex.getRequestMethod().equals("PUT")) {
                answer = uploads.put(p.substring(4), r);
            } else if (p.startsWith("/files/")) {
                answer = file(new File(dir, "files"), p.substring(6));
            } else {
                answer = null;
            }
            if (answer == null) {
                send(ex, 404, "application/json", gson.toJson(result(404, "not found")).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof Reply) {
                send(ex, ((Reply) answer).status, ((Reply) answer).type, ((Reply) answer).body);
            } else {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }

    /** A file under root, or null when it is missing or the path leaves root. */
    Reply file(File root, String path) throws IOException {
        File f = inside(root, path);
        if (f == null || !f.isFile()) {
            return null;
        }
        String n = f.getName().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") ? "image/jpeg" : n.endsWith(".mp3") ? "audio/mpeg"
                : n.endsWith(".mp4") ? "video/mp4" : n.endsWith(".html") ? "text/html;charset=utf-8" : n.endsWith(".json") ? "application/json"
                : n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    static File inside(File root, String path) throws IOException {
        File f = new File(root, path).getCanonicalFile();
        return f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
    }

    static Map<String, Object> result(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = result(code, msg);
        m.put("data", data);
        return m;
    }

    @SuppressWarnings("unchecked")
    <T> T read(String name, Class<?> type) throws IOException {
        File f = new File(dir, name);
        return f.isFile() ? (T) gson.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), type) : null;
    }

    void write(String name, Object value) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    synchronized void log(String line) {
        String stamped = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + line;
        System.out.println("[stand-in server] " + stamped);
        dir.mkdirs();
        try (PrintStream out = new PrintStream(new java.io.FileOutputStream(new File(dir, "server.log"), true), true, "UTF-8")) {
            out.println(stamped);
        } catch (IOException ignored) {
        }
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void copyTree(java.nio.file.Path from, java.nio.file.Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            throw new IOException("no seed data at " + from.toAbsolutePath() + " (set lorravio.server.seed)");
        }
        try (java.util.stream.Stream<java.nio.file.Path> all = Files.walk(from)) {
            for (java.nio.file.Path p : (Iterable<java.nio.file.Path>) all::iterator) {
                java.nio.file.Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(t);
                } else {
                    Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** A non-JSON answer. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Query parameters, headers, body and multipart parts of one request. */
    static class Req {
        final HttpExchange ex;
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) {
                        q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[65536];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            body = out.toByteArray();
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
            }
        }

        String get(String key) {
            String v = q.get(key);
            return v == null ? "" : v;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        private void parseMultipart(String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary;
            int at = text.indexOf(delimiter);
            while (at >= 0) {
                int start = at + delimiter.length();
                if (text.startsWith("--", start)) {
                    break;
                }
                int headersEnd = text.indexOf("\r\n\r\n", start);
                int next = text.indexOf("\r\n" + delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = text.substring(start, headersEnd);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    byte[] content = new byte[next - headersEnd - 4];
                    System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                    parts.put(name.group(1), content);
                    Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                    if (file.find()) {
                        fileNames.put(name.group(1), file.group(1));
                    }
                }
                at = next + 2;
            }
        }
    }
}
