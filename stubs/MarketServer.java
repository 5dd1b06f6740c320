/*
 * MarketServer: a small stand-in for the app market server that the launcher talks to (the real
 * server can't be had). It runs with the JDK alone:
 *
 *     java stubs/MarketServer.java [PORT [DATA_DIR [LOG_FILE]]]     (defaults: 8090 stubs/data stubs/received.log)
 *
 * It reads the data files in DATA_DIR (classes.txt, pages.txt, apps.txt, categories.txt, self.txt,
 * images/, apk/) and computes every answer from them and the request. Sizes and MD5 sums come from
 * the APK files themselves. Feedback, usage reports and APK requests are appended to LOG_FILE.
 *
 *   GET  /market/classes                         class tree (top level with sub-classes)
 *   GET  /market/apps?class=&begin=&end=         apps of a class and its sub-classes, end inclusive, with the total
 *   GET  /navi/apps?navi=&begin=&end=            apps of a desktop net folder
 *   GET  /search?keyword=&begin=&end=            apps whose name contains the keyword (any case)
 *   GET  /desk/pages                             desktop pages with their net folders
 *   GET  /detail?kyid=                           intro and screenshots of one app
 *   GET  /image/NAME, /apk/NAME (Range), /try/NAME
 *   POST /category       packages=a,b,...        category (net folder id) of each package, 0 when unknown
 *   POST /update/check   apps=pkg:versionCode,.. catalogue apps newer than the installed version
 *   GET  /update/self?code=N                     the launcher's newest build
 *   POST /feedback       content=&contact=       kept in LOG_FILE
 *   GET  /report?...                             kept in LOG_FILE
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class MarketServer {
    static Path dataDir;
    static Path logFile;

    static class MarketClass { int id, parent, order; String name, icon; }
    static class Navi { int page, id, order, showType, flag; String name, color; }
    static class App {
        int kyid, versionCode, releaseTime, downTotal; String pkg, name, displayVersion, apk, icon, trial, developer, intro, detail;
        List<Integer> classIds = new ArrayList<>(); List<String> shots = new ArrayList<>();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        dataDir = Paths.get(args.length > 1 ? args[1] : "stubs/data");
        logFile = Paths.get(args.length > 2 ? args[2] : "stubs/received.log");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MarketServer::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("MarketServer on http://127.0.0.1:" + port + "/ data " + dataDir.toAbsolutePath());
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> out = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve(file), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            out.add(line.split("\\|", -1));
        }
        return out;
    }

    static List<MarketClass> classes() throws IOException {
        List<MarketClass> out = new ArrayList<>();
        for (String[] r : rows("classes.txt")) {
            MarketClass c = new MarketClass();
            c.id = Integer.parseInt(r[0]); c.parent = Integer.parseInt(r[1]); c.order = Integer.parseInt(r[2]);
            c.name = r[3]; c.icon = r[4];
            out.add(c);
        }
        return out;
    }

    static List<Navi> navis() throws IOException {
        List<Navi> out = new ArrayList<>();
        for (String[] r : rows("pages.txt")) {
            Navi n = new Navi();
            n.page = Integer.parseInt(r[0]); n.id = Integer.parseInt(r[1]); n.order = Integer.parseInt(r[2]);
            n.name = r[3]; n.color = r[4]; n.showType = Integer.parseInt(r[5]); n.flag = Integer.parseInt(r[6]);
            out.add(n);
        }
        return out;
    }

    static List<App> apps() throws IOException {
        List<App> out = new ArrayList<>();
        for (String[] r : rows("apps.txt")) {
            App a = new App();
            a.kyid = Integer.parseInt(r[0]); a.pkg = r[1]; a.name = r[2]; a.versionCode = Integer.parseInt(r[3]);
            a.displayVersion = r[4];
            for (String id : r[5].split(",")) a.classIds.add(Integer.parseInt(id.trim()));
            a.releaseTime = Integer.parseInt(r[6]); a.downTotal = Integer.parseInt(r[7]); a.apk = r[8]; a.icon = r[9];
            for (String s : r[10].split(",")) if (!s.isBlank()) a.shots.add(s.trim());
            a.trial = r[11]; a.developer = r[12]; a.intro = r[13]; a.detail = r[14];
            out.add(a);
        }
        return out;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("/market/classes")) json(ex, classTree(base));
            else if (path.equals("/market/apps")) {
                int cls = num(q, "class", 0);
                List<Integer> ids = new ArrayList<>(List.of(cls));
                for (MarketClass c : classes()) if (c.parent == cls) ids.add(c.id);
                List<App> hits = new ArrayList<>();
                for (App a : apps()) for (int id : ids) if (a.classIds.contains(id)) { hits.add(a); break; }
                json(ex, page(hits, q, base));
            } else if (path.equals("/navi/apps")) {
                int navi = num(q, "navi", 0);
                List<App> hits = new ArrayList<>();
                for (App a : apps()) if (a.classIds.contains(navi)) hits.add(a);
                json(ex, page(hits, q, base));
            } else if (path.equals("/search")) {
                String kw = q.getOrDefault("keyword", "").trim().toLowerCase();
                List<App> hits = new ArrayList<>();
                for (App a : apps()) if (!kw.isEmpty() && a.name.toLowerCase().contains(kw)) hits.add(a);
                json(ex, page(hits, q, base));
            } else if (path.equals("/desk/pages")) json(ex, pages());
            else if (path.equals("/detail")) {
                int kyid = num(q, "kyid", 0);
                for (App a : apps()) if (a.kyid == kyid) { json(ex, detail(a, base)); return; }
                send(ex, 404, "text/plain", "no such app".getBytes());
            } else if (path.startsWith("/image/")) file(ex, "images", path.substring(7), "image/png");
            else if (path.startsWith("/apk/")) {
                log("GET " + path + (ex.getRequestHeaders().getFirst("Range") != null ? " Range: " + ex.getRequestHeaders().getFirst("Range") : ""));
                file(ex, "apk", path.substring(5), "application/vnd.android.package-archive");
            } else if (path.startsWith("/try/")) send(ex, 200, "text/html; charset=utf-8",
                    ("<html><body>Try " + path.substring(5) + "</body></html>").getBytes(StandardCharsets.UTF_8));
            else if (path.equals("/category")) json(ex, categories(q.getOrDefault("packages", "")));
            else if (path.equals("/update/check")) json(ex, updates(q.getOrDefault("apps", ""), base));
            else if (path.equals("/update/self")) json(ex, self(num(q, "code", 0), base));
            else if (path.equals("/feedback")) {
                log("FEEDBACK content=" + q.getOrDefault("content", "") + " contact=" + q.getOrDefault("contact", ""));
                json(ex, "{\"success\":true,\"message\":\"" + esc("谢谢您的反馈") + "\"}");
            } else if (path.equals("/report")) {
                log("REPORT " + ex.getRequestURI().getRawQuery());
                json(ex, "{\"success\":true}");
            } else send(ex, 404, "text/plain", "not found".getBytes());
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String classTree(String base) throws IOException {
        List<MarketClass> all = classes();
        List<App> apps = apps();
        StringBuilder sb = new StringBuilder("{\"classes\":[");
        boolean first = true;
        for (MarketClass c : all) {
            if (c.parent != 0) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append(classJson(c, all, apps, base));
        }
        return sb.append("]}").toString();
    }

    static String classJson(MarketClass c, List<MarketClass> all, List<App> apps, String base) {
        List<Integer> ids = new ArrayList<>(List.of(c.id));
        StringBuilder subs = new StringBuilder();
        for (MarketClass s : all) {
            if (s.parent != c.id) continue;
            ids.add(s.id);
            if (subs.length() > 0) subs.append(',');
            subs.append(classJson(s, all, apps, base));
        }
        int count = 0;
        for (App a : apps) for (int id : ids) if (a.classIds.contains(id)) { count++; break; }
        return "{\"id\":" + c.id + ",\"name\":\"" + esc(c.name) + "\",\"order\":" + c.order + ",\"appCount\":" + count
                + ",\"iconUrl\":\"" + base + "image/" + c.icon + "\",\"subClasses\":[" + subs + "]}";
    }

    /** begin..end inclusive, clamped to the list */
    static String page(List<App> hits, Map<String, String> q, String base) throws IOException {
        int begin = Math.max(0, num(q, "begin", 0));
        int end = Math.min(hits.size() - 1, num(q, "end", begin + 19));
        StringBuilder sb = new StringBuilder("{\"total\":" + hits.size() + ",\"begin\":" + begin + ",\"end\":" + end + ",\"apps\":[");
        for (int i = begin; i <= end; i++) {
            if (i > begin) sb.append(',');
            sb.append(appJson(hits.get(i), base));
        }
        return sb.append("]}").toString();
    }

    static String appJson(App a, String base) throws IOException {
        Path apk = dataDir.resolve("apk").resolve(a.apk);
        String trial = a.trial.isEmpty() ? "" : (a.trial.startsWith("http") ? a.trial : base + a.trial);
        return "{\"kyid\":" + a.kyid + ",\"package\":\"" + esc(a.pkg) + "\",\"name\":\"" + esc(a.name)
                + "\",\"version\":\"" + a.versionCode + "\",\"displayVersion\":\"" + esc(a.displayVersion)
                + "\",\"size\":" + Files.size(apk) + ",\"md5\":\"" + md5(apk) + "\",\"classIds\":" + a.classIds.toString().replace(" ", "")
                + ",\"releaseTime\":" + a.releaseTime + ",\"downTotal\":" + a.downTotal + ",\"lightUrl\":\"" + esc(trial)
                + "\",\"developer\":\"" + esc(a.developer) + "\",\"intro\":\"" + esc(a.detail) + "\",\"detailIntro\":\"" + esc(a.intro)
                + "\",\"detailUrl\":\"" + base + "detail?kyid=" + a.kyid + "\",\"iconUrl\":\"" + base + "image/" + a.icon
                + "\",\"downUrl\":\"" + base + "apk/" + a.apk + "\"}";
    }

    static String detail(App a, String base) throws IOException {
        StringBuilder sb = new StringBuilder("{\"kyid\":" + a.kyid + ",\"intro\":\"" + esc(a.detail) + "\",\"screenshots\":[");
        for (int i = 0; i < a.shots.size(); i++) {
            byte[] png = Files.readAllBytes(dataDir.resolve("images").resolve(a.shots.get(i)));
            int w = readInt(png, 16), h = readInt(png, 20);
            if (i > 0) sb.append(',');
            sb.append("{\"id\":").append(i + 1).append(",\"url\":\"").append(base).append("image/").append(a.shots.get(i))
                    .append("\",\"vh\":").append(w > h ? 1 : 0).append('}');
        }
        return sb.append("]}").toString();
    }

    static String pages() throws IOException {
        Map<Integer, List<Navi>> byPage = new LinkedHashMap<>();
        for (Navi n : navis()) byPage.computeIfAbsent(n.page, k -> new ArrayList<>()).add(n);
        StringBuilder sb = new StringBuilder("{\"pages\":[");
        boolean firstPage = true;
        for (Map.Entry<Integer, List<Navi>> e : byPage.entrySet()) {
            if (!firstPage) sb.append(',');
            firstPage = false;
            sb.append("{\"id\":").append(e.getKey()).append(",\"navis\":[");
            for (int i = 0; i < e.getValue().size(); i++) {
                Navi n = e.getValue().get(i);
                if (i > 0) sb.append(',');
                sb.append("{\"id\":").append(n.id).append(",\"name\":\"").append(esc(n.name)).append("\",\"order\":").append(n.order)
                        .append(",\"color\":\"").append(n.color).append("\",\"showType\":").append(n.showType)
                        .append(",\"flag\":").append(n.flag).append('}');
            }
            sb.append("]}");
        }
        return sb.append("]}").toString();
    }

    static String categories(String packages) throws IOException {
        Map<String, Integer> known = new LinkedHashMap<>();
        Map<String, Integer> kyids = new LinkedHashMap<>();
        for (App a : apps()) { known.put(a.pkg, a.classIds.get(0)); kyids.put(a.pkg, a.kyid); }
        for (String[] r : rows("categories.txt")) known.put(r[0], Integer.parseInt(r[1]));
        StringBuilder sb = new StringBuilder("{\"categories\":[");
        boolean first = true;
        for (String p : packages.split(",")) {
            if (p.isBlank()) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append("{\"package\":\"").append(esc(p)).append("\",\"classId\":").append(known.getOrDefault(p, 0))
                    .append(",\"kyid\":").append(kyids.getOrDefault(p, 0)).append('}');
        }
        return sb.append("]}").toString();
    }

    /** apps = "pkg:versionCode,..."; lists the catalogue apps whose versionCode is higher */
    static String updates(String installed, String base) throws IOException {
        Map<String, Integer> have = new LinkedHashMap<>();
        for (String s : installed.split(",")) {
            int i = s.lastIndexOf(':');
            if (i > 0) have.put(s.substring(0, i), Integer.parseInt(s.substring(i + 1).trim()));
        }
        StringBuilder sb = new StringBuilder("{\"apps\":[");
        boolean first = true;
        for (App a : apps()) {
            Integer v = have.get(a.pkg);
            if (v == null || v >= a.versionCode) continue;
            if (!first) sb.append(',');
            first = false;
            sb.append(appJson(a, base));
        }
        return sb.append("]}").toString();
    }

    static String self(int clientCode, String base) throws IOException {
        String[] r = rows("self.txt").get(0);
        Path apk = dataDir.resolve("apk").resolve(r[2]);
        int code = Integer.parseInt(r[0]);
        return "{\"hasUpdate\":" + (code > clientCode) + ",\"versionCode\":" + code + ",\"version\":\"" + esc(r[1])
                + "\",\"downUrl\":\"" + base + "apk/" + r[2] + "\",\"md5\":\"" + md5(apk) + "\",\"size\":" + Files.size(apk) + "}";
    }

    static void file(HttpExchange ex, String dir, String name, String type) throws IOException {
        Path f = dataDir.resolve(dir).resolve(name).normalize();
        if (!f.startsWith(dataDir.resolve(dir).normalize()) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes());
            return;
        }
        long size = Files.size(f), start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String from = range.substring(6, range.indexOf('-') < 0 ? range.length() : range.indexOf('-'));
            start = from.isEmpty() ? 0 : Long.parseLong(from.trim());
            if (start >= size) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (size - 1) + "/" + size);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.sendResponseHeaders(start > 0 ? 206 : 200, size - start);
        try (RandomAccessFile in = new RandomAccessFile(f.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    static void json(HttpExchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    static synchronized void log(String line) throws IOException {
        try (PrintWriter w = new PrintWriter(new FileWriter(logFile.toFile(), StandardCharsets.UTF_8, true))) {
            w.println(System.currentTimeMillis() / 1000 + " " + line);
        }
    }

    static Map<String, String> params(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static int num(Map<String, String> q, String key, int def) {
        try { return Integer.parseInt(q.get(key).trim()); } catch (Exception e) { return def; }
    }

    static String md5(Path f) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f))) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) { throw new IOException(e); }
    }

    static int readInt(byte[] b, int off) {
        return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
    }

    static String esc(String s) {
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.toString();
    }
}
