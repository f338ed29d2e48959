/*
 * Stand-in for the app's two back ends, which cannot be reached from here:
 *  - the ticket/account server of com.brinevia.http.WebApi (POST /rest-api/v1/..., answers are bare JSON,
 *    errors are {"errcode","errmsg"}), and
 *  - the crowdfunding server of com.brinevia.okhttp.OKHttpAPI (POST /v2/crowdfunding/..., answers are
 *    {"code":"00000","msg","data"}, errors carry another code).
 * One JDK HttpServer on 127.0.0.1 serves both path families from state kept in memory, seeded from the
 * JSON file named by the system property "seed.file" (default stubs/server/seed.json). Point the app at it
 * with -Dapi.server=http://127.0.0.1:PORT/ and -Dcrowd.server=http://127.0.0.1:PORT/.
 * SMS codes are written to the log, as an SMS gateway would send them. WeChat/Alipay prepay and sign calls
 * only answer what the SDKs need; nothing but wallet pay (action 36) marks an order paid.
 */
package com.brinevia.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each request is handled under a lock on the server object, so all the in-memory maps are used by
 * one thread at a time. The body is parsed into a JsonObject (an empty body gives {}), and the
 * path prefix picks the v1 or v2 switch, whose helpers read fields through str, num and integer,
 * turning a missing field into "" or 0. An ApiError thrown by a helper becomes that family's error
 * shape, and any other RuntimeException becomes the generic error 9999 or 99999. For tickets, lock
 * moves seats into a run's lock count, walletPay moves them from lock to sale and issues tickets,
 * unlock releases them, and refund returns seats and money to the wallet.
 */
public class StubServer {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final Gson OUT = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random rnd = new Random();

    private final HttpServer http;
    private final ExecutorService pool;

    // ---- state ----
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, Long> smsExpiry = new HashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final Map<String, Run> runs = new LinkedHashMap<>();
    private final Map<String, JsonObject> gps = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final List<Ticket> tickets = new ArrayList<>();
    private final List<JsonObject> refunds = new ArrayList<>();
    private final Map<String, JsonObject> couponCodes = new LinkedHashMap<>();
    private final Map<Integer, Coupon> coupons = new LinkedHashMap<>();
    private final List<JsonObject> rechargeTypes = new ArrayList<>();
    private final Map<Integer, Recharge> recharges = new LinkedHashMap<>();
    private final Set<String> votes = new HashSet<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, String> config = new HashMap<>();
    private JsonObject shareTemplate = new JsonObject();
    private final Map<Integer, Project> projects = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> partners = new HashMap<>();
    private final Map<String, CrowdOrder> crowdOrders = new LinkedHashMap<>();
    private final Set<String> favourites = new HashSet<>();
    private int orderSeq = 100000, rechargeSeq = 500000, couponSeq = 0, itemSeq = 0, refundSeq = 0, crowdSeq = 0,
            poiSeq = 0, timeSeq = 100, lineSeq = 3000;

    static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static class User {
        String id, phone, nick, created, lastLogin;
        double money;
        final List<JsonObject> consumes = new ArrayList<>();
    }

    static class Line {
        String id, initiator, initiaTime;
        int status, voteCount;
        JsonObject src;
        List<JsonObject> times = new ArrayList<>(), stops = new ArrayList<>();
        JsonArray track = new JsonArray();
    }

    static class Run {
        String id, time;
        Line line;
        LocalDate date;
        int seats, lock, sale, nextSeat = 1;

        int empty() {
            return seats - lock - sale;
        }
    }

    static class Order {
        int no, status;
        User user;
        Line line;
        String time, create, commit, cancel, payType = "", payNo = "";
        double total, paid, refunded;
        Coupon coupon;
        final List<Item> items = new ArrayList<>();

        int count() {
            int n = 0;
            for (Item i : items) n += i.count;
            return n;
        }
    }

    static class Item {
        int id, count, status;
        Run run;
        String cancel;
    }

    static class Ticket {
        Item item;
        User user;
        JsonObject json;
    }

    static class Coupon {
        int id, status, orderNo;
        User user;
        JsonObject tpl;
        String useTime;
    }

    static class Recharge {
        int no, status;
        User user;
        JsonObject type;
        double before;
        String created;
    }

    static class Project {
        int id, type;
        long start, end;
        JsonObject src;
        Line line;
        String time;
    }

    static class CrowdOrder {
        String no, userId, contact, phone, remark, userTime, getOn, getOff, payType = "", payNo = "";
        Project project;
        JsonObject item;
        int count, status;
        double money;
        long created, paidAt;
    }

    // ------------------------------------------------------------------ life cycle

