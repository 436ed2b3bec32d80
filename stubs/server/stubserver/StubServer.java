/*
 * Stand-in for the app's backend servers: the cinema data server (serverCias), the goods server
 * (serverProduct), the member/order server (serverBuyMember), the banner server, the upload server
 * (serverKota) and the ticket QR-code server. One JDK HttpServer on 127.0.0.1 answers the requests
 * of the app's net/query code (CIAS envelope errCode/errMsg/data, member envelope status/error) on
 * the port of the manifest's serverCias, checks enc with the manifest's md5key, and keeps its state
 * in memory, loaded from stubs/server/seed.json. It also serves placeholder images
 * (/img/<name>.png), web pages (/page/<id>) and the update package (/download/<name>).
 * Alipay orders are never settled here: they stay unpaid.
 * Run alone from the project directory: java -cp <fastjson, zxing core, zxing javase jars>
 * stubs/server/stubserver/StubServer.java [manifest] [seed]
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

public final class StubServer {

    /** Keys starting with "_" are server-side only and never sent. */
    private static final PropertyFilter PUBLIC = (o, name, v) -> !name.startsWith("_");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static StubServer current;

    private final File seedFile;
    private final int port;
    private final String md5key, base;
    private final int maxSeats;
    private final Random random = new Random();
    private HttpServer http;

    private JSONObject seed;
    private final Map<String, JSONObject> users = new HashMap<>(), sessions = new HashMap<>(),
            cards = new LinkedHashMap<>(), plans = new LinkedHashMap<>(), seats = new LinkedHashMap<>(),
            orders = new LinkedHashMap<>();
    /** planId → seatNo → id of the order holding it ("" = sold at the box office). */
    private final Map<String, Map<String, String>> taken = new HashMap<>();
    /** mobile#type → {code, expiry millis}. */
    private final Map<String, String[]> codes = new HashMap<>();
    private volatile String lastCode;
    private static int seq;

    private StubServer(File manifest, File seedFile) throws Exception {
        Map<String, String> meta = new HashMap<>();
        NodeList list = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest)
                .getElementsByTagName("meta-data");
        for (int i = 0; i < list.getLength(); i++) {
            Element e = (Element) list.item(i);
            meta.put(e.getAttribute("android:name"), e.getAttribute("android:value"));
        }
        this.seedFile = seedFile;
        port = new URL(meta.get("serverCias")).getPort();
        md5key = meta.get("md5key");
        maxSeats = meta.containsKey("maxSeatCount") ? Integer.parseInt(meta.get("maxSeatCount")) : 4;
        base = "http://127.0.0.1:" + port;
        reset();
    }

    /** Starts the server with a fresh copy of the seed; a server started before is stopped first. */
    public static synchronized StubServer start(File manifest, File seed) throws Exception {
        if (current != null) {
            current.stop();
        }
        StubServer s = new StubServer(manifest, seed);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", s.port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        current = s;
        System.out.println("[stub] listening on " + s.base);
        return s;
    }

    /** Same as {@link #start(File, File)} with the seed at stubs/server/seed.json of the working directory. */
    public static StubServer start(File manifest) throws Exception {
        return start(manifest, new File("stubs/server/seed.json"));
    }

    /** Arguments: [manifest (src/main/AndroidManifest.xml)] [seed (stubs/server/seed.json)]. */
    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "src/main/AndroidManifest.xml"),
                new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
    }

    public void stop() {
        synchronized (StubServer.class) {
            if (http != null) {
                http.stop(0);
                http = null;
            }
            if (current == this) {
                current = null;
            }
        }
    }

    /** The verification code issued last (also printed on the console). */
    public String lastCode() {
        return lastCode;
    }

    /** Drops all state and loads the seed again; showtimes are computed from the current time. */
    public synchronized void reset() throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)
                .replace("${base}", base), Feature.OrderedField);
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(users, sessions, cards, plans, seats, orders, taken, codes)) {
            m.clear();
        }
        lastCode = null;
        LocalDate today = LocalDate.now();
        for (JSONObject m : objects("movies")) {
            int offset = m.getIntValue("_showOffset");
            m.put("showdate", today.plusDays(offset).toString());
            if (offset > 0) {
                m.put("planDate", m.getString("showdate"));
            }
        }
        for (JSONObject u : objects("users")) {
            users.put(u.getString("userName"), u);
        }
        for (JSONObject c : objects("cards")) {
            cards.put(c.getString("cardNo"), c);
        }
        JSONArray layout = seed.getJSONArray("seatLayout");
        for (int r = 0; r < layout.size(); r++) {
            String line = layout.getString(r);
            for (int g = 0, col = 0; g < line.length(); g++) {
                char ch = line.charAt(g);
                if (ch == ' ') {
                    continue;
                }
                JSONObject s = new JSONObject(true);
                s.put("seatNo", String.format("%02d%02d", r + 1, ++col));
                s.put("seatInfo", (r + 1) + "排" + col + "座");
                s.put("seatAreaId", "01");
                s.put("seatRow", String.valueOf(r + 1));
                s.put("seatCol", String.valueOf(col));
                s.put("graphRow", r + 1);
                s.put("graphCol", g + 1);
                s.put("seatStatus", 0);
                s.put("seatType", ch == 'A' ? 3 : 0);
                s.put("lover", ch == 'L' || ch == 'R');
                s.put("loverL", ch == 'L');
                s.put("badSeat", false);
                s.put("_sold", ch == 'X');
                seats.put(s.getString("seatNo"), s);
            }
        }
        LocalDateTime now = LocalDateTime.now().withSecond(0).withNano(0);
        now = now.minusMinutes(now.getMinute() % 5);
        List<List<JSONObject>> bySchedule = new ArrayList<>();
        for (JSONObject e : objects("schedule")) {
            List<LocalDateTime> times = new ArrayList<>();
            for (Object m : seed.getJSONArray("_todayOffsets")) {
                times.add(now.plusMinutes(((Number) m).intValue()));
            }
            for (int d = 1; d <= seed.getIntValue("_days"); d++) {
                for (Object t : seed.getJSONArray("_times")) {
                    times.add(today.plusDays(d).atTime(LocalTime.parse((String) t)));
                }
            }
            List<JSONObject> made = new ArrayList<>();
            for (LocalDateTime t : times) {
                JSONObject p = new JSONObject(true);
                String id = e.getString("cinemaId") + "-" + e.getString("movieId") + "-" + t.format(MINUTE);
                JSONObject movie = find("movies", "movieId", e.getString("movieId"));
                p.putAll(e);
                p.put("qid", id);
                p.put("planId", id);
                p.put("starttime", t.format(TIME));
                p.put("featureTime", t.format(TIME));
                p.put("marketPrice", e.getDoubleValue("price") + 10);
                p.put("channelMaxPrice", e.getDoubleValue("price"));
                p.put("payServicePrice", 0);
                p.put("movieLen", movie.getString("movieLen"));
                p.put("status", 1);
                p.put("seatAmount", seats.size());
                p.put("movie", movie);
                p.put("cinema", find("cinemas", "cinemaId", e.getString("cinemaId")));
                p.put("_date", t.toLocalDate().toString());
                p.put("_time", t);
                plans.put(id, p);
                Map<String, String> held = new HashMap<>();
                for (JSONObject s : seats.values()) {
                    if (s.getBooleanValue("_sold")) {
                        held.put(s.getString("seatNo"), "");
                    }
                }
                taken.put(id, held);
                made.add(p);
            }
            bySchedule.add(made);
        }
        int todayCount = seed.getJSONArray("_todayOffsets").size();
        for (JSONObject o : objects("orders")) {
            JSONArray at = o.getJSONArray("plan");
            int day = at.getIntValue(1), slot = at.getIntValue(2);
            JSONObject plan = bySchedule.get(at.getIntValue(0)).get(day == 0 ? slot
                    : todayCount + (day - 1) * seed.getJSONArray("_times").size() + slot);
            JSONObject u = users.get(o.getString("user"));
            JSONObject t = ticketOrder(u, plan, o.getJSONArray("seats").toJavaList(String.class), u.getString("userName"));
            String status = o.getString("status");
            if ("4".equals(status)) {
                issue(t);
            } else if (!"1".equals(status)) {
                release(t);
            }
            t.put("orderStatus", status);
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                parse(new String(readAll(ex), StandardCharsets.UTF_8), p);
            }
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/page/")) {
                send(ex, 200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>活动详情</title>"
                        + "</head><body><h3>活动详情</h3><p>页面 " + path.substring(6) + "</p></body></html>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", "PK stub update package".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/qrcode")) {
                byte[] qr = qrcode(p.get("order_id"));
                send(ex, qr == null ? 404 : 200, "image/png", qr == null ? new byte[0] : qr);
            } else if (path.equals("/cias") || path.equals("/product")
                    || path.equals("/member") || path.equals("/banner") || path.equals("/kota/UploadImage")) {
                boolean cias = path.equals("/cias") || path.equals("/product");
                JSONObject body;
                try {
                    if (!signed(p)) {
                        System.out.println("[stub] 签名错误 " + path + " " + p);
                        throw fail("签名错误");
                    }
                    synchronized (this) {
                        body = cias ? cias(p) : member(path, p);
                    }
                } catch (Fail f) {
                    body = new JSONObject();
                    body.put(cias ? "errCode" : "status", f.code);
                    body.put(cias ? "errMsg" : "error", f.getMessage());
                }
                if (cias) {
                    body.putIfAbsent("errCode", 0);
                    body.putIfAbsent("errMsg", "");
                } else {
                    body.putIfAbsent("status", 0);
                    body.putIfAbsent("error", "");
                    body.put("action", p.get("action"));
                }
                send(ex, 200, "application/json;charset=utf-8", JSON.toJSONString(body, PUBLIC,
                        SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json;charset=utf-8",
                    "{\"status\":-1,\"error\":\"服务器错误\",\"errCode\":-1,\"errMsg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    /** enc = MD5(URL-encode(values of all other params in sorted key order + md5key)), as the app signs. */
    private boolean signed(Map<String, String> p) throws IOException {
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("enc");
        Collections.sort(keys);
        StringBuilder b = new StringBuilder();
        for (String k : keys) {
            b.append(p.get(k));
        }
        return md5(URLEncoder.encode(b.append(md5key).toString(), "UTF-8")).equalsIgnoreCase(p.get("enc"));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 320);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private synchronized byte[] qrcode(String orderId) throws Exception {
        JSONObject o = orderId == null ? null : orders.get(orderId);
        if (o == null || isEmpty(o.getString("validCode"))) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        MatrixToImageWriter.writeToStream(new QRCodeWriter().encode(o.getString("validCode"), BarcodeFormat.QR_CODE, 300, 300), "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ cinema data and goods (errCode/errMsg/data)

    private JSONObject cias(Map<String, String> p) {
        String action = p.containsKey("action") ? p.get("action") : p.get("method");
        String cityId = p.get("cityId"), cinemaId = p.get("cinemaId"), movieId = p.get("movieId");
        JSONArray data = new JSONArray();
        switch (String.valueOf(action)) {
            case "getcitysofcinemas":
                return data(seed.getJSONArray("cities"));
            case "getcinemasbycityid":
            case "getcinemasbycityidandmovieid":
                for (JSONObject c : objects("cinemas")) {
                    if ((isEmpty(cityId) || cityId.equals(c.getString("cityId")))
                            && (movieId == null || !plansOf(c.getString("cinemaId"), movieId, null).isEmpty())) {
                        data.add(c);
                    }
                }
                return data(data);
            case "getcinemapics":
                for (int i = 1; i <= 2; i++) {
                    data.add(base + "/img/cinema" + cinemaId + "_" + i + ".png");
                }
                return data(data);
            // Movie lists carry no desc: ActivityMovieDetail asks getmoviedetail only for a movie without one.
            case "getrecommendmovies":
            case "gethotmoviesbycityid":
            case "gethotmoviesbycinemaid":
                for (JSONObject m : objects("movies")) {
                    double min = Double.MAX_VALUE;
                    for (JSONObject plan : plans.values()) {
                        if (plan.getString("movieId").equals(m.getString("movieId"))
                                && (cinemaId != null ? cinemaId.equals(plan.getString("cinemaId"))
                                : isEmpty(cityId) || cityId.equals(plan.getJSONObject("cinema").getString("cityId")))) {
                            min = Math.min(min, plan.getDoubleValue("price"));
                        }
                    }
                    if (min < Double.MAX_VALUE && m.getIntValue("_showOffset") <= 0) {
                        JSONObject copy = m.clone();
                        copy.put("minPrice", money(min));
                        copy.remove("desc");
                        data.add(copy);
                    }
                }
                return data(data);
            case "getfuturemovies":
                for (JSONObject m : objects("movies")) {
                    if (m.getIntValue("_showOffset") > 0) {
                        JSONObject copy = m.clone();
                        copy.remove("desc");
                        data.add(copy);
                    }
                }
                return data(data);
            case "getmoviedetail":
                return data(movie(movieId));
            case "getgallerys":
                for (JSONObject g : objects("galleries")) {
                    if (g.getString("movieId").equals(movieId)) {
                        data.add(g);
                    }
                }
                return data(data);
            case "getmovietrailer": {
                JSONObject m = movie(p.get("movieid")), t = new JSONObject(true);
                t.put("movieId", m.getString("movieId"));
                t.put("title", m.getString("movieName") + " 预告片");
                t.put("trailerUrl", base + "/page/trailer" + m.getString("movieId"));
                t.put("imageUrl", base + "/img/trailer" + m.getString("movieId") + ".png");
                return t;
            }
            case "getplandatesbycinemaidandmovieid": {
                Set<String> dates = new LinkedHashSet<>();
                for (JSONObject plan : plansOf(cinemaId, movieId, null)) {
                    if (((LocalDateTime) plan.get("_time")).isAfter(LocalDateTime.now().plusMinutes(15))) {
                        dates.add(plan.getString("_date"));
                    }
                }
                data.addAll(dates);
                return data(data);
            }
            case "getplansbycinemaandmovieandplandate": {
                String date = isEmpty(p.get("planDate")) ? LocalDate.now().toString() : p.get("planDate");
                JSONObject mp = new JSONObject(true);
                mp.put("movieInfo", Collections.singletonList(movie(movieId)));
                mp.put("planInfo", plansOf(cinemaId, movieId, date));
                return data(mp);
            }
            case "getseatbyplanid": {
                Map<String, String> held = taken.get(p.get("planid"));
                failIf(held == null, "场次不存在");
                for (JSONObject s : seats.values()) {
                    JSONObject copy = s.clone();
                    copy.put("seatStatus", held.containsKey(s.getString("seatNo")) ? 1 : 0);
                    data.add(copy);
                }
                return data(data);
            }
            case "getgoods":
                for (JSONObject g : objects("goods")) {
                    JSONObject copy = g.clone();
                    copy.put("cinemaId", p.get("cinemaid"));
                    data.add(copy);
                }
                return data(find("cinemas", "cinemaId", p.get("cinemaid")) == null ? new JSONArray() : data);
            default:
                throw fail("未知的操作");
        }
    }

    private List<JSONObject> plansOf(String cinemaId, String movieId, String date) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject plan : plans.values()) {
            if (plan.getString("cinemaId").equals(cinemaId) && plan.getString("movieId").equals(movieId)
                    && (date == null || date.equals(plan.getString("_date")))) {
                out.add(plan);
            }
        }
        return out;
    }

    private JSONObject movie(String id) {
        JSONObject m = find("movies", "movieId", id);
        failIf(m == null, "影片不存在");
        return m;
    }

    // ------------------------------------------------------------------ member, order, banner, upload (status/error)

    private JSONObject member(String path, Map<String, String> p) {
        if (path.equals("/banner")) {
            return of("banners", seed.getJSONArray("banners"));
        }
        if (path.equals("/kota/UploadImage")) {
            user(p).put("_email", p.get("email"));
            return new JSONObject();
        }
        String action = String.valueOf(p.get("action")), mobile = p.get("mobile");
        switch (action) {
            case "validcode_Query":
                return validcode(p);
            case "user_Login": {
                JSONObject u = users.get(p.get("user_name"));
                failIf(u == null || !u.getString("_password").equalsIgnoreCase(p.get("password")), "用户名或密码错误");
                String session = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
                sessions.put(session, u);
                JSONObject out = u.clone();
                out.put("sessionId", session);
                out.put("isIdentity", false);
                out.put("isImport", false);
                for (JSONObject c : cards.values()) {
                    if (u.getString("userName").equals(c.getString("_owner")) && c.getIntValue("level") == 1) {
                        out.put("cardNo", c.getString("cardNo"));
                        out.put("cardName", c.getString("cardName"));
                        out.put("isIdentity", true);
                    }
                }
                return of("user", out);
            }
            case "user_Register": {
                String name = p.get("user_name");
                failIf(isEmpty(name) || users.containsKey(name), "该手机号已注册");
                useCode(name, "1", p);
                JSONObject u = new JSONObject(true);
                u.put("userId", String.valueOf(10001 + users.size()));
                u.put("userName", name);
                u.put("nickName", name);
                u.put("balance", 0);
                u.put("_password", String.valueOf(p.get("password")).toLowerCase(Locale.ROOT));
                users.put(name, u);
                return new JSONObject();
            }
            case "user_Reset": {
                JSONObject u = users.get(mobile);
                failIf(u == null, "该用户不存在");
                useCode(mobile, "2", p);
                u.put("_password", String.valueOf(p.get("new_password")).toLowerCase(Locale.ROOT));
                return new JSONObject();
            }
            case "user_Edit": {
                JSONObject u = user(p);
                failIf(!u.getString("_password").equalsIgnoreCase(p.get("old_password")), "原密码错误");
                u.put("_password", String.valueOf(p.get("new_password")).toLowerCase(Locale.ROOT));
                return new JSONObject();
            }
            case "version_Query":
                return of("version", seed.getJSONObject("version"));
            case "activity_Search":
                return of("result", seed.getJSONArray("activities"));
            default:
                break;
        }
        JSONObject u = user(p);
        String name = u.getString("userName");
        switch (action) {
            case "member_Query": {
                if (p.containsKey("membercard_no")) {
                    return of("member", card(u, p.get("membercard_no")));
                }
                JSONArray list = new JSONArray();
                for (JSONObject c : cards.values()) {
                    if (name.equals(c.getString("_owner"))) {
                        list.add(c);
                    }
                }
                return of("members", list);
            }
            case "member_Add": {
                JSONObject c = cards.get(p.get("membercard_no"));
                failIf(c == null, "会员卡不存在");
                failIf(!passOk(c, p.get("membercard_password"), null), "会员卡密码错误");
                failIf(c.containsKey("_owner"), "该会员卡已被绑定");
                useCode(mobile, "12", p);
                c.put("_owner", name);
                c.put("phone", mobile);
                c.put("userId", u.getString("userId"));
                return new JSONObject();
            }
            case "member_Delete": {
                JSONObject c = card(u, p.get("membercard_no"));
                failIf(!passOk(c, p.get("membercard_password"), u), "会员卡密码错误");
                useCode(mobile, "13", p);
                c.remove("_owner");
                c.remove("phone");
                c.remove("userId");
                return new JSONObject();
            }
            case "member_Discount": {
                card(u, p.get("membercard_no"));
                JSONObject o = order(u, p.get("order_id"));
                JSONObject d = new JSONObject();
                d.put("vipPrice", "T".equals(o.get("_kind")) ? vipTotal(o) : 0);
                d.put("payServicePrice", 0);
                return d;
            }
            case "member_Imprest": {
                JSONObject c = card(u, p.get("membercard_no"));
                failIf(c.getIntValue("level") == 1, "该卡不支持充值");
                failIf(p.containsKey("membercard_pass") && !passOk(c, p.get("membercard_pass"), u), "会员卡密码错误");
                double amount = number(p.get("money"));
                failIf(amount <= 0 || amount < c.getIntValue("minInAmt"), "充值金额不能低于" + c.getIntValue("minInAmt") + "元");
                JSONObject o = cardOrder("I", u, amount, c.getString("cardNo"), c.getString("cardName"), "");
                if (!p.containsKey("pay_method")) {
                    return of("order", o);
                }
                return payInfo(o, amount, p.get("pay_method"));
            }
            case "member_CardList": {
                String cinema = p.get("cinema_id");
                JSONArray list = new JSONArray();
                for (JSONObject k : objects("cardKinds")) {
                    if (isEmpty(cinema) || ("," + k.getString("cinemaIds") + ",").contains("," + cinema + ",")) {
                        list.add(k);
                    }
                }
                return of("cards", list);
            }
            case "member_Cardrule": {
                JSONArray list = new JSONArray();
                for (JSONObject r : objects("cardRules")) {
                    if (r.getString("membershipRulesId").equals(p.get("membership_rules_id"))) {
                        list.add(r);
                    }
                }
                return of("cards", list);
            }
            case "member_Updatepassword": {
                JSONObject c = card(u, p.get("membercard_no"));
                String pass = p.get("new_membercard_password");
                failIf(isEmpty(pass) || !pass.equals(p.get("two_new_membercard_password")), "两次输入的密码不一致");
                useCode(mobile, "14", p);
                c.put("_pass", pass);
                return new JSONObject();
            }
            case "member_Updateinfo": {
                JSONObject c = card(u, p.get("membercard_no"));
                c.put("holderName", p.get("customer_name"));
                c.put("_sex", p.get("sex"));
                c.put("_birth", p.get("date_birth"));
                c.put("_idCard", p.get("identity_card"));
                return new JSONObject();
            }
            case "order_Add":
                if (p.containsKey("plan_id")) {
                    return addTicketOrder(u, p);
                } else if (p.containsKey("membership_rules_id")) {
                    JSONObject rule = null;
                    for (JSONObject r : objects("cardRules")) {
                        if (r.getString("id").equals(p.get("period_rules_id"))
                                && r.getString("membershipRulesId").equals(p.get("membership_rules_id"))) {
                            rule = r;
                        }
                    }
                    failIf(rule == null, "开卡规则不存在");
                    failIf(p.containsKey("sale_price") && number(p.get("sale_price")) != number(rule.getString("salePrice")), "价格已变动，请重新选择");
                    JSONObject kind = find("cardKinds", "id", p.get("membership_rules_id"));
                    return of("order", cardOrder("M", u, number(rule.getString("salePrice")), "",
                            kind.getString("cardName"), kind.getString("id")));
                } else if (p.containsKey("products")) {
                    return of("order", productOrder(u, p));
                }
                throw fail("参数错误");
            case "order_Query": {
                if (p.containsKey("order_id")) {
                    JSONObject o = order(u, p.get("order_id")), shown = o.clone();
                    if ("3".equals(o.getString("orderStatus"))) {
                        o.put("orderStatus", "4"); // tickets issued: the next query sees the success
                    }
                    // card orders are read as one object, tickets and goods as a one-element array
                    String kind = o.getString("_kind");
                    return of("orders", "M".equals(kind) || "I".equals(kind) ? shown : Collections.singletonList(shown));
                }
                String kind = "6".equals(p.get("order_type")) ? "P" : "T", status = p.get("order_status");
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject o : orders.values()) {
                    if (kind.equals(o.get("_kind")) && name.equals(o.get("_user"))
                            && (isEmpty(status) || status.equals(o.getString("orderStatus")))) {
                        mine.add(0, o);
                    }
                }
                return of("orders", page(mine, p));
            }
            case "order_Confirm": {
                JSONObject o = order(u, p.get("order_id"));
                failIf(!"1".equals(o.getString("orderStatus")), "订单状态不可支付");
                String kind = o.getString("_kind");
                if ("28".equals(p.get("pay_method"))) {
                    failIf(!"T".equals(kind), "会员卡只能用于购票");
                    JSONObject c = card(u, p.get("membercard_no"));
                    failIf(c.getIntValue("level") == 1, "该卡不能用于支付");
                    failIf(!passOk(c, p.containsKey("membercard_password") ? p.get("membercard_password")
                            : p.get("membercard_pass"), u), "会员卡密码错误");
                    double amount = vipTotal(o), balance = number(c.getString("balance"));
                    failIf(balance < amount, "余额不足");
                    c.put("balance", money(balance - amount));
                    o.put("agio", round(o.getDoubleValue("money") - amount));
                    o.put("money", amount);
                    issue(o);
                    System.out.println("[stub] 出票 " + o.getString("orderId") + ": " + o.getString("orderMsg"));
                    return new JSONObject();
                }
                double due = "T".equals(kind) || "P".equals(kind) ? o.getDoubleValue("money") : number(o.getString("agio"));
                if ("T".equals(kind)) {
                    JSONObject c = cards.get(p.get("membercard_no"));
                    if (c != null && name.equals(c.getString("_owner")) && c.getIntValue("level") == 1
                            && passOk(c, p.get("membercard_pass"), u)) {
                        due = vipTotal(o);
                    }
                    if (p.containsKey("coupon_ids")) {
                        due = Math.max(0, round(due - couponValue(u, p.get("coupon_ids"))));
                    }
                }
                return of("payInfo", payInfo(o, due, p.get("pay_method")));
            }
            case "order_Delete": {
                JSONObject o = order(u, p.get("order_id"));
                failIf(!"1".equals(o.getString("orderStatus")), "该订单不能取消");
                o.put("orderStatus", o.get("orderStatus") instanceof Integer ? (Object) 2 : "2");
                release(o);
                return new JSONObject();
            }
            case "order_Resend": {
                JSONObject o = order(u, p.get("order_id"));
                failIf(!"T".equals(o.get("_kind")) || isEmpty(o.getString("ticketNo")), "订单尚未出票");
                // Nothing is sent to the phone: the ticket message is only printed.
                System.out.println("[stub] 短信 → " + mobile + ": " + o.getString("orderMsg"));
                return new JSONObject();
            }
            case "coupon_Binding": {
                if (p.containsKey("order_id")) {
                    order(u, p.get("order_id"));
                    return new JSONObject();
                }
                JSONObject c = coupon(p.get("coupon_id"));
                failIf(c.containsKey("_owner"), name.equals(c.getString("_owner")) ? "您已绑定该优惠券" : "该优惠券已被绑定");
                c.put("_owner", name);
                return of("coupon", c);
            }
            case "coupon_Query": {
                boolean forOrder = p.containsKey("order_id");
                if (forOrder) {
                    order(u, p.get("order_id"));
                }
                List<JSONObject> mine = new ArrayList<>();
                for (JSONObject c : objects("coupons")) {
                    if (name.equals(c.getString("_owner")) && (!forOrder || "t".equals(c.getString("type")) && c.getIntValue("status") == 0)) {
                        mine.add(c);
                    }
                }
                return of("coupons", page(mine, p));
            }
            case "coupon_Check": {
                if (p.containsKey("coupon_ids")) {
                    double orderValue = 0;
                    if (p.containsKey("order_id")) {
                        orderValue = order(u, p.get("order_id")).getDoubleValue("money");
                    } else if (plans.containsKey(p.get("plan_id"))) {
                        orderValue = plans.get(p.get("plan_id")).getDoubleValue("price");
                    }
                    JSONObject v = new JSONObject();
                    v.put("orderValue", orderValue);
                    v.put("couponValue", couponValue(u, p.get("coupon_ids")));
                    return v;
                }
                JSONObject c = coupon(p.containsKey("coupon_no") ? p.get("coupon_no") : p.get("coupon_id"));
                failIf(c.getIntValue("status") != 0 || p.containsKey("order_type") && !c.getString("type").equals(p.get("order_type")), "该优惠券不可用");
                JSONObject v = of("coupon", c);
                v.put("couponValue", c.getDoubleValue("price"));
                return v;
            }
            default:
                throw fail("未知的操作");
        }
    }

    private JSONObject validcode(Map<String, String> p) {
        String mobile = p.get("mobile"), type = String.valueOf(p.get("valid_type"));
        failIf(isEmpty(mobile), "请输入手机号");
        JSONObject c = cards.get(p.get("membercard_no"));
        switch (type) {
            case "1":
                failIf(users.containsKey(mobile), "该手机号已注册");
                break;
            case "2":
                failIf(!users.containsKey(mobile), "该用户不存在");
                break;
            case "12":
                failIf(c == null, "会员卡不存在");
                failIf(!passOk(c, p.get("membercard_password"), null), "会员卡密码错误");
                failIf(c.containsKey("_owner"), "该会员卡已被绑定");
                break;
            case "13":
                failIf(c == null || !c.containsKey("_owner"), "会员卡未绑定");
                break;
            case "14":
                break;
            default:
                throw fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile + "#" + type, new String[] {code, String.valueOf(System.currentTimeMillis() + 10 * 60000)});
        lastCode = code;
        // Nothing is sent to the phone. The code reaches only this console line and lastCode().
        System.out.println("[stub] 验证码 " + code + " → " + mobile + " (类型 " + type + ")");
        return new JSONObject();
    }

    private void useCode(String mobile, String type, Map<String, String> p) {
        String[] c = codes.get(mobile + "#" + type);
        failIf(c == null || !c[0].equals(p.get("valid_code")) || Long.parseLong(c[1]) < System.currentTimeMillis(), "验证码错误");
        codes.remove(mobile + "#" + type);
    }

    private JSONObject user(Map<String, String> p) {
        JSONObject u = sessions.get(p.get("session_id"));
        if (u == null) {
            throw new Fail(-99, "请先登录");
        }
        return u;
    }

    /** A card bound to the user. */
    private JSONObject card(JSONObject u, String cardNo) {
        JSONObject c = cardNo == null ? null : cards.get(cardNo);
        failIf(c == null || !u.getString("userName").equals(c.getString("_owner")), "会员卡不存在");
        return c;
    }

    /** The card password, its MD5, or (when a user is given) the user's login-password MD5. */
    private static boolean passOk(JSONObject card, String pass, JSONObject u) {
        String real = card.getString("_pass");
        return pass != null && (pass.equals(real) || pass.equalsIgnoreCase(md5(real))
                || u != null && pass.equalsIgnoreCase(u.getString("_password")));
    }

    /** An order of the user. */
    private JSONObject order(JSONObject u, String id) {
        JSONObject o = id == null ? null : orders.get(id);
        failIf(o == null || !u.getString("userName").equals(o.getString("_user")), "订单不存在");
        return o;
    }

    private JSONObject coupon(String noOrId) {
        for (JSONObject c : objects("coupons")) {
            if (c.getString("couponNo").equals(noOrId) || c.getString("couponId").equals(noOrId)) {
                return c;
            }
        }
        throw fail("优惠券不存在");
    }

    /** Sum of the user's unused ticket coupons among the comma-separated ids. */
    private double couponValue(JSONObject u, String ids) {
        double sum = 0;
        for (String id : ids.split(",")) {
            JSONObject c = coupon(id.trim());
            if (!u.getString("userName").equals(c.getString("_owner")) || c.getIntValue("status") != 0
                    || !"t".equals(c.getString("type"))) {
                throw fail("优惠券" + c.getString("couponNo") + "不可用");
            }
            sum += c.getDoubleValue("price");
        }
        return sum;
    }

    private JSONObject addTicketOrder(JSONObject u, Map<String, String> p) {
        JSONObject plan = plans.get(p.get("plan_id"));
        failIf(plan == null, "场次不存在");
        failIf(((LocalDateTime) plan.get("_time")).isBefore(LocalDateTime.now()), "该场次已停止售票");
        for (JSONObject o : orders.values()) {
            if ("T".equals(o.get("_kind")) && "1".equals(o.get("orderStatus")) && u.getString("userName").equals(o.get("_user"))
                    && plan.getString("planId").equals(o.get("_plan"))) {
                JSONObject r = of("unpaid", o);
                r.put("status", -1);
                r.put("error", "您在该场次有未支付的订单");
                return r;
            }
        }
        Set<String> nos = new LinkedHashSet<>();
        for (String no : String.valueOf(p.get("seat_no")).split(",")) {
            if (!no.trim().isEmpty()) {
                nos.add(no.trim());
            }
        }
        failIf(nos.isEmpty(), "请选择座位");
        failIf(nos.size() > maxSeats, "每次最多选择" + maxSeats + "个座位");
        for (String no : nos) {
            failIf(!seats.containsKey(no), "座位不存在");
            failIf(taken.get(plan.getString("planId")).containsKey(no), "座位已被占用，请重新选择");
        }
        return of("order", ticketOrder(u, plan, new ArrayList<>(nos), isEmpty(p.get("mobile")) ? u.getString("userName") : p.get("mobile")));
    }

    /** Creates an unpaid ticket order and locks its seats. */
    private JSONObject ticketOrder(JSONObject u, JSONObject plan, List<String> nos, String mobile) {
        List<String> info = new ArrayList<>();
        for (String no : nos) {
            info.add(seats.get(no).getString("seatInfo"));
        }
        JSONObject o = newOrder("T", u);
        o.put("orderStatus", "1");
        o.put("orderMsg", "");
        o.put("seatInfo", String.join(",", info));
        o.put("seatNo", String.join(",", nos));
        o.put("count", nos.size());
        o.put("unitPrice", plan.getDoubleValue("price"));
        o.put("money", round(plan.getDoubleValue("price") * nos.size()));
        o.put("agio", 0);
        o.put("servicePrice", 0);
        o.put("subsidyPrice", 0);
        o.put("subsidyDesc", "");
        o.put("ticketNo", "");
        o.put("validCode", "");
        o.put("qrCode", "");
        o.put("mobile", mobile);
        o.put("plan", plan);
        o.put("_plan", plan.getString("planId"));
        for (String no : nos) {
            taken.get(plan.getString("planId")).put(no, o.getString("orderId"));
        }
        return o;
    }

    /** Marks a ticket order paid: tickets are being issued ("3"), with the pickup codes already set. */
    private void issue(JSONObject o) {
        o.put("orderStatus", "3");
        o.put("ticketNo", String.format("%08d", random.nextInt(100000000)));
        o.put("validCode", String.format("%06d", random.nextInt(1000000)));
        o.put("orderMsg", "取票号：" + o.getString("ticketNo") + "，验证码：" + o.getString("validCode")
                + "，请于开场前凭取票号到影院自助取票机取票。");
    }

    private void release(JSONObject o) {
        Map<String, String> held = taken.get(o.getString("_plan"));
        if (held != null) {
            held.values().removeIf(o.getString("orderId")::equals);
        }
    }

    private double vipTotal(JSONObject o) {
        return round(((JSONObject) o.get("plan")).getDoubleValue("vipPrice") * o.getIntValue("count"));
    }

    /** A card-purchase ("M") or top-up ("I") order, laid out as MembercardOrder. */
    private JSONObject cardOrder(String kind, JSONObject u, double amount, String cardNo, String cardName, String memberType) {
        JSONObject o = newOrder(kind, u);
        o.put("agio", money(amount));
        o.put("money", money(amount));
        o.put("unitPrice", money(amount));
        o.put("count", 1);
        o.put("orderStatus", 1);
        o.put("orderStatusDesc", "待支付");
        o.put("mobile", u.getString("userName"));
        o.put("cardNo", cardNo);
        o.put("cardName", cardName);
        o.put("memberType", memberType);
        o.put("payMethod", 8);
        o.put("userId", Integer.parseInt(u.getString("userId")));
        o.put("channelId", 2);
        return o;
    }

    private JSONObject productOrder(JSONObject u, Map<String, String> p) {
        JSONObject cinema = find("cinemas", "cinemaId", p.get("cinema_id"));
        failIf(cinema == null, "影院不存在");
        List<String> ids = new ArrayList<>(), counts = new ArrayList<>(), names = new ArrayList<>(),
                prices = new ArrayList<>(), vipPrices = new ArrayList<>();
        int total = 0;
        double sum = 0;
        for (JSONObject item : JSON.parseArray(p.get("products"), JSONObject.class)) {
            JSONObject g = find("goods", "goodsId", item.getString("productId"));
            int n = item.getIntValue("count");
            failIf(g == null, "商品不存在");
            failIf(n < 1 || n > g.getIntValue("goodsMaxCount"), g.getString("goodsName") + "的数量不正确");
            ids.add(g.getString("goodsId"));
            counts.add(String.valueOf(n));
            names.add(g.getString("goodsName"));
            prices.add(money(g.getDoubleValue("price")));
            vipPrices.add(money(g.getDoubleValue("vipPrice")));
            total += n;
            sum += g.getDoubleValue("price") * n;
        }
        failIf(total == 0, "请选择商品");
        JSONObject o = newOrder("P", u);
        o.put("cinemaId", cinema.getString("cinemaId"));
        o.put("cinemaName", cinema.getString("cinemaName"));
        o.put("mobile", isEmpty(p.get("mobile")) ? u.getString("userName") : p.get("mobile"));
        o.put("count", total);
        o.put("agio", "0.00");
        o.put("money", money(sum));
        o.put("orderStatus", "1");
        o.put("productIds", String.join(",", ids));
        o.put("productCounts", String.join(",", counts));
        o.put("productNames", String.join(",", names));
        o.put("productPrices", String.join(",", prices));
        o.put("productVipPrices", String.join(",", vipPrices));
        o.put("ticketNo", "");
        o.put("validCode", "");
        return o;
    }

    private JSONObject newOrder(String kind, JSONObject u) {
        JSONObject o = new JSONObject(true);
        String id = kind + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyMMddHHmmss")) + String.format("%03d", ++seq % 1000);
        o.put("orderId", id);
        o.put("channelOrderId", "XH" + id.substring(1));
        o.put("orderTime", LocalDateTime.now().format(TIME));
        o.put("userId", u.getString("userId"));
        o.put("_kind", kind);
        o.put("_user", u.getString("userName"));
        orders.put(id, o);
        return o;
    }

    /** PayResult for Alipay: sign = Base64 of the GBK bytes of the order string; the order stays unpaid. */
    private JSONObject payInfo(JSONObject o, double amount, String method) {
        failIf(!"8".equals(method), "不支持的支付方式");
        String subject = "T".equals(o.get("_kind")) ? "电影票" : "P".equals(o.get("_kind")) ? "影院卖品"
                : "M".equals(o.get("_kind")) ? "会员卡购买" : "会员卡充值";
        String info = "partner=\"2088000000000000\"&seller_id=\"pay@127.0.0.1\"&out_trade_no=\"" + o.getString("orderId")
                + "\"&subject=\"" + subject + "\"&body=\"" + subject + "\"&total_fee=\"" + money(amount)
                + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        JSONObject r = new JSONObject(true);
        // Alipay expects an RSA signature of the order string in sign. This Base64 copy of the
        // string is not one.
        r.put("sign", Base64.getEncoder().encodeToString(info.getBytes(Charset.forName("GBK"))));
        r.put("payUrl", "");
        return r;
    }

    // ------------------------------------------------------------------ helpers

    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail(-1, message);
    }

    private static void failIf(boolean bad, String message) {
        if (bad) {
            throw fail(message);
        }
    }

    private static JSONObject of(String key, Object value) {
        JSONObject o = new JSONObject(true);
        o.put(key, value);
        return o;
    }

    private static JSONObject data(Object value) {
        return of("data", value);
    }

    private List<JSONObject> objects(String key) {
        return seed.getJSONArray(key).toJavaList(JSONObject.class);
    }

    private JSONObject find(String key, String field, String value) {
        for (JSONObject o : objects(key)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** One page of the list, by the params page (1-based) and count. */
    private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p) {
        int count = p.containsKey("count") ? Integer.parseInt(p.get("count")) : 10;
        int from = Math.max(0, (p.containsKey("page") ? Integer.parseInt(p.get("page")) - 1 : 0) * count);
        return all.subList(Math.min(from, all.size()), Math.min(from + count, all.size()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static double number(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    private static String money(double d) {
        return String.format(Locale.ROOT, "%.2f", d);
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
