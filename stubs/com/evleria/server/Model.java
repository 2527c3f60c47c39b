// Part of the stand-in for the app's backend game server (which commands real claw machines and is
// not rebuilt): the in-memory records. Public fields, so tests can read and seed them.
package com.evleria.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Model {

    private Model() {
    }

    public static class User {
        public long uid;
        public String phone = "";
        public String pwd = "";
        public String name = "";
        public String head = "";
        public int gender, age, coin, jewel, freeCoin, score, verify, certificate, commentNotice, loginFails;
        public String about = "", birthday = "", loginKey = "", openId = "", deviceToken = "", captcha = "";
        public double redPacket;
        /** Non-null while banned: uid, title, content, unTime, tip (the forbid JSON of the app). */
        public Map<String, Object> forbid;
        public boolean closed, privacy, certified, wxBound, followed, officialCode, silent;
        public long invitedBy, lastGivenUid;
        public String signDay = "", taskDay = "";
        public int signTimes, activeness;
        /** The points the shop page last showed; more than that lights the mall dot (shopPoint). */
        public int shopSeen;
        public final Set<Long> tasksDone = new HashSet<>(), boxesOpened = new HashSet<>(), actsDone = new HashSet<>();
        public final Map<String, Integer> today = new java.util.HashMap<>();
        public final List<Doll> dolls = new ArrayList<>();
        public final List<Address> addresses = new ArrayList<>();
        public long defaultAddress;
        public final List<Map<String, Object>> bills = new ArrayList<>(), redRecords = new ArrayList<>(),
                inviteRewards = new ArrayList<>(), withdrawals = new ArrayList<>();
        public final Set<String> rankRewards = new HashSet<>();
        /** Free-play (charter) permissions: id, name, changeBusTimes. */
        public final List<Map<String, Object>> freePlays = new ArrayList<>();
        /** Opened but unclaimed red packets by packet id: amount and reward type. */
        public final Map<Long, double[]> openedReds = new java.util.HashMap<>();
        public final Map<Long, Map<String, Object>> roomReds = new java.util.HashMap<>(), appeals = new java.util.HashMap<>();
        /** Invitees whose red packet this user has opened. */
        public final Set<Long> redsOpened = new HashSet<>();
        /** Invitees whose invite cash reward this user has claimed. */
        public final Set<Long> inviteCashClaimed = new HashSet<>();
    }

    public static class Machine {
        public int busId, type, price, status, dollId, prizeType, coinValue, jewelValue, goodsType, specType;
        public String name, dollName, cover;
        /** Chance that a claw grab, coin push or game session wins. */
        public double rate;
        public long player, seatUid, sessionEnd, seatEnd;
        public int optId, pendingOut, box, sessionCoin;
        /** 1 for a room with an owner ("萌主"). */
        public int busType;
        /** The claw move being held (1 up, 2 down, 3 left, 4 right), 0 at rest. */
        public int moving;
        /** Seats of a multi-seat game machine (0: none), all on this machine's busId. */
        public int seats;
        public String logKey = "";
        public boolean settled = true, freePlay;
        public final Set<Long> watchers = new LinkedHashSet<>();
        public final List<Long> queue = new ArrayList<>();
        public final List<Map<String, Object>> chat = new ArrayList<>();
        /** Game-machine control actions (optAction) of the current session, oldest first. */
        public final List<Integer> actions = new ArrayList<>();
    }

    public static class Doll {
        public long id, uid, optId, orderNum, phone, getTime, exchangeTime, recycleTime, applyTime;
        public int dollId, busId, status, coin, jewel, goodsType, specType, dollType;
        public String name = "", path = "", remark = "", expressName = "", trackingNum = "";
        public Map<String, Object> appeal;
    }

    public static class Address {
        public long id, phone;
        public String receiver = "", province = "", city = "", district = "", fullAddress = "";
    }

    public static class Order {
        public long orderNum, uid, createTime, invalidTime, addressId;
        /** "ship" (postage for dolls), "recharge" (coins) or "charter" (a free-play permission). */
        public String kind = "ship";
        /** 0 unpaid, 1 paid, 2 cancelled. */
        public int payStatus, amt, code, coin;
        public String remark = "";
        public final List<Long> dolls = new ArrayList<>();
    }

    public static class Play {
        public long uid, optId, time;
        public int busId, cost;
        public boolean caught;
        public String dollName = "", path = "";
    }
}
