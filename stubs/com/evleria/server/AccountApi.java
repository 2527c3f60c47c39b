// Part of the stand-in for the app's backend game server (which commands real claw machines and is
// not rebuilt): accounts, login keys, SMS codes, profile, privacy, real name and withdrawals.
package com.evleria.server;

import static com.evleria.server.StandInServer.ok;

import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;
import com.evleria.server.StandInServer.Fail;
import com.evleria.server.StandInServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class AccountApi {

    private AccountApi() {
    }

    static void register(StandInServer s) {
        s.on("api/user/loginCheck", r -> {
            User u = s.users.get(r.lng("uid"));
            if (u == null || u.closed) throw new Fail(1, "账号不存在，请重新登录");
            if (u.forbid != null) throw new Fail(120, "账号被封禁").data(u.forbid);
            if (u.loginKey.isEmpty() || !u.loginKey.equals(r.str("loginKey"))) {
                throw new Fail(728, "登录信息已失效，请重新登录");
            }
            return login(s, u, 0);
        });
        s.on("api/user/login", r -> r.has("srcType") ? wechatLogin(s, r) : phoneLogin(s, r));
        s.on("api/user/sendCode", r -> {
            String phone = phone(r);
            User owner = s.userByPhone(phone);
            int type = r.num("checkCodeType");
            if (type == 1 && owner != null) throw new Fail(77, "该手机号码已被注册");
            if (type == 4 && owner == null) throw new Fail(79, "该手机号码尚未注册");
            if (type == 2 && owner != null && !Long.valueOf(owner.uid).equals(r.head.get("uid"))) {
                throw new Fail(1, "该手机号码已绑定其他账号");
            }
            // The code is kept only in smsCodes, where checkCode reads it, and it reaches no phone
            // even though the reply says it was sent. A real SMS check texts the code to the
            // number.
            String code = String.valueOf(100000 + s.random.nextInt(900000));
            s.smsCodes.put(phone, code);
            return ok("result", "验证码已发送");
        });
        s.on("api/user/regist", r -> {
            String phone = phone(r);
            if (s.userByPhone(phone) != null) throw new Fail(77, "该手机号码已被注册");
            checkCode(s, r, phone);
            User u = s.addUser(phone, password(r), "用户" + phone.substring(phone.length() - 4));
            int regReward = 20;
            u.coin += regReward;
            s.bill(u, "注册奖励", regReward, true);
            return login(s, u, regReward);
        });
        s.on("api/user/resetPwd", r -> {
            String phone = phone(r);
            User u = s.userByPhone(phone);
            if (u == null) throw new Fail(79, "该手机号码尚未注册");
            checkCode(s, r, phone);
            u.pwd = password(r);
            u.loginFails = 0;
            u.loginKey = "";
            return ok("result", "密码修改成功");
        });
        StandInServer.Handler bind = r -> {
            User u = r.user();
            String phone = phone(r);
            User owner = s.userByPhone(phone);
            if (owner != null && owner != u) throw new Fail(1, "该手机号码已绑定其他账号");
            checkCode(s, r, phone);
            u.phone = phone;
            return ok("result", "绑定成功");
        };
        s.on("api/user/bindPhone", bind);
        s.on("api/user/bindPhoneRecord", bind);
        s.on("api/push/poll", r -> {
            User u = s.users.get(r.lng("uid"));
            // A ban ends the login key, but its notice still reaches the open push channel.
            if (u == null || u.forbid == null) u = r.user();
            List<Object> data = new ArrayList<>();
            for (String m : s.pollPushes(u.uid)) data.add(Json.parse(m));
            return ok("data", data);
        });
        s.on("api/pushToken/update", r -> {
            r.user().deviceToken = r.str("pushToken");
            return ok();
        });
        s.on("api/user/update", r -> {
            User u = r.user();
            if (r.p.containsKey("name")) {
                if (r.str("name").isEmpty() || r.str("name").length() > 20) throw new Fail(1, "昵称长度为1-20个字");
                u.name = r.str("name");
            }
            if (r.has("birday")) u.birthday = r.str("birday");
            if (r.has("gender")) u.gender = r.num("gender");
            if (r.has("head")) {
                byte[] picture = java.util.Base64.getDecoder().decode(r.str("head"));
                u.head = s.baseUrl() + "img/head" + u.uid + "_" + s.id() + ".jpg";
                s.heads.put(u.head, picture);
            }
            return ok("user", s.userJson(u));
        });
        s.on("api/user/coin", r -> {
            User u = r.user();
            return ok("coin", u.coin, "jewel", u.jewel, "level", u.coin >= 1000 ? "VIP1" : "user", "showGiven", u.coin > 0 ? 1 : 0);
        });
        s.on("api/user/close", r -> {
            User u = r.user();
            u.closed = true;
            u.loginKey = "";
            return ok("result", "注销申请已提交");
        });
        s.on("api/user/privacy", r -> ok("result", privacyState(r.user())));
        s.on("api/user/privacyHandle", r -> {
            User u = r.user();
            u.privacy = r.num("agree") == 1;
            return ok("result", privacyState(u));
        });
        s.on("api/feedback/add", r -> {
            User u = r.user();
            if (r.str("content").isEmpty()) throw new Fail(1, "请输入反馈内容");
            List<String> pictures = new ArrayList<>();
            for (String picture : r.str("filename").split(";")) {
                if (picture.isEmpty()) continue;
                String address = s.baseUrl() + "img/feedback" + u.uid + "_" + s.id() + ".jpg";
                s.heads.put(address, java.util.Base64.getDecoder().decode(picture));
                pictures.add(address);
            }
            s.feedback.add(Json.obj("uid", u.uid, "content", r.str("content"), "contact", r.str("contact"),
                    "type", r.num("type"), "pictures", pictures, "time", StandInServer.time(StandInServer.now())));
            return ok("result", "提交成功");
        });
        s.on("api/chat/sign", r -> {
            User u = r.user();
            return ok("sign", Integer.toHexString((u.uid + u.loginKey + r.list("watch_ids")).hashCode()));
        });
        s.on("api/certification/face", r -> {
            User u = r.user();
            String id = r.str("certificationId");
            if (r.str("name").isEmpty() || !(id.length() == 15 || id.length() == 18)) {
                throw new Fail(1, "请输入正确的姓名和身份证号码");
            }
            return ok("url", s.baseUrl() + "html/certify.html?uid=" + u.uid);
        });
        s.on("api/user/realname", r -> {
            User u = r.user();
            if (r.str("name").isEmpty() || !r.str("idCard").matches("\\d{17}[\\dXx]")) {
                throw new Fail(1, "请输入正确的姓名和身份证号码");
            }
            u.certificate = 0;
            u.certified = true;
            return ok("msg", "实名认证成功");
        });
        s.on("api/certification/query", r -> ok("result", r.user().certified ? "1" : "0"));
        s.on("api/withdraw/bind", r -> {
            User u = r.user();
            String[] wx = s.wechat.get(r.str("openId"));
            if (wx == null || !wx[0].equals(r.str("token"))) throw new Fail(1, "微信授权失败");
            u.wxBound = true;
            return ok("result", "绑定成功");
        });
        s.on("api/withdraw/main", r -> {
            User u = r.user();
            return ok("coin", u.coin, "withdrawInfo", Json.obj("followFlag", u.followed,
                    "followUrl", s.baseUrl() + "html/follow.html", "boundFlag", u.wxBound,
                    "certificationFlag", u.certified, "amount", u.redPacket,
                    "withdrawDesc", "单次提现1元起，1-3个工作日到账", "withdrawRecords", u.withdrawals));
        });
        s.on("api/withdraw/apply", r -> {
            User u = r.user();
            int amt = r.num("withdrawAmt");
            if (!u.certified) throw new Fail(1, "请先完成实名认证");
            if (!u.wxBound) throw new Fail(1, "请先绑定微信");
            if (!u.followed) throw new Fail(1, "请先关注公众号");
            if (amt < 1) throw new Fail(1, "单次提现金额不能少于1元");
            if (amt > u.redPacket) throw new Fail(1, "可提现金额不足");
            u.redPacket -= amt;
            u.withdrawals.add(0, Json.obj("withdrawTime", StandInServer.now(), "withdrawAmt", amt, "remark", "审核中"));
            s.redRecord(u, "提现", -amt);
            return ok("msg", "提现申请已提交");
        });
    }

    /** 101: must bind a phone; 0/1: privacy not agreed (1 = also needs a phone); 2: nothing to do. */
    private static int privacyState(User u) {
        boolean needPhone = u.phone.isEmpty();
        if (!u.privacy) return needPhone ? 1 : 0;
        return needPhone ? 101 : 2;
    }

    private static Map<String, Object> phoneLogin(StandInServer s, Req r) {
        String phone = r.str("number");
        User u = s.userByPhone(phone);
        if (u == null) throw new Fail(1, "该手机号码尚未注册");
        if (u.forbid != null) throw new Fail(120, "账号被封禁").data(u.forbid);
        if (u.loginFails >= 3) {
            if (!r.has("loginCode")) throw new Fail(716, "请输入图片验证码").data(captcha(s, u));
            if (!r.str("loginCode").equalsIgnoreCase(u.captcha)) throw new Fail(717, "验证码错误").data(captcha(s, u));
        }
        if (!u.pwd.equals(r.str("pwd"))) {
            if (++u.loginFails >= 3) throw new Fail(716, "密码错误次数过多，请输入图片验证码").data(captcha(s, u));
            throw new Fail(1, "账号或密码错误");
        }
        u.loginFails = 0;
        u.captcha = "";
        u.privacy = true;
        u.loginKey = UUID.randomUUID().toString().replace("-", "");
        return login(s, u, 0);
    }

    private static Map<String, Object> wechatLogin(StandInServer s, Req r) {
        String openId = r.str("srcId");
        String[] wx = s.wechat.get(openId);
        if (wx == null || !wx[0].equals(r.str("srcToken"))) throw new Fail(1, "微信授权失败，请重新登录");
        User u = null;
        for (User x : s.users.values()) if (openId.equals(x.openId) && !x.closed) u = x;
        int reward = 0;
        if (u == null) {
            u = s.addUser("", "", "微信用户" + (s.nextUid % 10000));
            u.openId = openId;
            u.wxBound = true;
            reward = 20;
            u.coin += reward;
            s.bill(u, "注册奖励", reward, true);
        }
        if (u.forbid != null) throw new Fail(120, "账号被封禁").data(u.forbid);
        u.loginKey = UUID.randomUUID().toString().replace("-", "");
        return login(s, u, reward);
    }

    private static String captcha(StandInServer s, User u) {
        u.captcha = String.valueOf(1000 + s.random.nextInt(9000));
        return s.baseUrl() + "captcha?number=" + u.phone + "&t=" + StandInServer.now();
    }

    private static Map<String, Object> login(StandInServer s, User u, int regReward) {
        if (u.loginKey.isEmpty()) u.loginKey = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> ownerRes = null;
        for (Machine m : s.machines.values()) {
            if (ownerRes == null && m.busType == 1 && RoomApi.owner(s, m) == u) ownerRes = RoomApi.ownerRes(s, m, u);
        }
        return ok("loginKey", u.loginKey, "verify", u.verify, "certificate", u.certificate, "user", s.userJson(u),
                "additionData", Json.obj("coin", u.coin, "regReward", regReward, "inviteReward", 0,
                        "signinStatus", StandInServer.today().equals(u.signDay) ? 1 : 0, "redPacketAmt", u.redPacket,
                        "hasRedpacket", 0, "shopPoint", u.score > u.shopSeen ? 1 : 0, "shopUrl", s.baseUrl() + "html/shop.html?uid=" + u.uid,
                        "busOwnerTitle", "我要当萌主", "busOwnerUrl", s.baseUrl() + "html/busOwner.html",
                        "busOwnerRes", ownerRes));
    }

    private static String phone(Req r) {
        String phone = r.str("number");
        if (!phone.matches("1\\d{10}")) throw new Fail(1, "请输入正确的手机号");
        return phone;
    }

    private static String password(Req r) {
        String pwd = r.str("pwd");
        if (pwd.length() < 6 || pwd.length() > 12 || pwd.contains(" ")) throw new Fail(1, "请输入6-12位密码");
        return pwd;
    }

    private static void checkCode(StandInServer s, Req r, String phone) {
        String code = s.smsCodes.get(phone);
        if (code == null || !code.equals(r.str("checkCode"))) throw new Fail(1, "验证码错误");
        s.smsCodes.remove(phone);
    }
}
