// Part of the stand-in for the app's backend game server (which commands real claw machines and is
// not rebuilt): the backpack, shipping, addresses, orders, recharge (orders stay unpaid), coin
// transfers, invitations, red packets and share texts.
package com.evleria.server;

import static com.evleria.server.StandInServer.now;
import static com.evleria.server.StandInServer.ok;

import com.evleria.server.Model.Address;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;
import com.evleria.server.StandInServer.Fail;
import com.evleria.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ShopApi {

    /**
     * Recharge items: code, price (yuan), coins, bonus coins, name, list (0 normal, 1 special, 2 free play).
     * isFirst tells the app the kind: 1 first recharge, 0 normal, 2 week card, 4 free play, -1 pay-for-me entry.
     */
    private static final Object[][] ITEMS = {{1, 6, 60, 0, "60游戏币", 0}, {2, 30, 300, 30, "300游戏币", 0},
            {3, 98, 980, 150, "980游戏币", 0}, {4, 30, 350, 0, "周卡", 1}, {5, 50, 0, 0, "包机30分钟", 2}};

    private ShopApi() {
    }

    static void register(StandInServer s) {
        s.on("api/doll/list", r -> {
            User u = r.user();
            int status = r.num("status");
            List<Doll> all = new ArrayList<>();
            for (Doll d : u.dolls) {
                if (status == -1 || d.status == status || (status == 8 && (d.status == 1 || d.status == 2))
                        || (status == 3 && d.status == 5)) all.add(d);
            }
            return ok("dollList", page(s, all, r.lng("lastId")), "size", all.size());
        });
        s.on("api/doll/size", r -> {
            User u = r.user();
            return ok("dollSizeInfo", Json.obj("name", u.name, "uid", u.uid, "head", u.head, "size", u.dolls.size()),
                    "shareCode", "doll_share");
        });
        s.on("api/doll/userDolls", r -> {
            r.user();
            User u = s.users.get(r.lng("userId"));
            if (u == null) throw new Fail(1, "用户不存在");
            int rank = 0, num = 0;
            for (Object[] e : HomeApi.ranking(s, 1, 7, 0)) {
                rank++;
                if (e[0] == u) num = (int) e[1];
                if (e[0] == u) break;
            }
            return ok("dollList", page(s, u.dolls, r.lng("lastId")), "userInfo", Json.obj("uid", u.uid, "head", u.head,
                    "name", u.name, "num", u.dolls.size(), "rank", num > 0 ? rank : 0, "rewardStr", "", "value", num));
        });
        s.on("api/doll/detail", r -> {
            User u = r.user();
            Doll d = doll(u, r.lng("id"));
            return ok("dollDetail", s.dollJson(d), "dollSucceRes", Json.obj("uid", u.uid, "inviteNum", u.uid,
                    "imgSuccess", d.path, "imgShare", d.path, "dollId", d.dollId, "dollName", d.name, "busId", d.busId,
                    "week", 0, "qrcode", s.baseUrl() + "img/qrcode" + u.uid + ".png", "inviteText", "输入邀请码" + u.uid + "送游戏币"),
                    "notice", "<p>两件起包邮，申请后3个工作日内发货。</p>", "shareCode", "doll_win",
                    "pageUrl", s.baseUrl() + "html/doll.html", "pageTitle", "娃娃详情",
                    "shopUrl", s.baseUrl() + "html/shop.html", "shopTitle", "兑换商城");
        });
        s.on("api/doll/exchange", r -> {
            User u = r.user();
            Doll d = free(doll(u, r.lng("id")));
            if (((Number) s.dollJson(d).get("eflag")).intValue() == 1) {
                throw new Fail(700, "抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~");
            }
            d.status = 3;
            d.exchangeTime = now();
            u.coin += d.coin;
            s.bill(u, "兑换" + d.name, d.coin, true);
            return ok("msg", "兑换成功，获得" + d.coin + "游戏币");
        });
        s.on("api/doll/recycle", r -> {
            User u = r.user();
            Doll d = free(doll(u, r.lng("id")));
            if (d.dollType != 1) throw new Fail(1, "该娃娃不能回收");
            d.status = 5;
            d.recycleTime = now();
            u.coin += d.jewel;
            s.bill(u, "回收" + d.name, d.jewel, true);
            return ok("msg", "回收成功，获得" + d.jewel + "游戏币");
        });
        s.on("api/doll/gameRecords", r -> {
            User u = r.user();
            long lastId = r.lng("lastId");
            List<Object> list = new ArrayList<>();
            for (int i = s.plays.size() - 1; i >= 0 && list.size() < 10; i--) {
                Play p = s.plays.get(i);
                if (p.uid == u.uid && (lastId == 0 || p.optId < lastId) && s.machines.get(p.busId).type == 0) {
                    list.add(Json.obj("id", p.optId, "optId", p.optId, "busId", p.busId, "name", p.dollName, "path", p.path,
                            "getTime", p.time, "result", p.caught ? 1 : 0));
                }
            }
            return ok("records", list);
        });
        s.on("api/doll/appeal", r -> {
            User u = r.user();
            play(s, u, r.lng("optId"));
            if (r.str("reason").isEmpty()) throw new Fail(1, "请选择申诉理由");
            if (u.appeals.containsKey(r.lng("optId"))) throw new Fail(1, "该局游戏已申诉");
            u.appeals.put(r.lng("optId"), Json.obj("status", 0, "reason", r.str("reason")));
            return ok("msg", "申诉已提交");
        });
        s.on("api/doll/appealStatus", r -> {
            User u = r.user();
            play(s, u, r.lng("optId"));
            Map<String, Object> appeal = u.appeals.get(r.lng("optId"));
            return appeal == null ? ok() : ok("appealInfo", appeal);
        });
        s.on("api/doll/logistics", r -> {
            Doll d = doll(r.user(), r.lng("udollId"));
            List<Object> list = new ArrayList<>();
            if (d.status == 2) list.add(Json.obj("content", "已发货：" + d.expressName + " " + d.trackingNum, "time", StandInServer.time(d.applyTime)));
            if (d.status >= 1) list.add(Json.obj("content", "发货申请已提交", "time", StandInServer.time(d.applyTime)));
            return ok("logisticsInfos", list);
        });
        s.on("api/doll/notice", r -> {
            Doll d = null;
            for (Doll x : r.user().dolls) if (d == null && x.dollId == r.num("dollId")) d = x;
            if (d == null) throw new Fail(1, "娃娃不存在");
            // By kind (specType): 2/3 data or phone credit, 4 a card, others reviewed by hand.
            String notice = d.specType == 2 || d.specType == 3 ? "将充值到您填写的手机号，请确认号码无误，提交后3个工作日内到账。"
                    : d.specType == 4 ? "的卡号和卡密审核后发放，可在娃娃详情中查看。" : "需人工审核，请在备注中写明领取信息，审核通过后3个工作日内发放。";
            return ok("content", "<p>" + d.name + notice + "</p>");
        });
        s.on("api/doll/receive", r -> {
            User u = r.user();
            Doll d = free(doll(u, r.lng("id")));
            if (d.goodsType == 0) throw new Fail(1, "实物娃娃请申请发货");
            if (r.has("phone") && !r.str("phone").matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
            d.status = 1;
            d.applyTime = now();
            d.phone = r.has("phone") ? r.lng("phone") : 0;
            d.remark = r.str("remark");
            return ok("msg", "领取申请已提交");
        });

        s.on("api/ship/dollList", r -> {
            List<Object> list = new ArrayList<>();
            for (Doll d : r.user().dolls) if (d.status == 0 && d.goodsType == 0 && d.orderNum == 0) list.add(s.dollJson(d));
            return ok("dollList", list);
        });
        s.on("api/ship/postage", r -> {
            User u = r.user();
            return ok("coin", u.coin, "postageRMB", postage(shipDolls(u, r).size()));
        });
        s.on("api/ship/phoneBind", r -> {
            if (r.user().phone.isEmpty()) throw new Fail(133, "请先绑定手机号");
            return ok("result", "ok");
        });
        s.on("api/ship/apply", r -> {
            User u = r.user();
            List<Doll> dolls = shipDolls(u, r);
            if (dolls.isEmpty()) throw new Fail(1, "请选择要发货的娃娃");
            Address a = null;
            for (Address x : u.addresses) if (x.id == r.lng("addressId")) a = x;
            if (a == null) throw new Fail(1, "请选择收货地址");
            Order o = newOrder(s, u, "ship", postage(dolls.size()));
            o.addressId = a.id;
            o.remark = r.str("remark");
            for (Doll d : dolls) {
                o.dolls.add(d.id);
                d.orderNum = o.orderNum;
                d.applyTime = now();
            }
            if (o.amt == 0) {
                s.markPaid(o.orderNum);
                return ok("msg", "申请发货成功", "coin", u.coin, "orderNum", o.orderNum);
            }
            return ok("msg", "订单已生成，请支付邮费", "orderNum", o.orderNum);
        });
        s.on("api/order/list", r -> {
            User u = r.user();
            List<Object> list = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Order o = s.orders.get(i);
                if (o.uid == u.uid && "ship".equals(o.kind)) list.add(orderJson(s, u, o));
            }
            int page = Math.max(1, r.num("page"));
            return ok("list", list.subList(Math.min(list.size(), (page - 1) * 30), Math.min(list.size(), page * 30)));
        });
        s.on("api/order/cancel", r -> {
            User u = r.user();
            Order o = shipOrder(s, u, r.lng("orderNum"));
            if (o.payStatus != 0) throw new Fail(1, "该订单不能取消");
            cancel(u, o);
            return ok("msg", "订单已取消");
        });
        s.on("api/order/query", r -> {
            User u = r.user();
            return ok("order", orderJson(s, u, shipOrder(s, u, r.lng("orderNum"))));
        });

        s.on("api/address/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Address a : r.user().addresses) list.add(addressJson(a));
            return ok("addressInfos", list);
        });
        s.on("api/address/default", r -> {
            User u = r.user();
            for (Address a : u.addresses) if (a.id == u.defaultAddress) return ok("addressInfo", addressJson(a));
            return ok();
        });
        s.on("api/address/add", r -> {
            User u = r.user();
            Address a = new Address();
            a.id = s.id();
            fill(a, r);
            u.addresses.add(a);
            if (r.num("isDefault") == 1 || u.defaultAddress == 0) u.defaultAddress = a.id;
            return ok("msg", "添加成功");
        });
        s.on("api/address/update", r -> {
            fill(address(r.user(), r.lng("id")), r);
            return ok("msg", "修改成功");
        });
        s.on("api/address/setDefault", r -> {
            User u = r.user();
            u.defaultAddress = address(u, r.lng("id")).id;
            return ok("msg", "已设为默认地址");
        });

        s.on("api/recharge/list", r -> {
            User u = r.user();
            List<List<Object>> lists = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (Object[] item : ITEMS) lists.get((int) item[5]).add(itemJson(s, u, item));
            if (r.num("isPay4Other") == 1) return ok("catalogs", lists.get(0), "coin", u.coin);
            if (r.num("isQuickPay") == 1) {
                List<Object> quick = new ArrayList<>(lists.get(0).subList(0, 2));
                quick.addAll(lists.get(2));
                return ok("catalogs", quick, "coin", u.coin);
            }
            lists.get(1).add(Json.obj("code", 0, "name", "", "price", 0, "coin", 0, "isFirst", -1));
            return ok("catalogs", lists.get(0), "specialCatalogs", lists.get(1), "freePlayCatalogs", lists.get(2), "coin", u.coin);
        });
        s.on("api/recharge/info", r -> ok("catalogs", itemJson(s, r.user(), item(r.num("code")))));
        s.on("api/recharge/charterList", r -> {
            r.user();
            List<Object> list = new ArrayList<>();
            for (Object[] item : ITEMS) {
                if ((int) item[5] == 2) {
                    list.add(Json.obj("id", item[0], "showName", item[4], "showTitle", item[4], "showSubTitle", "包机期间推币免费",
                            "name", item[4], "price", item[1], "recommend", 1));
                }
            }
            return ok("data", list);
        });
        s.on("api/recharge/orderHtml", r -> {
            Order o = payOrder(s, r);
            return ok("payUrl", s.baseUrl() + "html/pay.html?orderNum=" + o.orderNum + "&chargeType=" + r.num("chargeType"),
                    "payRefer", s.baseUrl(), "openInBrowser", false, "coin", r.user().coin);
        });
        s.on("api/recharge/orderThird", r -> {
            Order o = payOrder(s, r);
            // The payment fields are made up here and not issued by WeChat Pay. The prepayid is
            // "wx" plus the order number, the partnerid is fixed, and the sign is only the hex
            // hash code of the order number rather than the WeChat Pay signature over these
            // fields. So the WeChat Pay SDK in the app cannot complete a payment with them, and
            // the order stays unpaid.
            return ok("wxRes", Json.write(Json.obj("sign", Integer.toHexString(Long.hashCode(o.orderNum)),
                    "prepayid", "wx" + o.orderNum, "noncestr", Long.toHexString(o.createTime), "package", "Sign=WXPay",
                    "partnerid", "10000", "timestamp", String.valueOf(o.createTime / 1000))));
        });
        s.on("api/recharge/payForMe", r -> {
            User u = r.user();
            Object[] item = item(r.num("code"));
            Order o = newOrder(s, u, "recharge", (int) item[1]);
            o.code = (int) item[0];
            o.coin = (int) item[2] + (int) item[3];
            return ok("title", "帮我付一下" + item[4], "img", s.baseUrl() + "img/payForMe.png",
                    "link", s.baseUrl() + "html/payForMe.html?orderNum=" + o.orderNum,
                    "description", u.name + "请你帮TA支付" + item[1] + "元");
        });
        s.on("api/trade/list", r -> {
            User u = r.user();
            int page = Math.max(1, r.num("page"));
            return ok("list", u.bills.subList(Math.min(u.bills.size(), (page - 1) * 20), Math.min(u.bills.size(), page * 20)),
                    "coin", u.coin);
        });
        s.on("api/trade/givenUid", r -> ok("data", r.user().lastGivenUid));
        s.on("api/trade/given", r -> {
            User u = r.user();
            User to = s.users.get(r.lng("givenUid"));
            int coin = r.num("coin");
            if (to == null || to.closed) throw new Fail(1, "用户不存在");
            if (to == u) throw new Fail(1, "不能赠送给自己");
            if (coin <= 0) throw new Fail(1, "请输入正确的赠送数目");
            if (coin > u.coin) throw new Fail(1, "游戏币余额不足");
            u.coin -= coin;
            to.coin += coin;
            s.bill(u, "赠送给" + to.uid, coin, false);
            s.bill(to, u.name + "赠送", coin, true);
            u.lastGivenUid = to.uid;
            return ok("msg", "赠送成功");
        });

        s.on("api/invite/code", r -> {
            User u = r.user();
            return ok("showInput", u.invitedBy == 0, "invitedCode", u.invitedBy,
                    "invitedHtml", "填写好友邀请码，双方都可获得游戏币奖励", "officalHtml", "关注官方活动获取官方邀请码",
                    "srcollList", inviteNews(s));
        });
        s.on("api/invite/addCode", r -> {
            User u = r.user();
            if (r.num("type") == 2) {
                if (!"888888".equals(r.str("inviteCode"))) throw new Fail(1, "官方邀请码不正确");
                if (u.officialCode) throw new Fail(1, "您已使用过官方邀请码");
                u.officialCode = true;
                u.coin += 20;
                s.bill(u, "官方邀请码奖励", 20, true);
                return ok("msg", "兑换成功，获得20游戏币", "data", 20);
            }
            User inviter = s.users.get(r.lng("inviteCode"));
            if (u.invitedBy != 0) throw new Fail(1, "您已经填写过邀请码");
            if (inviter == null || inviter.closed) throw new Fail(1, "邀请码不存在");
            if (inviter == u) throw new Fail(1, "不能填写自己的邀请码");
            u.invitedBy = inviter.uid;
            u.coin += 10;
            s.bill(u, "填写邀请码奖励", 10, true);
            inviter.inviteRewards.add(0, Json.obj("id", s.id(), "head", u.head, "type", 1, "name", u.name,
                    "remark", "填写了您的邀请码", "state", 1, "reward", 20));
            inviter.commentNotice++;
            return ok("msg", "填写成功，获得10游戏币", "data", 10);
        });
        s.on("api/invite/mine", r -> {
            User u = r.user();
            List<Object> success = new ArrayList<>();
            for (User x : s.users.values()) {
                if (x.invitedBy == u.uid) {
                    success.add(Json.obj("id", x.uid, "head", x.head, "type", 2, "name", x.name, "remark", "邀请成功", "state", 2, "reward", 20));
                }
            }
            return ok("invitedCode", u.uid, "qrcode", s.baseUrl() + "img/qrcode" + u.uid + ".png",
                    "inviteRewardDes", "好友填写您的邀请码，您可领取20游戏币", "invitesuccessDes", "还没有好友填写您的邀请码",
                    "shareRewardDes", "每邀请一位好友可获得20游戏币", "invitedHtml", "分享邀请码给好友，好友填写后双方都有奖励",
                    "srcollList", inviteNews(s), "inviteList", u.inviteRewards, "successList", success, "shareCode", "invite_reward");
        });
        s.on("api/invite/reward", r -> {
            User u = r.user();
            for (Map<String, Object> reward : u.inviteRewards) {
                if (((Number) reward.get("id")).longValue() == r.lng("rewardId") && (int) reward.get("state") == 1) {
                    reward.put("state", 2);
                    int coin = (int) reward.get("reward");
                    u.coin += coin;
                    u.commentNotice = Math.max(0, u.commentNotice - 1);
                    s.bill(u, "邀请奖励", coin, true);
                    return ok("msg", "领取成功，获得" + coin + "游戏币", "data", coin);
                }
            }
            throw new Fail(1, "奖励不存在或已领取");
        });
        s.on("api/invite/poster", r -> ok("inviteImg", s.baseUrl() + "img/invite" + r.user().uid + ".png", "shareCode", "invite_friend"));
        s.on("api/share/log", r -> {
            User u = r.user();
            s.count(u, "shares");
            u.today.merge("shares", 1, Integer::sum);
            return ok("result", "ok");
        });
        s.on("api/invite/situation", r -> {
            User u = r.user();
            return ok("isOverNum", invitees(s, u).size() >= 7, "isBefore", false, "inviteRedpacketRes", inviteRed());
        });
        s.on("api/invite/handle", r -> {
            User u = r.user();
            double[] red = u.openedReds.get(r.lng("id"));
            if (red == null) throw new Fail(600, "红包已领取或不存在");
            red[0] *= 2;
            return ok("id", r.lng("id"), "isCrit", 1, "amount", red[0], "desc", "分享成功，红包已翻倍", "shareDesc", "", "rewardType", (int) red[1]);
        });
        s.on("api/redpacket/mine", r -> {
            User u = r.user();
            List<Object> records = new ArrayList<>();
            for (Map<String, Object> rec : u.redRecords) if (records.size() < 10) records.add(rec.get("remark") + " " + rec.get("amt") + "元");
            List<Object> inviteCash = new ArrayList<>();
            for (User x : invitees(s, u)) {
                if (!u.inviteCashClaimed.contains(x.uid)) {
                    inviteCash.add(Json.obj("tid", x.uid, "title", "邀请好友奖励", "amount", 1.0, "content", x.name + "接受了您的邀请"));
                }
            }
            return ok("coin", u.coin, "myRedpacketInfo", Json.obj("amount", u.redPacket, "records", records,
                    "remark", "每局游戏获得10积分，满50积分可开启一个红包", "times", u.score / 50, "score", u.score,
                    "isBefore", false, "redpacketResList", inviteCash, "inviteRedpacketRes", inviteRed()));
        });
        s.on("api/redpacket/list", r -> {
            User u = r.user();
            List<Object> list = new ArrayList<>();
            list.add(Json.obj("uid", u.uid, "id", 0, "freeFlag", 0, "head", u.head, "name", u.name, "remark", "50积分开启", "countDownTime", 0));
            for (User x : invitees(s, u)) {
                if (!u.redsOpened.contains(x.uid)) {
                    list.add(Json.obj("uid", x.uid, "id", (int) x.uid, "freeFlag", 1, "head", x.head, "name", x.name,
                            "remark", "好友红包", "countDownTime", 0));
                }
            }
            list.add(Json.obj("uid", -3, "id", 0, "freeFlag", 0, "head", "", "name", "邀请好友", "remark", "", "countDownTime", 0));
            return ok("inviteRedpacks", list, "isOverNum", list.size() >= 9, "score", 50, "maxSize", 9);
        });
        s.on("api/redpacket/open", r -> {
            User u = r.user();
            long tid = r.lng("tid");
            if (tid == u.uid) {
                if (u.score < 50) throw new Fail(1, "积分不足50，无法开启红包");
                u.score -= 50;
            } else if (!invitees(s, u).contains(s.users.get(tid)) || !u.redsOpened.add(tid)) {
                throw new Fail(1, "红包不存在或已开启");
            }
            long id = s.id();
            double amount = (10 + s.random.nextInt(91)) / 100.0;
            boolean crit = tid != u.uid; // a friend's packet is a crit: sharing it doubles the amount
            u.openedReds.put(id, new double[]{amount, 1});
            return ok("id", id, "isCrit", crit ? 1 : 0, "amount", amount, "desc", "恭喜获得现金红包",
                    "shareDesc", "分享给好友，红包金额翻倍", "rewardType", 1);
        });
        s.on("api/redpacket/get", r -> {
            User u = r.user();
            if (r.num("type") == 0) {
                if (!invitees(s, u).contains(s.users.get(r.lng("tid"))) || !u.inviteCashClaimed.add(r.lng("tid"))) {
                    throw new Fail(600, "红包已领取或不存在");
                }
                u.redPacket += 1;
                s.redRecord(u, "邀请好友奖励", 1);
                return ok("msg", "领取成功");
            }
            double[] red = u.openedReds.remove(r.lng("id"));
            if (red == null) throw new Fail(600, "红包已领取或不存在");
            if (red[1] == 2) {
                u.coin += (int) red[0];
                s.bill(u, "红包", (int) red[0], true);
            } else {
                u.redPacket += red[0];
                s.redRecord(u, "红包", red[0]);
            }
            return ok("msg", "领取成功");
        });
        s.on("api/redpacket/records", r -> {
            User u = r.user();
            int page = Math.max(1, r.num("page"));
            return ok("records", u.redRecords.subList(Math.min(u.redRecords.size(), (page - 1) * 20),
                    Math.min(u.redRecords.size(), page * 20)));
        });
        s.on("api/share/info", r -> {
            User u = r.user();
            String code = r.str("shareCode");
            return ok("data", Json.obj("id", Math.abs(code.hashCode() % 1000), "shareCode", code, "title", "线上街机",
                    "content", "我在线上街机抓娃娃，快来一起玩！邀请码" + u.uid, "link",
                    s.baseUrl() + "html/share.html?code=" + code + "&uid=" + u.uid, "image", s.baseUrl() + "img/share.png"));
        });
    }

    /** The points shop page of a user (uid from its address): the points; showing them puts out the mall dot. */
    static String shopPage(StandInServer s, Object uid) {
        synchronized (s) {
            User u = uid != null && String.valueOf(uid).matches("\\d{1,18}") ? s.users.get(Long.parseLong(String.valueOf(uid))) : null;
            if (u == null) return "请先登录";
            u.shopSeen = u.score;
            return "我的积分：" + u.score;
        }
    }

    private static List<Object> page(StandInServer s, List<Doll> dolls, long lastId) {
        List<Object> list = new ArrayList<>();
        for (Doll d : dolls) if ((lastId == 0 || d.id < lastId) && list.size() < 10) list.add(s.dollJson(d));
        return list;
    }

    private static Doll doll(User u, long id) {
        for (Doll d : u.dolls) if (d.id == id) return d;
        throw new Fail(1, "娃娃不存在");
    }

    /** A doll still in the backpack and in no order. */
    private static Doll free(Doll d) {
        if (d.status != 0 || d.orderNum != 0) throw new Fail(1, "该娃娃已申请发货或已处理");
        return d;
    }

    private static Play play(StandInServer s, User u, long optId) {
        for (Play p : s.plays) if (p.optId == optId && p.uid == u.uid) return p;
        throw new Fail(1, "游戏记录不存在");
    }

    private static List<Doll> shipDolls(User u, Req r) {
        List<Doll> list = new ArrayList<>();
        for (Object o : r.list("dollList")) {
            Object id = o instanceof Map ? ((Map<?, ?>) o).get("id") : o;
            Doll d = free(doll(u, ((Number) id).longValue()));
            if (d.goodsType != 0) throw new Fail(1, d.name + "请在详情页领取");
            list.add(d);
        }
        return list;
    }

    /** Postage in yuan: free from two dolls up. */
    private static int postage(int count) {
        return count == 0 || count >= 2 ? 0 : 10;
    }

    private static Order newOrder(StandInServer s, User u, String kind, int amt) {
        Order o = new Order();
        o.orderNum = 20000000L + s.id();
        o.uid = u.uid;
        o.kind = kind;
        o.amt = amt;
        o.createTime = now();
        o.invalidTime = now() + 30 * 60_000L;
        s.orders.add(o);
        return o;
    }

    private static Order shipOrder(StandInServer s, User u, long orderNum) {
        Order o = s.order(orderNum);
        if (o == null || o.uid != u.uid || !"ship".equals(o.kind)) throw new Fail(1, "订单不存在");
        if (o.payStatus == 0 && o.invalidTime < now()) cancel(u, o);
        return o;
    }

    private static void cancel(User u, Order o) {
        o.payStatus = 2;
        for (Doll d : u.dolls) if (d.orderNum == o.orderNum) d.orderNum = 0;
    }

    private static Map<String, Object> orderJson(StandInServer s, User u, Order o) {
        if (o.payStatus == 0 && o.invalidTime < now()) cancel(u, o);
        Address a = new Address();
        for (Address x : u.addresses) if (x.id == o.addressId) a = x;
        List<Object> dolls = new ArrayList<>();
        for (Doll d : u.dolls) if (o.dolls.contains(d.id)) dolls.add(s.dollJson(d));
        return Json.obj("orderNum", o.orderNum, "uid", o.uid, "address", a.province + a.city + a.district + a.fullAddress,
                "receiver", a.receiver, "phone", a.phone, "status", o.payStatus == 1 ? 1 : 0, "createTime", o.createTime,
                "invalidTime", o.invalidTime, "userRemark", o.remark, "payStatus", o.payStatus, "amt", o.amt, "dollList", dolls);
    }

    /** The order a payment is for: a postage order by orderNum, or a new recharge order for an item code. */
    private static Order payOrder(StandInServer s, Req r) {
        User u = r.user();
        if (r.lng("orderNum") > 0) {
            Order o = shipOrder(s, u, r.lng("orderNum"));
            if (o.payStatus != 0) throw new Fail(1, "订单已支付或已取消");
            return o;
        }
        Object[] item = item(r.num("code"));
        Order o = newOrder(s, u, (int) item[5] == 2 || r.num("freePlay") == 1 ? "charter" : "recharge", (int) item[1]);
        o.code = (int) item[0];
        o.coin = (int) item[2] + (int) item[3];
        return o;
    }

    private static Object[] item(int code) {
        for (Object[] item : ITEMS) if ((int) item[0] == code) return item;
        throw new Fail(1, "商品不存在");
    }

    private static Map<String, Object> itemJson(StandInServer s, User u, Object[] item) {
        boolean first = !s.paidOnce(u.uid);
        int kind = (int) item[5] == 1 ? 2 : (int) item[5] == 2 ? 4 : first ? 1 : 0;
        return Json.obj("code", item[0], "price", item[1], "coin", item[2], "des", "￥" + item[1], "name", item[4],
                "awardExtra", item[3], "isFirst", kind, "repayText", (int) item[3] > 0 ? "加送" + item[3] + "币" : "",
                "repayDetail", "", "cardTitle", (int) item[5] == 1 ? "周卡" : "", "itemDetail", item[4]);
    }

    private static Map<String, Object> addressJson(Address a) {
        return Json.obj("id", a.id, "receiver", a.receiver, "phone", a.phone, "province", a.province, "city", a.city,
                "district", a.district, "fullAddress", a.fullAddress);
    }

    private static Address address(User u, long id) {
        for (Address a : u.addresses) if (a.id == id) return a;
        throw new Fail(1, "地址不存在");
    }

    private static void fill(Address a, Req r) {
        if (r.str("receiver").isEmpty()) throw new Fail(1, "请填写收货人");
        if (!r.str("phone").matches("\\d{6,20}")) throw new Fail(1, "请填写正确的联系电话");
        if (r.str("province").isEmpty()) throw new Fail(1, "请填写地区");
        if (r.str("fullAddress").isEmpty()) throw new Fail(1, "请填写详细地址");
        a.receiver = r.str("receiver");
        a.phone = r.lng("phone");
        a.province = r.str("province");
        a.city = r.str("city");
        a.district = r.str("district");
        a.fullAddress = r.str("fullAddress");
    }

    /** The invite-friends cash packet: 1 yuan for each friend who fills in the user's code. */
    private static Map<String, Object> inviteRed() {
        return Json.obj("title", "邀请好友领红包", "amount", 1.0, "content", "每邀请一位好友可领取1元现金红包", "desc", "", "remainingTime", 0);
    }

    private static List<User> invitees(StandInServer s, User u) {
        List<User> list = new ArrayList<>();
        for (User x : s.users.values()) if (x.invitedBy == u.uid) list.add(x);
        return list;
    }

    private static List<String> inviteNews(StandInServer s) {
        List<String> list = new ArrayList<>();
        for (User x : s.users.values()) {
            if (x.invitedBy != 0 && s.users.containsKey(x.invitedBy)) {
                list.add(s.users.get(x.invitedBy).name + "成功邀请了" + x.name);
            }
        }
        return list;
    }
}
