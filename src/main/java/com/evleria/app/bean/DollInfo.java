/*
 * Holds one record built from a JSONObject by parseInfo: ids and counts, coin values, delivery and
 * exchange details, phone and card data, timestamps turned into strings, and a nested list of
 * EDollInfo entries. parseInfo runs every read inside one try block whose catch discards any
 * exception, so a failure part-way leaves earlier fields filled and later ones unchanged. Time
 * fields are written only when their key is present and not JSON null, each formatted by
 * TimeUtils.dateLongtoString; each field also has a setter for callers that fill it outside that
 * path.
 */
package com.evleria.app.bean;

import com.evleria.app.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DollInfo implements Serializable {
    private long optId;  //选择的商品id
    private long busId;  //请求的商品id
    private int ecoin;   //碰币
    private String expressName;
    private String trackingNum;   //快递单号
    private String exchangeTime;  //兑换时间
    private String rejectReason;  //拒绝原因
    private int dollType;       //币值
    private int jewel;            //抓中这只产生的专柜币
    private int rjewel;           //原回收币
    private String recycleTime;         //专柜币回收时间
    private int goodsType;        //商品类型 GoodsConstants
    private int specType;         //虚拟商品对应的各个平台(兑换中心页面)
    private String notice;        //漫画页面备注
    private long phone;           //兑换的话费号码
    private String cardNum;         //卡号
    private String cardPwd;         //卡密
    private String otherInfo;

    private long id;
    private long dollId;
    private int num;
    private int status;
    private String time;
    private String dollName;
    private String dollImg;
    private int coin;
    private int curDay;
    private int totalDay;
    private int result;  //游戏当局的结果
    private long orderNum;

    public String getDollImg() {
        return dollImg;
    }
    public  void setDollImg(String dollImg){
        this.dollImg=dollImg;

    }
    private String applyTime;
    /**
     * Starts at 1 rather than 0, and parseInfo also falls back to 1 when payStatus is absent, so a
     * fresh object and one parsed without the key agree.
     */
    private int payStatus = 1;
    public String getDollName() {
        return dollName;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDollId() {
        return dollId;
    }

    public void setDollId(long dollId) {
        this.dollId = dollId;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getCurDay() {
        return curDay;
    }

    public void setCurDay(int curDay) {
        this.curDay = curDay;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getOptId() {
        return optId;
    }

    public void setOptId(long optId) {
        this.optId = optId;
    }

    public long getBusId() {
        return busId;
    }

    public void setBusId(long busId) {
        this.busId = busId;
    }

    public int getEcoin() {
        return ecoin;
    }

    public void setEcoin(int ecoin) {
        this.ecoin = ecoin;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getTrackingNum() {
        return trackingNum;
    }

    public void setTrackingNum(String trackingNum) {
        this.trackingNum = trackingNum;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }
    
    public int getDollType() {
        return dollType;
    }

    public void setDollType(int dollType) {
        this.dollType = dollType;
    }

    public int getJewel() {
        return jewel;
    }

    public void setJewel(int jewel) {
        this.jewel = jewel;
    }

    public int getRjewel() {
        return rjewel;
    }

    public void setRjewel(int rjewel) {
        this.rjewel = rjewel;
    }
    

    public String getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(String recycleTime) {
        this.recycleTime = recycleTime;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public int getSpecType() {
        return specType;
    }

    public void setSpecType(int specType) {
        this.specType = specType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCardPwd() {
        return cardPwd;
    }

    public void setCardPwd(String cardPwd) {
        this.cardPwd = cardPwd;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }


    /**
     * Created empty with the object, so getEDollInfos returns a non-null list unless setEDollInfos
     * was given null; the getter returns the live list and parseInfo appends to it.
     */
    private List<EDollInfo> mEDollInfos = new ArrayList<>();

    public List<EDollInfo> getEDollInfos() {
        return mEDollInfos;
    }

    /**
     * Replaces the list reference outright; later parseInfo calls append edolls entries to
     * whatever list was passed here.
     */
    public void setEDollInfos(List<EDollInfo> EDollInfos) {
        mEDollInfos = EDollInfos;
    }
    private int eflag;

    public int getEflag() {
        return eflag;
    }

    public void setEflag(int eflag) {
        this.eflag = eflag;
    }

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Every scalar read goes through an opt call with a fallback, 0 or an empty string or 1 for
     * payStatus, so absent keys do not throw; what can still fail, such as a malformed edolls
     * array or an exception from TimeUtils, is dropped by the catch and stops the remaining reads.
     */
    public void parseInfo(JSONObject jsonObject) {
        try {
        id = jsonObject.optLong("id", 0);
        dollId = jsonObject.optLong("dollId", 0);
        // dollName and dollImg come from the name and path keys, not from keys matching the field
        // names.
        dollName = jsonObject.optString("name", "");
        dollImg = jsonObject.optString("path", "");
        status = jsonObject.optInt("status", 0);
        // isNull is true both for a missing getTime key and for a JSON null, in which case time
        // keeps its earlier value, null on a fresh object; otherwise the long is formatted by
        // TimeUtils.dateLongtoString.
        if (!jsonObject.isNull("getTime")) {
            time = TimeUtils.dateLongtoString(jsonObject.optLong("getTime", 0));
        }

        num = jsonObject.optInt("num", 0);
        coin = jsonObject.optInt("coin", 0);
        curDay = jsonObject.optInt("curDay", 0);
        totalDay = jsonObject.optInt("totalDay", 0);
        result = jsonObject.optInt("result", 0);
        // optId and busId are read as longs, so values past the int range are kept.
        optId = jsonObject.optLong("optId", 0);
        busId = jsonObject.optLong("busId", 0);
        ecoin = jsonObject.optInt("ecoin", 0);
        // expressName, trackingNum and rejectReason fall back to empty strings when absent, while
        // a missing exchangeTime is left null.
        expressName = jsonObject.optString("expressName", "");
        trackingNum = jsonObject.optString("trackingNum", "");
        // exchangeTime here, and recycleTime and applyTime below, use the same guard, so each
        // stays null when its key is missing or null.
        if (!jsonObject.isNull("exchangeTime")) {
            exchangeTime = TimeUtils.dateLongtoString(jsonObject.optLong("exchangeTime", 0));
        }

        rejectReason = jsonObject.optString("rejectReason", "");
        dollType = jsonObject.optInt("dollType", 0);
        jewel = jsonObject.optInt("jewel", 0);
        rjewel = jsonObject.optInt("rjewel", 0);
        if (!jsonObject.isNull("recycleTime")) {
            recycleTime = TimeUtils.dateLongtoString(jsonObject.optLong("recycleTime", 0));
        }

        goodsType = jsonObject.optInt("goodsType", 0);
        specType = jsonObject.optInt("specType", 0);
        notice = jsonObject.optString("notice", "");
        // phone becomes 0 when absent; cardNum, cardPwd and otherInfo become empty strings.
        phone = jsonObject.optLong("phone", 0);
        cardNum = jsonObject.optString("cardNum", "");
        cardPwd = jsonObject.optString("cardPwd", "");
        otherInfo = jsonObject.optString("otherInfo", "");
        if (!jsonObject.isNull("applyTime")) {
            applyTime = TimeUtils.dateLongtoString(jsonObject.optLong("applyTime", 0));
        }

            // getJSONArray and getJSONObject throw if edolls is not an array or an item is not an
            // object; the catch then ends parsing, so eflag, orderNum and payStatus keep their
            // earlier values.
            if (!jsonObject.isNull("edolls")) {
                JSONArray arr = jsonObject.getJSONArray("edolls");
                // Items are appended to the existing list rather than replacing it, so parsing a
                // payload with two edolls items twice into one object leaves four entries.
                for (int i = 0; i < arr.length(); i++) {
                    EDollInfo e = new EDollInfo();
                    e.parseInfo(arr.getJSONObject(i));
                    mEDollInfos.add(e);
                }
            }
        eflag = jsonObject.optInt("eflag", 0);
        orderNum = jsonObject.optLong("orderNum", 0);
        payStatus = jsonObject.optInt("payStatus", 1);
        }catch (Exception e){}
    }

}
