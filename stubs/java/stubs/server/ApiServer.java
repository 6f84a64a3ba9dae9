package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's own server (https://api.example), which can't be had: one small
 * com.sun.net.httpserver server on localhost. start() points the app at it through the system
 * property agc.api.base, which JsonRequests.baseUrl reads.
 *
 * <p>It keeps what it is given and serves it back:
 * <pre>
 *   GET  /api/gcam/device-specific?device=KEY   the device's table (text), 404 when it has none
 *   PUT  /api/gcam/device-specific?device=KEY   stores a device's table
 *   POST /api/gcam/crash                        stores a crash report, answers {"url": its link}
 *   GET  /api/gcam/crash/N                      a stored crash report
 * </pre>
 * Device tables are read at start from stubs/data/device-specific/BRAND/DEVICE.txt (the key is
 * BRAND/DEVICE). Other endpoints are added in the constructor beside these (http.createContext):
 * the account calls (Accounts), the LUT store (LutStore, data in stubs/data/luts), and the update
 * host with the device reports (AppUpdates, also the stand-in for https://updates.example).
 */
public final class ApiServer {
    public static final String BASE_PROPERTY = "agc.api.base";
    /** The update host's base URL, which AppUpdater.baseUrl reads. */
    public static final String UPDATES_PROPERTY = "agc.updates.base";

    private static ApiServer running;

    public final HttpServer http;
    public final String baseUrl;
    /** Device tables by device key. */
    public final Map<String, String> deviceTables = new ConcurrentHashMap<>();
    /** Crash reports as received; a report's id is its index. */
    public final List<String> crashReports = new CopyOnWriteArrayList<>();
    /** The sign-in service stand-in: accounts, sessions, reset codes. */
    public final Accounts accounts;
    /** The LUT store: catalogue, download counts, each account's list. */
    public final LutStore luts;
    /** The update host and the device reports. */
    public final AppUpdates updates;

    /** Starts the server once (later calls return it) and points the app at it. */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) running = new ApiServer(new File("stubs/data"));
        System.setProperty(BASE_PROPERTY, running.baseUrl);
        System.setProperty(UPDATES_PROPERTY, running.baseUrl);
        return running;
    }

    private ApiServer(File dataDir) throws IOException {
        loadDeviceTables(new File(dataDir, "device-specific"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/api/gcam/device-specific", this::deviceSpecific);
        http.createContext("/api/gcam/crash", this::crash);
        accounts = new Accounts(baseUrl);
        accounts.register(http);
        luts = new LutStore(new File(dataDir, "luts"), baseUrl, accounts);
        luts.register(http);
        updates = new AppUpdates(baseUrl);
        updates.register(http);
        http.start();
    }

    private void loadDeviceTables(File dir) throws IOException {
        File[] brands = dir.listFiles(File::isDirectory);
        if (brands == null) return;
        for (File brand : brands) {
            File[] tables = brand.listFiles((d, name) -> name.endsWith(".txt"));
            if (tables == null) continue;
            for (File table : tables) {
                String device = table.getName().substring(0, table.getName().length() - 4);
                deviceTables.put(brand.getName() + "/" + device,
                        new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8));
            }
        }
    }

    private void deviceSpecific(HttpExchange ex) throws IOException {
        String device = query(ex, "device");
        if (device == null) {
            respond(ex, 400, "text/plain", "device missing");
        } else if ("GET".equals(ex.getRequestMethod())) {
            String table = deviceTables.get(device);
            if (table == null) respond(ex, 404, "text/plain", "no table for " + device);
            else respond(ex, 200, "text/plain; charset=utf-8", table);
        } else if ("PUT".equals(ex.getRequestMethod())) {
            deviceTables.put(device, readBody(ex));
            respond(ex, 204, "text/plain", "");
        } else {
            respond(ex, 405, "text/plain", "");
        }
    }

    private void crash(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("POST".equals(ex.getRequestMethod()) && path.equals("/api/gcam/crash")) {
            String report = readBody(ex);
            int id;
            synchronized (crashReports) {
                crashReports.add(report);
                id = crashReports.size() - 1;
            }
            respond(ex, 200, "application/json", "{\"url\":\"" + baseUrl + "/api/gcam/crash/" + id + "\"}");
        } else if ("GET".equals(ex.getRequestMethod()) && path.matches("/api/gcam/crash/\\d+")) {
            int id = Integer.parseInt(path.substring("/api/gcam/crash/".length()));
            if (id < crashReports.size()) respond(ex, 200, "application/json", crashReports.get(id));
            else respond(ex, 404, "text/plain", "no report " + id);
        } else {
            respond(ex, 404, "text/plain", "");
        }
    }

    /** A query parameter's decoded value, or null. */
    public static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (key.equals(name)) return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    public static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static void respond(HttpExchange ex, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, status == 204 || bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (bytes.length > 0) out.write(bytes);
        }
        ex.close();
    }
}
