// Part of the stand-in for the app's backend game server (which commands real claw machines and is
// not rebuilt): version check, sign-in, home lists, search, rankings, daily activities, tasks and the
// push queue's poll.
package com.evleria.server;

import static com.evleria.server.StandInServer.ok;

import com.evleria.server.Model.Machine;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;
import com.evleria.server.StandInServer.Fail;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HomeApi {

    private HomeApi() {
    }

    /** Daily tasks: id, name, jump target, count needed, activeness given, today's counter. */
    private static final Object[][] TASKS = {
            {1L, "每日签到", 11, 1, 20, "sign"}, {2L, "抓娃娃3次", 4, 3, 30, "plays"},
            {3L, "分享游戏给好友", 13, 1, 20, "shares"}, {4L, "充值任意金额", 6, 1, 30, "recharge"}};
    private static final int[] BOX_TARGETS = {20, 40, 60, 80, 100};
    /** Daily activities: id, title, action (0 claim 10 coins, 1 jump), jump target. */
    private static final Object[][] ACTS = {{1L, "每日登录礼包", 0, 0}, {2L, "完成每日任务", 1, 12}, {3L, "邀请好友赢红包", 1, 5}};

    static void register(StandInServer s) {
        s.on("api/app/version", r -> {
            String base = s.baseUrl();
            Map<String, Object> reply = ok("bootimgInfoList", s.bootAd == null ? List.of() : List.of(s.bootAd), "bgmUrl", s.bgmUrl,
                    "aboutInfo", Json.obj("qrcode", base + "img/qrcode.png", "name", "线上街机", "id", "xsjj"),
                    "aboutUs", Json.obj("qrCode", base + "img/qrcode.png", "des", "线上街机，随时随地远程抓娃娃",
                            "qrCodeDes", "扫码关注公众号", "version", versionName(s.latestVersion), "wxIdTag", "微信号", "wxId", "xsjj"));
            if (s.bootAd != null) reply.put("adJump", s.bootAd);
            if (s.latestVersion > r.num("version")) {
                reply.put("versionInfo", Json.obj("downloadUrl", base + "html/app-" + s.latestVersion + ".apk",
                        "updateTime", StandInServer.today(), "updateName", versionName(s.latestVersion), "required", 0,
                        "updateInfo", "修复已知问题，提升游戏体验", "shareCode", "", "versionCode", s.latestVersion));
            }
            return reply;
        });
        s.on("api/app/ignoreVersion", r -> ok("result", "ok"));
        // The words last sent to each uid: a type-1 request gets what was added and removed since.
        Map<Long, Set<String>> sentWords = new HashMap<>();
        s.on("api/app/keyWords", r -> {
            Set<String> words = new LinkedHashSet<>();
            for (Machine m : s.machines.values()) {
                words.add(m.name);
                words.add(m.dollName);
            }
            Set<String> before = sentWords.put(r.lng("uid"), words);
            if ("1".equals(r.str("all"))) return ok("addWords", new ArrayList<>(words));
            List<String> added = new ArrayList<>(words), removed = new ArrayList<>();
            if (before != null) {
                added.removeAll(before);
                for (String w : before) if (!words.contains(w)) removed.add(w);
            }
            return ok("addWords", added, "delWords", removed);
        });
        s.on("api/signin/list", r -> {
            User u = r.user();
            boolean signed = StandInServer.today().equals(u.signDay);
            List<Object> awards = new ArrayList<>();
            for (int i = 0; i < 12; i++) awards.add(award(s, i));
            return ok("awards", awards, "playingDesc", "每日签到可领取游戏币或红包，连续签到奖励更丰富",
                    "times", streak(u), "id", signed ? (u.signTimes - 1) % 12 + 1 : 0, "signinStatus", signed ? 1 : 0);
        });
        s.on("api/signin/operation", r -> {
            User u = r.user();
            if (StandInServer.today().equals(u.signDay)) throw new Fail(1, "今天已经签到过了");
            u.signTimes = streak(u);
            Map<String, Object> award = award(s, u.signTimes % 12);
            if ((int) award.get("type") == 1) {
                u.redPacket += (double) award.get("num");
                s.redRecord(u, "签到红包", (double) award.get("num"));
            } else {
                u.coin += (int) (double) award.get("num");
                s.bill(u, "签到奖励", (int) (double) award.get("num"), true);
            }
            u.signTimes++;
            u.signDay = StandInServer.today();
            return ok("awardInfo", award);
        });
        s.on("api/home/banners", r -> {
            List<Object> records = new ArrayList<>();
            for (int i = s.plays.size() - 1; i >= 0 && records.size() < 10; i--) {
                Play p = s.plays.get(i);
                User u = s.users.get(p.uid);
                if (p.caught && u != null) {
                    records.add(Json.obj("head", u.head, "name", u.name, "type", 0, "busId", p.busId,
                            "dollName", p.dollName, "time", StandInServer.time(p.time)));
                }
            }
            List<Object> icons = new ArrayList<>();
            String[][] cols = {{"每日任务", "12"}, {"邀请有礼", "5"}, {"我的红包", "9"}, {"我的娃娃", "18"}, {"萌主争霸", "15"}};
            for (String[] c : cols) {
                icons.add(Json.obj("imgUrl", s.baseUrl() + "img/column" + c[1] + ".png", "title", c[0],
                        "target", Integer.parseInt(c[1]), "targetId", 0, "url", "", "targetTitle", c[0], "shareCode", ""));
            }
            return ok("banners", banners(s), "records", records, "icons", icons);
        });
        s.on("api/home/classify", r -> ok("classifyList", List.of(Json.obj("type", 0, "name", "全部"),
                Json.obj("type", 1, "name", "娃娃机"), Json.obj("type", 2, "name", "推币机"), Json.obj("type", 3, "name", "街机"))));
        s.on("api/home/smallBanners", r -> ok("banners", banners(s).subList(0, 1)));
        s.on("api/home/playground", r -> ok("banners", banners(s)));
        s.on("api/ranking/banners", r -> ok("banners", banners(s)));
        s.on("api/home/dollList", r -> {
            r.user();
            int tab = r.num("type");
            List<Object> list = new ArrayList<>();
            for (Machine m : s.machines.values()) {
                if (tab == 0 || (tab == 1 && m.type == 0) || (tab == 2 && m.type == 1) || (tab == 3 && m.type >= 2)) {
                    list.add(s.machineJson(m));
                }
            }
            int page = Math.max(1, r.num("page"));
            return ok("list", list.subList(Math.min(list.size(), (page - 1) * 20), Math.min(list.size(), page * 20)));
        });
        s.on("api/home/search", r -> {
            String key = r.str("keyword");
            List<Object> list = new ArrayList<>();
            for (Machine m : s.machines.values()) {
                if (!key.isEmpty() && (m.name.contains(key) || m.dollName.contains(key) || String.valueOf(m.busId).equals(key))) {
                    list.add(s.machineJson(m));
                }
            }
            return ok("list", list);
        });
        s.on("api/home/recommend", r -> {
            List<Object> list = new ArrayList<>();
            List<String> words = new ArrayList<>();
            for (Machine m : s.machines.values()) {
                if (s.status(m) == 0 && list.size() < 4) list.add(s.machineJson(m));
                if (!words.contains(m.dollName)) words.add(m.dollName);
            }
            return ok("list", list, "words", words);
        });
        s.on("api/home/store", r -> {
            List<Object> items = new ArrayList<>();
            for (Machine m : s.machines.values()) {
                if (m.type != 0) continue;
                List<Object> owners = new ArrayList<>();
                for (Object[] e : ranking(s, 1, 30, m.busId)) {
                    if (owners.size() < 3 && (int) e[1] > 0) {
                        owners.add(Json.obj("uhead", ((User) e[0]).head, "rewardDesc", "抓中" + e[1] + "次"));
                    }
                }
                items.add(Json.obj("dollBus", s.machineJson(m), "busOwnerRankings", owners, "rankingDesc", "近30天抓中次数排名"));
            }
            return ok("busOwnerItems", items, "rulesTitle", "萌主规则", "rulesUrl", s.baseUrl() + "html/busOwnerRules.html");
        });
        s.on("api/ranking/list", r -> oldRanking(s, r.user(), 1, r.num("type") == 1 ? 30 : 7));
        s.on("api/ranking/charge", r -> oldRanking(s, r.user(), 2, r.num("type") == 1 ? 30 : 7));
        s.on("api/ranking/new", r -> {
            User u = r.user();
            int type = r.num("rankType"), cls = r.num("rankClass");
            List<Object> items = new ArrayList<>();
            Map<String, Object> self = null;
            int rank = 0;
            for (Object[] e : ranking(s, type, days(cls), 0)) {
                User x = (User) e[0];
                rank++;
                int reward = rank <= 3 && (int) e[1] > 0 ? 100 / rank : 0;
                Map<String, Object> item = Json.obj("head", x.head, "rank", rank, "uid", x.uid, "name", x.name,
                        "vip", "VIP" + Math.min(30, x.coin / 1000), "amount", e[1], "rewardNum", reward,
                        "rewardDescribe", reward > 0 ? "奖励" + reward + "币" : "",
                        "hasReward", reward > 0 && x == u && !u.rankRewards.contains(type + "-" + cls + "-" + StandInServer.today()));
                if (items.size() < 50) items.add(item);
                if (x == u) self = item;
            }
            return ok("msg", "", "selfRank", self, "rankItemList", items);
        });
        s.on("api/ranking/reward", r -> {
            User u = r.user();
            int type = r.num("rankType"), cls = r.num("rankClass");
            String key = type + "-" + cls + "-" + StandInServer.today();
            int rank = 0;
            for (Object[] e : ranking(s, type, days(cls), 0)) {
                rank++;
                if (e[0] == u && rank <= 3 && (int) e[1] > 0 && !u.rankRewards.contains(key)) {
                    u.rankRewards.add(key);
                    u.coin += 100 / rank;
                    s.bill(u, "排行榜奖励", 100 / rank, true);
                    return ok("msg", "领取成功");
                }
            }
            throw new Fail(1, "暂无可领取的奖励");
        });
        s.on("api/activity/list", r -> {
            User u = r.user();
            s.count(u, "plays");
            List<Object> list = new ArrayList<>();
            for (Object[] a : ACTS) {
                list.add(Json.obj("title", a[1], "describe", (int) a[2] == 0 ? "每天登录可领取10游戏币" : "点击参与活动",
                        "imgUrl", s.baseUrl() + "img/act" + a[0] + ".png", "url", "", "target", a[3], "targetId", a[0],
                        "status", u.actsDone.contains((Long) a[0]) ? 1 : 0, "action", a[2],
                        "startTime", LocalDate.now().toString(), "endTime", LocalDate.now().plusDays(30).toString()));
            }
            return ok("activitiesList", list);
        });
        s.on("api/activity/action", r -> {
            User u = r.user();
            s.count(u, "plays");
            long id = r.lng("targetId");
            for (Object[] a : ACTS) {
                if ((Long) a[0] != id) continue;
                if ((int) a[2] != 0) throw new Fail(1, "请前往活动页面参与");
                if (!u.actsDone.add(id)) throw new Fail(1, "今天已经领取过了");
                u.coin += 10;
                s.bill(u, "活动奖励", 10, true);
                return ok("msg", "领取成功");
            }
            throw new Fail(1, "活动不存在");
        });
        s.on("api/task/main", r -> {
            User u = r.user();
            List<Object> tasks = new ArrayList<>();
            for (Object[] t : TASKS) {
                tasks.add(Json.obj("id", t[0], "taskName", t[1], "rewardDec", "活跃度+" + t[4], "type", 0, "target", t[2],
                        "targetValue", t[3], "currentProgress", Math.min((int) t[3], progress(s, u, t)),
                        "activeValueAdd", t[4], "state", taskState(s, u, t)));
            }
            List<Object> boxes = new ArrayList<>();
            for (int i = 0; i < BOX_TARGETS.length; i++) {
                boxes.add(Json.obj("id", (long) i + 1, "targetValue", BOX_TARGETS[i], "state", boxState(u, i),
                        "taskInfoList", List.of(Json.obj("taskName", i == 4 ? "现金红包" : "游戏币",
                                "rewardDec", i == 4 ? "1元" : "x" + (i + 1) * 5, "type", i == 4 ? 1 : 2))));
            }
            return ok("boxInfoList", boxes, "taskInfoList", tasks, "currActiveness", u.activeness,
                    "inviteInfo", Json.obj("invitedCode", u.uid, "qrcode", s.baseUrl() + "img/qrcode" + u.uid + ".png",
                            "shareRewardDes", "每邀请一位好友可获得20游戏币"));
        });
        s.on("api/task/activeness", r -> {
            User u = r.user();
            for (Object[] t : TASKS) {
                if ((Long) t[0] == r.lng("taskId")) {
                    if (taskState(s, u, t) != 1) throw new Fail(1, "任务未完成或已领取");
                    u.tasksDone.add((Long) t[0]);
                    u.activeness += (int) t[4];
                    return ok();
                }
            }
            throw new Fail(1, "任务不存在");
        });
        s.on("api/task/openBox", r -> {
            User u = r.user();
            int i = r.num("boxId") - 1;
            if (i < 0 || i >= BOX_TARGETS.length || boxState(u, i) != 1) throw new Fail(1, "活跃度不足或宝箱已开启");
            u.boxesOpened.add((long) i + 1);
            String desc;
            if (i == 4) {
                u.redPacket += 1;
                s.redRecord(u, "任务宝箱", 1);
                desc = "获得1元现金红包";
            } else {
                u.coin += (i + 1) * 5;
                s.bill(u, "任务宝箱", (i + 1) * 5, true);
                desc = "获得" + (i + 1) * 5 + "游戏币";
            }
            return ok("coin", u.coin, "redpacketAmt", u.redPacket, "awardDesc", desc);
        });
        s.on("api/task/unread", r -> {
            User u = r.user();
            int n = 0;
            for (Object[] t : TASKS) if (taskState(s, u, t) == 1) n++;
            for (int i = 0; i < BOX_TARGETS.length; i++) if (boxState(u, i) == 1) n++;
            return ok("num", n, "msg", "");
        });
        s.on("api/task/randomRoom", r -> {
            r.user();
            List<Machine> free = new ArrayList<>();
            for (Machine m : s.machines.values()) if (s.status(m) == 0 && m.type <= 1) free.add(m);
            if (free.isEmpty()) throw new Fail(1, "暂无空闲的机器");
            return ok("dollBus", s.machineJson(free.get(s.random.nextInt(free.size()))));
        });
    }

    static String versionName(int code) {
        String c = String.valueOf(code);
        return String.join(".", c.split(""));
    }

    private static Map<String, Object> award(StandInServer s, int i) {
        boolean red = i % 3 == 2;
        double num = red ? 0.5 * (i / 3 + 1) : 5 + i;
        return Json.obj("id", (long) i + 1, "type", red ? 1 : 2, "content", red ? num + "元红包" : (int) num + "游戏币",
                "url", s.baseUrl() + "img/sign" + (red ? "red" : "coin") + ".png", "num", num,
                "succDesc", "签到成功", "succRemark", "");
    }

    /** Days signed in a row up to yesterday (or today); a missed day starts again at 0. */
    private static int streak(User u) {
        String yesterday = LocalDate.now().minusDays(1).toString();
        return u.signDay.equals(yesterday) || u.signDay.equals(StandInServer.today()) ? u.signTimes : 0;
    }

    private static List<Object> banners(StandInServer s) {
        List<Object> list = new ArrayList<>();
        String[][] b = {{"每日任务领好礼", "12", ""}, {"邀请好友得游戏币", "5", ""}, {"新手指南", "1", "html/guide.html"}};
        for (int i = 0; i < b.length; i++) {
            list.add(Json.obj("title", b[i][0], "url", b[i][2].isEmpty() ? "" : s.baseUrl() + b[i][2],
                    "imgUrl", s.baseUrl() + "img/banner" + i + ".png", "shareCode", "", "target", Integer.parseInt(b[i][1]),
                    "targetId", 0, "describe", b[i][0], "stayTime", 5));
        }
        return list;
    }

    private static int days(int rankClass) {
        return rankClass == 1 ? 1 : rankClass == 2 ? 7 : 30;
    }

    /**
     * Users by a measure over the last days, highest first: 1 dolls caught, 2 coins spent on games,
     * 3 games played, 4 friends invited. busId limits games to one machine (0 = all).
     */
    static List<Object[]> ranking(StandInServer s, int measure, int days, int busId) {
        long since = StandInServer.now() - days * 86400_000L;
        List<Object[]> list = new ArrayList<>();
        for (User u : s.users.values()) {
            if (u.closed) continue;
            int v = 0;
            if (measure == 4) {
                for (User x : s.users.values()) if (x.invitedBy == u.uid) v++;
            } else {
                for (Play p : s.plays) {
                    if (p.uid != u.uid || p.time < since || (busId != 0 && p.busId != busId)) continue;
                    v += measure == 1 ? (p.caught ? 1 : 0) : measure == 2 ? p.cost : 1;
                }
            }
            list.add(new Object[]{u, v});
        }
        list.sort(Comparator.comparingInt((Object[] e) -> -(int) e[1]).thenComparingLong(e -> ((User) e[0]).uid));
        return list;
    }

    private static Map<String, Object> oldRanking(StandInServer s, User me, int measure, int days) {
        List<Object> items = new ArrayList<>();
        Map<String, Object> self = Json.obj("uid", me.uid, "head", me.head, "name", me.name, "num", 0, "rank", 0,
                "rewardStr", "", "value", 0);
        int rank = 0;
        for (Object[] e : ranking(s, measure, days, 0)) {
            User u = (User) e[0];
            int v = (int) e[1];
            if (v == 0) break;
            rank++;
            Map<String, Object> item = Json.obj("uid", u.uid, "head", u.head, "name", u.name, "num", v, "rank", rank,
                    "rewardStr", rank <= 3 ? "奖励" + 100 / rank + "币" : "", "value", v);
            if (rank <= 50) items.add(item);
            if (u == me) self = item;
        }
        return ok("rankingItems", items, "selfRankingInfo", self);
    }

    private static int progress(StandInServer s, User u, Object[] t) {
        s.count(u, "plays");
        return "sign".equals(t[5]) ? (StandInServer.today().equals(u.signDay) ? 1 : 0) : s.count(u, (String) t[5]);
    }

    /** TaskInfo states: 0 not done, 1 done and claimable, 2 claimed. */
    private static int taskState(StandInServer s, User u, Object[] t) {
        int p = progress(s, u, t);
        if (u.tasksDone.contains((Long) t[0])) return 2;
        return p >= (int) t[3] ? 1 : 0;
    }

    private static int boxState(User u, int i) {
        if (u.boxesOpened.contains((long) i + 1)) return 2;
        return u.activeness >= BOX_TARGETS[i] ? 1 : 0;
    }
}
