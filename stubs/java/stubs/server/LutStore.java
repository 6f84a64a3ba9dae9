/*
 * Serves a LUT catalogue over HTTP from catalog.json, which the constructor reads once (a JSON
 * error becomes an IOException). register mounts four JSON routes through Accounts.handle and a
 * raw file route. /count and /process write the shared concurrent maps downloads and myLists,
 * while /list and /process-list read them, so the answers follow earlier calls. /list re-sorts the
 * LUTs by download count on each call and pages them 20 at a time: page=2 gives entries 20 to 39,
 * and a missing or non-positive page gives the first page. /process-list lists, per category, only
 * the LUTs in the bearer's list.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LUT store of the app's server: the catalogue in stubs/data/luts/catalog.json (categories,
 * and LUTs with their .cube file and thumbnail beside it), the download counts and each account's
 * "my list".
 * <pre>
 *   GET  /process-list          {"categories": [{"id","name","list": the bearer's LUTs of it}]}
 *   GET  /list?type=popular&page=N   {"list", "total", "has_more"}, most downloaded first
 *   POST /count {"lutid","type":"download"}   counts a download
 *   POST /process {"lutid"}     adds a LUT to the bearer's list (401 when signed out)
 *   GET  /files/NAME            a file of stubs/data/luts
 * </pre>
 */
public final class LutStore {
    public static final int PAGE_SIZE = 20;

    private final File dir;
    private final String baseUrl;
    private final Accounts accounts;
    private final JSONArray categories;
    private final List<JSONObject> luts = new ArrayList<>();
    /** Downloads counted per LUT id. */
    public final Map<Integer, AtomicInteger> downloads = new ConcurrentHashMap<>();
    /** Each account's list (by uid) of LUT ids. */
    public final Map<String, Set<Integer>> myLists = new ConcurrentHashMap<>();

    public LutStore(File dir, String baseUrl, Accounts accounts) throws IOException {
        this.dir = dir;
        this.baseUrl = baseUrl;
        this.accounts = accounts;
        try {
            JSONObject catalog = new JSONObject(new String(Files.readAllBytes(new File(dir, "catalog.json").toPath()), StandardCharsets.UTF_8));
            categories = catalog.getJSONArray("categories");
            JSONArray list = catalog.getJSONArray("luts");
            for (int i = 0; i < list.length(); i++) luts.add(list.getJSONObject(i));
        } catch (JSONException e) {
            throw new IOException("catalog.json: " + e.getMessage(), e);
        }
    }

    public void register(HttpServer http) {
        http.createContext("/process-list", ex -> Accounts.handle(ex, this::processList));
        http.createContext("/list", ex -> Accounts.handle(ex, this::list));
        http.createContext("/count", ex -> Accounts.handle(ex, this::count));
        http.createContext("/process", ex -> Accounts.handle(ex, this::process));
        http.createContext("/files/", this::file);
    }

    private JSONObject processList(HttpExchange ex, JSONObject body) throws JSONException {
        Accounts.Account account = accounts.accountOf(ex);
        Set<Integer> mine = account == null ? Set.of() : myLists.getOrDefault(account.uid, Set.of());
        JSONArray answer = new JSONArray();
        for (int c = 0; c < categories.length(); c++) {
            JSONObject category = categories.getJSONObject(c);
            JSONArray list = new JSONArray();
            for (JSONObject lut : luts) {
                if (lut.getInt("category") == category.getInt("id") && mine.contains(lut.getInt("id"))) list.put(entry(lut));
            }
            answer.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name")).put("list", list));
        }
        return new JSONObject().put("categories", answer);
    }

    private JSONObject list(HttpExchange ex, JSONObject body) throws JSONException {
        String page = ApiServer.query(ex, "page");
        int from = (page == null ? 0 : Math.max(0, Integer.parseInt(page) - 1)) * PAGE_SIZE;
        List<JSONObject> sorted = new ArrayList<>(luts);
        sorted.sort((a, b) -> Integer.compare(downloadsOf(b.optInt("id")), downloadsOf(a.optInt("id"))));
        JSONArray list = new JSONArray();
        for (int i = from; i < Math.min(sorted.size(), from + PAGE_SIZE); i++) list.put(entry(sorted.get(i)));
        return new JSONObject().put("list", list).put("total", sorted.size()).put("has_more", from + PAGE_SIZE < sorted.size());
    }

    private JSONObject count(HttpExchange ex, JSONObject body) throws Accounts.Refusal {
        int id = known(body.optInt("lutid"));
        if ("download".equals(body.optString("type"))) downloads.computeIfAbsent(id, k -> new AtomicInteger()).incrementAndGet();
        return new JSONObject();
    }

    private JSONObject process(HttpExchange ex, JSONObject body) throws Accounts.Refusal {
        Accounts.Account account = accounts.accountOf(ex);
        if (account == null) throw new Accounts.Refusal(401, "Not signed in");
        myLists.computeIfAbsent(account.uid, k -> new CopyOnWriteArraySet<>()).add(known(body.optInt("lutid")));
        return new JSONObject();
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File file = new File(dir, name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            ApiServer.respond(ex, 404, "text/plain", "no file " + name);
            return;
        }
        byte[] bytes = Files.readAllBytes(file.toPath());
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        ex.close();
    }

    private int known(int id) throws Accounts.Refusal {
        for (JSONObject lut : luts) if (lut.optInt("id") == id) return id;
        throw new Accounts.Refusal(404, "No LUT " + id);
    }

    private int downloadsOf(int id) {
        AtomicInteger n = downloads.get(id);
        return n == null ? 0 : n.get();
    }

    /** A LUT as the app reads it (LutPreset.parse). */
    private JSONObject entry(JSONObject lut) throws JSONException {
        int id = lut.getInt("id");
        return new JSONObject().put("id", id).put("name", lut.getString("name"))
                .put("image", new JSONObject().put("filelink", baseUrl + "/files/" + lut.getString("image")))
                .put("lutfiles", new JSONArray().put(new JSONObject().put("filelink", baseUrl + "/files/" + lut.getString("file"))))
                .put("favorited", false).put("favorite_count", 0).put("download_count", downloadsOf(id));
    }
}