    private StubServer(int port) throws IOException {
        seed(JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                System.getProperty("seed.file", "stubs/server/seed.json"))), StandardCharsets.UTF_8)).getAsJsonObject());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last code sent to this phone by action 12 (null if none). */
    public synchronized String smsCode(String phone) {
        return lastSms.get(phone);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        String base = "http://127.0.0.1:" + s.port() + "/";
        System.out.println("stub server listening on " + base);
        System.out.println("  -Dapi.server=" + base);
        System.out.println("  -Dcrowd.server=" + base);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replace("\uFEFF", "");
        boolean v2 = path.startsWith("/v2/crowdfunding/");
        String out;
        int status = 200;
        synchronized (this) {
            try {
                JsonObject q = body.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
                JsonElement r;
                if (v2) r = v2(path.substring("/v2/crowdfunding/".length()), q);
                else if (path.startsWith("/rest-api/v1/")) r = v1(path.substring("/rest-api/v1/".length()), q);
                else r = null;
                if (r == null) {
                    status = 404;
                    out = "{}";
                } else {
                    out = v2 ? OUT.toJson(obj("code", "00000", "msg", "成功", "data", r)) : OUT.toJson(r);
                }
            } catch (ApiError e) {
                out = v2 ? OUT.toJson(obj("code", e.code, "msg", e.getMessage(), "data", JsonNull.INSTANCE))
                        : OUT.toJson(obj("errcode", e.code, "errmsg", e.getMessage()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                out = v2 ? OUT.toJson(obj("code", "99999", "msg", "请求数据错误", "data", JsonNull.INSTANCE))
                        : OUT.toJson(obj("errcode", "9999", "errmsg", "请求数据错误"));
            }
        }
        System.out.println("[stub] " + path + " " + body + " -> " + status + " "
                + (out.length() > 300 ? out.substring(0, 300) + "..." : out));
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ------------------------------------------------------------------ seed

    private void seed(JsonObject s) {
        for (Map.Entry<String, JsonElement> e : s.getAsJsonObject("config").entrySet())
            config.put(e.getKey(), e.getValue().getAsString());
        shareTemplate = s.getAsJsonObject("share");
        for (JsonElement e : s.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = newUser(str(o, "Phone"), str(o, "Id"));
            u.nick = str(o, "NickName");
            u.money = num(o, "Money");
        }
        for (JsonElement e : s.getAsJsonArray("lines")) {
            JsonObject o = e.getAsJsonObject();
            Line l = new Line();
            l.src = o;
            l.id = str(o, "Id");
            l.status = integer(o, "Status");
            l.voteCount = integer(o, "VoteCount");
            l.initiator = str(o, "Initiator");
            l.initiaTime = LocalDateTime.now().minusDays(integer(o, "InitiaDaysAgo")).withNano(0).format(ISO);
            for (JsonElement t : o.getAsJsonArray("Times")) l.times.add(t.getAsJsonObject());
            for (JsonElement p : o.getAsJsonArray("Stops")) {
                JsonObject stop = p.getAsJsonObject();
                stop.addProperty("PoiId", ++poiSeq);
                l.stops.add(stop);
            }
            l.track = o.getAsJsonArray("Track");
            lines.add(l);
            if (l.status != 2) continue;
            Set<Integer> soldOut = new HashSet<>();
            if (o.has("SoldOutDays")) for (JsonElement d : o.getAsJsonArray("SoldOutDays")) soldOut.add(d.getAsInt());
            LocalDate today = LocalDate.now(), last = today.plusMonths(1).withDayOfMonth(today.plusMonths(1).lengthOfMonth());
            if (last.isBefore(today.plusDays(30))) last = today.plusDays(30);
            for (JsonObject t : l.times) {
                for (int d = 1; !today.plusDays(d).isAfter(last); d++) {
                    Run r = new Run();
                    r.line = l;
                    r.time = str(t, "Time");
                    r.date = today.plusDays(d);
                    r.id = l.id + "-" + r.date.format(DAY) + "-" + r.time.replace(":", "");
                    r.seats = integer(o, "SeatCount");
                    if (soldOut.contains(d)) r.sale = r.seats;
                    r.nextSeat = r.sale + 1;
                    runs.put(r.id, r);
                }
            }
        }
        for (JsonElement e : s.getAsJsonArray("rechargeTypes")) rechargeTypes.add(e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("coupons")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("BeginDate", LocalDate.now().plusDays(integer(c, "BeginInDays")) + "T00:00:00");
            c.addProperty("EndDate", LocalDate.now().plusDays(integer(c, "EndInDays")) + "T23:59:59");
            couponCodes.put(str(c, "CouponCode").toUpperCase(), c);
        }
        for (JsonElement e : s.getAsJsonArray("partners"))
            partners.put(e.getAsJsonObject().get("partnerId").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : s.getAsJsonArray("projects")) {
            JsonObject o = e.getAsJsonObject();
            Project p = new Project();
            p.src = o;
            p.id = integer(o, "projectId");
            p.type = integer(o, "type");
            p.start = LocalDate.now().plusDays(integer(o, "startInDays")).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            p.end = LocalDate.now().plusDays(integer(o, "endInDays")).atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toEpochSecond();
            if (o.has("schPlantId")) {
                p.line = findLine(str(o, "schPlantId"));
                p.time = str(o, "time");
            }
            for (JsonElement i : o.getAsJsonArray("items")) {
                JsonObject it = i.getAsJsonObject();
                it.addProperty("projectId", p.id);
                items.put(integer(it, "itemId"), it);
            }
            projects.put(p.id, p);
        }
        for (JsonElement e : s.getAsJsonArray("crowdOrders")) {
            JsonObject o = e.getAsJsonObject();
            CrowdOrder c = newCrowdOrder(projects.get(integer(o, "projectId")), items.get(integer(o, "projectItemId")),
                    str(o, "userId"), str(o, "contact"), str(o, "phone"), integer(o, "totalCount"), "");
            c.userTime = str(o, "userTime");
            c.getOn = str(o, "userGetOn");
            c.getOff = str(o, "userGetOff");
            c.created = c.paidAt = epoch() - integer(o, "paidDaysAgo") * 86400L;
            c.status = 2;
            c.payType = "微信支付";
            c.payNo = "42000" + hex(12);
        }
    }

    // ------------------------------------------------------------------ v1 (WebApi, actions 0..39)

    private JsonElement v1(String p, JsonObject q) {
        switch (p) {
            case "schplant/times/default": return lineRows(point(str(q, "startpois")), null, false); // 0
            case "schforsale/gps/upload": return gpsUpload(q); // 5
            case "user/advice/add": // 7
                feedback.add(obj("userId", str(q, "userId"), "type", integer(q, "type"), "advice", str(q, "advice"), "time", now()));
                return new JsonObject();
            case "schplant/linepoi/list": return linePoi(str(q, "SchPlantId")); // 8
            case "schplant/times": return lineRows(point(str(q, "startpois")), point(str(q, "endpois")), true); // 9
            case "schplant/detail": { // 10
                Line l = line(str(q, "id"));
                return row(l, timeOf(l, str(q, "time")));
            }
            case "schforsale/presaleinfo": return presale(str(q, "schPlantId"), str(q, "schTime")); // 11
            case "user/sendvcode": return sendCode(str(q, "phone")); // 12
            case "user/verifyvcode": return verifyCode(str(q, "phone"), str(q, "vcode")); // 13
            case "lockseat": return lock(q); // 14
            case "order": return orderList(str(q, "userid"), str(q, "status")); // 15
            case "order/detail": return orderDetail(order(integer(q, "orderNo"))); // 16
            case "weixin/unifiedorder/ticket": return wxPrepay(unpaidTicketOrder(integer(q, "orderNo")).no); // 17
            case "order/cancel": return refund(q); // 18
            case "order/unlock": return unlock(integer(q, "orderNo")); // 19
            case "order/seats": return seats(str(q, "userid")); // 20
            case "driver/newestgps": return obj("Data", gpsOf(str(q, "SchForSaleId"))); // 21
            case "schplant/customize": return customize(q); // 22
            case "schplant/voter": return madeList(str(q, "voter"), true); // 23
            case "schplant/initiator": return madeList(str(q, "Initiator"), false); // 24
            case "schplant/customize/vote": return vote(str(q, "schplantid"), str(q, "userid")); // 25
            case "coupon/list": return couponList(str(q, "userid")); // 26
            case "coupon/exchange": return exchange(str(q, "userid"), str(q, "couponCode")); // 27
            case "wallet": { // 28
                User u = users.get(str(q, "userid"));
                return obj("Money", u == null ? 0.0 : money(u.money));
            }
            case "wallet/consume/history": { // 29
                User u = users.get(str(q, "userid"));
                return reversed(u == null ? new ArrayList<JsonObject>() : u.consumes);
            }
            case "wallet/recharge/history": return rechargeList(str(q, "userid")); // 30
            case "alipay/sign/ticket": return aliSign(integer(q, "orderNo")); // 31
            case "wallet/recharge/type": { // 32
                JsonArray a = new JsonArray();
                for (JsonObject t : rechargeTypes)
                    a.add(obj("RechargeType", integer(t, "RechargeType"), "Money", num(t, "Money"), "Gift", num(t, "Gift"),
                            "Status", 1, "StatusName", "可用"));
                return a;
            }
            case "wallet/recharge": return rechargeOrder(str(q, "userId"), integer(q, "rechargeType")); // 33
            case "wallet/recharge/order": { // 34
                Recharge r = recharge(integer(q, "orderNo"));
                return rechargeJson(r);
            }
            case "weixin/unifiedorder/recharge": { // 35
                Recharge r = recharge(integer(q, "orderNo"));
                if (r.status != 0) throw new ApiError("2003", "订单已支付或已取消");
                return wxPrepay(r.no);
            }
            case "lockseat/commit": return walletPay(integer(q, "orderno"), str(q, "userid"), str(q, "paytype"), str(q, "payno")); // 36
            case "user/shareid": { // 37
                String uid = user(str(q, "userId")).id;
                return obj("Data", obj("sharedId", "S" + md5(uid).substring(0, 10), "template", shareTemplate));
            }
            case "order/cancel/list": { // 38
                JsonArray a = new JsonArray();
                for (int i = refunds.size() - 1; i >= 0; i--)
                    if (str(refunds.get(i), "UserId").equals(str(q, "userid"))) a.add(refunds.get(i));
                return obj("Data", a);
            }
            case "config": return obj("Data", config.containsKey(str(q, "Code")) ? config.get(str(q, "Code")) : ""); // 39
            default: return null;
        }
    }

    // ---- users and SMS (12, 13)

    private User newUser(String phone, String id) {
        User u = new User();
        u.phone = phone;
        u.id = id.isEmpty() ? "U" + phone : id;
        u.nick = "乘客" + phone.substring(Math.max(0, phone.length() - 4));
        u.created = u.lastLogin = now();
        users.put(u.id, u);
        return u;
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) throw new ApiError("1002", "用户不存在，请重新登录");
        return u;
    }

    private JsonElement sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new ApiError("1101", "手机号码格式不正确");
        String code = String.format("%06d", rnd.nextInt(1000000));
        lastSms.put(phone, code);
        smsExpiry.put(phone, System.currentTimeMillis() + 10 * 60 * 1000L);
        System.out.println("[SMS] to " + phone + ": 您的验证码是" + code + "，10分钟内有效。");
        return new JsonObject();
    }

    private JsonElement verifyCode(String phone, String vcode) {
        Long until = smsExpiry.get(phone);
        if (until == null || until < System.currentTimeMillis()) throw new ApiError("1102", "验证码已失效，请重新获取");
        if (!vcode.trim().equals(lastSms.get(phone))) throw new ApiError("1103", "验证码错误");
        smsExpiry.remove(phone);
        User u = null;
        for (User x : users.values()) if (x.phone.equals(phone)) u = x;
        if (u == null) u = newUser(phone, "");
        u.lastLogin = now();
        return obj("Data", obj("Id", u.id, "OpenId", "", "Phone", u.phone, "UserName", u.phone, "NickName", u.nick,
                "Sex", 0, "Status", 1, "CreateTime", u.created, "LastLoginTime", u.lastLogin, "Type", 1));
    }

    // ---- lines (0, 8, 9, 10, 22-25)

    private Line findLine(String id) {
        for (Line l : lines) if (l.id.equals(id)) return l;
        return null;
    }

    private Line line(String id) {
        Line l = findLine(id);
        if (l == null) throw new ApiError("2001", "线路不存在");
        return l;
    }

    private static JsonObject timeOf(Line l, String time) {
        for (JsonObject t : l.times) if (str(t, "Time").equals(time)) return t;
        return l.times.get(0);
    }

    private static String plus(String hhmm, int minutes) {
        return LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm).plusMinutes(minutes).toString();
    }

    private static JsonObject stopJson(Line l, JsonObject t, JsonObject s) {
        int type = integer(s, "PoiType");
        return obj("Id", integer(s, "PoiId"), "SchId", l.id, "TimeId", integer(t, "TimeId"),
                "Time", plus(str(t, "Time"), integer(s, "Offset")), "PoiId", integer(s, "PoiId"),
                "Lat", num(s, "Lat"), "Lng", num(s, "Lng"), "Title", str(s, "Title"),
                "PoiType", type, "PoiTypeName", type == 1 ? "上车" : "下车", "Remark", "");
    }

    private JsonObject row(Line l, JsonObject t) {
        JsonObject o = l.src, first = l.stops.get(0), last = l.stops.get(l.stops.size() - 1);
        JsonArray detail = new JsonArray();
        StringBuilder via = new StringBuilder(), viaIds = new StringBuilder();
        for (int i = 0; i < l.stops.size(); i++) {
            detail.add(stopJson(l, t, l.stops.get(i)));
            if (i > 0 && i < l.stops.size() - 1) {
                via.append(via.length() > 0 ? "," : "").append(str(l.stops.get(i), "Title"));
                viaIds.append(viaIds.length() > 0 ? "," : "").append(integer(l.stops.get(i), "PoiId"));
            }
        }
        return obj("Id", l.id, "SchCode", str(o, "SchCode"), "Type", integer(o, "Type"), "TypeName", str(o, "TypeName"),
                "StartPoi", String.valueOf(integer(first, "PoiId")), "StartPoiName", str(first, "Title"),
                "ViaPois", viaIds.toString(), "ViaPoisName", via.toString(),
                "EndPoi", String.valueOf(integer(last, "PoiId")), "EndPoiName", str(last, "Title"),
                "Distinct", integer(o, "Distinct"), "Take", integer(o, "Take"),
                "ArriveAt", plus(str(t, "Time"), integer(last, "Offset")), "Price", num(o, "Price"),
                "SeatCount", integer(o, "SeatCount"), "Status", l.status, "StatusName", str(o, "StatusName"),
                "Time", str(t, "Time"), "TimeId", integer(t, "TimeId"), "TimeType", str(t, "TimeType"), "Enable", true,
                "Remark", str(o, "Remark"), "ViaPoisDetail", detail, "Initiator", l.initiator, "InitiaTime", l.initiaTime,
                "VoteCount", l.voteCount);
    }

    /** "lat,lng" (or "lng,lat": in China lng > lat); null when absent or unset. */
    private static double[] point(String s) {
        String[] a = s.split(",");
        if (a.length != 2) return null;
        try {
            double x = Double.parseDouble(a[0].trim()), y = Double.parseDouble(a[1].trim());
            if (x <= 0 || y <= 0) return null;
            return x < y ? new double[]{x, y} : new double[]{y, x};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double meters(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    /** Distance from p to the nearest stop of the given PoiType (0 = any). */
    private static double near(Line l, double[] p, int type) {
        double best = Double.MAX_VALUE;
        for (JsonObject s : l.stops)
            if (type == 0 || integer(s, "PoiType") == type)
                best = Math.min(best, meters(p[0], p[1], num(s, "Lat"), num(s, "Lng")));
        return best;
    }

    private JsonArray lineRows(double[] start, double[] end, boolean filter) {
        List<Object[]> scored = new ArrayList<>();
        for (Line l : lines) {
            double ds = start == null ? 0 : near(l, start, filter ? 1 : 0), de = end == null ? 0 : near(l, end, 2);
            boolean match = ds <= 1500 && de <= 1500;
            for (JsonObject t : l.times) scored.add(new Object[]{ds + de, match, row(l, t)});
        }
        scored.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
        JsonArray a = new JsonArray();
        for (Object[] s : scored) if (!filter || (Boolean) s[1]) a.add((JsonObject) s[2]);
        return a;
    }

    private JsonElement linePoi(String id) {
        JsonArray a = new JsonArray();
        Line l = findLine(id);
        if (l != null)
            for (JsonElement e : l.track)
                a.add(obj("Lat", e.getAsJsonArray().get(0).getAsDouble(), "Lng", e.getAsJsonArray().get(1).getAsDouble()));
        return obj("Data", a);
    }

    private JsonElement customize(JsonObject q) {
        User u = user(str(q, "Initiator"));
        JsonObject from = q.has("GoFromPoi") && q.get("GoFromPoi").isJsonObject() ? q.getAsJsonObject("GoFromPoi") : null;
        JsonObject to = q.has("GoToPoi") && q.get("GoToPoi").isJsonObject() ? q.getAsJsonObject("GoToPoi") : null;
        if (from == null || to == null || num(from, "Latitude") <= 0 || num(to, "Latitude") <= 0)
            throw new ApiError("1201", "请选择起点和终点");
        String time = str(q, "GoTime").trim();
        if (!time.matches("\\d{1,2}:\\d{2}")) throw new ApiError("1202", "请选择出发时间");
        double km = meters(num(from, "Latitude"), num(from, "Longitude"), num(to, "Latitude"), num(to, "Longitude")) / 1000;
        int take = Math.max(5, (int) Math.round(km / 25 * 60));
        JsonObject src = obj("SchCode", "D" + (++lineSeq), "Type", 2, "TypeName", "定制线", "StatusName", "报名中",
                "Distinct", (int) Math.round(km), "Take", take, "Price", 0.0, "SeatCount", 45, "Remark", "乘客发起的定制线路");
        Line l = new Line();
        l.src = src;
        l.id = "C" + lineSeq;
        l.status = 0;
        l.initiator = u.id;
        l.initiaTime = now();
        l.times.add(obj("TimeId", ++timeSeq, "Time", time, "TimeType", "去程"));
        l.stops.add(obj("Title", str(from, "Name"), "Lat", num(from, "Latitude"), "Lng", num(from, "Longitude"),
                "PoiType", 1, "Offset", 0, "PoiId", ++poiSeq, "Pic", ""));
        l.stops.add(obj("Title", str(to, "Name"), "Lat", num(to, "Latitude"), "Lng", num(to, "Longitude"),
                "PoiType", 2, "Offset", take, "PoiId", ++poiSeq, "Pic", ""));
        for (JsonObject s : l.stops) {
            JsonArray pt = new JsonArray();
            pt.add(num(s, "Lat"));
            pt.add(num(s, "Lng"));
            l.track.add(pt);
        }
        lines.add(l);
        return obj("Id", l.id);
    }

    private JsonElement madeList(String uid, boolean voted) {
        JsonArray a = new JsonArray();
        for (Line l : lines) {
            if (voted ? !votes.contains(l.id + "|" + uid) : !l.initiator.equals(uid) || uid.isEmpty()) continue;
            for (JsonObject t : l.times) {
                JsonObject r = row(l, t);
                r.add("ViaPoisDetail", r.getAsJsonArray("ViaPoisDetail").get(0)); // MadeVote: a single object
                a.add(r);
            }
        }
        return obj("Data", a);
    }

    private JsonElement vote(String lineId, String uid) {
        User u = user(uid);
        Line l = line(lineId);
        if (l.status == 2) throw new ApiError("1301", "该线路已开通，可直接购票");
        if (!votes.add(l.id + "|" + u.id)) throw new ApiError("1302", "您已报名该线路");
        l.voteCount++;
        return new JsonObject();
    }

    // ---- runs, driver position (5, 11, 21)

    private JsonElement presale(String lineId, String time) {
        JsonArray a = new JsonArray();
        Line l = findLine(lineId);
        if (l == null) return a;
        String t = str(timeOf(l, time), "Time");
        for (Run r : runs.values()) {
            if (r.line != l || !r.time.equals(t)) continue;
            boolean open = r.empty() > 0;
            a.add(obj("SchForSaleId", r.id, "SchDate", r.date.toString(), "SchTime", r.time, "Price", num(l.src, "Price"),
                    "SeatCount", r.seats, "Status", open ? 1 : 2, "StatusName", open ? "可预订" : "已售完",
                    "SeatCount_0_empty", r.empty(), "SeatCount_1_lock", r.lock, "SeatCount_2_sale", r.sale,
                    "SeatCount_3_check", 0));
        }
        return a;
    }

    private JsonElement gpsUpload(JsonObject q) {
        String id = str(q, "SchForSaleId").isEmpty() ? str(q, "schForSaleId") : str(q, "SchForSaleId");
        JsonObject old = gpsOf(id);
        double lat = num(q, q.has("Latitude") ? "Latitude" : "latitude"), lng = num(q, q.has("Longitude") ? "Longitude" : "longitude");
        String driver = str(q, "DriverName").isEmpty() ? str(old, "DriverName") : str(q, "DriverName");
        String bus = str(q, "BusNumber").isEmpty() ? str(old, "BusNumber") : str(q, "BusNumber");
        gps.put(id, gpsJson(id, lat, lng, driver, bus));
        return new JsonObject();
    }

    private JsonObject gpsOf(String runId) {
        if (gps.containsKey(runId)) return gps.get(runId);
        Run r = runs.get(runId);
        if (r == null) throw new ApiError("3001", "暂无车辆位置");
        JsonObject s = r.line.src, g = s.getAsJsonObject("Gps");
        return gpsJson(runId, num(g, "Latitude"), num(g, "Longitude"), str(s, "DriverName"), str(s, "BusNumber"));
    }

    private JsonObject gpsJson(String id, double lat, double lng, String driver, String bus) {
        return obj("SchForSaleId", id, "Latitude", lat, "Longitude", lng, "DriverName", driver, "BusNumber", bus,
                "latitude", lat, "longitude", lng, "driverName", driver, "busNumber", bus, "Time", now());
    }

    // ---- ticket orders (14-20, 36)

    private JsonElement lock(JsonObject q) {
        User u = user(str(q, "userid"));
        JsonArray req = q.has("lockitems") && q.get("lockitems").isJsonArray() ? q.getAsJsonArray("lockitems") : new JsonArray();
        if (req.size() == 0) throw new ApiError("1401", "请选择乘车日期");
        Map<Run, Integer> want = new LinkedHashMap<>();
        for (JsonElement e : req) {
            Run r = runs.get(str(e.getAsJsonObject(), "schForSaleId"));
            if (r == null) throw new ApiError("1402", "班次不存在");
            want.merge(r, Math.max(1, integer(e.getAsJsonObject(), "count")), Integer::sum);
        }
        Run first = want.keySet().iterator().next();
        double total = 0;
        for (Map.Entry<Run, Integer> w : want.entrySet()) {
            Run r = w.getKey();
            if (r.line != first.line || !r.time.equals(first.time)) throw new ApiError("1403", "一个订单只能购买同一班次");
            if (r.empty() < w.getValue()) throw new ApiError("1404", r.date + " 的座位已售完");
            total += num(r.line.src, "Price") * w.getValue();
        }
        total = money(total);
        Coupon c = null;
        double discount = 0;
        int cid = integer(q, "couponId");
        if (cid != 0) {
            c = coupons.get(cid);
            if (c == null || c.user != u) throw new ApiError("1405", "优惠券不存在");
            int st = couponStatus(c);
            if (st == 1) throw new ApiError("1406", "优惠券已使用");
            if (st == 9) throw new ApiError("1407", "优惠券已过期");
            if (LocalDateTime.now().isBefore(LocalDateTime.parse(str(c.tpl, "BeginDate")))) throw new ApiError("1408", "优惠券尚未生效");
            if (!str(c.tpl, "SchPlantId").isEmpty() && !str(c.tpl, "SchPlantId").equals(first.line.id))
                throw new ApiError("1409", "该优惠券不适用于此线路");
            if (integer(c.tpl, "Type") == 2 && total < num(c.tpl, "MoneyIf"))
                throw new ApiError("1410", "订单未满" + yuan(num(c.tpl, "MoneyIf")) + "元，不能使用该优惠券");
            discount = integer(c.tpl, "Type") == 2 ? num(c.tpl, "ThenReduceMoney") : num(c.tpl, "Money");
        }
        Order o = new Order();
        o.no = ++orderSeq;
        o.user = u;
        o.line = first.line;
        o.time = first.time;
        o.create = now();
        o.total = total;
        o.paid = money(Math.max(0, total - discount));
        o.coupon = c;
        for (Map.Entry<Run, Integer> w : want.entrySet()) {
            Item i = new Item();
            i.id = ++itemSeq;
            i.run = w.getKey();
            i.count = w.getValue();
            i.run.lock += i.count;
            o.items.add(i);
        }
        if (c != null) {
            c.status = 1;
            c.orderNo = o.no;
        }
        orders.put(o.no, o);
        return obj("orderno", o.no);
    }

    private static final String[] ORDER_STATUS = {"待付款", "已取消", "已付款", "已退票"};
    private static final String[] ITEM_STATUS = {"待付款", "已取消", "已购买", "已退票"};

    private Order order(int no) {
        Order o = orders.get(no);
        if (o == null) throw new ApiError("2002", "订单不存在");
        return o;
    }

    private Order unpaidTicketOrder(int no) {
        Order o = order(no);
        if (o.status != 0) throw new ApiError("2003", "订单已支付或已取消");
        return o;
    }

    private JsonObject orderJson(Order o) {
        return obj("OrderNo", o.no, "SchForSaleId", o.items.get(0).run.id, "SchPlantId", o.line.id,
                "TotalMoney", o.total, "TotalCount", o.count(), "ActuallyPaid", o.paid,
                "CouponId", o.coupon == null ? 0 : o.coupon.id, "CouponName", o.coupon == null ? "" : str(o.coupon.tpl, "CouponName"),
                "PayType", o.payType, "PayNo", o.payNo, "UserId", o.user.id, "NickName", o.user.nick, "Phone", o.user.phone,
                "Status", o.status, "StatusName", ORDER_STATUS[o.status], "CreateTime", o.create, "CommitTime", o.commit,
                "CancelTime", o.cancel, "StartPoiName", str(o.line.stops.get(0), "Title"),
                "EndPoiName", str(o.line.stops.get(o.line.stops.size() - 1), "Title"), "SchTime", o.time,
                "SchCode", str(o.line.src, "SchCode"));
    }

    private JsonElement orderList(String uid, String filter) {
        JsonArray a = new JsonArray();
        List<Order> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        for (Order o : list) {
            int f = o.status == 3 ? 1 : o.status;
            if (o.user.id.equals(uid) && String.valueOf(f).equals(filter.trim())) a.add(orderJson(o));
        }
        return a;
    }

    private JsonElement orderDetail(Order o) {
        JsonObject d = orderJson(o);
        JsonArray a = new JsonArray();
        for (Item i : o.items)
            a.add(obj("OrderDetailId", i.id, "OrderNo", o.no, "SchForSaleId", i.run.id, "SchDate", i.run.date.toString(),
                    "Count", i.count, "Status", i.status, "StatusName", ITEM_STATUS[i.status], "CancelTime", i.cancel));
        d.add("OrderDetail", a);
        return d;
    }

    private JsonElement unlock(int no) {
        Order o = orders.get(no);
        if (o == null || o.status != 0) return new JsonObject(); // unknown, paid or recharge numbers: nothing to do
        o.status = 1;
        o.cancel = now();
        for (Item i : o.items) {
            i.run.lock -= i.count;
            i.status = 1;
            i.cancel = o.cancel;
        }
        if (o.coupon != null) {
            o.coupon.status = 0;
            o.coupon.orderNo = 0;
        }
        return new JsonObject();
    }

    private JsonElement walletPay(int no, String uid, String payType, String payNo) {
        if (recharges.containsKey(no)) throw new ApiError("1501", "充值订单不能使用钱包支付");
        Order o = order(no);
        if (!o.user.id.equals(uid)) throw new ApiError("2002", "订单不存在");
        if (o.status == 2) throw new ApiError("1502", "订单已支付");
        if (o.status != 0) throw new ApiError("1503", "订单已取消");
        if (o.user.money + 1e-9 < o.paid) throw new ApiError("1001", "余额不足");
        o.user.money = money(o.user.money - o.paid);
        o.status = 2;
        o.commit = now();
        o.payType = payType.isEmpty() ? "钱包支付" : payType;
        o.payNo = payNo.isEmpty() ? "W" + o.no : payNo;
        for (Item i : o.items) {
            i.status = 2;
            i.run.lock -= i.count;
            i.run.sale += i.count;
            for (int n = 0; n < i.count; n++) {
                Ticket t = new Ticket();
                t.item = i;
                t.user = o.user;
                t.json = obj("Id", "T" + hex(15).toUpperCase(), "SchForSaleId", i.run.id, "SchPlantId", o.line.id,
                        "OrderNo", o.no, "LockTime", o.create, "SaleTime", o.commit, "UserInfo", o.user.phone,
                        "SchDate", i.run.date.toString(), "SchTime", o.time, "SchStatus", 1, "SchStatusName", "待发车",
                        "StartPoiName", str(o.line.stops.get(0), "Title"), "ViaPoisName", str(row(o.line, timeOf(o.line, o.time)), "ViaPoisName"),
                        "EndPoiName", str(o.line.stops.get(o.line.stops.size() - 1), "Title"), "Seat", i.run.nextSeat++,
                        "Price", num(o.line.src, "Price"), "SeatStatus", 2, "SchCode", str(o.line.src, "SchCode"),
                        "TicketType", "1", "TicketTypeName", "普通票",
                        "RandomColor", String.format("#%06X", rnd.nextInt(0x1000000)), "RandomCode", code4());
                tickets.add(t);
            }
        }
        if (o.coupon != null) {
            o.coupon.status = 1;
            o.coupon.useTime = o.commit;
        }
        o.user.consumes.add(consume(o, o.paid, 1, "消费", o.items.get(0).run.date));
        return new JsonObject();
    }

    private JsonObject consume(Order o, double amount, int status, String name, LocalDate date) {
        return obj("CommitTime", now(), "RechargeOrderNo", 0, "RechargeMoney", amount, "LockSeatOrderNo", o.no,
                "SchDate", date.toString(), "SchTime", o.time, "StartPoiName", str(o.line.stops.get(0), "Title"),
                "EndPoiName", str(o.line.stops.get(o.line.stops.size() - 1), "Title"), "Status", status, "StatusName", name);
    }

    private JsonElement refund(JsonObject q) {
        Order o = order(integer(q, "orderNo"));
        if (o.status != 2) throw new ApiError("1601", "订单未付款，不能退票");
        JsonArray ids = q.has("orderDetailIds") && q.get("orderDetailIds").isJsonArray() ? q.getAsJsonArray("orderDetailIds") : new JsonArray();
        if (ids.size() == 0) throw new ApiError("1602", "请选择退票日期");
        List<Item> chosen = new ArrayList<>();
        for (JsonElement e : ids) {
            Item found = null;
            for (Item i : o.items) if (String.valueOf(i.id).equals(e.getAsString())) found = i;
            if (found == null) throw new ApiError("1603", "退票日期不存在");
            if (found.status != 2) throw new ApiError("1604", found.run.date + " 已退票");
            if (!found.run.date.isAfter(LocalDate.now())) throw new ApiError("1605", found.run.date + " 的班次已停止退票");
            if (!chosen.contains(found)) chosen.add(found);
        }
        int days = 0;
        String when = now();
        for (Item i : chosen) {
            days += i.count;
            i.status = 3;
            i.cancel = when;
            i.run.sale -= i.count;
            tickets.removeIf(t -> t.item == i);
        }
        boolean all = true;
        for (Item i : o.items) all &= i.status == 3;
        double back = all ? money(o.paid - o.refunded) : money(o.paid / o.count() * days);
        o.refunded = money(o.refunded + back);
        o.user.money = money(o.user.money + back);
        o.user.consumes.add(consume(o, back, 2, "退款", chosen.get(0).run.date));
        if (all) {
            o.status = 3;
            o.cancel = when;
        }
        refunds.add(obj("UserId", o.user.id, "OrderNo", o.no, "RefundNo", "R" + o.no + String.format("%03d", ++refundSeq),
                "Status", "2", "StatusName", "已退款", "CreateTime", when, "ConfirmTime", when,
                "StartPoiName", str(o.line.stops.get(0), "Title"), "EndPoiName", str(o.line.stops.get(o.line.stops.size() - 1), "Title"),
                "SchDate", chosen.get(0).run.date.toString(), "SchTime", o.time, "SchCode", str(o.line.src, "SchCode"),
                "TotalCount", days, "TotalMoney", back));
        return obj("Msg", "退票成功，" + yuan(back) + "元已退回钱包");
    }

    private JsonElement seats(String uid) {
        List<Ticket> mine = new ArrayList<>();
        for (Ticket t : tickets) if (t.user.id.equals(uid)) mine.add(t);
        mine.sort((a, b) -> a.item.run.date.compareTo(b.item.run.date));
        JsonArray a = new JsonArray();
        for (Ticket t : mine) {
            JsonObject j = t.json.deepCopy();
            boolean valid = !t.item.run.date.isBefore(LocalDate.now());
            j.addProperty("SeatCanCheck", valid);
            j.addProperty("SeatStatusName", valid ? "检票" : "已过期");
            a.add(j);
        }
        return a;
    }

    // ---- coupons (26, 27)

    private int couponStatus(Coupon c) {
        if (c.status == 0 && LocalDateTime.now().isAfter(LocalDateTime.parse(str(c.tpl, "EndDate")))) return 9;
        return c.status;
    }

    private JsonElement couponList(String uid) {
        JsonArray a = new JsonArray();
        for (Coupon c : coupons.values()) {
            if (!c.user.id.equals(uid)) continue;
            int st = couponStatus(c);
            JsonObject t = c.tpl;
            a.add(obj("CouponId", c.id, "CouponCode", str(t, "CouponCode"), "CouponName", str(t, "CouponName"),
                    "Money", num(t, "Money"), "IsLimit", integer(t, "IsLimit"), "Type", integer(t, "Type"), "TypeName", str(t, "TypeName"),
                    "MoneyIf", num(t, "MoneyIf"), "ThenReduceMoney", num(t, "ThenReduceMoney"), "Used", st == 1 ? 1 : 0,
                    "SchPlantId", str(t, "SchPlantId"), "BeginDate", str(t, "BeginDate"), "EndDate", str(t, "EndDate"),
                    "UserId", uid, "Status", st, "StatusName", st == 0 ? "可使用" : st == 1 ? "已使用" : "已过期",
                    "UseTime", c.useTime, "OrderNo", c.orderNo, "ExchangeCount", integer(t, "ExchangeCount"),
                    "UseCount", integer(t, "UseCount")));
        }
        return obj("Data", a);
    }

    private JsonElement exchange(String uid, String code) {
        User u = user(uid);
        JsonObject t = couponCodes.get(code.trim().toUpperCase());
        if (t == null) throw new ApiError("1701", "兑换码不存在");
        for (Coupon c : coupons.values())
            if (c.user == u && c.tpl == t) throw new ApiError("1702", "该兑换码已使用");
        if (LocalDateTime.now().isAfter(LocalDateTime.parse(str(t, "EndDate")))) throw new ApiError("1703", "兑换码已过期");
        Coupon c = new Coupon();
        c.id = ++couponSeq;
        c.user = u;
        c.tpl = t;
        coupons.put(c.id, c);
        return new JsonObject();
    }

    // ---- wallet and payments (17, 28-35)

    private Recharge recharge(int no) {
        Recharge r = recharges.get(no);
        if (r == null) throw new ApiError("2002", "订单不存在");
        return r;
    }

    private JsonElement rechargeOrder(String uid, int type) {
        User u = user(uid);
        JsonObject t = null;
        for (JsonObject x : rechargeTypes) if (integer(x, "RechargeType") == type) t = x;
        if (t == null) throw new ApiError("1801", "充值类型不存在");
        Recharge r = new Recharge();
        r.no = ++rechargeSeq;
        r.user = u;
        r.type = t;
        r.before = u.money;
        r.created = now();
        recharges.put(r.no, r);
        return obj("OrderNo", r.no);
    }

    private JsonObject rechargeJson(Recharge r) {
        return obj("OrderNo", r.no, "UserId", r.user.id, "RechargeBeforeMoney", r.before, "RechargeMoney", num(r.type, "Money"),
                "Gift", num(r.type, "Gift"), "RechargeAfterMoney", r.before, "PayType", "", "PayNo", "",
                "Status", r.status, "StatusName", "未支付", "CreatTime", r.created);
    }

    private JsonElement rechargeList(String uid) {
        JsonArray a = new JsonArray();
        List<Recharge> list = new ArrayList<>(recharges.values());
        Collections.reverse(list);
        for (Recharge r : list) if (r.user.id.equals(uid)) a.add(rechargeJson(r));
        return a;
    }

    /**
     * The order number is not used here: the prepay id and nonce are random and the timestamp is
     * the current time, whereas a real WeChat prepay id is issued by WeChat's unified-order call
     * for the order being paid.
     */
    private JsonElement wxPrepay(int no) {
        String nonce = hex(32), ts = String.valueOf(epoch()), prepay = "wx" + hex(28);
        return obj("Prepay_id", prepay, "Nonce_str", nonce, "TimeStamp", ts, "Mch_id", "1230000109",
                "Sign", md5("appid=wx0000000000000000&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1230000109&prepayid="
                        + prepay + "&timestamp=" + ts + "&key=STUBKEY").toUpperCase());
    }

    private JsonElement aliSign(int no) {
        double fee;
        String subject;
        if (recharges.containsKey(no)) {
            Recharge r = recharges.get(no);
            if (r.status != 0) throw new ApiError("2003", "订单已支付或已取消");
            fee = num(r.type, "Money");
            subject = "钱包充值";
        } else {
            Order o = unpaidTicketOrder(no);
            fee = o.paid;
            subject = "班车票 " + str(o.line.src, "SchCode") + " " + o.time;
        }
        JsonObject a = obj("partner", "2088000000000000", "seller_id", "pay@pay.example", "out_trade_no", String.valueOf(no),
                "subject", subject, "body", subject, "total_fee", String.format("%.2f", fee),
                "notify_url", "http://127.0.0.1:" + port() + "/rest-api/v1/alipay/notify/", "service", "mobile.securitypay.pay",
                "payment_type", "1", "_input_charset", "utf-8", "it_b_pay", "30m");
        a.addProperty("sign", java.util.Base64.getEncoder().encodeToString(md5(a.toString()).getBytes(StandardCharsets.UTF_8)));
        return a;
    }

    // ------------------------------------------------------------------ v2 (OKHttpAPI, actions 37..55)

    private JsonElement v2(String p, JsonObject q) {
        switch (p) {
            case "projects": { // 37
                JsonArray a = new JsonArray();
                for (Project x : projects.values()) if (x.type == 1) a.add(projectJson(x, false));
                return a;
            }
            case "projects/items": { // 38
                JsonArray a = new JsonArray();
                for (JsonObject it : items.values()) if (integer(it, "projectId") == integer(q, "projectId")) a.add(itemJson(it));
                return a;
            }
            case "projects/info": return projectJson(project(integer(q, "projectId")), false); // 39
            case "order": return crowdSubmit(q, false); // 40
            case "order/wxpay": { // 41
                CrowdOrder c = crowdOrders.get(str(q, "orderNo"));
                if (c == null || c.status != 1) throw new ApiError("40007", "订单不存在或已支付");
                String nonce = hex(32), ts = String.valueOf(epoch()), prepay = "wx" + hex(28);
                return obj("appid", "wx0000000000000000", "partnerid", "1230000109", "prepayid", prepay, "package", "Sign=WXPay",
                        "noncestr", nonce, "timestamp", ts, "sign", md5(prepay + nonce + ts).toUpperCase());
            }
            case "projects/supporters": { // 42
                JsonArray a = new JsonArray();
                for (CrowdOrder c : crowdOrders.values())
                    if (c.status == 2 && c.project.id == integer(q, "projectId"))
                        a.add(obj("userId", c.userId, "phone", c.phone.length() == 11 ? c.phone.substring(0, 3) + "****" + c.phone.substring(7) : c.phone,
                                "totalCount", c.count, "totalMoney", c.money, "paytime", (int) c.paidAt));
                return a;
            }
            case "projects/partner": { // 43
                JsonObject pa = partners.get(integer(project(integer(q, "projectId")).src, "partnerId"));
                if (pa == null) throw new ApiError("40009", "暂无合作方信息");
                return pa;
            }
            case "projects/favorites": return fav(project(integer(q, "projectId")), str(q, "userId")); // 44
            case "item": { // 45
                JsonObject it = items.get(integer(q, "itemId"));
                if (it == null) throw new ApiError("40010", "回报档位不存在");
                return itemJson(it);
            }
            case "order/cancel": { // 46
                CrowdOrder c = crowdOrders.get(str(q, "orderNo"));
                if (c != null && c.status == 1) c.status = 3;
                return new JsonObject();
            }
            case "my/travel": return myCrowdOrders(str(q, "userId"), 1); // 47
            case "projects/favorites/add": { // 48
                Project x = project(integer(q, "projectId"));
                favourites.add(loggedIn(str(q, "userId")) + "|" + x.id);
                return fav(x, str(q, "userId"));
            }
            case "projects/favorites/cancel": { // 49
                Project x = project(integer(q, "projectId"));
                favourites.remove(loggedIn(str(q, "userId")) + "|" + x.id);
                return fav(x, str(q, "userId"));
            }
            case "my/favorites": { // 50
                JsonArray a = new JsonArray();
                int type = integer(q, "Type");
                for (Project x : projects.values()) {
                    if (x.type != type || !favourites.contains(str(q, "userId") + "|" + x.id)) continue;
                    if (type == 1) a.add(projectJson(x, false));
                    else a.add(obj("projectId", x.id, "name", str(x.src, "name"), "remark", str(x.src, "remark"),
                            "status", crowdStatus(x), "statusName", crowdStatusName(x), "percent", percent(x),
                            "currentTotalCount", (int) totals(x)[0], "count", integer(x.src, "count"), "dateDiff", dateDiff(x),
                            "schPlantId", x.line.id, "schPlantTime", x.time, "picLink", str(x.src, "picLink")));
                }
                return a;
            }
            case "bus/lines": { // 51
                JsonArray a = new JsonArray();
                for (Project x : projects.values())
                    if (x.type == 5) a.add(obj("line", lineEntity(x, false), "project", projectJson(x, false)));
                return a;
            }
            case "bus/detail": { // 52
                Project x = busProject(str(q, "schPlantId"), str(q, "time"));
                JsonArray its = new JsonArray();
                for (JsonObject it : items.values()) if (integer(it, "projectId") == x.id) its.add(itemJson(it));
                return obj("line", lineEntity(x, true), "project", projectJson(x, false), "Items", its);
            }
            case "bus/prepay": { // 53
                Project x = project(integer(q, "projectId"));
                JsonObject it = items.get(integer(q, "itemId"));
                if (x.line == null || it == null || integer(it, "projectId") != x.id) throw new ApiError("40010", "回报档位不存在");
                JsonArray times = new JsonArray(), on = new JsonArray(), off = new JsonArray();
                for (JsonObject t : x.line.times) times.add(str(t, "Time"));
                for (JsonElement poi : lineEntity(x, true).getAsJsonArray("pois"))
                    (integer(poi.getAsJsonObject(), "type") == 1 ? on : off).add(poi);
                return obj("item", itemJson(it), "project", projectJson(x, false), "times", times, "poion", on, "poiof", off);
            }
            case "bus/order": return crowdSubmit(q, true); // 54
            case "my/bus": return myCrowdOrders(str(q, "userId"), 5); // 55
            default: return null;
        }
    }

    private static String loggedIn(String uid) {
        if (uid.isEmpty()) throw new ApiError("40101", "请先登录");
        return uid;
    }

    private Project project(int id) {
        Project p = projects.get(id);
        if (p == null) throw new ApiError("40001", "众筹项目不存在");
        return p;
    }

    private Project busProject(String lineId, String time) {
        Project found = null;
        for (Project p : projects.values())
            if (p.type == 5 && p.line != null && p.line.id.equals(lineId) && (found == null || p.time.equals(time))) found = p;
        if (found == null) throw new ApiError("40001", "众筹项目不存在");
        return found;
    }

    /** {paid people, paid money} of a project. */
    private double[] totals(Project p) {
        double n = 0, m = 0;
        for (CrowdOrder c : crowdOrders.values())
            if (c.project == p && c.status == 2) {
                n += c.count;
                m += c.money;
            }
        return new double[]{n, money(m)};
    }

    private float percent(Project p) {
        double[] t = totals(p);
        double v = p.type == 5 ? t[0] * 100 / Math.max(1, integer(p.src, "count")) : t[1] * 100 / Math.max(1, num(p.src, "money"));
        return (float) (Math.round(v * 10) / 10.0);
    }

    private int crowdStatus(Project p) {
        long now = epoch();
        if (now < p.start) return -1;
        if (now <= p.end) return 0;
        return percent(p) >= 100 ? 2 : 1;
    }

    private String crowdStatusName(Project p) {
        return new String[]{"准备开始", "众筹中", "众筹结束", "众筹成功"}[crowdStatus(p) + 1];
    }

    private int dateDiff(Project p) {
        return (int) Math.max(0, (p.end - epoch() + 86399) / 86400);
    }

    private JsonObject projectJson(Project p, boolean intPercent) {
        JsonObject s = p.src;
        double[] t = totals(p);
        double min = Double.MAX_VALUE;
        for (JsonObject it : items.values()) if (integer(it, "projectId") == p.id) min = Math.min(min, num(it, "money"));
        return obj("projectId", p.id, "type", p.type, "name", str(s, "name"), "remark", str(s, "remark"),
                "status", crowdStatus(p), "statusName", crowdStatusName(p),
                "percent", intPercent ? (Number) (int) percent(p) : (Number) percent(p), "currentTotalMoney", t[1],
                "currentTotalCount", (int) t[0], "money", num(s, "money"), "count", integer(s, "count"),
                "minMoney", min == Double.MAX_VALUE ? 0.0 : min, "dateDiff", dateDiff(p), "startDate", (int) p.start,
                "endDate", (int) p.end, "picLink", str(s, "picLink"), "link", str(s, "link"), "tags", str(s, "tags"),
                "partnerId", integer(s, "partnerId"), "favorites", favCount(p), "shareRemarkTitle", str(s, "shareRemarkTitle"),
                "shareRemarkContent", str(s, "shareRemarkContent"));
    }

    private JsonObject itemJson(JsonObject it) {
        int n = 0;
        for (CrowdOrder c : crowdOrders.values()) if (c.item == it && c.status == 2) n += c.count;
        return obj("projectId", integer(it, "projectId"), "itemId", integer(it, "itemId"), "itemTitle", str(it, "itemTitle"),
                "itemDesc", str(it, "itemDesc"), "fulfillDesc", str(it, "fulfillDesc"), "money", num(it, "money"),
                "limitCount", integer(it, "limitCount"), "limitCountForEachPerson", integer(it, "limitCountForEachPerson"),
                "currentCount", n);
    }

    private JsonObject lineEntity(Project p, boolean pois) {
        Line l = p.line;
        JsonObject t = timeOf(l, p.time), r = row(l, t);
        JsonObject e = obj("schPlantId", l.id, "schCode", str(r, "SchCode"), "startPoiName", str(r, "StartPoiName"),
                "endPoiName", str(r, "EndPoiName"), "distance", integer(r, "Distinct"), "take", integer(r, "Take"),
                "time", str(t, "Time"), "viaPoisName", str(r, "ViaPoisName"));
        if (pois) {
            JsonArray a = new JsonArray();
            for (JsonObject s : l.stops) {
                int type = integer(s, "PoiType");
                a.add(obj("poiId", integer(s, "PoiId"), "lng", num(s, "Lng"), "lat", num(s, "Lat"), "title", str(s, "Title"),
                        "time", plus(str(t, "Time"), integer(s, "Offset")), "type", type, "typeName", type == 1 ? "上车点" : "下车点",
                        "pic", str(s, "Pic")));
            }
            e.add("pois", a);
        }
        return e;
    }

    private int favCount(Project p) {
        int n = integer(p.src, "favorites");
        for (String f : favourites) if (f.endsWith("|" + p.id)) n++;
        return n;
    }

    private JsonObject fav(Project p, String uid) {
        return obj("ProjectId", p.id, "favorites", favCount(p), "tag", favourites.contains(uid + "|" + p.id) ? 1 : 0);
    }

    private CrowdOrder newCrowdOrder(Project p, JsonObject it, String uid, String contact, String phone, int count, String remark) {
        CrowdOrder c = new CrowdOrder();
        c.no = "CF" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++crowdSeq);
        c.project = p;
        c.item = it;
        c.userId = uid;
        c.contact = contact;
        c.phone = phone;
        c.count = count;
        c.money = money(num(it, "money") * count);
        c.remark = remark;
        c.status = 1;
        c.created = epoch();
        crowdOrders.put(c.no, c);
        return c;
    }

    private JsonElement crowdSubmit(JsonObject q, boolean bus) {
        Project p = project(integer(q, "projectId"));
        JsonObject it = items.get(integer(q, "projectItemId"));
        if (it == null || integer(it, "projectId") != p.id || (p.type == 5) != bus) throw new ApiError("40010", "回报档位不存在");
        String uid = loggedIn(str(q, "userId"));
        if (str(q, "contact").trim().isEmpty() || str(q, "phone").trim().isEmpty()) throw new ApiError("40002", "请填写联系人和手机号码");
        int n = integer(q, "totalCount");
        if (n < 1) throw new ApiError("40003", "请选择支持数量");
        if (crowdStatus(p) == -1) throw new ApiError("40004", "众筹尚未开始");
        if (crowdStatus(p) != 0 || dateDiff(p) <= 0) throw new ApiError("40004", "众筹已结束");
        if (bus) {
            JsonObject pre = (JsonObject) v2("bus/prepay", obj("projectId", p.id, "itemId", integer(it, "itemId")));
            boolean time = false;
            for (JsonElement t : pre.getAsJsonArray("times")) time |= t.getAsString().equals(str(q, "userTime"));
            if (!time || !hasTitle(pre.getAsJsonArray("poion"), str(q, "userGetOn")) || !hasTitle(pre.getAsJsonArray("poiof"), str(q, "userGetOff")))
                throw new ApiError("40008", "请选择乘车时间和上下车站点");
        }
        int taken = 0, mine = 0;
        for (CrowdOrder c : crowdOrders.values())
            if (c.item == it && (c.status == 1 || c.status == 2)) {
                taken += c.count;
                if (c.userId.equals(uid)) mine += c.count;
            }
        int limit = integer(it, "limitCount"), each = integer(it, "limitCountForEachPerson");
        if (limit > 0 && taken + n > limit) throw new ApiError("40005", "该档位已满，剩余" + Math.max(0, limit - taken) + "份");
        if (each > 0 && mine + n > each) throw new ApiError("40006", "该档位每人限购" + each + "份");
        CrowdOrder c = newCrowdOrder(p, it, uid, str(q, "contact"), str(q, "phone"), n, str(q, "userRemark"));
        if (bus) {
            c.userTime = str(q, "userTime");
            c.getOn = str(q, "userGetOn");
            c.getOff = str(q, "userGetOff");
        }
        return obj("OrderNo", c.no, "TotalMoney", c.money);
    }

    private static boolean hasTitle(JsonArray pois, String title) {
        for (JsonElement e : pois) if (str(e.getAsJsonObject(), "title").equals(title)) return true;
        return false;
    }

    private JsonElement myCrowdOrders(String uid, int type) {
        JsonArray a = new JsonArray();
        List<CrowdOrder> list = new ArrayList<>(crowdOrders.values());
        Collections.reverse(list);
        for (CrowdOrder c : list) {
            Project p = c.project;
            if (!c.userId.equals(uid) || p.type != type || c.status == 3) continue;
            JsonObject it = itemJson(c.item);
            if (type == 1) {
                JsonObject j = projectJson(p, false);
                a.add(obj("projectId", p.id, "name", str(j, "name"), "remark", str(j, "remark"), "picLink", str(j, "picLink"),
                        "projectStatus", crowdStatus(p), "projectStatusName", crowdStatusName(p), "percent", j.get("percent"),
                        "currentTotalMoney", j.get("currentTotalMoney"), "money", j.get("money"), "dateDiff", dateDiff(p),
                        "itemTitle", str(it, "itemTitle"), "itemDesc", str(it, "itemDesc"), "orderStatus", c.status,
                        "orderNo", c.no, "orderCreateTime", (int) c.created, "payType", c.payType, "totalFee", c.money,
                        "contact", c.contact, "phone", c.phone, "startDate", (int) p.start,
                        "shareRemarkTitle", str(j, "shareRemarkTitle"), "shareRemarkContent", str(j, "shareRemarkContent")));
            } else {
                JsonObject order = obj("orderNo", c.no, "projectId", p.id, "projectItemId", integer(it, "itemId"),
                        "schPlantId", p.line.id, "schPlantTime", c.userTime, "status", c.status,
                        "statusName", c.status == 1 ? "待支付" : "已支付", "userId", c.userId, "contact", c.contact,
                        "phone", c.phone, "totalCount", c.count, "totalMoney", c.money, "createTime", (int) c.created,
                        "payTime", (int) c.paidAt, "payType", c.payType, "payNo", c.payNo);
                a.add(obj("order", order, "line", lineEntity(p, false), "project", projectJson(p, true), "item", it));
            }
        }
        return a;
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i];
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A value as text, whether the app sent it as a string (Gson HashMap bodies) or a number. */
    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String k) {
        try {
            return Double.parseDouble(str(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String k) {
        return (int) Math.round(num(o, k));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String yuan(double v) {
        return String.valueOf(money(v)).replaceAll("\\.0$", "");
    }

    static String now() {
        return LocalDateTime.now().withNano(0).format(ISO);
    }

    static long epoch() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonArray reversed(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) a.add(list.get(i));
        return a;
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    private String code4() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
        return b.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
