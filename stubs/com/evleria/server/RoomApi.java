// Part of the stand-in for the app's backend game server (which commands real claw machines and is
// not rebuilt): the rooms. Claw machines (type 0), coin pushers (1), arcade games (2) and pinball
// (3). The server decides every outcome itself, from each machine's win rate.
package com.evleria.server;

import static com.evleria.server.StandInServer.now;
import static com.evleria.server.StandInServer.ok;

import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;
import com.evleria.server.StandInServer.Fail;
import com.evleria.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

final class RoomApi {

    /** The claw "opt" that drops the claw (the app's Configs.BEGIN_GET); 1-4 / 11-14 start / end moves. */
    static final int GRAB = 5;
    static final int CLAW_SECONDS = 30, PLAY_SECONDS = 60;

    private RoomApi() {
    }

    static void register(StandInServer s) {
        s.on("api/room/enter", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            User owner = m.busType == 1 ? owner(s, m) : null;
            if (m.watchers.add(u.uid)) {
                s.roomEvent(m, u, 3, u.name + "进入了房间", owner == u ? Json.obj("busOwnerRes", ownerRes(s, m, u)) : null);
            }
            Map<String, Object> info = s.machineJson(m);
            info.put("imgBusTypeDialog", "");
            Map<String, Object> reply = ok("info", info, "wallPaint", "", "slient", u.silent, "needTalkPhone", false,
                    "isPay", s.paidOnce(u.uid), "isShowQPay", false, "msgNum", m.chat.size(), "isOpen", true,
                    "welcomes", "欢迎来到" + m.busId + "号机", "busOwnerUrl", s.baseUrl() + "html/busOwner.html?busId=" + m.busId,
                    "busOwnerTitle", "我要当萌主", "coin", u.coin, "toast", "",
                    "busOwnerRes", owner == null ? null : ownerRes(s, m, owner));
            if (s.status(m) == 1) reply.put("player", s.userJson(s.users.get(m.player)));
            return reply;
        });
        s.on("api/room/leave", r -> {
            r.machine().watchers.remove(r.user().uid);
            return ok("result", "ok");
        });
        s.on("api/room/watchers", r -> {
            r.user();
            Machine m = r.machine();
            List<Object> list = new ArrayList<>();
            for (long uid : m.watchers) list.add(s.userJson(s.users.get(uid)));
            return ok("watchers", list, "watcherNum", list.size());
        });
        s.on("api/room/info", r -> {
            Machine m = r.machine();
            List<Object> records = new ArrayList<>();
            for (int i = s.plays.size() - 1; i >= 0 && records.size() < 20; i--) {
                Play p = s.plays.get(i);
                User u = s.users.get(p.uid);
                if (p.busId == m.busId && p.caught && u != null) {
                    records.add(Json.obj("uid", u.uid, "name", u.name, "head", u.head, "time", p.time));
                }
            }
            return ok("records", records, "banners", new ArrayList<>(), "dollInfo", Json.obj("imgRoom", m.cover),
                    "watcherNum", m.watchers.size());
        });
        s.on("api/room/query", r -> {
            r.user();
            Map<String, Object> info = s.machineJson(r.machine());
            info.put("stickerImg", "");
            return ok("info", info);
        });
        s.on("api/room/enterable", r -> {
            r.user();
            Machine m = r.machine();
            return m.status == 2 ? ok("result", 1, "msg", "机器维护中，请选择其他机器") : ok("result", 100, "msg", "");
        });
        s.on("api/room/topTxt", r -> ok("data", "欢迎来到<font color='#ffe003'>" + r.machine().name + "</font>，祝您游戏愉快"));
        s.on("api/room/repair", r -> {
            User u = r.user();
            Machine m = r.machine();
            s.feedback.add(Json.obj("uid", u.uid, "busId", m.busId, "content", "报修：" + r.str("reason")));
            return ok("msg", "已收到您的报修，我们会尽快处理");
        });
        s.on("api/room/chatHistory", r -> {
            List<Map<String, Object>> chat = r.machine().chat;
            return ok("data", new ArrayList<>(chat.subList(Math.max(0, chat.size() - 20), chat.size())));
        });
        s.on("api/room/chat", r -> {
            User u = r.user();
            Machine m = r.machine();
            if (u.silent) throw new Fail(1, "您已被禁言");
            if (r.str("content").isEmpty()) throw new Fail(1, "请输入内容");
            m.chat.add(Json.obj("name", u.name, "content", r.str("content")));
            s.roomEvent(m, u, 0, r.str("content"), null);
            return ok();
        });

