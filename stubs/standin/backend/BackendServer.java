// Stand-in for the app's backend and web host (not the real service): HTTP plumbing on the JDK's
// server, the route table of the app's 54 API endpoints, back-office hooks, web pages and images.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static standin.backend.Store.s;

/**
 * The backend stand-in. {@code main(port [, seed file])} serves it on 127.0.0.1 until killed;
 * {@link #start(int)} runs a fresh one in-process (port 0 = a free port) for a test.
 */
public class BackendServer {
    private static final String SEED = "stubs/standin/backend/seed.json";
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Set<String> URL_KEYS = new HashSet<>(Arrays.asList(
            "image", "logo", "organizerLogo", "icon", "photo", "imageUrl", "productUrl"));

    private interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final boolean auth; final Handler handler;
        Route(boolean auth, Handler handler) { this.auth = auth; this.handler = handler; }
    }

    /** One API request: the JSON body, the last path segment of a {param} route, the query, the caller. */
    private static final class Req {
        JsonObject body = new JsonObject(), user;
        String param, token, contentType;
        Map<String, String> query = new HashMap<>();
        byte[] raw;

        String arg(String k) { return query.containsKey(k) ? query.get(k) : s(body, k); }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();

    private BackendServer(int port, String seedJson) throws IOException {
        store = new Store(seedJson);
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", ex -> {
            try {
                serve(ex);
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "application/json", envelope(1, null, "服务器错误：" + e));
            } finally {
                ex.close();
            }
        });
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer(port, read(Paths.get(args.length > 1 ? args[1] : SEED)));
        System.out.println("Backend stand-in serving at " + server.baseUrl());
    }

    /** A running server with fresh state from the seed; port 0 takes a free port. */
    public static BackendServer start(int port) {
        try {
            Path seed = Paths.get(SEED);
            if (Files.exists(seed)) return new BackendServer(port, read(seed));
            try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
                return new BackendServer(port, new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    /** Like http://127.0.0.1:PORT, no trailing slash: the app's API host and web host. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    // ---------------------------------------------------------------- routes

    private void routes() {
        Store st = store;
        // activity
        api("GET /activity/typeList/*", false, r -> st.typeList(r.param));
        api("GET /activity/courseSubjectList", false, r -> st.subjects());
        api("GET /activity/typeListBySubject/*", false, r -> st.typeListBySubject(r.param));
        api("POST /activity/list", false, r -> st.activityList(r.body, r.user));
        api("POST /activity/detail", false, r -> st.activityDetail(r.body, r.user));
        // card
        api("POST /card/bind", true, r -> st.bindCard(r.body, r.user));
        api("GET /card/detail", false, r -> st.cardDetail());
        api("GET /card/myCardList", true, r -> st.myCards(r.user));
        api("POST /card/useRecordList", true, r -> st.cardUseRecords(r.body, r.user));
        // collection
        api("POST /collection/list", true, r -> st.collectionList(r.body, r.user));
        api("POST /collection/save/*", true, r -> st.saveCollection(r.param, r.user));
        api("POST /collection/delete/*", true, r -> st.deleteCollection(r.param, r.user));
        // comment
        api("POST /comment/list", false, r -> st.commentList(r.body));
        api("POST /comment/commit", true, r -> st.commitComment(r.body, r.user));
        api("POST /comment/listUncomment", true, r -> st.uncommentList(r.body, r.user));
        // common, feedback, file
        api("POST /common/sms/sendCaptcha", false, r -> st.sendCaptcha(r.body));
        api("POST /common/email/sendEmail", false, r -> st.sendEmail(r.body));
        api("POST /feedback/commit", true, r -> st.feedback(r.body, r.user));
        api("POST /file/uploadImage", true, this::upload);
        // home
        api("GET /homepage/cityList", false, r -> st.cityList());
        api("GET /homepage/banner/*", false, r -> st.banners(r.param));
        api("GET /homepage/adList", false, r -> st.adList());
        api("GET /homepage/defaultCity/*", false, r -> st.defaultCity(r.param));
        // order
        api("POST /order/list", true, r -> st.orderList(r.body, r.user));
        api("POST /order/create", true, r -> st.createOrder(r.body, r.user));
        api("POST /order/calculatePrice", true, r -> st.calculatePrice(r.body));
        api("GET /order/detail/*", true, r -> st.orderDetail(r.param, r.user));
        api("GET /order/delete/*", true, r -> st.deleteOrder(r.param, r.user));
        api("GET /order/cancel/*", true, r -> st.cancelOrder(r.param, r.user));
        api("GET /order/confirmReceipt/*", true, r -> st.confirmReceipt(r.param, r.user));
        api("POST /order/afterSales", true, r -> st.afterSales(r.body, r.user));
        api("GET /order/countFirbben", true, r -> st.countForbidden(r.user));
        api("POST /kdniao/logistics", true, r -> st.logistics(r.body));
        // payment: the app asks for SDK parameters; the provider calls back with the order id
        api("POST /orderPay/wxpay", true, r -> st.wxpay(r.body, r.user));
        api("GET /orderPay/wxpayNotify", false, r -> st.pay(r.arg("orderId"), "wxpay"));
        api("POST /orderPay/alipay", true, r -> st.alipay(r.body, r.user));
        api("GET /orderPay/alipayNotify", false, r -> st.pay(r.arg("orderId"), "alipay"));
        // partner
        api("GET /partner/activityList", true, r -> st.partnerActivities(r.user));
        api("POST /partner/cardVerify", true, r -> st.cardVerify(r.body, r.user));
        api("POST /partner/approved", true, r -> st.approve(r.body, r.user));
        api("POST /partner/useRecordList", true, r -> st.partnerRecords(r.body, r.user));
        // address
        api("GET /userAddress/list", true, r -> st.addressList(r.user));
        api("GET /userAddress/default", true, r -> st.defaultAddress(r.user));
        api("POST /userAddress/setDefault/*", true, r -> st.setDefaultAddress(r.param, r.user));
        api("POST /userAddress/save", true, r -> st.saveAddress(r.body, r.user));
        api("POST /userAddress/update", true, r -> st.updateAddress(r.body, r.user));
        api("POST /userAddress/delete/*", true, r -> st.deleteAddress(r.param, r.user));
        // user
        api("POST /user/register", false, r -> st.register(r.body));
        api("POST /user/login", false, r -> st.login(r.body));
        api("GET /user/detail", true, r -> st.detail(r.user, r.token));
        api("POST /user/update", true, r -> st.update(r.body, r.user));
        api("POST /user/updatePassword", true, r -> st.updatePassword(r.body, r.user));
        api("POST /user/resetPassword", false, r -> st.resetPassword(r.body));
        api("GET /user/logout", true, r -> st.logout(r.token));
        // back office and outside services (GET or POST, arguments in the query or a JSON body)
        office("/backoffice/sms", r -> st.lastSms(r.arg("mobile")));
        office("/backoffice/mail", r -> st.lastMail(r.arg("mobile")));
        office("/backoffice/ship", r -> st.ship(r.arg("orderId"), r.arg("company"), r.arg("code"), r.arg("number")));
        office("/backoffice/afterSales", r -> st.completeAfterSales(r.arg("orderId")));
        office("/backoffice/ban", r -> st.ban(r.arg("id"), r.arg("reason"), true));
        office("/backoffice/unban", r -> st.ban(r.arg("id"), null, false));
    }

    private void api(String key, boolean auth, Handler h) { routes.put(key, new Route(auth, h)); }

    private void office(String path, Handler h) {
        api("GET " + path, false, h);
        api("POST " + path, false, h);
    }

    // ---------------------------------------------------------------- dispatch

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        if (path.startsWith("/img/") || files.containsKey(path)) {
            byte[] b = files.containsKey(path) ? files.get(path) : png(path);
            send(ex, 200, files.containsKey(path) ? fileTypes.get(path) : "image/png", b);
            return;
        }
        Req r = new Req();
        r.query = query(ex.getRequestURI().getRawQuery());
        if (path.endsWith(".html")) {
            String html = page(path, r.query);
            send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                    (html == null ? html("页面不存在", "<p>页面不存在</p>") : html).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Route route = routes.get(method + " " + path);
        int slash = path.lastIndexOf('/');
        if (route == null && slash > 0) {
            route = routes.get(method + " " + path.substring(0, slash) + "/*");
            r.param = path.substring(slash + 1);
        }
        if (route == null) {
            send(ex, 404, "application/json", envelope(1, null, "接口不存在：" + method + " " + path));
            return;
        }
        r.raw = readAll(ex.getRequestBody());
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!r.contentType.startsWith("multipart/") && r.raw.length > 0) {
            JsonElement body = new JsonParser().parse(new String(r.raw, StandardCharsets.UTF_8));
            if (body.isJsonObject()) r.body = body.getAsJsonObject();
        }
        r.token = ex.getRequestHeaders().getFirst("X-Access-Auth-Token");
        byte[] out;
        synchronized (store) {
            r.user = store.userByToken(r.token);
            if (route.auth && r.user == null) {
                send(ex, 401, "application/json", envelope(5, null, "请重新登录"));
                return;
            }
            try {
                Object data = route.handler.handle(r);
                out = envelope(0, data, null);
            } catch (Store.Refused e) {
                out = envelope(1, null, e.getMessage());
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        send(ex, 200, "application/json", out);
    }

    private byte[] envelope(int code, Object data, String exception) {
        JsonElement d = data instanceof JsonElement ? ((JsonElement) data).deepCopy() : GSON.toJsonTree(data);
        absolutize(d);
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("data", d);
        o.addProperty("exception", exception);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    /** Data keeps paths like /img/x.png; answers carry them as absolute URLs on this server. */
    private void absolutize(JsonElement e) {
        if (e.isJsonArray()) for (JsonElement c : e.getAsJsonArray()) absolutize(c);
        if (!e.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            JsonElement v = c.getValue();
            if (URL_KEYS.contains(c.getKey()) && v.isJsonPrimitive()) c.setValue(new JsonPrimitive(abs(v.getAsString())));
            else absolutize(v);
        }
    }

    private String abs(String urls) {
        StringBuilder b = new StringBuilder();
        for (String u : urls.split(",", -1)) b.append(b.length() > 0 ? "," : "").append(u.startsWith("/") ? baseUrl() + u : u);
        return b.toString();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.contains("json") ? "application/json; charset=utf-8" : type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    // ---------------------------------------------------------------- uploads and images

    /** Keeps the first file part of a multipart body; answers the URL it is served back at. */
    private Object upload(Req r) {
        String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] b = r.raw, sep = boundary.getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(b, sep, 0);
        while (start >= 0) {
            int head = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = indexOf(b, ("\r\n" + boundary).getBytes(StandardCharsets.ISO_8859_1), head);
            if (head < 0 || end < 0) break;
            String headers = new String(b, start, head - start, StandardCharsets.UTF_8);
            if (headers.contains("filename=")) {
                String type = headers.replaceAll("(?is).*content-type:\\s*([^\\r\\n;]+).*", "$1").trim();
                if (type.equals(headers.trim())) type = "application/octet-stream";
                String ext = type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
                String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ext;
                files.put(path, Arrays.copyOfRange(b, head + 4, end));
                fileTypes.put(path, type.startsWith("image/") ? type : "image/jpeg");
                return baseUrl() + path;
            }
            start = end + 2;
        }
        throw Store.no("请选择要上传的图片");
    }

    private static int indexOf(byte[] b, byte[] p, int from) {
        outer:
        for (int k = Math.max(0, from); k <= b.length - p.length; k++) {
            for (int j = 0; j < p.length; j++) if (b[k + j] != p[j]) continue outer;
            return k;
        }
        return -1;
    }

    /** A plain PNG placeholder in a colour drawn from its name. */
    private static byte[] png(String name) throws IOException {
        int[] palette = {0xF4B183, 0xA9D18E, 0x9DC3E6, 0xFFD966, 0xC9A0DC, 0xF8CBAD, 0x8FD3C9, 0xB4C7E7};
        int w = 160, h = 120, rgb = palette[(name.hashCode() & 0x7fffffff) % palette.length];
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            int p = y * (1 + w * 3) + 1 + x * 3;
            raw[p] = (byte) (rgb >> 16); raw[p + 1] = (byte) (rgb >> 8); raw[p + 2] = (byte) rgb;
        }
        Deflater z = new Deflater();
        z.setInput(raw);
        z.finish();
        byte[] buf = new byte[raw.length];
        byte[] idat = Arrays.copyOf(buf, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(d, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(d, "IDAT", idat);
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.ISO_8859_1));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- web-host pages

    private String page(String path, Map<String, String> q) {
        JsonObject a = store.acts.get(String.valueOf(q.get("id"))), card = store.card;
        JsonObject pages = store.seed.getAsJsonObject("pages");
        switch (path) {
            case "/user_agreement_app.html": return html("用户协议", text(s(pages, "agreement")));
            case "/m_about_us_app.html": return html("关于我们", text(s(pages, "about")));
            case "/card_details_app.html":
                return "2".equals(q.get("type")) ? html(s(card, "name") + "使用说明", text(s(card, "instructions")))
                        : html(s(card, "name"), img(s(card, "image")) + text(s(card, "introduce")) + "<p>价格：¥" + s(card, "price") + "</p>");
            case "/activity_details_app.html":
                if (a == null) return null;
                return "2".equals(q.get("type")) ? html(s(a, "name") + "使用说明", text(s(a, "instructions")))
                        : html(s(a, "name"), img(s(a, "image")) + text(s(a, "introduce")) + facts(a));
            case "/d_product_details.html":
                if (a == null) return null;
                StringBuilder t = new StringBuilder();
                if (a.has("priceList")) {
                    t.append("<table border=\"1\" cellspacing=\"0\"><tr><th>日期</th><th>成人价</th><th>儿童价</th><th>剩余名额</th></tr>");
                    for (JsonElement e : a.getAsJsonArray("priceList")) {
                        JsonObject p = e.getAsJsonObject();
                        t.append("<tr><td>").append(String.format("%tF", Store.l(p, "beginDate"))).append("</td><td>¥").append(s(p, "adultPrice"))
                                .append("</td><td>¥").append(s(p, "childPrice")).append("</td><td>")
                                .append(Store.i(p, "numberLimits") - Store.i(p, "totalNumber")).append("</td></tr>");
                    }
                    t.append("</table>");
                }
                return html(s(a, "name"), img(s(a, "image")) + text(s(a, "introduce")) + facts(a) + t);
            case "/activity_details.html":
                if (a == null) return null;
                return html(s(a, "name"), img(s(a, "image")) + text(s(a, "description")) + facts(a) + "<p>下载亲亲app，查看更多精彩活动</p>");
            default: return null;
        }
    }

    private String facts(JsonObject a) {
        return "<p>地址：" + esc(s(a, "city")) + esc(s(a, "address")) + "</p><p>电话：" + esc(s(a, "telNumber"))
                + "</p>" + (a.has("organizerName") ? "<p>主办方：" + esc(s(a, "organizerName")) + "</p>" : "")
                + (a.has("price") ? "<p>价格：¥" + s(a, "price") + "起</p>" : "");
    }

    private String img(String urls) {
        return urls == null ? "" : "<img style=\"width:100%\" src=\"" + esc(abs(urls.split(",")[0])) + "\">";
    }

    private static String text(String t) {
        StringBuilder b = new StringBuilder();
        for (String p : String.valueOf(t).split("\n")) b.append("<p>").append(esc(p)).append("</p>");
        return b.toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String read(Path p) throws IOException { return new String(Files.readAllBytes(p), StandardCharsets.UTF_8); }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
