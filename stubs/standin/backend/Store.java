// Stand-in for the app's backend (not the real service): the state it keeps and the work each
// endpoint does. Everything is Gson JSON; records are plain JsonObjects, and answers are copies.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final long DAY = 86_400_000L;

    /** A refused request: answered with code 1 and this message. */
    static final class Refused extends RuntimeException {
        Refused(String message) { super(message); }
    }

    final JsonObject seed;
    final String defaultCity;
    final JsonObject card;
    final List<JsonObject> cities = new ArrayList<>();
    final Map<String, JsonObject> acts = new LinkedHashMap<>();
    final Map<String, JsonObject> prices = new HashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, JsonObject> cards = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final List<JsonObject> addresses = new ArrayList<>(), collections = new ArrayList<>();
    final List<JsonObject> useRecords = new ArrayList<>(), feedback = new ArrayList<>();
    final Map<String, JsonObject> sms = new HashMap<>(), mails = new HashMap<>();
    final Map<String, JsonArray> traces = new HashMap<>();
    private final Random rnd = new Random();
    private int seq = 1000;

    // ---------------------------------------------------------------- loading the seed

    Store(String seedJson) {
        seed = new JsonParser().parse(seedJson).getAsJsonObject();
        defaultCity = s(seed, "defaultCity");
        card = seed.getAsJsonObject("card");
        // Seed dates are day offsets, from today (beginDay, endDay, banDay, banEndDay, days, comment day) or from
        // the coming new year (newYearDays, at least five days ahead), so price lists stay in the future.
        long today = today();
        Calendar ny = Calendar.getInstance();
        ny.setTimeInMillis(today + 5 * DAY);
        ny.set(ny.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        long newYear = ny.getTimeInMillis();
        for (JsonElement c : seed.getAsJsonArray("cities")) cities.add(c.getAsJsonObject());
        Map<String, JsonObject> organizers = new HashMap<>();
        for (JsonElement o : seed.getAsJsonArray("organizers")) organizers.put(s(o.getAsJsonObject(), "id"), o.getAsJsonObject());
        JsonObject defaults = seed.getAsJsonObject("defaults");
        int n = 0;
        for (JsonElement e : seed.getAsJsonArray("activities")) {
            JsonObject item = e.getAsJsonObject(), a = new JsonObject();
            for (Map.Entry<String, JsonElement> d : defaults.getAsJsonObject(s(item, "productType")).entrySet()) a.add(d.getKey(), d.getValue());
            for (Map.Entry<String, JsonElement> d : item.entrySet()) a.add(d.getKey(), d.getValue());
            a.addProperty("productType", i(item, "productType"));
            if (!a.has("image")) a.addProperty("image", "/img/" + s(a, "id") + "-1.png,/img/" + s(a, "id") + "-2.png");
            for (JsonObject c : cities) {
                JsonArray at = c.getAsJsonObject("districts").getAsJsonArray(s(a, "district"));
                if (at == null) continue;
                a.addProperty("city", s(c, "city"));
                a.addProperty("province", s(c, "province"));
                a.addProperty("latitude", round(at.get(0).getAsDouble() + (n % 7 - 3) * 0.006, 6));
                a.addProperty("longitude", round(at.get(1).getAsDouble() + (n % 5 - 2) * 0.008, 6));
            }
            n++;
            JsonObject org = organizers.get(s(a, "organizerId"));
            if (org != null) {
                a.addProperty("organizerName", s(org, "name"));
                a.addProperty("organizerLogo", s(org, "logo"));
            }
            if (a.has("beginDay")) a.addProperty("beginDate", today + l(a, "beginDay") * DAY);
            if (a.has("endDay")) a.addProperty("endDate", today + l(a, "endDay") * DAY + DAY - 1000);
            if (a.has("banDay")) a.addProperty("beginForbiddenDate", String.valueOf(today + l(a, "banDay") * DAY));
            if (a.has("banEndDay")) a.addProperty("endForbiddenDate", String.valueOf(today + l(a, "banEndDay") * DAY));
            JsonArray list = new JsonArray();
            addPrices(a, list, a.getAsJsonArray("days"), today);
            addPrices(a, list, a.getAsJsonArray("newYearDays"), newYear);
            if (list.size() > 0) {
                List<JsonObject> sorted = objects(list);
                sorted.sort(Comparator.comparingLong(p -> l(p, "beginDate")));
                list = new JsonArray();
                for (JsonObject p : sorted) list.add(p);
                JsonObject first = sorted.get(0);
                if (!a.has("price")) a.addProperty("price", round(Math.min(d(first, "adultPrice"), d(first, "childPrice")), 2));
                a.addProperty("beginDate", l(first, "beginDate"));
                a.addProperty("endDate", l(sorted.get(sorted.size() - 1), "endDate"));
                a.add("priceList", list);
            }
            for (String k : new String[]{"beginDay", "endDay", "banDay", "banEndDay", "days", "newYearDays", "adultPrice",
                    "childPrice", "adultAddProportion", "childAddProportion", "numberLimitsPerDay"}) a.remove(k);
            acts.put(s(a, "id"), a);
        }
        for (JsonElement u : seed.getAsJsonArray("users")) users.put(s(u.getAsJsonObject(), "id"), u.getAsJsonObject().deepCopy());
        for (JsonElement c : seed.getAsJsonArray("cards")) cards.put(s(c.getAsJsonObject(), "id"), c.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            long when = today + l(c, "day") * DAY + 15 * 3600_000L;
            c.remove("day");
            c.addProperty("id", id("cm"));
            c.addProperty("targetType", i(acts.get(s(c, "targetId")), "productType"));
            c.addProperty("createDate", when);
            c.addProperty("updateDate", when);
            c.addProperty("status", 1);
            comments.put(s(c, "id"), c);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {   // history of the seeded users, made as the app would
            JsonObject q = e.getAsJsonObject(), user = users.get(s(q, "userId"));
            JsonObject a = acts.get(s(q, "productId"));
            JsonArray pl = a.getAsJsonArray("priceList");
            if (pl != null) q.addProperty("productPriceId", s(pl.get(0).getAsJsonObject(), "id"));
            q.addProperty("orderType", i(a, "productType"));
            JsonObject o = makeOrder(q, user, false);
            if (q.has("paid")) pay(s(o, "id"), "wxpay");
        }
    }

    private void addPrices(JsonObject a, JsonArray list, JsonArray days, long from) {
        if (days == null) return;
        for (JsonElement d : days) {
            JsonObject over = d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
            long begin = from + (d.isJsonObject() ? l(over, "day") : d.getAsLong()) * DAY;
            JsonObject p = new JsonObject();
            p.addProperty("id", s(a, "id") + "-p" + (list.size() + 1));
            p.addProperty("productId", s(a, "id"));
            p.addProperty("beginDate", begin);
            p.addProperty("endDate", begin + DAY - 1000);
            for (String k : new String[]{"adultPrice", "childPrice", "adultAddProportion", "childAddProportion"}) p.add(k, a.get(k));
            p.add("numberLimits", a.get("numberLimitsPerDay"));
            p.addProperty("totalNumber", 0);
            for (Map.Entry<String, JsonElement> o : over.entrySet()) if (!o.getKey().equals("day")) p.add(o.getKey(), o.getValue());
            list.add(p);
            prices.put(s(p, "id"), p);
        }
    }

    // ---------------------------------------------------------------- accounts

    JsonObject userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) if (s(u, "mobile").equals(mobile)) return u;
        return null;
    }

    Object sendCaptcha(JsonObject q) {
        String mobile = s(q, "mobile"), type = s(q, "type");
        if (empty(mobile)) throw no("请输入手机号");
        if ("1".equals(type) && userByMobile(mobile) != null) throw no("该手机号已注册");
        if ("3".equals(type) && userByMobile(mobile) == null) throw no("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        sms.put(mobile, obj("mobile", mobile, "type", type, "code", code, "sentDate", now(), "validUntil", now() + 300_000L));
        System.out.println("[sms stand-in] " + mobile + " type " + type + " code " + code);
        return obj("coolSeconds", 60, "validSeconds", 300);
    }

    private void useCaptcha(String mobile, String type, String code) {
        JsonObject c = sms.get(mobile);
        if (c == null || !type.equals(s(c, "type")) || !s(c, "code").equals(code) || c.has("used")) throw no("验证码错误");
        if (l(c, "validUntil") < now()) throw no("验证码已过期，请重新获取");
        c.addProperty("used", true);
    }

    Object register(JsonObject q) {
        String mobile = s(q, "mobile"), password = s(q, "password");
        if (empty(mobile) || empty(password)) throw no("请输入手机号和密码");
        if (userByMobile(mobile) != null) throw no("该手机号已注册");
        useCaptcha(mobile, "1", s(q, "captcha"));
        JsonObject u = obj("id", id("u"), "mobile", mobile, "password", password, "userType", 1, "sex", 0, "status", 1,
                "createDate", now());
        users.put(s(u, "id"), u);
        return session(u);
    }

    Object login(JsonObject q) {
        JsonObject u = userByMobile(String.valueOf(s(q, "mobile")));
        if (u == null || !s(u, "password").equals(s(q, "password"))) throw no("手机号或密码错误");
        return session(u);
    }

    private JsonObject session(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, s(u, "id"));
        JsonObject v = userView(u);
        v.addProperty("accessToken", token);
        return v;
    }

    JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        String id = s(u, "id");
        int bound = count(cards.values(), c -> id.equals(s(c, "userId")));
        v.addProperty("imToken", "im-" + id);
        v.addProperty("orderedNum", count(orders.values(), o -> mine(o, id) && i(o, "status") == 1));
        v.addProperty("deliveredNum", count(orders.values(), o -> mine(o, id) && i(o, "status") == 3));
        v.addProperty("uncommentNum", count(comments.values(), c -> id.equals(s(c, "userId")) && i(c, "status") == 0));
        v.addProperty("bindCardNum", bound);
        v.addProperty("cardNum", bound);
        return v;
    }

    Object detail(JsonObject user, String token) {
        JsonObject v = userView(user);
        v.addProperty("accessToken", token);
        return v;
    }

    Object update(JsonObject q, JsonObject user) {
        for (String k : new String[]{"nickname", "email", "sex", "age", "icon", "contactNumber"})
            if (q.has(k) && !q.get(k).isJsonNull()) user.add(k, q.get(k));
        return null;
    }

    private void setPassword(JsonObject user, String password) {
        if (empty(password)) throw no("请输入新密码");
        user.addProperty("password", password);
        tokens.values().removeIf(s(user, "id")::equals);
    }

    Object updatePassword(JsonObject q, JsonObject user) {
        if (!s(user, "password").equals(s(q, "oldPassword"))) throw no("原密码错误");
        setPassword(user, s(q, "newPassword"));
        return null;
    }

    Object resetPassword(JsonObject q) {
        JsonObject u = userByMobile(String.valueOf(s(q, "mobile")));
        if (u == null) throw no("该手机号未注册");
        useCaptcha(s(u, "mobile"), "3", s(q, "captcha"));
        setPassword(u, s(q, "newPassword"));
        return null;
    }

    Object sendEmail(JsonObject q) {
        JsonObject u = userByMobile(String.valueOf(s(q, "mobile")));
        if (u == null) throw no("该手机号未注册");
        if (empty(s(u, "email"))) throw no("该账号未绑定邮箱");
        if (!s(u, "email").equalsIgnoreCase(String.valueOf(s(q, "email")))) throw no("邮箱与账号绑定的邮箱不一致");
        String password = UUID.randomUUID().toString().substring(0, 8);
        setPassword(u, password);
        mails.put(s(u, "mobile"), obj("mobile", s(u, "mobile"), "email", s(u, "email"), "password", password, "sentDate", now()));
        System.out.println("[mail stand-in] " + s(u, "email") + " new password " + password);
        return null;
    }

    Object logout(String token) {
        tokens.remove(token);
        return null;
    }

    // ---------------------------------------------------------------- catalogue

    Object cityList() {
        JsonArray out = new JsonArray();
        for (JsonObject c : cities) out.add(obj("id", s(c, "id"), "city", s(c, "city")));
        return out;
    }

    Object defaultCity(String city) {
        for (JsonObject c : cities) if (sameCity(s(c, "city"), city)) return s(c, "city");
        return defaultCity;
    }

    private static boolean sameCity(String a, String b) {
        return a != null && b != null && a.replaceAll("市$", "").equals(b.trim().replaceAll("市$", ""));
    }

    Object adList() { return seed.getAsJsonObject("home"); }

    Object banners(String position) {
        JsonArray out = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banners")) if (s(b.getAsJsonObject(), "position").equals(position)) out.add(b);
        return out;
    }

    Object typeList(String productType) {
        return types(t -> s(t, "productType").equals(productType));
    }

    Object typeListBySubject(String subject) {
        return types(t -> "2".equals(s(t, "productType")) && (subject.equals(s(t, "subject")) || subject.equals(s(t, "subjectId"))));
    }

    private JsonArray types(Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement t : seed.getAsJsonArray("types"))
            if (p.test(t.getAsJsonObject())) out.add(obj("id", s(t.getAsJsonObject(), "id"), "name", s(t.getAsJsonObject(), "name")));
        return out;
    }

    Object subjects() { return seed.getAsJsonArray("subjects"); }

    static boolean banned(JsonObject a) {
        String begin = s(a, "beginForbiddenDate"), end = s(a, "endForbiddenDate");
        return begin != null && Long.parseLong(begin) < now() && (end == null || Long.parseLong(end) >= now());
    }

    /** An activity as the app reads it: a copy with the viewer's and the position's fields. */
    JsonObject actView(JsonObject a, JsonObject user, Double lat, Double lng, boolean detail) {
        JsonObject v = a.deepCopy();
        String id = s(a, "id");
        v.remove("partnerUserId");
        v.addProperty("isCollection", user != null && collected(user, id) ? 1 : 0);
        v.addProperty("hasChildActivity", acts.values().stream().anyMatch(c -> id.equals(s(c, "parentId"))) ? 1 : 0);
        if (lat != null && lng != null) v.addProperty("distance", distance(lat, lng, d(a, "latitude"), d(a, "longitude")));
        if (!detail) for (String k : new String[]{"priceList", "introduce", "instructions"}) v.remove(k);
        else if (a.has("priceList")) {
            JsonArray list = new JsonArray();
            for (JsonElement p : a.getAsJsonArray("priceList")) if (l(p.getAsJsonObject(), "endDate") >= now()) list.add(p);
            v.add("priceList", list);
        }
        return v;
    }

    private static long distance(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, dLat = (lat2 - lat1) * r, dLng = (lng2 - lng1) * r;
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }

    Object activityList(JsonObject q, JsonObject user) {
        Set<String> types = new HashSet<>();
        for (String t : String.valueOf(s(q, "productType")).split(",")) if (!t.trim().isEmpty() && !t.trim().equals("0") && !t.equals("null")) types.add(t.trim());
        String city = s(q, "city"), district = s(q, "district"), keyword = s(q, "keyword"), typeId = s(q, "typeId");
        String subject = s(q, "subject"), organizer = s(q, "organizerId"), parent = s(q, "parentId");
        Integer age = i(q, "ageRange"), sort = i(q, "sortType");
        Double lat = q.has("latitude") && !q.get("latitude").isJsonNull() ? d(q, "latitude") : null;
        Double lng = q.has("longitude") && !q.get("longitude").isJsonNull() ? d(q, "longitude") : null;
        if ("0".equals(parent) || empty(parent)) parent = null;
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : acts.values()) {
            if (!types.isEmpty() && !types.contains(s(a, "productType"))) continue;
            if (parent == null ? a.has("parentId") : !parent.equals(s(a, "parentId"))) continue;
            if (!empty(city) && !sameCity(s(a, "city"), city)) continue;
            if (!empty(district) && !district.equals(s(a, "district")) && !sameCity(s(a, "city"), district)) continue;
            if (!empty(keyword) && !String.join("|", a.has("organizerName") ? s(a, "organizerName") : "", s(a, "name"), s(a, "address"),
                    s(a, "description")).contains(keyword.trim())) continue;
            if (!empty(typeId) && !typeId.equals(s(a, "typeId"))) continue;
            if (!empty(subject) && !subject.equals(s(a, "subject")) && !subject.equals(s(a, "subjectId"))) continue;
            if (!empty(organizer) && !organizer.equals(s(a, "organizerId"))) continue;
            if (age != null && !age.equals(i(a, "ageRange")) && (age == 0 || !Integer.valueOf(0).equals(i(a, "ageRange")))) continue;
            JsonObject v = actView(a, user, lat, lng, false);
            if (parent != null && !v.has("distance")) v.addProperty("distance", 0);
            hits.add(v);
        }
        Comparator<JsonObject> c = null;
        switch (sort == null ? 0 : sort) {
            case 1: c = by("homePageRank", false); break;
            case 2: c = by("cardPageRank", false); break;
            case 3: c = by("score", true); break;
            case 4: c = by("score", false); break;
            case 5: c = by("distance", false); break;
            case 6: c = by("distance", true); break;
            case 7: c = by("orderCount", true); break;
            case 8: c = by("orderCount", false); break;
            case 9: c = by("price", true); break;
            case 10: c = by("price", false); break;
        }
        if (c != null) hits.sort(c);
        return page(hits, q);
    }

    /** Orders by a number field; records without it go last either way. */
    private static Comparator<JsonObject> by(String key, boolean desc) {
        return Comparator.comparingDouble(o -> {
            Double v = o.has(key) && !o.get(key).isJsonNull() ? d(o, key) : null;
            return v == null ? Double.MAX_VALUE : desc ? -v : v;
        });
    }

    Object activityDetail(JsonObject q, JsonObject user) {
        JsonObject a = acts.get(String.valueOf(s(q, "id")));
        if (a == null) throw no("活动不存在");
        Double lat = q.has("latitude") && !q.get("latitude").isJsonNull() ? d(q, "latitude") : null;
        Double lng = q.has("longitude") && !q.get("longitude").isJsonNull() ? d(q, "longitude") : null;
        return actView(a, user, lat, lng, true);
    }

    private JsonObject act(String id) {
        JsonObject a = id == null ? null : acts.get(id);
        if (a == null) throw no("商品不存在");
        return a;
    }

    // ---------------------------------------------------------------- collections

    private boolean collected(JsonObject user, String productId) {
        return collections.stream().anyMatch(c -> s(c, "userId").equals(s(user, "id")) && s(c, "productId").equals(productId));
    }

    Object saveCollection(String productId, JsonObject user) {
        act(productId);
        if (!collected(user, productId))
            collections.add(obj("id", id("col"), "userId", s(user, "id"), "productId", productId, "createDate", now()));
        return null;
    }

    Object deleteCollection(String id, JsonObject user) {
        collections.removeIf(c -> s(c, "userId").equals(s(user, "id")) && (s(c, "productId").equals(id) || s(c, "id").equals(id)));
        return null;
    }

    Object collectionList(JsonObject q, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (int k = collections.size() - 1; k >= 0; k--) {
            JsonObject c = collections.get(k);
            if (s(c, "userId").equals(s(user, "id"))) out.add(actView(acts.get(s(c, "productId")), user, null, null, false));
        }
        return page(out, q);
    }

    // ---------------------------------------------------------------- comments

    private JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy(), u = users.get(s(c, "userId"));
        v.add("activity", actView(acts.get(s(c, "targetId")), null, null, null, false));
        String nick = empty(s(u, "nickname")) ? s(u, "mobile").replaceAll("(\\d{3})\\d{4}(\\d+)", "$1****$2") : s(u, "nickname");
        v.add("user", obj("id", s(u, "id"), "icon", s(u, "icon"), "nickname", nick));
        return v;
    }

    Object commentList(JsonObject q) {
        String target = String.valueOf(s(q, "targetId"));
        Integer type = i(q, "targetType");
        List<JsonObject> out = comments.values().stream()
                .filter(c -> i(c, "status") == 1 && target.equals(s(c, "targetId")) && (type == null || type.equals(i(c, "targetType"))))
                .sorted(Comparator.comparingLong(c -> -l(c, "updateDate"))).map(this::commentView).collect(Collectors.toList());
        return page(out, q);
    }

    Object uncommentList(JsonObject q, JsonObject user) {
        List<JsonObject> out = comments.values().stream()
                .filter(c -> i(c, "status") == 0 && s(c, "userId").equals(s(user, "id")))
                .sorted(Comparator.comparingLong(c -> l(c, "createDate"))).map(this::commentView).collect(Collectors.toList());
        return page(out, q);
    }

    private JsonObject pendingComment(JsonObject user, JsonObject a, JsonObject order) {
        JsonObject c = obj("id", id("cm"), "userId", s(user, "id"), "targetId", s(a, "id"), "targetType", i(a, "productType"),
                "status", 0, "createDate", now(), "totalNumber", 1, "totalPrice", 0);
        if (order != null) {
            c.add("totalNumber", order.get("totalNumber"));
            c.addProperty("orderId", s(order, "id"));
            c.addProperty("orderSn", s(order, "sn"));
            c.add("totalPrice", order.get("discountPrice"));
        }
        comments.put(s(c, "id"), c);
        return c;
    }

    Object commitComment(JsonObject q, JsonObject user) {
        JsonObject c = comments.get(String.valueOf(s(q, "commentId")));
        if (c == null || i(c, "status") != 0 || !s(c, "userId").equals(s(user, "id"))) throw no("评价不存在或已评价");
        int env = i(q, "envScore") == null ? 0 : i(q, "envScore"), serv = i(q, "servScore") == null ? 0 : i(q, "servScore");
        c.addProperty("content", s(q, "content") == null ? "" : s(q, "content"));
        c.addProperty("envScore", env);
        c.addProperty("servScore", serv);
        c.addProperty("updateDate", now());
        c.addProperty("status", 1);
        if (env + serv > 0) {
            double score = env > 0 && serv > 0 ? (env + serv) / 2.0 : env + serv;
            JsonObject a = acts.get(s(c, "targetId"));
            long n = a.has("scoreCount") ? l(a, "scoreCount") : 0;
            a.addProperty("score", round((d(a, "score") * n + score) / (n + 1), 1));
            a.addProperty("scoreCount", n + 1);
        }
        JsonObject o = orders.get(String.valueOf(s(c, "orderId")));
        if (o != null && i(o, "status") == 6) o.addProperty("status", 4);
        return null;
    }

    // ---------------------------------------------------------------- addresses

    private List<JsonObject> addressesOf(JsonObject user) {
        return addresses.stream().filter(a -> s(a, "userId").equals(s(user, "id"))).collect(Collectors.toList());
    }

    private JsonObject address(String id, JsonObject user) {
        for (JsonObject a : addressesOf(user)) if (s(a, "id").equals(id)) return a;
        throw no("地址不存在");
    }

    Object addressList(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject a : addressesOf(user)) out.add(a.deepCopy());
        return out;
    }

    Object defaultAddress(JsonObject user) {
        for (JsonObject a : addressesOf(user)) if (i(a, "status") == 2) return a.deepCopy();
        return null;
    }

    Object saveAddress(JsonObject q, JsonObject user) {
        JsonObject a = obj("id", id("ad"), "userId", s(user, "id"), "status", addressesOf(user).isEmpty() ? 2 : 1);
        for (String k : new String[]{"name", "telephone", "province", "city", "district", "address"}) a.addProperty(k, s(q, k));
        addresses.add(a);
        return null;
    }

    Object updateAddress(JsonObject q, JsonObject user) {
        JsonObject a = address(s(q, "id"), user);
        for (String k : new String[]{"name", "telephone", "province", "city", "district", "address"}) if (s(q, k) != null) a.addProperty(k, s(q, k));
        return null;
    }

    Object setDefaultAddress(String id, JsonObject user) {
        JsonObject chosen = address(id, user);
        for (JsonObject a : addressesOf(user)) a.addProperty("status", a == chosen ? 2 : 1);
        return null;
    }

    Object deleteAddress(String id, JsonObject user) {
        JsonObject a = address(id, user);
        addresses.remove(a);
        List<JsonObject> rest = addressesOf(user);
        if (i(a, "status") == 2 && !rest.isEmpty()) rest.get(0).addProperty("status", 2);
        return null;
    }

    // ---------------------------------------------------------------- orders

    /** What an order for this request costs and how many places are left; refuses what cannot be ordered. */
    private JsonObject quote(JsonObject q, boolean checkSale) {
        int type = i(q, "orderType") == null ? 0 : i(q, "orderType");
        if (type == 1) {
            int quantity = Math.max(1, i(q, "quantity") == null ? 1 : i(q, "quantity"));
            double unit = d(card, "price");
            return obj("type", 1, "n", quantity, "quantity", quantity, "unit", unit, "orderPrice", round(unit * quantity, 2), "limit", 999);
        }
        JsonObject a = act(s(q, "productId"));
        type = i(a, "productType");
        if (checkSale && banned(a)) throw no("该商品已被禁止销售：" + s(a, "forbiddenReason"));
        if (checkSale && i(a, "status") == 4) throw no("名额已满");
        if (checkSale && i(a, "status") == 5) throw no("活动已结束");
        JsonObject z = obj("type", type, "quantity", 1);
        if (type == 2) {
            int n = i(q, "totalNumber") == null ? 1 : i(q, "totalNumber");
            int limit = a.has("numberLimits") ? i(a, "numberLimits") - i(a, "totalNumber") : 999;
            if (n <= 0) throw no("请选择报名人数");
            if (n > limit) throw no(limit <= 0 ? "名额已满" : "名额不足，剩余" + limit + "个名额");
            return merge(z, obj("n", n, "unit", d(a, "price"), "orderPrice", round(d(a, "price") * n, 2), "limit", limit));
        }
        JsonObject p = prices.get(String.valueOf(s(q, "productPriceId")));
        if (p == null || !s(p, "productId").equals(s(a, "id"))) throw no("请选择报名日期");
        if (checkSale && l(p, "endDate") < now()) throw no("该日期已过，请重新选择");
        int adult = Math.max(0, i(q, "adultNumber") == null ? 0 : i(q, "adultNumber"));
        int child = Math.max(0, i(q, "childNumber") == null ? 0 : i(q, "childNumber"));
        int limit = i(p, "numberLimits") - i(p, "totalNumber");
        if (adult + child <= 0) throw no("请选择报名人数");
        if (adult + child > limit) throw no(limit <= 0 ? "该日期名额已满" : "名额不足，剩余" + limit + "个名额");
        double price = (adult > 0 ? d(p, "adultPrice") * (1 + (adult - 1) * d(p, "adultAddProportion")) : 0)
                + (child > 0 ? d(p, "childPrice") * (1 + (child - 1) * d(p, "childAddProportion")) : 0);
        return merge(z, obj("n", adult + child, "adult", adult, "child", child, "unit", d(p, "adultPrice"),
                "orderPrice", round(price, 2), "limit", limit, "priceId", s(p, "id")));
    }

    Object calculatePrice(JsonObject q) {
        JsonObject z = quote(q, true);
        return obj("orderPrice", z.get("orderPrice"), "limit", z.get("limit"));
    }

    Object createOrder(JsonObject q, JsonObject user) { return orderView(makeOrder(q, user, true)); }

    private JsonObject makeOrder(JsonObject q, JsonObject user, boolean checkSale) {
        JsonObject z = quote(q, checkSale);
        int type = i(z, "type"), n = i(z, "n");
        JsonObject o = obj("id", id("o"), "sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (seq % 10000),
                "userId", s(user, "id"), "orderType", type, "status", 1, "quantity", z.get("quantity"), "totalNumber", n,
                "discountPrice", z.get("orderPrice"), "totalPrice", z.get("orderPrice"), "createDate", now());
        o.add("goods", obj("quantity", z.get("quantity"), "totalNumber", n, "price", z.get("unit")));
        for (String k : new String[]{"receiverName", "receiverTel", "receiverAddr"}) o.addProperty(k, s(q, k));
        if (type == 1) {
            o.addProperty("productId", s(card, "id"));
            o.addProperty("name", s(card, "name"));
            o.addProperty("image", s(card, "image").split(",")[0]);
            o.addProperty("beginDate", now());
        } else {
            JsonObject a = acts.get(s(q, "productId"));
            o.addProperty("productId", s(a, "id"));
            for (String k : new String[]{"name", "organizerId", "organizerName", "organizerLogo"}) o.add(k, a.get(k));
            o.addProperty("image", String.valueOf(s(a, "image")).split(",")[0]);
            o.addProperty("beginDate", a.has("beginDate") ? l(a, "beginDate") : now());
            if (type != 2) {
                JsonObject p = prices.get(s(z, "priceId"));
                o.addProperty("productPriceId", s(p, "id"));
                o.addProperty("beginDate", l(p, "beginDate"));
                o.add("adultNumber", z.get("adult"));
                o.add("childNumber", z.get("child"));
                p.addProperty("totalNumber", i(p, "totalNumber") + n);
            }
            a.addProperty("totalNumber", (a.has("totalNumber") ? i(a, "totalNumber") : 0) + n);
        }
        orders.put(s(o, "id"), o);
        return o;
    }

    private void release(JsonObject o) {
        if (i(o, "orderType") == 1) return;
        int n = i(o, "totalNumber");
        JsonObject a = acts.get(s(o, "productId")), p = prices.get(String.valueOf(s(o, "productPriceId")));
        a.addProperty("totalNumber", Math.max(0, i(a, "totalNumber") - n));
        if (p != null) p.addProperty("totalNumber", Math.max(0, i(p, "totalNumber") - n));
    }

    private static boolean mine(JsonObject o, String userId) {
        return userId.equals(s(o, "userId")) && !o.has("deleted");
    }

    private JsonObject order(String id, JsonObject user) {
        JsonObject o = id == null ? null : orders.get(id);
        if (o == null || !mine(o, s(user, "id"))) throw no("订单不存在");
        return o;
    }

    private JsonObject orderView(JsonObject o) {
        JsonObject v = o.deepCopy(), a = acts.get(s(o, "productId"));
        if (a != null) for (String k : new String[]{"beginForbiddenDate", "endForbiddenDate", "forbiddenReason"}) if (a.has(k)) v.add(k, a.get(k));
        return v;
    }

    private boolean orderBanned(JsonObject o) {
        JsonObject a = acts.get(s(o, "productId"));
        return a != null && banned(a);
    }

    Object orderList(JsonObject q, JsonObject user) {
        Integer status = i(q, "status"), forbidden = i(q, "forbiddenOrder");
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(orders.values());
        for (int k = all.size() - 1; k >= 0; k--) {
            JsonObject o = all.get(k);
            if (!mine(o, s(user, "id")) || status != null && !status.equals(i(o, "status"))) continue;
            if (forbidden != null && forbidden == 1 && !orderBanned(o)) continue;
            out.add(orderView(o));
        }
        return page(out, q);
    }

    Object orderDetail(String id, JsonObject user) { return orderView(order(id, user)); }

    Object cancelOrder(String id, JsonObject user) {
        JsonObject o = order(id, user);
        if (i(o, "status") != 1) throw no("只有待付款的订单可以取消");
        o.addProperty("status", 5);
        release(o);
        return null;
    }

    Object deleteOrder(String id, JsonObject user) {
        JsonObject o = order(id, user);
        int st = i(o, "status");
        if (st != 4 && st != 5 && st != 7) throw no("当前订单状态不能删除");
        o.addProperty("deleted", true);
        return null;
    }

    Object confirmReceipt(String id, JsonObject user) {
        JsonObject o = order(id, user);
        if (i(o, "status") != 3) throw no("订单不是待收货状态");
        o.addProperty("status", 4);
        return null;
    }

    Object afterSales(JsonObject q, JsonObject user) {
        JsonObject o = order(s(q, "orderId"), user);
        Integer type = i(q, "serviceType");
        if (i(o, "status") != 6 || i(o, "orderType") < 3) throw no("该订单不能申请售后");
        if (o.has("afterSaleStatus")) throw no("该订单已申请过售后");
        if (type == null || type < 1 || type > 2) throw no("请选择售后类型");
        o.addProperty("afterSaleType", type);
        o.addProperty("afterSaleStatus", 1);
        return null;
    }

    Object countForbidden(JsonObject user) {
        String id = s(user, "id");
        return obj("payCount", count(orders.values(), o -> mine(o, id) && i(o, "status") == 1 && orderBanned(o)),
                "commentCount", count(orders.values(), o -> mine(o, id) && i(o, "status") == 6 && orderBanned(o)));
    }

    Object logistics(JsonObject q) {
        JsonArray t = traces.get(s(q, "expCode") + "|" + s(q, "expNo"));
        return obj("shipperCode", s(q, "expCode"), "logisticCode", s(q, "expNo"), "traces", t == null ? new JsonArray() : t.deepCopy());
    }

    // ---------------------------------------------------------------- payment (the provider is outside)

    Object wxpay(JsonObject q, JsonObject user) {
        JsonObject o = payable(q, user);
        // No prepay order is placed with WeChat Pay, which is what issues a real prepayid, and
        // whose app SDK needs a sign computed over these fields with the merchant key. Here appid
        // and partnerid are fixed, prepayid is wx plus the order id, and sign is the literal
        // STANDIN.
        return obj("appid", "wxstandin000000", "partnerid", "1900000000", "prepayid", "wx" + s(o, "id"),
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(now() / 1000),
                "packageValue", "Sign=WXPay", "sign", "STANDIN", "orderId", s(o, "id"));
    }

    Object alipay(JsonObject q, JsonObject user) {
        JsonObject o = payable(q, user);
        // An Alipay SDK order string carries a signature made with the merchant's private key.
        // This one is built locally with a fixed app_id and the literal sign STANDIN, so it is not
        // a payable Alipay request.
        return "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=" + s(o, "id") + "&total_amount="
                + String.format("%.2f", d(o, "discountPrice")) + "&subject=" + s(o, "name") + "&sign=STANDIN";
    }

    private JsonObject payable(JsonObject q, JsonObject user) {
        JsonObject o = order(s(q, "orderId"), user);
        if (i(o, "status") != 1) throw no("订单不是待付款状态");
        if (i(o, "orderType") != 1 && orderBanned(o)) throw no("该商品已被禁止销售，无法支付");
        return o;
    }

    /** The provider's callback: the order is paid. */
    Object pay(String orderId, String channel) {
        JsonObject o = orderId == null ? null : orders.get(orderId);
        if (o == null) throw no("订单不存在");
        if (i(o, "status") != 1) throw no("订单不是待付款状态");
        o.addProperty("payType", channel);
        o.addProperty("payDate", now());
        if (i(o, "orderType") == 1) {
            o.addProperty("status", 2);
        } else {
            JsonObject a = acts.get(s(o, "productId"));
            o.addProperty("status", 6);
            o.addProperty("commitId", s(pendingComment(users.get(s(o, "userId")), a, o), "id"));
            a.addProperty("orderCount", (a.has("orderCount") ? i(a, "orderCount") : 0) + 1);
        }
        return null;
    }

    // ---------------------------------------------------------------- back office

    Object ship(String orderId, String company, String code, String number) {
        JsonObject o = orderId == null ? null : orders.get(orderId);
        if (o == null) throw no("订单不存在");
        if (i(o, "status") != 2) throw no("只有待发货的订单可以发货");
        company = empty(company) ? "顺丰速运" : company;
        code = empty(code) ? "SF" : code;
        number = empty(number) ? code + (100_000_000_000L + rnd.nextInt(1_000_000_000)) : number;
        o.addProperty("expressCompany", company);
        o.addProperty("expressCompanyCode", code);
        o.addProperty("expressNumber", number);
        o.addProperty("status", 3);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String to = empty(s(o, "receiverAddr")) ? "收件地址" : s(o, "receiverAddr");
        JsonArray t = new JsonArray();
        t.add(obj("acceptTime", f.format(new Date(now())), "acceptStation", "快件已到达派送网点，正在派送至" + to, "remark", "派送中"));
        t.add(obj("acceptTime", f.format(new Date(now() - 3 * 3600_000L)), "acceptStation", "快件已从杭州转运中心发出", "remark", "运输中"));
        t.add(obj("acceptTime", f.format(new Date(now() - 6 * 3600_000L)), "acceptStation", company + "已揽收", "remark", "已揽件"));
        traces.put(code + "|" + number, t);
        JsonArray issued = new JsonArray();
        if (i(o, "orderType") == 1) for (int k = 0; k < i(o, "quantity"); k++) {
            JsonObject c = obj("id", "QQC" + (++seq), "cardNumber", "8800" + (500_000 + seq), "orderId", orderId);
            cards.put(s(c, "id"), c);
            issued.add(c);
        }
        JsonObject v = orderView(o);
        v.add("issuedCards", issued);
        return v;
    }

    Object completeAfterSales(String orderId) {
        JsonObject o = orderId == null ? null : orders.get(orderId);
        if (o == null || !Integer.valueOf(1).equals(i(o, "afterSaleStatus"))) throw no("该订单没有待处理的售后申请");
        o.addProperty("afterSaleStatus", 2);
        if (i(o, "afterSaleType") == 1) {
            o.addProperty("status", 7);
            release(o);
            JsonObject c = comments.get(String.valueOf(s(o, "commitId")));
            if (c != null && i(c, "status") == 0) comments.remove(s(c, "id"));
        }
        return orderView(o);
    }

    Object ban(String id, String reason, boolean on) {
        JsonObject a = act(id);
        a.remove("endForbiddenDate");
        if (on) {
            a.addProperty("beginForbiddenDate", String.valueOf(now() - 1000));
            a.addProperty("forbiddenReason", empty(reason) ? "该商品已被平台禁止销售" : reason);
        } else a.remove("beginForbiddenDate");
        return actView(a, null, null, null, false);
    }

    Object lastSms(String mobile) {
        JsonObject c = sms.get(String.valueOf(mobile));
        if (c == null) throw no("没有发给该手机号的验证码");
        return c;
    }

    Object lastMail(String mobile) {
        JsonObject m = mails.get(String.valueOf(mobile));
        if (m == null) throw no("没有发给该手机号的邮件");
        return m;
    }

    // ---------------------------------------------------------------- year card and partners

    Object cardDetail() {
        JsonObject v = card.deepCopy();
        int sold = 0;
        for (JsonObject o : orders.values()) if (i(o, "orderType") == 1 && i(o, "status") >= 2 && i(o, "status") <= 4) sold += i(o, "quantity");
        v.addProperty("sales", i(card, "sales") + sold);
        return v;
    }

    private JsonObject cardById(String id) {
        if (id == null) return null;
        if (cards.containsKey(id)) return cards.get(id);
        for (JsonObject c : cards.values()) if (id.equals(s(c, "cardNumber"))) return c;
        return null;
    }

    private JsonObject cardView(JsonObject c) {
        JsonObject v = c.deepCopy();
        v.addProperty("name", s(card, "name"));
        if (!v.has("sex")) v.addProperty("sex", 0);
        return v;
    }

    Object bindCard(JsonObject q, JsonObject user) {
        JsonObject c = cardById(s(q, "cardId"));
        if (c == null) throw no("卡号不存在");
        if (c.has("userId")) throw no("该卡已被绑定");
        c.addProperty("userId", s(user, "id"));
        c.addProperty("age", i(q, "age"));
        c.addProperty("sex", i(q, "sex") == null ? 0 : i(q, "sex"));
        c.addProperty("photo", s(q, "photo"));
        c.addProperty("bindDate", now());
        return null;
    }

    Object myCards(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cards.values()) if (s(user, "id").equals(s(c, "userId"))) out.add(cardView(c));
        return out;
    }

    Object cardUseRecords(JsonObject q, JsonObject user) {
        String only = s(q, "userCardId");
        List<JsonObject> out = new ArrayList<>();
        for (int k = useRecords.size() - 1; k >= 0; k--) {
            JsonObject r = useRecords.get(k);
            if (s(r, "userId").equals(s(user, "id")) && (empty(only) || only.equals(s(r, "userCardId")))) out.add(r.deepCopy());
        }
        return page(out, q);
    }

    private void partner(JsonObject user) {
        if (i(user, "userType") != 2) throw no("您不是核销方账号");
    }

    Object partnerActivities(JsonObject user) {
        partner(user);
        JsonArray out = new JsonArray();
        for (JsonObject a : acts.values()) if (s(user, "id").equals(s(a, "partnerUserId"))) out.add(actView(a, null, null, null, false));
        return out;
    }

    Object cardVerify(JsonObject q, JsonObject user) {
        partner(user);
        JsonObject a = acts.get(String.valueOf(s(q, "activityId")));
        if (a == null || !s(user, "id").equals(s(a, "partnerUserId"))) throw no("该活动不属于您");
        JsonObject c = cardById(s(q, "userCardId"));
        if (c == null) throw no("无效的亲亲卡");
        if (!c.has("userId")) throw no("该卡尚未绑定");
        return cardView(c);
    }

    Object approve(JsonObject q, JsonObject user) {
        JsonObject c = cardById(s((JsonObject) cardVerify(q, user), "id")), a = acts.get(s(q, "activityId"));
        useRecords.add(obj("id", id("r"), "userCardId", s(c, "id"), "cardNumber", s(c, "cardNumber"), "userId", s(c, "userId"),
                "activityId", s(a, "id"), "activityName", s(a, "name"), "partnerId", s(user, "id"), "useDate", now()));
        pendingComment(users.get(s(c, "userId")), a, null);
        return null;
    }

    Object partnerRecords(JsonObject q, JsonObject user) {
        partner(user);
        List<JsonObject> out = new ArrayList<>();
        for (int k = useRecords.size() - 1; k >= 0; k--) {
            JsonObject r = useRecords.get(k);
            if (!s(r, "partnerId").equals(s(user, "id"))) continue;
            JsonObject v = cardView(cards.get(s(r, "userCardId")));
            for (String f : new String[]{"useDate", "activityId", "activityName"}) v.add(f, r.get(f));
            out.add(v);
        }
        return page(out, q);
    }

    Object feedback(JsonObject q, JsonObject user) {
        if (empty(s(q, "content"))) throw no("请输入反馈内容");
        feedback.add(obj("id", id("f"), "userId", s(user, "id"), "content", s(q, "content"), "telephone", s(q, "telephone"), "createDate", now()));
        return null;
    }

    // ---------------------------------------------------------------- helpers

    static JsonObject page(List<JsonObject> all, JsonObject q) {
        int num = Math.max(1, i(q, "pageNum") == null ? 1 : i(q, "pageNum"));
        int size = i(q, "pageSize") == null || i(q, "pageSize") <= 0 ? 10 : i(q, "pageSize");
        JsonArray content = new JsonArray();
        for (int k = (num - 1) * size; k < Math.min(all.size(), num * size); k++) content.add(all.get(k));
        return obj("content", content, "totalPages", (all.size() + size - 1) / size, "totalElements", all.size(), "number", num, "size", size);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            Object v = kv[k + 1];
            if (v instanceof JsonElement) o.add((String) kv[k], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[k], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[k], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[k], v.toString());
        }
        return o;
    }

    private static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) into.add(e.getKey(), e.getValue());
        return into;
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) out.add(e.getAsJsonObject());
        return out;
    }

    private static <T> int count(Iterable<T> all, Predicate<T> p) {
        int n = 0;
        for (T t : all) if (p.test(t)) n++;
        return n;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer i(JsonObject o, String k) {
        String v = s(o, k);
        return v == null || v.isEmpty() ? null : (int) Double.parseDouble(v);
    }

    static long l(JsonObject o, String k) { return o.get(k).getAsLong(); }

    static double d(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static Number round(double v, int places) {
        double f = Math.pow(10, places), r = Math.round(v * f) / f;
        return r == Math.rint(r) ? (Number) (long) r : (Number) r;
    }

    static boolean empty(String v) { return v == null || v.trim().isEmpty(); }

    static Refused no(String message) { return new Refused(message); }

    static long now() { return System.currentTimeMillis(); }

    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private String id(String prefix) { return prefix + (++seq); }
}
