/*
 * Loads groups, riders, shops and orders from a JSON data text into in-memory lists, then answers
 * JSON request bodies on an HTTP server and an HTTPS server that share one handler, while a socket
 * on the next port answers each CONNECT and pipes bytes both ways to the HTTPS server. The handler
 * drops any port from the Host header, and call checks an MD5 sign over method, params, timeStamp
 * and the secret before choosing a method by name; a rider is matched only in a group whose host
 * equals that request host. Confirm calls move an order's state forward: 1 or below goes to 4, 4
 * to 5, and 5 or 6 to 7. GPS uploads join the out track in state 4 and the back track in states 5
 * and 6, and today's lists, the refresh token, stats and ranks are all rebuilt from the order list
 * on each call. load and call lock the same server instance. start must run before port,
 * httpsProxyPort or stop, and tls runs keytool once per set of hosts, keeping the key store path
 * in a static map.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for the shop's delivery server (WaiMaiService.ashx), which can't be had here. It speaks
 * the app's request protocol, checks each sign, and answers every method the app posts from an
 * in-memory state loaded from a data file (stubs/server/data.json). Each server host the app names
 * serves the groups whose "Host" it is, over HTTPS with a self-signed certificate for those hosts
 * (made by the JDK's keytool). Run it as a program (settings: -Dport, -Ddata, -Dsecret) and point
 * the app's JVM at it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT+1 and a trust store
 * holding that certificate; plain HTTP on PORT answers the same way.
 */
public class WaiMaiServer {
    static final DateTimeFormatter BILL_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");
    static final DateTimeFormatter GPS_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm");
    /** A customer this far from the shop may have a wrong position on file. */
    static final double OUT_RANGE_METRES = 10000;

    /** Settings of a group of riders; public so that a run can change them. */
    public static class Group {
        public int groupId;
        public String host;
        public double confirmDistance;
        public boolean autoOut;
        public boolean phoneOperate;
        public long appVersion;
    }

    static class Rider {
        int groupId;
        String userNo, name, phone, password;
    }

    static class Shop {
        int shopId;
        String name;
        double lon, lat;
    }

    static class Fix {
        LocalDateTime time;
        double lon, lat, speed, bearing;
    }

    static class Order {
        LocalDate billDate;
        int netTogoId, togoId, groupId, state;
        String userNo, typeName, memberName, memberPhone, memberAddress;
        double requireTo, requireBack, memberLon, memberLat;
        Shop shop;
        JSONArray foods;
        boolean hasIntegral, receivedIntegral;
        Fix out, arrive, finish;
        List<Fix> outGps = new ArrayList<>(), backGps = new ArrayList<>();
    }

    private final String secret;
    private final List<Group> groups = new ArrayList<>();
    private final List<Rider> riders = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private static final char[] STORE_PASSWORD = "stand-in".toCharArray();
    /** Key stores made in this run, by the hosts that their certificate names. */
    private static final Map<String, Path> KEY_STORES = new HashMap<>();
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnels;
    private Path keyStore;

    public WaiMaiServer(String dataJson, String secret) throws JSONException {
        this.secret = secret;
        load(dataJson);
    }

