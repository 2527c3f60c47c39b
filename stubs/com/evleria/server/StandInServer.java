// Stand-in for the app's backend game server (which commands real claw machines and is not rebuilt).
// JDK only. Every answer is computed from the request and the in-memory state below, in the reply
// envelope the app's request classes parse: state, result, msg, data and per-type fields.
package com.evleria.server;

import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class StandInServer {

    interface Handler {
        Map<String, Object> handle(Req r) throws Exception;
    }

    /** A refused request: answered as {state:false, result:code, msg, data}. */
    public static class Fail extends RuntimeException {
        final int code;
        Object data;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail data(Object data) {
            this.data = data;
            return this;
        }
    }

    /** One request: its parameters (JSON or form body, plus the query) and the headKey header. */
    public class Req {
        final Map<String, Object> p;
        final Map<String, Object> head;

        Req(Map<String, Object> p, Map<String, Object> head) {
            this.p = p;
            this.head = head;
        }

        boolean has(String k) {
            return p.get(k) != null && !String.valueOf(p.get(k)).isEmpty();
        }

        String str(String k) {
            Object v = p.get(k);
            return v == null ? "" : String.valueOf(v).trim();
        }

        long lng(String k) {
            Object v = p.get(k);
            if (v instanceof Number) return ((Number) v).longValue();
            try {
                return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v).trim());
            } catch (NumberFormatException e) {
                throw new Fail(1, "参数错误：" + k);
            }
        }

        int num(String k) {
            return (int) lng(k);
        }

        double dbl(String k) {
            Object v = p.get(k);
            if (v instanceof Number) return ((Number) v).doubleValue();
            return v == null || String.valueOf(v).isEmpty() ? 0 : Double.parseDouble(String.valueOf(v));
        }

        /** A JSON array parameter, sent either as an array or as its text. */
        @SuppressWarnings("unchecked")
        List<Object> list(String k) {
            Object v = p.get(k);
            if (v instanceof String && !((String) v).isEmpty()) v = Json.parse((String) v);
            return v instanceof List ? (List<Object>) v : new ArrayList<>();
        }

        /** The signed-in user from uid/loginKey (parameters first, then the headKey header). */
        User user() {
            long uid = has("uid") ? lng("uid") : head.get("uid") instanceof Number ? ((Number) head.get("uid")).longValue() : 0;
            String key = has("loginKey") ? str("loginKey") : String.valueOf(head.getOrDefault("loginKey", ""));
            User u = users.get(uid);
            if (u == null || u.closed || u.loginKey.isEmpty() || !u.loginKey.equals(key)) {
                throw new Fail(728, "登录信息已失效，请重新登录");
            }
            return u;
        }

        Machine machine() {
            Machine m = machines.get(num("busId"));
            if (m == null) throw new Fail(1, "机器不存在");
            return m;
        }
    }

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "StandInServer-timer");
        t.setDaemon(true);
        return t;
    });
    final Random random = new Random();

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Integer, Machine> machines = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Play> plays = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    /** WeChat openId → {token, unionId} that a WeChat login or binding accepts. */
    final Map<String, String[]> wechat = new HashMap<>();
    final Map<Long, Deque<String>> pushes = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    /** Uploaded avatar and feedback pictures by their address. */
    final Map<String, byte[]> heads = new java.util.concurrent.ConcurrentHashMap<>();
    /** The newest app version code; a 1101 check from an older version gets versionInfo. */
    public int latestVersion = 181;
    /** 1: WeChat orders are paid in the WeChat app (signed app-pay fields) rather than on a pay page. */
    public int thirdPay;
    /** The boot ad a 1101 check offers (boot image and pop-up: imgUrl, url, title, shareCode, target, targetId), or null. */
    public Map<String, Object> bootAd;
    /** The background music zip a 1101 check offers, or "". */
    public String bgmUrl = "";
    long nextUid = 100000, nextId = 1, nextOpt = 1;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StandInServer");
            t.setDaemon(true);
            return t;
        }));
        on("api/appcnf/list", r -> ok("data", config()));
        on("api/app/cnf", r -> ok("data", Json.obj("httpApi", baseUrl(), "htmlUrl", baseUrl() + "html/",
                "payReferer", baseUrl(), "shareUrl", baseUrl() + "html/share.html", "qqGroup", "10001",
                "qqGroupAndroid", "10001", "qqQrcode", baseUrl() + "img/qq.png", "showShop", 1, "imUrl",
                baseUrl() + "html/im.html", "wxSecretCnt", 0, "thirdPay", 0, "showCharge", 1)));
        AccountApi.register(this);
        HomeApi.register(this);
        RoomApi.register(this);
        ShopApi.register(this);
        seed();
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        timer.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
        System.out.println("config: " + s.baseUrl() + "api/appcnf/list  demo user 13800000000 / 123456");
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    Map<String, Object> config() {
        String base = baseUrl();
        return Json.obj("html.url", base + "html/", "http.api", base, "pay.referer", base,
                "share.url", base + "html/share.html", "qq.group", "10001", "qq.group.android", "10001",
                "qq.qrcode", base + "img/qq.png", "show.shop", 1, "im.url", base + "html/im.html", "cnt", 0,
                "xianshangdianwancheng.third.pay", thirdPay);
    }

    // ---------------------------------------------------------------- test and seed API

    public Map<Long, User> users() {
        return users;
    }

    public Map<Integer, Machine> machines() {
        return machines;
    }

    public List<Order> orders() {
        return orders;
    }

    public List<Play> plays() {
        return plays;
    }

    /** Feedback and repair reports: uid, busId (repairs), content. */
    public List<Map<String, Object>> feedback() {
        return feedback;
    }

    public Map<String, byte[]> heads() {
        return heads;
    }

    public synchronized User addUser(String phone, String pwd, String name) {
        User u = new User();
        u.uid = nextUid++;
        u.phone = phone;
        u.pwd = pwd;
        u.name = name;
        u.head = baseUrl() + "img/head" + (u.uid % 5) + ".png";
        u.coin = 100;
        u.privacy = true;
        users.put(u.uid, u);
        return u;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && !phone.isEmpty() && phone.equals(u.phone) && !u.closed) return u;
        return null;
    }

    /** The last SMS code sent to a phone number, or null. */
    public synchronized String lastCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The text of the image captcha that a phone number's login must now carry. */
    public synchronized String captcha(String phone) {
        User u = userByPhone(phone);
        return u == null ? null : u.captcha;
    }

    /** Bans a user: the stored login key stops working and a ban push (msgType 7) is queued. */
    public synchronized void ban(long uid, String title, String content, String unTime) {
        User u = users.get(uid);
        u.forbid = Json.obj("uid", uid, "title", title, "content", content, "unTime", unTime, "tip", "如有疑问请联系客服");
        u.loginKey = "";
        push(uid, 7, "", Json.obj("forbidInfo", u.forbid));
    }

    public synchronized void unban(long uid) {
        users.get(uid).forbid = null;
    }

    /** Lets a WeChat login or binding with this openId and access token pass. */
    public synchronized void addWechat(String openId, String token, String unionId) {
        wechat.put(openId, new String[]{token, unionId});
    }

    /** Marks a payment order paid, as the payment provider's callback would. */
    public synchronized boolean markPaid(long orderNum) {
        Order o = order(orderNum);
        if (o == null || o.payStatus != 0) return false;
        o.payStatus = 1;
        User u = users.get(o.uid);
        if ("recharge".equals(o.kind)) {
            u.coin += o.coin;
            bill(u, "充值", o.coin, true);
            count(u, "recharge");
            u.today.merge("recharge", 1, Integer::sum);
        } else if ("charter".equals(o.kind)) {
            u.freePlays.add(Json.obj("id", o.orderNum, "name", "包机" + o.code, "changeBusTimes", 3));
        } else {
            for (Doll d : u.dolls) if (o.dolls.contains(d.id)) d.status = 1;
        }
        return true;
    }

    /** Puts a new claw machine up, as the operators' console adds one. */
    public synchronized Machine addMachine(int busId, String name, int price, String doll) {
        seedMachine(busId, 0, name, price, doll, 0.3, 0, 0);
        return machines.get(busId);
    }

    /** Puts a machine under repair, as the operators do: a game machine's player loses the seat. */
    public synchronized void repair(int busId) {
        Machine m = machines.get(busId);
        m.status = 2;
        RoomApi.takeSeatBack(this, m);
    }

    /**
     * Push messages queued for a user since the last poll, oldest first. Each is NotificationIQ JSON:
     * {msgType, body, fromUid, fromUsername, toUid, head, sendTime, leanFrom, needSave, forbidInfo?}.
     * Room events have msgType 30 and a body that is LiveChatInfo JSON text:
     * {busId, uid, name, head, time, roomNum, type, body, data} with type 0 chat, 1 game started
     * (data {remainSecond}), 2 caught (data {imgSuccess, dollName, week, inviteNum, qrcode, inviteText}),
     * 3 entered (data {busOwnerRes} for an owner room's owner), 4 missed, 8 and 9 a catch in another room
     * (float and danmaku: target, targetId beside body; 8 data {webp}), 10 new owner (data {busName,
     * busOwnerRes}), 13 coin-pusher play ended (data {uid, u_coin, u_jewel, u_freeCoin}),
     * 14 coin-pusher box opened (data {uid, name, head, type, value, body}), 19 pinball round over
     * (data {uid}), 20 pinball result (data as for 2; blank dollName = no win), 34 coin-pusher free play
     * ended (data {uid, coin, jewel, freeCoin, finalCoin, winCoin, tips}); to a game machine's player only, 35
     * settled and 37 seat taken back (body only). msgType 2 is another user's catch (fromUid, fromUsername,
     * head, body), 7 a ban (forbidInfo) and 8 a new doll in the backpack.
     */
    public synchronized List<String> pollPushes(long uid) {
        Deque<String> q = pushes.remove(uid);
        return q == null ? new ArrayList<>() : new ArrayList<>(q);
    }

    /**
     * Queues a system message (msgType 50, kept by the app) for a user, as the operators' console
     * sends one: a text, or a card when img is given; target ≥ 1 is a jump (JumpUtils type).
     */
    public synchronized void systemMessage(long uid, String title, String content, String img, int target, String targetId) {
        push(uid, 50, content, Json.obj("needSave", 1, "systemTitle", title, "systemContent", content, "systemImg", img,
                "systemTarget", target, "systemId", targetId, "systemNotice", content));
    }

    // ---------------------------------------------------------------- helpers for the APIs

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("state", true, "result", 0, "msg", "成功");
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    static String today() {
        return LocalDate.now().toString();
    }

    long id() {
        return nextId++;
    }

    Order order(long orderNum) {
        for (Order o : orders) if (o.orderNum == orderNum) return o;
        return null;
    }

    /** Counts a coin movement on the user's bill. */
    void bill(User u, String remark, int cost, boolean income) {
        u.bills.add(0, Json.obj("remark", remark, "recordType", income ? 1 : 0, "cost", cost,
                "desc", (income ? "+" : "-") + cost + "币", "time", time(now())));
    }

    void redRecord(User u, String remark, double amt) {
        u.redRecords.add(0, Json.obj("remark", remark, "amt", amt, "desc", amt >= 0 ? "收入" : "提现", "time", now()));
    }

    /** Today's counter of the user (plays, shares, recharge); counters start again each day. */
    int count(User u, String key) {
        if (!today().equals(u.taskDay)) {
            u.taskDay = today();
            u.today.clear();
            u.tasksDone.clear();
            u.boxesOpened.clear();
            u.actsDone.clear();
            u.activeness = 0;
        }
        return u.today.getOrDefault(key, 0);
    }

    void push(long toUid, int msgType, String body, Map<String, Object> extra) {
        Map<String, Object> m = Json.obj("msgType", msgType, "body", body, "toUid", String.valueOf(toUid),
                "sendTime", time(now()), "needSave", 0);
        if (extra != null) m.putAll(extra);
        pushes.computeIfAbsent(toUid, k -> new ArrayDeque<>()).add(Json.write(m));
    }

    /** A room event (msgType 30) to everyone in the machine's room and to its player; top: more fields beside body. */
    void roomEvent(Machine m, User from, int type, String body, Map<String, Object> data, Object... top) {
        List<Long> to = new ArrayList<>(m.watchers);
        if (m.player != 0 && !to.contains(m.player)) to.add(m.player);
        roomEvent(to, m, from, type, body, data, top);
    }

    /** A room event of the machine's room to these users only. */
    void roomEvent(List<Long> to, Machine m, User from, int type, String body, Map<String, Object> data, Object... top) {
        Map<String, Object> info = Json.obj("busId", m.busId, "uid", from == null ? 0 : from.uid,
                "name", from == null ? "" : from.name, "head", from == null ? "" : from.head,
                "time", time(now()), "roomNum", m.watchers.size(), "type", type, "body", body,
                "data", data == null ? "" : Json.write(data));
        info.putAll(Json.obj(top));
        for (long uid : to) {
            push(uid, 30, Json.write(info), Json.obj("fromUid", from == null ? "0" : String.valueOf(from.uid),
                    "fromUsername", from == null ? "" : from.name, "head", from == null ? "" : from.head,
                    "leanFrom", from == null ? "0" : String.valueOf(from.uid)));
        }
    }

    Map<String, Object> userJson(User u) {
        long phone = u.phone.matches("\\d{1,18}") ? Long.parseLong(u.phone) : 0;
        return Json.obj("uid", u.uid, "name", u.name, "head", u.head, "gender", u.gender, "age", u.age,
                "about", u.about, "number", phone, "commentNotice", u.commentNotice, "coin", u.coin,
                "birday", u.birthday, "time", now());
    }

    Map<String, Object> machineJson(Machine m) {
        Map<String, Object> j = Json.obj("busId", m.busId, "showBusId", m.busId, "dollId", m.dollId, "name", m.name,
                "cover", m.cover, "deviceId", 90000 + m.busId, "conversationId", "room_" + m.busId, "status", status(m),
                "price", m.price, "originPrice", m.price, "tag", 0, "type", m.type, "virtual", 0,
                "prizeType", m.prizeType, "stream1", "rtmp://127.0.0.1/live/" + m.busId + "a",
                "stream2", "rtmp://127.0.0.1/live/" + m.busId + "b",
                "stream1Realy", m.type >= 2 ? "rtmp://127.0.0.1/live/" + m.busId + "c" : "",
                "stream2Realy", m.type >= 2 ? "按住开火键连续开火，击中目标即可获得积分" : "",
                "playTime", m.type == 0 ? 30 : 60, "seatUid", m.seatEnd > now() ? m.seatUid : 0, "seat", 1,
                "roomType", 0, "smallPic", "", "imgRoomDialog", baseUrl() + "img/guide" + m.type + ".png",
                "goodsType", m.goodsType, "specType", m.specType);
        j.put("busType", m.busType);
        if (m.seats > 0) {
            Map<String, Object> seatMap = new LinkedHashMap<>();
            for (int seat = 1; seat <= m.seats; seat++) {
                seatMap.put(String.valueOf(seat), Json.obj("busId", m.busId, "price", m.price, "seat", seat));
            }
            j.put("seatType", "0-0-0-" + m.seats + "-0-0-0-0-0-0");
            j.put("seatMap", seatMap);
        }
        return j;
    }

    /** 0 free, 1 in play, 2 under repair. */
    int status(Machine m) {
        if (m.status == 2) return 2;
        return m.player != 0 && m.sessionEnd > now() ? 1 : 0;
    }

    Map<String, Object> dollJson(Doll d) {
        boolean canExchange = now() - d.getTime > 24 * 3600_000L || paidOnce(d.uid);
        return Json.obj("id", d.id, "dollId", d.dollId, "name", d.name, "path", d.path, "status", d.status,
                "getTime", d.getTime, "num", 1, "coin", d.coin, "curDay", (int) ((now() - d.getTime) / 86400_000L) + 1,
                "totalDay", 30, "result", 1, "optId", d.optId, "busId", d.busId, "ecoin", d.status == 3 ? d.coin : 0,
                "expressName", d.expressName, "trackingNum", d.trackingNum, "exchangeTime", d.exchangeTime,
                "rejectReason", "", "dollType", d.dollType, "jewel", d.jewel, "rjewel", d.status == 5 ? d.jewel : 0,
                "recycleTime", d.recycleTime, "goodsType", d.goodsType, "specType", d.specType,
                "notice", "", "phone", d.phone, "cardNum", "", "cardPwd", "", "otherInfo", d.remark,
                "applyTime", d.applyTime, "eflag", canExchange ? 0 : 1, "orderNum", d.orderNum,
                "payStatus", d.orderNum == 0 ? 1 : order(d.orderNum).payStatus);
    }

    boolean paidOnce(long uid) {
        for (Order o : orders) if (o.uid == uid && "recharge".equals(o.kind) && o.payStatus == 1) return true;
        return false;
    }

    private void seed() {
        seedMachine(1001, 0, "皮卡丘娃娃机", 20, "皮卡丘", 0.3, 0, 0);
        seedMachine(1002, 0, "小熊娃娃机", 10, "小熊公仔", 0.3, 0, 0);
        seedMachine(1003, 1, "欢乐推币机", 10, "游戏币", 0.5, 0, 0);
        seedMachine(1004, 2, "海洋捕鱼街机", 10, "积分", 0.5, 0, 0);
        seedMachine(1005, 3, "幸运弹珠机", 10, "积分", 0.4, 0, 0);
        seedMachine(1006, 0, "话费娃娃机", 30, "10元话费", 0.2, 1, 3);
        seedMachine(1007, 6, "得分街机", 10, "积分", 0.5, 0, 0);
        addUser("13800000000", "123456", "演示用户");
        // Players of the stand-in's own: with the user asking, a ranking board holds at least three.
        addUser("", "", "娃娃达人");
        addUser("", "", "推币高手");
    }

    private void seedMachine(int busId, int type, String name, int price, String doll, double rate, int goodsType, int specType) {
        Machine m = new Machine();
        m.busId = busId;
        m.type = type;
        m.name = name;
        m.price = price;
        m.dollId = busId - 1000;
        m.dollName = doll;
        m.cover = baseUrl() + "img/doll" + m.dollId + ".png";
        m.rate = rate;
        m.coinValue = price * 10;
        m.jewelValue = price * 8;
        m.goodsType = goodsType;
        m.specType = specType;
        m.seats = type == 2 ? 1 : 0;
        machines.put(busId, m);
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            Map<String, Object> params = new LinkedHashMap<>();
            form(ex.getRequestURI().getRawQuery(), params);
            if (body.startsWith("{")) {
                @SuppressWarnings("unchecked") Map<String, Object> json = (Map<String, Object>) Json.parse(body);
                params.putAll(json);
            } else {
                form(body, params);
            }
            Handler h = routes.get(path);
            if (h != null) {
                Map<String, Object> head = new HashMap<>();
                String headKey = ex.getRequestHeaders().getFirst("headKey");
                if (headKey != null && headKey.startsWith("{")) {
                    @SuppressWarnings("unchecked") Map<String, Object> hk = (Map<String, Object>) Json.parse(headKey);
                    head = hk;
                }
                Map<String, Object> reply;
                synchronized (this) {
                    try {
                        reply = h.handle(new Req(params, head));
                    } catch (Fail f) {
                        reply = Json.obj("state", false, "result", f.code, "msg", f.getMessage());
                        if (f.data != null) reply.put("data", f.data);
                        if (f.code == 120) reply.put("forbid", Json.write(f.data));
                    }
                }
                send(ex, 200, "application/json; charset=UTF-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("html/")) {
                String title = path.substring(path.lastIndexOf('/') + 1);
                String page = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                        + title + "</h3><p>" + (path.contains("pay") ? "订单待支付" : path.equals("html/shop.html")
                        ? ShopApi.shopPage(this, params.get("uid")) : path) + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (heads.containsKey(baseUrl() + path)) {
                send(ex, 200, "image/jpeg", heads.get(baseUrl() + path));
            } else if (path.equals("captcha") || path.startsWith("img/")) {
                String text = "";
                if (path.equals("captcha")) {
                    synchronized (this) {
                        String c = captcha(String.valueOf(params.get("number")));
                        text = c == null ? "" : c;
                    }
                }
                send(ex, 200, "image/png", png(text));
            } else {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void form(String s, Map<String, Object> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(text.isEmpty() ? 8 : 100, text.isEmpty() ? 8 : 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        if (!text.isEmpty()) {
            g.setColor(Color.BLACK);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(text, 10, 30);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