        s.on("api/room/apply", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            if (m.status == 2) throw new Fail(146, "机器维护中，请选择其他机器");
            if (s.status(m) == 1) throw new Fail(147, m.player == u.uid ? "您正在游戏中" : "其他玩家正在游戏中，请稍候");
            checkFree(m, u);
            pay(s, u, m, m.price, 600);
            start(s, m, u, CLAW_SECONDS, m.price);
            s.roomEvent(m, u, 1, u.name + "开始游戏", Json.obj("remainSecond", CLAW_SECONDS));
            final int optId = m.optId;
            s.timer.schedule(() -> {
                synchronized (s) {
                    if (m.optId == optId) expire(s, m);
                }
            }, CLAW_SECONDS + 1, TimeUnit.SECONDS);
            return ok("optId", m.optId, "stream1Realy", "rtmp://127.0.0.1/live/" + m.busId + "a",
                    "stream2Realy", "rtmp://127.0.0.1/live/" + m.busId + "b", "remainSecond", CLAW_SECONDS,
                    "logKey", m.logKey, "reward", "");
        });
        s.on("api/room/operation", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            int opt = r.num("opt");
            if (opt == GRAB) grab(s, m, u);
            else if (opt < GRAB) m.moving = opt;
            else if (opt - 10 == m.moving) m.moving = 0;
            return ok("result", "ok");
        });
        s.on("api/room/abandon", r -> {
            User u = r.user();
            Machine m = r.machine();
            int misses = 0;
            for (int i = s.plays.size() - 1; i >= 0 && misses < 3; i--) {
                Play p = s.plays.get(i);
                if (p.uid != u.uid || p.busId != m.busId) continue;
                if (p.caught) break;
                misses++;
            }
            return misses >= 3 && !u.roomReds.containsKey(r.lng("optId"))
                    ? ok("redpacket", roomRed(s, u, m, r.lng("optId"), 0)) : ok("result", "ok");
        });
        s.on("api/room/redpacket", r -> {
            User u = r.user();
            Machine m = r.machine();
            long optId = r.lng("optId");
            for (Play p : s.plays) {
                if (p.uid == u.uid && p.optId == optId && !u.roomReds.containsKey(optId)) {
                    return ok("redpacket", roomRed(s, u, m, optId, 1));
                }
            }
            return ok("result", "ok");
        });
        s.on("api/room/redpacketGet", r -> ok("result", claimRed(s, r.user(), r.lng("redpacketId"), false)));
        s.on("api/room/redpacketDouble", r -> {
            User u = r.user();
            Map<String, Object> red = new java.util.LinkedHashMap<>(redById(u, r.lng("redpacketId")));
            claimRed(s, u, r.lng("redpacketId"), true);
            red.put("amt", (double) red.get("amt") * 2);
            return ok("redpacket", red);
        });

        s.on("api/coin/status", r -> coinStatus(s, r.user(), r.machine()));
        s.on("api/coin/account", r -> {
            User u = r.user();
            return ok("data", account(u));
        });
        s.on("api/coin/apply", r -> coinApply(s, r, r.user(), null));
        s.on("api/coin/freePlay", r -> {
            User u = r.user();
            for (Map<String, Object> fp : u.freePlays) {
                if (((Number) fp.get("id")).longValue() == r.lng("permissionId")) return coinApply(s, r, u, fp);
            }
            throw new Fail(1, "没有可用的包机权限");
        });
        s.on("api/coin/freePlayPermission", r -> {
            User u = r.user();
            return u.freePlays.isEmpty() ? ok() : ok("data", u.freePlays);
        });
        s.on("api/coin/push", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            boolean resume = s.status(m) != 1 && m.seatUid == u.uid && m.seatEnd > now();
            if (resume) {
                pay(s, u, m, m.price, 20);
                start(s, m, u, PLAY_SECONDS, m.price);
                return ok("msg", "欢迎回来，继续游戏", "result", 101, "playTime", PLAY_SECONDS, "optId", m.optId,
                        "data", account(u));
            }
            playing(s, r, u);
            if (!m.freePlay) pay(s, u, m, m.price, 20);
            m.box = Math.min(100, m.box + 10);
            if (s.random.nextDouble() < m.rate) m.pendingOut += m.price * (1 + s.random.nextInt(3));
            m.sessionEnd = now() + PLAY_SECONDS * 1000L;
            return ok("msg", "投币成功", "result", 100, "playTime", PLAY_SECONDS, "optId", m.optId,
                    "data", account(u));
        });
        s.on("api/coin/query", r -> {
            User u = r.user();
            Machine m = r.machine();
            if (m.player != u.uid || m.pendingOut == 0) throw new Fail(0, "");
            int out = credit(s, u, m, "推币机出币");
            return ok("outCoin", out, "uid", u.uid);
        });
        s.on("api/coin/shake", r -> {
            playing(s, r, r.user());
            return ok("result", "ok");
        });
        s.on("api/coin/finish", r -> {
            User u = r.user();
            Machine m = r.machine();
            if (m.player == u.uid && !m.settled) settle(s, m, u);
            return ok("msg", "已退出房间");
        });
        s.on("api/coin/boxValue", r -> {
            Machine m = r.machine();
            return ok("total", 100, "value", m.box, "isOpen", m.box >= 100 ? 1 : 0);
        });
        s.on("api/coin/openBox", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            if (m.box < 100) throw new Fail(1, "宝箱能量未满");
            int value = m.price * 5;
            m.box = 0;
            u.coin += value;
            s.bill(u, "宝箱奖励", value, true);
            s.roomEvent(m, u, 14, u.name + "开启宝箱获得" + value + "游戏币", Json.obj("uid", u.uid, "name", u.name,
                    "head", u.head, "type", 1, "value", value, "body", "获得" + value + "游戏币"));
            return coinStatus(s, u, m);
        });
        s.on("api/room/seatPermission", r -> {
            playing(s, r, r.user());
            return ok("result", 1);
        });
        s.on("api/room/seatPre", r -> ok("msg", "霸机将消耗" + seatCost(r) + "游戏币，为您保留机器3分钟，是否确定？"));
        s.on("api/room/seat", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            for (Machine o : s.machines.values()) {
                if (o != m && o.seatUid == u.uid && o.seatEnd > now()) {
                    return ok("data", Json.obj("busId", o.busId, "seatUid", u.uid, "msg", "您已霸占" + o.busId + "号机，是否前往？",
                            "dollBus", s.machineJson(o)));
                }
            }
            pay(s, u, m, seatCost(r), 20);
            m.seatUid = u.uid;
            m.seatEnd = now() + 180_000L;
            return ok("data", Json.obj("busId", 0, "seatUid", u.uid, "msg", "霸机成功，机器为您保留3分钟"));
        });
        s.on("api/room/queuePre", r -> {
            User u = r.user();
            for (Machine o : s.machines.values()) {
                if (o.queue.contains(u.uid)) {
                    return ok("result", o.busId, "msg", "您已预约" + o.busId + "号机，是否前往？", "dollBus", s.machineJson(o));
                }
            }
            return ok("result", 0, "msg", "预约后机器空闲时将优先为您保留，是否预约？");
        });
        s.on("api/room/queue", r -> {
            User u = r.user();
            Machine m = r.machine();
            if (!m.queue.contains(u.uid)) m.queue.add(u.uid);
            return ok("msg", "预约成功，您排在第" + (m.queue.indexOf(u.uid) + 1) + "位");
        });
        s.on("api/room/queueCancel", r -> {
            User u = r.user();
            for (Machine o : s.machines.values()) o.queue.remove(u.uid);
            return ok();
        });

        s.on("api/game/status", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            if (s.status(m) != 1) return ok("result", 0);
            boolean autoFire = m.actions.lastIndexOf(12) > m.actions.lastIndexOf(13);
            return ok("result", 100, "data", Json.obj("uid", m.player, "checkOut", 0, "optId", m.optId,
                    "timeRemain", remain(m), "autoFire", autoFire ? 1 : 0, "shouldCalculate", 1, "addCoin", 1));
        });
        s.on("api/game/seatStatus", r -> {
            Machine m = r.machine();
            expire(s, m);
            List<Object> seats = new ArrayList<>();
            for (int seat = 1; seat <= 10; seat++) {
                boolean used = seat == 1 && s.status(m) == 1;
                seats.add(Json.obj("status", used ? 1 : 0, "seat", seat, "uid", used ? m.player : 0));
            }
            return ok("result", 1000, "data", seats);
        });
        s.on("api/game/apply", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            if (s.status(m) == 1) throw new Fail(4013, "机器已被占用，请选择其他座位");
            checkFree(m, u);
            pay(s, u, m, m.price, 20);
            start(s, m, u, PLAY_SECONDS, m.price);
            return ok("optId", m.optId, "playTime", PLAY_SECONDS, "autoFireDelay", 3);
        });
        s.on("api/game/operate", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            int action = r.num("optAction");
            m.actions.add(action);
            if (action == 5) settle(s, m, u);
            if ((action == 8 || action == 12 || action == 7) && s.random.nextDouble() < m.rate / 3) {
                m.pendingOut += Math.max(1, m.price / 2);
            }
            return ok("playTime", remain(m));
        });
        s.on("api/game/coin", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            int n = r.num("coin");
            if (n < 1) throw new Fail(1, "请输入投币数量");
            if (n * m.price > u.coin && u.coin >= m.price) {
                return ok("result", 10000, "msg", "余额不足，最多可投" + u.coin / m.price + "币，是否投入？",
                        "data", u.coin / m.price, "playTime", 0);
            }
            pay(s, u, m, n * m.price, 20);
            m.sessionEnd += n * 10_000L;
            return ok("result", 0, "playTime", remain(m));
        });
        s.on("api/game/income", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            return ok("result", m.player == u.uid && s.status(m) == 1 ? 0 : 100, "timeOut", 2);
        });
        s.on("api/game/finish", r -> {
            User u = r.user();
            Machine m = r.machine();
            int out = m.player == u.uid && !m.settled ? settle(s, m, u) : 0;
            return ok("msg", "游戏结束，获得" + out + "游戏币");
        });
        s.on("api/pinball/apply", r -> {
            User u = r.user();
            Machine m = r.machine();
            expire(s, m);
            if (s.status(m) == 1 && m.player != u.uid) throw new Fail(147, "其他玩家正在游戏中，请稍候");
            if (s.status(m) != 1) {
                checkFree(m, u);
                if (u.coin < m.price) throw new Fail(20, "游戏币余额不足");
                start(s, m, u, PLAY_SECONDS, 0);
            }
            return ok("optId", m.optId, "logKey", m.logKey, "playTime", PLAY_SECONDS, "data", account(u));
        });
        s.on("api/pinball/bet", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            if (m.sessionCoin > 0) throw new Fail(1, "本局正在进行中");
            int bet = Math.max(1, r.num("bet"));
            pay(s, u, m, bet * m.price, 20);
            m.sessionCoin = bet;
            m.sessionEnd = now() + PLAY_SECONDS * 1000L;
            return ok("data", account(u));
        });
        s.on("api/pinball/power", r -> {
            playing(s, r, r.user());
            return ok("result", "ok");
        });
        s.on("api/pinball/launch", r -> {
            User u = r.user();
            Machine m = playing(s, r, u);
            if (m.sessionCoin == 0) throw new Fail(1, "请先下注");
            int win = s.random.nextDouble() < m.rate ? m.sessionCoin * m.price * 2 : 0;
            m.sessionCoin = 0;
            if (win > 0) {
                u.coin += win;
                s.bill(u, m.busId + "号机弹珠奖励", win, true);
            }
            s.roomEvent(m, u, 20, win > 0 ? u.name + "获得" + win + "游戏币" : u.name + "未中奖", Json.obj("uid", u.uid,
                    "dollName", win > 0 ? win + "游戏币" : "", "imgSuccess", m.cover, "inviteNum", u.uid, "week", 0,
                    "qrcode", s.baseUrl() + "img/qrcode" + u.uid + ".png", "inviteText", "输入邀请码" + u.uid + "送游戏币"));
            s.roomEvent(m, u, 19, "本局结束，再玩一次吗？", Json.obj("uid", u.uid));
            return ok("result", win > 0 ? 1 : 0, "data", account(u));
        });
        s.on("api/pinball/account", r -> ok("data", account(r.user())));
        StandInServer.Handler end = r -> {
            User u = r.user();
            Machine m = r.machine();
            if (m.player == u.uid && !m.settled) settle(s, m, u);
            return ok("msg", "已结束游戏", "data", account(u));
        };
        s.on("api/pinball/abandon", end);
        s.on("api/pinball/exit", end);
    }

    private static Map<String, Object> account(User u) {
        return Json.obj("coin", u.coin, "jewel", u.jewel, "freeCoin", u.freeCoin);
    }

    private static Machine playing(StandInServer s, Req r, User u) {
        Machine m = r.machine();
        expire(s, m);
        if (m.player != u.uid || m.settled || (r.has("optId") && r.num("optId") != m.optId)) {
            throw new Fail(1, "游戏已结束");
        }
        return m;
    }

    private static void pay(StandInServer s, User u, Machine m, int cost, int failCode) {
        if (u.coin < cost) throw new Fail(failCode, "游戏币余额不足");
        u.coin -= cost;
        s.bill(u, m.busId + "号机游戏", cost, false);
        for (int i = s.plays.size() - 1; i >= 0; i--) {
            Play p = s.plays.get(i);
            if (p.busId == m.busId && p.optId == m.optId && p.uid == u.uid && m.player == u.uid && !m.settled) {
                p.cost += cost;
                break;
            }
        }
    }

    /** Refuses a machine that another player has reserved or holds. */
    private static void checkFree(Machine m, User u) {
        if (!m.queue.isEmpty() && m.queue.get(0) != u.uid) throw new Fail(1, "该机器已被其他玩家预约，请稍候");
        if (m.seatUid != u.uid && m.seatEnd > now()) throw new Fail(1, "该机器已被其他玩家霸机，请稍候");
    }

    private static void start(StandInServer s, Machine m, User u, int seconds, int cost) {
        m.queue.remove(u.uid);
        m.player = u.uid;
        m.optId = (int) s.nextOpt++;
        m.logKey = UUID.randomUUID().toString().replace("-", "");
        m.sessionEnd = now() + seconds * 1000L;
        m.settled = false;
        m.freePlay = false;
        m.pendingOut = 0;
        m.sessionCoin = 0;
        m.actions.clear();
        Play p = new Play();
        p.uid = u.uid;
        p.busId = m.busId;
        p.optId = m.optId;
        p.time = now();
        p.cost = cost;
        p.dollName = m.dollName;
        p.path = m.cover;
        s.plays.add(p);
        s.count(u, "plays");
        u.today.merge("plays", 1, Integer::sum);
        u.score += 10;
    }

    private static Map<String, Object> coinApply(StandInServer s, Req r, User u, Map<String, Object> freePlay) {
        Machine m = r.machine();
        expire(s, m);
        for (Machine o : s.machines.values()) {
            if (o != m && o.player == u.uid && s.status(o) == 1) {
                return ok("result", 10, "msg", "您正在" + o.busId + "号机游戏，是否前往？", "data", s.machineJson(o));
            }
        }
        if (s.status(m) == 1 && m.player != u.uid) throw new Fail(147, "其他玩家正在游戏中，请稍候");
        if (s.status(m) == 1) return ok("optId", m.optId, "playTime", remain(m), "isFreePlay", m.freePlay ? 1 : 0);
        checkFree(m, u);
        if (freePlay == null) pay(s, u, m, m.price, 20);
        start(s, m, u, PLAY_SECONDS, freePlay == null ? m.price : 0);
        if (freePlay != null) {
            u.freePlays.remove(freePlay);
            m.freePlay = true;
            m.sessionEnd = now() + 600_000L;
        }
        return ok("optId", m.optId, "playTime", PLAY_SECONDS, "isFreePlay", freePlay != null ? 1 : 0,
                "freePlayCountDown", freePlay != null ? 600 : 0);
    }

    private static Map<String, Object> coinStatus(StandInServer s, User u, Machine m) {
        expire(s, m);
        boolean active = s.status(m) == 1;
        boolean held = !active && m.seatEnd > now();
        User p = active ? s.users.get(m.player) : null;
        Map<String, Object> reply = ok("result", active ? 100 : held ? 3 : 0, "seatUid", held ? m.seatUid : 0,
                "playerHeader", p == null ? "" : p.head, "playerName", p == null ? "" : p.name, "playerVIP", "",
                "tips", "每次投币消耗" + m.price + "游戏币", "isFreePlay", active && m.freePlay ? 1 : 0);
        if (active) reply.put("data", Json.obj("uid", m.player, "optId", m.optId, "gameTime", remain(m)));
        else if (held && m.player == m.seatUid) reply.put("data", Json.obj("uid", m.player, "optId", m.optId, "gameTime", 0));
        return reply;
    }

    private static int remain(Machine m) {
        return (int) Math.max(0, (m.sessionEnd - now()) / 1000);
    }

    private static int seatCost(Req r) {
        return r.num("seatType") == 2 ? 0 : 50;
    }

    /** Ends a session whose time ran out: a claw drops, other machines pay out what was won. */
    static void expire(StandInServer s, Machine m) {
        if (m.settled || m.player == 0 || m.sessionEnd > now()) return;
        User u = s.users.get(m.player);
        if (m.type == 0) grab(s, m, u);
        else settle(s, m, u);
    }

    private static void grab(StandInServer s, Machine m, User u) {
        boolean caught = s.random.nextDouble() < m.rate;
        User owner = owner(s, m);
        m.settled = true;
        m.sessionEnd = now();
        Play play = null;
        for (Play p : s.plays) if (p.optId == m.optId && p.busId == m.busId) play = p;
        if (play != null) play.caught = caught;
        if (!caught) {
            s.roomEvent(m, u, 4, u.name + "没有抓中", null);
            return;
        }
        Doll d = new Doll();
        d.id = s.id();
        d.uid = u.uid;
        d.dollId = m.dollId;
        d.name = m.dollName;
        d.path = m.cover;
        d.getTime = now();
        d.coin = m.coinValue;
        d.jewel = m.jewelValue;
        d.optId = m.optId;
        d.busId = m.busId;
        d.goodsType = m.goodsType;
        d.specType = m.specType;
        d.dollType = m.goodsType == 0 ? 1 : 0;
        u.dolls.add(0, d);
        int week = 0;
        for (Play p : s.plays) if (p.uid == u.uid && p.caught && p.time > now() - 7 * 86400_000L) week++;
        s.roomEvent(m, u, 2, u.name + "抓中了" + m.dollName, Json.obj("imgSuccess", m.cover, "dollName", m.dollName,
                "week", week, "inviteNum", u.uid, "qrcode", s.baseUrl() + "img/qrcode" + u.uid + ".png",
                "inviteText", "输入邀请码" + u.uid + "送游戏币"));
        s.push(u.uid, 8, "您的背包里有新的娃娃", null);
        String news = u.name + "在" + m.busId + "号机抓中了" + m.dollName;
        for (User x : s.users.values()) {
            if (x != u && !x.closed && !x.loginKey.isEmpty()) {
                s.push(x.uid, 2, news, Json.obj("fromUid", String.valueOf(u.uid), "fromUsername", u.name, "head", u.head));
            }
        }
        for (Machine o : s.machines.values()) {
            if (o == m) continue;
            s.roomEvent(o, u, 8, news, Json.obj("webp", s.baseUrl() + "img/float.webp"),
                    "target", 4, "targetId", String.valueOf(m.busId));
            s.roomEvent(o, u, 9, news, null, "target", 4, "targetId", String.valueOf(m.busId));
        }
        if (m.busType == 1 && owner(s, m) != owner) {
            s.roomEvent(m, u, 10, u.name + "成为了" + m.busId + "号机的萌主",
                    Json.obj("busName", m.name, "busOwnerRes", ownerRes(s, m, u)));
        }
    }

    /** The machine's owner ("萌主"): its top catcher of the last 30 days, as the store list ranks them; null if none. */
    static User owner(StandInServer s, Machine m) {
        List<Object[]> top = HomeApi.ranking(s, 1, 30, m.busId);
        return top.isEmpty() || (int) top.get(0)[1] == 0 ? null : (User) top.get(0)[0];
    }

    /** The owner's entry effect (WebpInfo.parseOwner). */
    static Map<String, Object> ownerRes(StandInServer s, Machine m, User o) {
        return Json.obj("uid", o.uid, "name", o.name, "head", o.head, "welcomeDesc", "萌主 " + o.name + " 驾到",
                "roomNumDesc", m.busId + "号机", "webp", s.baseUrl() + "img/owner.webp", "webpTime", 3000);
    }

    private static int settle(StandInServer s, Machine m, User u) {
        int out = credit(s, u, m, m.type == 1 ? "推币机出币" : m.busId + "号机游戏收益");
        m.settled = true;
        m.sessionEnd = Math.min(m.sessionEnd, now());
        if (m.type == 1 && m.freePlay) {
            // The free coins won in the whole free play go to the account as game coins.
            int won = m.sessionCoin;
            u.freeCoin -= won;
            u.coin += won;
            if (won > 0) s.bill(u, "包机收益", won, true);
            s.roomEvent(m, u, 34, u.name + "包机结束", Json.obj("uid", u.uid, "coin", u.coin, "jewel", u.jewel,
                    "finalCoin", u.freeCoin + won, "freeCoin", u.freeCoin, "winCoin", won, "tips", ""));
        } else if (m.type == 1) {
            s.roomEvent(m, u, 13, u.name + "结束了游戏", Json.obj("uid", u.uid, "u_coin", u.coin, "u_jewel", u.jewel,
                    "u_freeCoin", u.freeCoin));
        } else if (m.type != 3) {
            s.roomEvent(List.of(u.uid), m, u, 35, "游戏结算完成，获得" + out + "游戏币", null);
        }
        return out;
    }

    /** Takes a game machine's seat back from its player: the game is settled and the player's room closes (37). */
    static void takeSeatBack(StandInServer s, Machine m) {
        expire(s, m);
        if (m.settled || m.type < 2 || m.type == 3) return;
        User u = s.users.get(m.player);
        settle(s, m, u);
        s.roomEvent(List.of(u.uid), m, u, 37, "机器维护中，您的座位已被收回", null);
    }

    /** Pays out what the machine has won; in a free play it counts as the user's free coins until settled. */
    private static int credit(StandInServer s, User u, Machine m, String remark) {
        int out = m.pendingOut;
        m.pendingOut = 0;
        if (out > 0 && m.freePlay) {
            u.freeCoin += out;
            m.sessionCoin += out;
        } else if (out > 0) {
            u.coin += out;
            s.bill(u, remark, out, true);
        }
        return out;
    }

    private static Map<String, Object> roomRed(StandInServer s, User u, Machine m, long optId, int type) {
        Map<String, Object> red = Json.obj("amt", (10 + s.random.nextInt(41)) / 100.0, "title", type == 1 ? "分享红包" : "安慰红包",
                "desc", type == 1 ? "分享成功，送您一个红包" : "别灰心，送您一个红包", "redpacketId", s.id(), "busId", m.busId,
                "type", type, "claimed", false);
        u.roomReds.put(optId, red);
        return red;
    }

    private static Map<String, Object> redById(User u, long id) {
        for (Map<String, Object> red : u.roomReds.values()) {
            if (((Number) red.get("redpacketId")).longValue() == id) return red;
        }
        throw new Fail(1, "红包不存在");
    }

    private static String claimRed(StandInServer s, User u, long id, boolean twice) {
        Map<String, Object> red = redById(u, id);
        if ((boolean) red.get("claimed")) throw new Fail(1, "红包已领取");
        if (twice && (int) red.get("type") != 1) throw new Fail(1, "该红包不能翻倍");
        double amt = (double) red.get("amt") * (twice ? 2 : 1);
        red.put("claimed", true);
        u.redPacket += amt;
        s.redRecord(u, (String) red.get("title"), amt);
        return "ok";
    }
}