    /** Replaces the whole state with that of a data file's text. */
    public synchronized void load(String dataJson) throws JSONException {
        groups.clear();
        riders.clear();
        orders.clear();
        JSONObject data = new JSONObject(dataJson);
        JSONArray arr = data.getJSONArray("groups");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Group g = new Group();
            g.groupId = o.getInt("GroupId");
            g.host = o.getString("Host");
            g.confirmDistance = o.getDouble("WaiMaiConfirmDistance");
            g.autoOut = o.getBoolean("IsWaiMaiAppAutoOut");
            g.phoneOperate = o.getBoolean("IsWaiMaiAppPhoneOperate");
            g.appVersion = o.getLong("AppVersion");
            groups.add(g);
        }
        arr = data.getJSONArray("riders");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Rider r = new Rider();
            r.groupId = o.getInt("GroupId");
            r.userNo = o.getString("UserNo");
            r.name = o.getString("OutUserName");
            r.phone = o.getString("OutPhone");
            r.password = o.getString("LoginPassword");
            riders.add(r);
        }
        List<Shop> shops = new ArrayList<>();
        arr = data.getJSONArray("shops");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Shop s = new Shop();
            s.shopId = o.getInt("ShopId");
            s.name = o.getString("ShopName");
            s.lon = o.getDouble("Longitude");
            s.lat = o.getDouble("Latitude");
            shops.add(s);
        }
        arr = data.getJSONArray("orders");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject o = arr.getJSONObject(i);
            Order t = new Order();
            t.billDate = LocalDate.now().minusDays(o.getInt("DaysAgo"));
            t.netTogoId = o.getInt("NetTogoId");
            t.togoId = o.getInt("TogoId");
            t.groupId = o.getInt("GroupId");
            t.userNo = o.getString("UserNo");
            for (Shop s : shops) if (s.shopId == o.getInt("ShopId")) t.shop = s;
            t.typeName = o.getString("TogoTypeName");
            t.requireTo = o.getDouble("RequireToTime");
            t.requireBack = o.getDouble("RequireBackTime");
            t.memberName = o.getString("MemberName");
            t.memberPhone = o.getString("MemberPhone");
            t.memberAddress = o.getString("MemberAddress");
            t.memberLon = o.getDouble("MemberLongitude");
            t.memberLat = o.getDouble("MemberLatitude");
            t.foods = o.getJSONArray("listTogoFood");
            t.state = o.getInt("DeliveryState");
            t.hasIntegral = o.getBoolean("HasIntegral");
            t.receivedIntegral = o.getBoolean("IsReceiveIntegral");
            t.out = fix(t.billDate, o.optJSONObject("Out"));
            t.arrive = fix(t.billDate, o.optJSONObject("Arrive"));
            t.finish = fix(t.billDate, o.optJSONObject("Finish"));
            JSONArray gps = o.getJSONArray("GPS");
            for (int j = 0; j < gps.length(); j++) {
                Fix f = fix(t.billDate, gps.getJSONObject(j));
                (t.arrive != null && f.time.isAfter(t.arrive.time) ? t.backGps : t.outGps).add(f);
            }
            orders.add(t);
        }
    }

    /** A position in the data file: Minute after midnight of the bill date, and coordinates. */
    private static Fix fix(LocalDate day, JSONObject o) throws JSONException {
        return o == null ? null : fix(day.atStartOfDay().plusMinutes(o.getInt("Minute")), o);
    }

    /** A position at the given time from the coordinates, speed and bearing of a request or the data file. */
    private static Fix fix(LocalDateTime time, JSONObject o) throws JSONException {
        Fix f = new Fix();
        f.time = time;
        f.lon = o.getDouble("Longitude");
        f.lat = o.getDouble("Latitude");
        f.speed = o.optDouble("Speed", 0);
        f.bearing = o.optDouble("Bearing", 0);
        return f;
    }

    /** The text of the data file that the setting -Ddata names. */
    public static String dataFile() throws IOException {
        return new String(Files.readAllBytes(Paths.get(System.getProperty("data", "stubs/server/data.json"))), StandardCharsets.UTF_8);
    }

    /** A server with the data file and the secret (-Dsecret) of the settings. */
    public static WaiMaiServer fromSettings() throws IOException, JSONException {
        return new WaiMaiServer(dataFile(), System.getProperty("secret", "YOUR_HTTP_SECRET_KEY"));
    }

    public static void main(String[] args) throws Exception {
        WaiMaiServer server = fromSettings();
        server.start(Integer.getInteger("port", 18080));
        System.out.println("WaiMaiServer stand-in on 127.0.0.1:" + server.port() + ", https proxy on "
                + server.httpsProxyPort() + ", certificate in " + server.keyStore + " (password stand-in)");
    }

    /** Plain HTTP on the port, and the https proxy on the next one (any free one for port 0). */
    public void start(int port) throws IOException {
        http = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls(true)));
        serve(https);
        tunnels = new ServerSocket(port == 0 ? 0 : port + 1, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::acceptTunnels).start();
    }

    /** Answers every request on the server with handle, and starts it. */
    private <T extends HttpServer> T serve(T server) {
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int httpsProxyPort() {
        return tunnels.getLocalPort();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnels.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The TLS side: with its key for the server, or trusting its certificate for the phone. The
     * certificate names each group's host; one is made per set of hosts in a run.
     */
    public SSLContext tls(boolean server) throws IOException {
        List<String> hosts = new ArrayList<>();
        synchronized (this) {
            for (Group g : groups) if (!hosts.contains(g.host)) hosts.add(g.host);
        }
        String san = "SAN=dns:" + String.join(",dns:", hosts);
        try {
            synchronized (KEY_STORES) {
                keyStore = KEY_STORES.get(san);
                if (keyStore == null) {
                    keyStore = Files.createTempDirectory("stand-in").resolve("server.p12");
                    Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                            "-genkeypair", "-alias", "server", "-keyalg", "EC", "-dname", "CN=" + hosts.get(0),
                            "-ext", san, "-validity", "3650", "-storetype", "PKCS12", "-keystore", keyStore.toString(),
                            "-storepass", new String(STORE_PASSWORD)).inheritIO().start();
                    if (keytool.waitFor() != 0) throw new IOException("keytool failed");
                    KEY_STORES.put(san, keyStore);
                }
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore.toFile())) {
                store.load(in, STORE_PASSWORD);
            }
            SSLContext context = SSLContext.getInstance("TLS");
            if (server) {
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(store, STORE_PASSWORD);
                context.init(keys.getKeyManagers(), null, null);
            } else {
                KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
                trusted.load(null, null);
                trusted.setCertificateEntry("server", store.getCertificate("server"));
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(trusted);
                context.init(null, trust.getTrustManagers(), null);
            }
            return context;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The https proxy: each CONNECT, whatever host it names, becomes a pipe to the TLS side. */
    private void acceptTunnels() {
        while (!tunnels.isClosed()) {
            try {
                Socket phone = tunnels.accept();
                new Thread(() -> tunnel(phone)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tunnel(Socket phone) {
        try (Socket from = phone; Socket to = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = from.getInputStream();
            // The CONNECT request ends with an empty line.
            for (int ends = 0, b; ends < 4 && (b = in.read()) >= 0; ) ends = b == '\r' || b == '\n' ? ends + 1 : 0;
            from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> pipe(in, to)).start();
            pipe(to.getInputStream(), from);
        } catch (IOException ignored) {
        }
    }

    private static void pipe(InputStream in, Socket out) {
        try {
            in.transferTo(out.getOutputStream());
            out.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    public synchronized Group group(int groupId) {
        for (Group g : groups) if (g.groupId == groupId) return g;
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String answer;
        try {
            JSONObject rq = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            answer = call(host == null ? "" : host.replaceAll(":\\d+$", ""), rq).toString();
        } catch (JSONException e) {
            answer = result(false, "请求格式错误: " + e.getMessage(), null).toString();
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JSONObject result(boolean isOk, String msg, Object obj) {
        JSONObject r = new JSONObject();
        try {
            r.put("IsOK", isOk).put("Msg", msg).put("Obj", obj == null ? JSONObject.NULL : obj);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return r;
    }

    synchronized JSONObject call(String host, JSONObject rq) throws JSONException {
        String method = rq.getString("method");
        String params = rq.getString("params");
        if (!md5(method + params + rq.getString("timeStamp") + secret).equals(rq.getString("sign"))) {
            return result(false, "签名错误", false);
        }
        JSONObject p = new JSONObject(params);
        if (method.equals("LoginByPhone")) {
            Rider r = null;
            for (Rider x : riders) if (x.phone.equals(p.getString("OutPhone")) && onHost(x.groupId, host)) r = x;
            if (r == null) return result(false, "账号不存在", false);
            if (!r.password.equals(p.getString("LoginPassword"))) return result(false, "密码错误", true);
            return result(true, "登录成功", login(r));
        }
        Rider r = null;
        for (Rider x : riders) {
            if (x.groupId == p.optInt("GroupId", -1) && x.userNo.equals(p.optString("UserNo")) && onHost(x.groupId, host)) r = x;
        }
        if (method.equals("LoginByUserNo")) {
            if (r == null || !r.password.equals(p.getString("LoginPassword"))) return result(false, "工号或密码错误", null);
            return result(true, "登录成功", login(r));
        }
        if (r == null) return result(false, "外卖员不存在，请重新登录", null);
        switch (method) {
            case "UpdateOutUserLoginPassword":
                if (!r.password.equals(p.getString("OldPassword"))) return result(false, "原密码错误", null);
                r.password = p.getString("NewPassword");
                return result(true, "修改成功", null);
            case "GetUserTodayTogo": {
                String token = togoRefresh(r);
                if (!p.optBoolean("IsForeRefresh") && token.equals(p.optString("TogoRefresh"))) {
                    return result(true, "NotRefresh", null);
                }
                return result(true, "NeedRefresh", new JSONObject().put("TogoRefresh", token)
                        .put("objTogoInfo", todayInfo(r)).put("AppVersion", group(r.groupId).appVersion));
            }
            case "TogoConfirmOut":
            case "TogoConfirmArrive":
            case "TogoConfirmFinish":
                return confirm(method, r, p);
            case "UploadOutUserGPS": {
                Fix f = fix(LocalDateTime.parse(p.getString("GPSTime"), GPS_TIME), p);
                for (Order t : riderOrders(r)) {
                    if (t.state == 4) t.outGps.add(f);
                    if (t.state == 5 || t.state == 6) t.backGps.add(f);
                }
                return result(true, "", null);
            }
            case "GetTheTogoDetail":
                for (Order t : orders) {
                    if (t.groupId == r.groupId && t.netTogoId == p.optInt("NetTogoId")
                            && t.billDate.format(BILL_DATE).equals(normalDate(p.optString("BillDate")))) {
                        return result(true, "", detail(t));
                    }
                }
                return result(false, "订单不存在", null);
            case "GetOutUserInfo": {
                Stats month = new Stats(monthOrders(r, LocalDate.now()));
                return result(true, "", new JSONObject().put("OutUserNo", r.userNo).put("OutUserName", r.name)
                        .put("OutPhone", r.phone).put("TogoNumMonth", month.count).put("TogoSpeedMonth", month.speed())
                        .put("ReceIntegerAvgMonth", month.claimRate()).put("TogoNumRank", rank(r, 0))
                        .put("TogoSpeedRank", rank(r, 1)).put("ReceiveIntegeraRank", rank(r, 2)));
            }
            case "GetTheOutUserTogoMonth": {
                LocalDate day = LocalDate.parse(normalDate(p.getString("YearMon")), BILL_DATE).withDayOfMonth(1);
                List<Order> list = monthOrders(r, day);
                Stats month = new Stats(list);
                JSONArray days = new JSONArray();
                for (LocalDate d = day; d.getMonth() == day.getMonth(); d = d.plusDays(1)) {
                    List<Order> ofDay = new ArrayList<>();
                    for (Order t : list) if (t.billDate.equals(d)) ofDay.add(t);
                    if (ofDay.isEmpty()) continue;
                    Stats s = new Stats(ofDay);
                    days.put(new JSONObject().put("DayName", d.format(BILL_DATE)).put("TogoNum", s.count)
                            .put("ReceiveIntegeralAvg", s.claimRate()).put("SpeedAvg", s.speed()));
                }
                return result(true, "", new JSONObject().put("YearMon", day.format(BILL_DATE))
                        .put("TogoNumMonth", month.count).put("ReceIntegerAvgMonth", month.claimRate())
                        .put("TogoSpeedMonth", month.speed()).put("listDay", days));
            }
            case "GetTheOutUserTogoDay": {
                LocalDate day = LocalDate.parse(normalDate(p.getString("BillDate")), BILL_DATE);
                List<Order> list = new ArrayList<>();
                for (Order t : riderOrders(r)) if (t.state >= 7 && t.billDate.equals(day)) list.add(t);
                Stats s = new Stats(list);
                JSONArray arr = new JSONArray();
                for (Order t : list) {
                    arr.put(new JSONObject().put("NetTogoId", t.netTogoId).put("TogoId", t.togoId)
                            .put("BillDate", t.billDate.format(BILL_DATE)).put("TogoTypeName", t.typeName)
                            .put("MemberAddress", t.memberAddress).put("OutDate", t.out.time.format(CLOCK))
                            .put("SpendMinute", minutes(t.out, t.finish)).put("IsExtrem", isExtrem(t))
                            .put("IsOtherUser", !t.userNo.equals(r.userNo)).put("strReceiveIntegral", integral(t)));
                }
                return result(true, "", new JSONObject().put("ShowBillDate", day.format(BILL_DATE))
                        .put("TogoNumDay", s.count).put("ReceIntegerAvgDay", s.claimRate())
                        .put("TogoSpeedDay", s.speed()).put("listTogo", arr));
            }
            case "GetTogoNumRank":
                return result(true, "", new JSONObject().put("TogoNumRank", rank(r, 0))
                        .put("TogoNumTotal", new Stats(monthOrders(r, LocalDate.now())).count).put("listRank", rankList(r, 0)));
            case "GetTogoSpeedRank":
                return result(true, "", new JSONObject().put("TogoSpeedRank", rank(r, 1))
                        .put("TogoSpeedAvg", new Stats(monthOrders(r, LocalDate.now())).speed()).put("listRank", rankList(r, 1)));
            case "GetReceiveIntegeralRank":
                return result(true, "", new JSONObject().put("Rank", rank(r, 2))
                        .put("ReceiveIntegeralAvg", new Stats(monthOrders(r, LocalDate.now())).claimRate()).put("listRank", rankList(r, 2)));
            default:
                return result(false, "未知方法：" + method, null);
        }
    }

    private boolean onHost(int groupId, String host) {
        Group g = group(groupId);
        return g != null && g.host.equalsIgnoreCase(host);
    }

    /** Accepts both 2021-3-5 and 2021-03-05. */
    private static String normalDate(String s) {
        String[] parts = s.trim().split("[-/ ]");
        return Integer.parseInt(parts[0]) + "-" + Integer.parseInt(parts[1]) + "-" + Integer.parseInt(parts[2]);
    }

    private JSONObject login(Rider r) throws JSONException {
        Group g = group(r.groupId);
        return new JSONObject().put("GroupId", r.groupId).put("UserNo", r.userNo).put("TogoRefresh", togoRefresh(r))
                .put("IsWaiMaiAppAutoOut", g.autoOut).put("IsWaiMaiAppPhoneOperate", g.phoneOperate)
                .put("WaiMaiConfirmDistance", g.confirmDistance).put("objTogoInfo", todayInfo(r));
    }

    private List<Order> riderOrders(Rider r) {
        List<Order> list = new ArrayList<>();
        for (Order t : orders) if (t.groupId == r.groupId && t.userNo.equals(r.userNo)) list.add(t);
        return list;
    }

    /** The rider's finished orders in the month of the given day. */
    private List<Order> monthOrders(Rider r, LocalDate day) {
        List<Order> list = new ArrayList<>();
        for (Order t : riderOrders(r)) {
            if (t.state >= 7 && t.billDate.getYear() == day.getYear() && t.billDate.getMonth() == day.getMonth()) list.add(t);
        }
        return list;
    }

    /** Changes whenever the rider's today lists change. */
    private String togoRefresh(Rider r) throws JSONException {
        return md5(todayInfo(r).toString()).substring(0, 12);
    }

    private JSONObject todayInfo(Rider r) throws JSONException {
        JSONArray newTash = new JSONArray(), outing = new JSONArray(), backing = new JSONArray(), finish = new JSONArray();
        for (Order t : riderOrders(r)) {
            if (!t.billDate.equals(LocalDate.now())) continue;
            JSONObject o = new JSONObject().put("NetTogoId", t.netTogoId).put("TogoId", t.togoId)
                    .put("TogoTypeName", t.typeName).put("MemberAddress", t.memberAddress);
            if (t.state <= 1) {
                newTash.put(o.put("RequireToTime", t.requireTo).put("MemberName", t.memberName).put("MemberPhone", t.memberPhone));
            } else if (t.state == 4) {
                outing.put(o.put("RequireToTime", t.requireTo).put("MemberName", t.memberName).put("MemberPhone", t.memberPhone)
                        .put("MemberLongitude", String.valueOf(t.memberLon)).put("MemberLatitude", String.valueOf(t.memberLat)));
            } else if (t.state == 5 || t.state == 6) {
                backing.put(o.put("RequireBackTime", t.requireBack).put("ShopName", t.shop.name));
            } else if (t.state >= 7) {
                finish.put(finishTimes(o, t));
            }
        }
        return new JSONObject().put("listNewTash", newTash).put("listOuting", outing)
                .put("listBacking", backing).put("listFinish", finish);
    }

    private JSONObject confirm(String method, Rider r, JSONObject p) throws JSONException {
        Fix f = fix(LocalDateTime.now(), p);
        if (method.equals("TogoConfirmOut") && p.optBoolean("IsAutoOut")) {
            int n = 0;
            for (Order t : riderOrders(r)) {
                if (t.state <= 1 && t.billDate.equals(LocalDate.now())) {
                    t.state = 4;
                    t.out = f;
                    n++;
                }
            }
            if (n == 0) return result(false, "没有可出单的新任务", null);
        } else {
            Order order = null;
            for (Order t : riderOrders(r)) if (t.netTogoId == p.getInt("NetTogoId")) order = t;
            if (order == null) return result(false, "订单不存在", null);
            if (method.equals("TogoConfirmOut") && order.state <= 1) {
                order.out = f;
                order.state = 4;
            } else if (method.equals("TogoConfirmArrive") && order.state == 4) {
                order.arrive = f;
                order.state = 5;
            } else if (method.equals("TogoConfirmFinish") && (order.state == 5 || order.state == 6)) {
                order.finish = f;
                order.state = 7;
            } else {
                return result(false, "订单状态已改变，请刷新订单", null);
            }
        }
        return result(true, "操作成功", new JSONObject().put("TogoRefresh", togoRefresh(r)).put("objTogoInfo", todayInfo(r)));
    }

    private JSONObject detail(Order t) throws JSONException {
        double distance = metres(t.shop.lon, t.shop.lat, t.memberLon, t.memberLat);
        JSONObject o = new JSONObject().put("NetTogoId", t.netTogoId).put("TogoId", t.togoId).put("TogoTypeName", t.typeName)
                .put("ShopLogitude", String.valueOf(t.shop.lon)).put("ShopLatitude", String.valueOf(t.shop.lat))
                .put("MemberAddress", t.memberAddress).put("MemberLongitude", String.valueOf(t.memberLon))
                .put("MemberLatitude", String.valueOf(t.memberLat)).put("IsOutRange", distance > OUT_RANGE_METRES)
                .put("DeliveryState", t.state).put("Distance", String.format("%.1f公里", distance / 1000))
                .put("strReceiveIntegral", integral(t)).put("listTogoFood", t.foods);
        Fix last = t.state == 4 ? lastOf(t.outGps, t.out) : lastOf(t.backGps, t.arrive);
        if (t.state <= 1) {
            o.put("NewTash", new JSONObject().put("RequireToTime", t.requireTo).put("MemberName", t.memberName)
                    .put("MemberPhone", t.memberPhone));
        } else if (t.state == 4) {
            o.put("Outing", new JSONObject().put("RequireToTime", t.requireTo).put("MemberName", t.memberName)
                    .put("MemberPhone", t.memberPhone).put("UserLongitude", String.valueOf(last.lon))
                    .put("UserLatitude", String.valueOf(last.lat)).put("listOutGPS", track(t.outGps)));
        } else if (t.state == 5 || t.state == 6) {
            o.put("Backing", new JSONObject().put("RequireBackTime", t.requireBack)
                    .put("UserLongitude", String.valueOf(last.lon)).put("UserLatitude", String.valueOf(last.lat))
                    .put("listBackGPS", track(t.backGps)));
        } else if (t.state >= 7) {
            o.put("Finish", finishTimes(new JSONObject(), t).put("OutKilometre", kilometres(t.out, t.outGps, t.arrive))
                    .put("BackKilometre", kilometres(t.arrive, t.backGps, t.finish))
                    .put("listOutGPS", track(t.outGps)).put("listBackGPS", track(t.backGps)));
        }
        return o;
    }

    /** The times of a finished order, as its row in today's lists and its detail show them. */
    private JSONObject finishTimes(JSONObject o, Order t) throws JSONException {
        return o.put("OutDate", t.out.time.format(CLOCK)).put("ArriveDate", t.arrive.time.format(CLOCK))
                .put("OutMinute", minutes(t.out, t.arrive)).put("OutOver", outOver(t))
                .put("ShopFinishTime", t.finish.time.format(CLOCK)).put("SpendMinute", minutes(t.out, t.finish))
                .put("IsExtrem", isExtrem(t));
    }

    private static Fix lastOf(List<Fix> track, Fix stamp) {
        return track.isEmpty() ? stamp : track.get(track.size() - 1);
    }

    private static JSONArray track(List<Fix> fixes) throws JSONException {
        JSONArray arr = new JSONArray();
        for (Fix f : fixes) {
            arr.put(new JSONObject().put("Longitude", String.valueOf(f.lon)).put("Latitude", String.valueOf(f.lat))
                    .put("Speed", String.valueOf(f.speed)).put("Bearing", String.valueOf(f.bearing))
                    .put("GPSTime", f.time.format(GPS_TIME)));
        }
        return arr;
    }

    private static String integral(Order t) {
        if (!t.hasIntegral) return "";
        return t.receivedIntegral ? "客人已领取积分" : "客人未领取积分";
    }

    /** Minutes from one stamp to the other, -1 when either is missing. */
    private static double minutes(Fix from, Fix to) {
        if (from == null || to == null) return -1;
        return Math.round(java.time.Duration.between(from.time, to.time).getSeconds() / 6.0) / 10.0;
    }

    /** Minutes past RequireToTime at arrival, 0 when on time. */
    private static double outOver(Order t) {
        double arrived = java.time.Duration.between(t.billDate.atStartOfDay(), t.arrive.time).getSeconds() / 60.0;
        return Math.max(0, Math.round((arrived - t.requireTo) * 10) / 10.0);
    }

    /** Abnormal: arrival confirmed farther from the customer than the group allows. */
    private boolean isExtrem(Order t) {
        double limit = group(t.groupId).confirmDistance;
        return t.arrive != null && limit > 1 && metres(t.arrive.lon, t.arrive.lat, t.memberLon, t.memberLat) > limit;
    }

    /** Length of a leg from its start stamp through the recorded track to its end stamp. */
    private static double kilometres(Fix start, List<Fix> track, Fix end) {
        List<Fix> path = new ArrayList<>();
        if (start != null) path.add(start);
        path.addAll(track);
        if (end != null) path.add(end);
        double m = 0;
        for (int i = 1; i < path.size(); i++) {
            m += metres(path.get(i - 1).lon, path.get(i - 1).lat, path.get(i).lon, path.get(i).lat);
        }
        return Math.round(m / 100) / 10.0;
    }

    static double metres(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Count, minutes per order from going out to arriving, and claim rate over a set of finished orders. */
    static class Stats {
        int count, withIntegral, claimed;
        double outMinutes;

        Stats(List<Order> list) {
            for (Order t : list) {
                count++;
                outMinutes += minutes(t.out, t.arrive);
                if (t.hasIntegral) withIntegral++;
                if (t.hasIntegral && t.receivedIntegral) claimed++;
            }
        }

        double speed() {
            return count == 0 ? 0 : Math.round(outMinutes / count * 10) / 10.0;
        }

        double claimRate() {
            return withIntegral == 0 ? 0 : Math.round(claimed * 10000.0 / withIntegral) / 100.0;
        }
    }

    /** The group's riders with a finished order this month, best first by count, speed or claim rate. */
    private List<Rider> ranked(Rider me, int kind) {
        List<Rider> list = new ArrayList<>();
        for (Rider x : riders) {
            if (x.groupId == me.groupId && new Stats(monthOrders(x, LocalDate.now())).count > 0) list.add(x);
        }
        Comparator<Rider> by = Comparator.comparingDouble(x -> {
            Stats s = new Stats(monthOrders(x, LocalDate.now()));
            return kind == 0 ? -s.count : kind == 1 ? s.speed() : -s.claimRate();
        });
        list.sort(by);
        return list;
    }

    private int rank(Rider r, int kind) {
        return ranked(r, kind).indexOf(r) + 1;
    }

    private JSONArray rankList(Rider r, int kind) throws JSONException {
        JSONArray arr = new JSONArray();
        List<Rider> list = ranked(r, kind);
        for (int i = 0; i < list.size(); i++) {
            Stats s = new Stats(monthOrders(list.get(i), LocalDate.now()));
            JSONObject o = new JSONObject().put("Rank", i + 1).put("OutUserName", list.get(i).name);
            if (kind == 0) o.put("TogoNum", s.count);
            if (kind == 1) o.put("SpeedAvg", s.speed());
            if (kind == 2) o.put("ReceiveIntegeralAvg", s.claimRate());
            arr.put(o);
        }
        return arr;
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
