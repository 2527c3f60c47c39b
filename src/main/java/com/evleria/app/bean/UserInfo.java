/*
 * User data holder filled by two parse methods for two JSON layouts. parseUser reads the profile
 * keys. parseDollRecord reads only uid, name, head and time. Each leaves the other's extra fields
 * untouched, so calling both on one instance merges their data. head_hd, loginType, starSign,
 * loginKey, verify, size, certificate, signInStatus, hasRedPacket, redPacketAmt, shopPoint and
 * shopUrl are set only by their setters.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class UserInfo implements Serializable
{
    private long uid;
    private String name;
    private String head;
    private String head_hd;
    private String about;
    private int coin;
    private String birthday;
    private int age;
    private int gender;
    private int loginType;
    private int starSign;
    private String loginKey;
    private int verify;
    private int size;
    private int certificate;
    /**
     * Read with optLong from the "number" key, so a string value is parsed as a number and any
     * leading zero is lost, e.g. "0123" becomes 123; 0 when missing.
     */
    private long phone;
    private int commentNotice;
    private int signInStatus;
    private int hasRedPacket;
    private double redPacketAmt;
    private int shopPoint;
    private String shopUrl;

    public String getShopUrl()
    {
        return shopUrl;
    }

    public void setShopUrl(String shopUrl)
    {
        this.shopUrl = shopUrl;
    }

    public int getShopPoint()
    {
        return shopPoint;
    }

    public void setShopPoint(int shopPoint)
    {
        this.shopPoint = shopPoint;
    }

    public int getSignInStatus()
    {
        return signInStatus;
    }

    public void setSignInStatus(int signInStatus)
    {
        this.signInStatus = signInStatus;
    }

    public double getRedPacketAmt()
    {
        return redPacketAmt;
    }

    public void setRedPacketAmt(double redPacketAmt)
    {
        this.redPacketAmt = redPacketAmt;
    }

    public int getHasRedPacket()
    {
        return hasRedPacket;
    }

    public void setHasRedPacket(int hasRedPacket)
    {
        this.hasRedPacket = hasRedPacket;
    }

    /**
     * Holds the record time as decimal text; it has no setter and only parseDollRecord assigns it,
     * so it is null otherwise.
     */
    private String time;

    public String getTime()
    {
        return time;
    }

    public void setPhone(long phone)
    {
        this.phone = phone;
    }

    public long getPhone()
    {
        return phone;
    }

    public int getCommentNotice()
    {
        return commentNotice;
    }

    public String getAbout()
    {
        return about;
    }

    public void setAbout(String about)
    {
        this.about = about;
    }

    public int getStarSign()
    {
        return starSign;
    }

    public void setStarSign(int starSign)
    {
        this.starSign = starSign;
    }

    public String getLoginKey()
    {
        return loginKey;
    }

    public void setLoginKey(String loginKey)
    {
        this.loginKey = loginKey;
    }

    public int getVerify()
    {
        return verify;
    }

    public void setVerify(int verify)
    {
        this.verify = verify;
    }

    public int getCertificate()
    {
        return certificate;
    }

    public void setCertificate(int certificate)
    {
        this.certificate = certificate;
    }

    public long getUid()
    {
        return uid;
    }

    public String getName()
    {
        return name;
    }

    public String getBirthday()
    {
        return birthday;
    }

    public int getAge()
    {
        return age;
    }

    public int getGender()
    {
        return gender;
    }

    public String getHead()
    {
        return head;
    }

    public String getHead_hd()
    {
        return head_hd;
    }

    public int getLoginType()
    {
        return loginType;
    }

    public void setUid(long uid)
    {
        this.uid = uid;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setBirthday(String birthday)
    {
        this.birthday = birthday;
    }

    public void setAge(int age)
    {
        this.age = age;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public void setHead(String head)
    {
        this.head = head;
    }

    public void setHead_hd(String head_hd)
    {
        this.head_hd = head_hd;
    }

    public void setLoginType(int loginType)
    {
        this.loginType = loginType;
    }

    public int getCoin()
    {
        return coin;
    }

    public void setCoin(int coin)
    {
        this.coin = coin;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public void setCommentNotice(int commentNotice)
    {
        this.commentNotice = commentNotice;
    }

    /**
     * Overwrites ten fields and leaves time and every setter-only field unchanged.
     */
    public void parseUser(JSONObject user)
    {

        this.uid = user.optLong("uid", 0);
        this.name = user.optString("name", "");
        this.head = user.optString("head", "");
        // The opt calls without a fallback for gender and age still give 0 for a missing or
        // non-numeric key, matching the explicit 0 fallbacks.
        this.gender = user.optInt("gender");
        this.age = user.optInt("age");
        about = user.optString("about", "");
        phone = user.optLong("number", 0);
        commentNotice = user.optInt("commentNotice", 0);
        coin = user.optInt("coin", 0);
        // The birthday comes from the key "birday" exactly as spelled; "" when absent.
        birthday = user.optString("birday", "");
    }

    public void parseDollRecord(JSONObject user)
    {

        this.uid = user.optLong("uid", 0);
        this.name = user.optString("name", "");
        this.head = user.optString("head", "");
        // The long is turned into text by string concatenation, e.g. time 1500 gives "1500" and a
        // missing key gives "0".
        this.time = user.optLong("time", 0) + "";

    }
}
