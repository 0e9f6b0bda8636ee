// Stand-in for the app's update server, which can't be had: serves one version record and one APK on 127.0.0.1.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /car-api/cp-admin-srv/api/version/v1/update/info -> {"code":200,"msg":"ok","data":record}, the
 * record's "url" pointing at GET /apk/&lt;apk file name&gt; when it is relative or absent; the APK is read
 * at each request (a deleted file gives 404). Anything else: 404.
 */
public class UpdateServer {

    public static final String INFO_PATH = "/car-api/cp-admin-srv/api/version/v1/update/info";

    private static final Pattern URL_FIELD =
            Pattern.compile("\"url\"\\s*:\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|null)");

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    /** Starts on 127.0.0.1:port (0 = any free port). */
    public UpdateServer start(int port, String versionJson, File apk) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String apkPath = "/apk/" + apk.getName();
        String record = withUrl(versionJson.trim(), "http://127.0.0.1:" + port() + apkPath);
        String info = "{\"code\":200,\"msg\":\"ok\",\"data\":" + record + "}";
        server.createContext("/", exchange -> {
            try {
                String query = exchange.getRequestURI().getRawQuery();
                String path = exchange.getRequestURI().getPath();
                synchronized (requests) {
                    requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
                }
                if (INFO_PATH.equals(path)) {
                    send(exchange, 200, "application/json; charset=utf-8", info.getBytes(StandardCharsets.UTF_8));
                } else if ("GET".equals(exchange.getRequestMethod()) && apkPath.equals(path) && apk.isFile()) {
                    send(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                } else {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } finally {
                exchange.close();
            }
        });
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:port/", for ApiClient.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Requests seen so far, in order, as "METHOD path?query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Keeps an absolute "url"; a relative, null or missing one becomes servedUrl. */
    static String withUrl(String record, String servedUrl) {
        String quoted = "\"" + servedUrl + "\"";
        Matcher m = URL_FIELD.matcher(record);
        if (m.find()) {
            String value = m.group(1);
            if (value.startsWith("\"http://") || value.startsWith("\"https://")) {
                return record;
            }
            return record.substring(0, m.start(1)) + quoted + record.substring(m.end(1));
        }
        int brace = record.indexOf('{');
        if (brace < 0) {
            throw new IllegalArgumentException("version record is not a JSON object: " + record);
        }
        String rest = record.substring(brace + 1).trim();
        return record.substring(0, brace + 1) + "\"url\":" + quoted + (rest.startsWith("}") ? "" : ",")
                + record.substring(brace + 1);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // 0 would mean chunked; -1 is "no body"
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** args: port, version-record JSON file, APK file. Runs until the process is stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: UpdateServer <port> <version.json> <app.apk>");
            System.exit(2);
        }
        String json = new String(Files.readAllBytes(new File(args[1]).toPath()), StandardCharsets.UTF_8);
        UpdateServer server = new UpdateServer().start(Integer.parseInt(args[0]), json, new File(args[2]));
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("UpdateServer listening on " + server.baseUrl());
    }
}
