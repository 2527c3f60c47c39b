/*
 * Holds one doll order read from a JSON object: order and user ids, delivery address, receiver and
 * phone, status codes, create and invalid times, a user remark, a total and the purchased items.
 * Callers create it empty and call parseInfo. parseInfo fills each scalar field, using 0 or an
 * empty string when a key is absent. It then builds one DollInfo per element of dollList through
 * DollInfo.parseInfo. The getters and setters expose the same fields to code that builds or edits
 * an order by hand.
 */
package com.evleria.app.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DollOrderInfo implements Serializable {
    //订单id
    private long orderNum;
    //uid
    private long uid;
    //地址
    private String address;
    //收件人
    private String receiver;
    //手机号
    private long phone;
    //状态
    private int status;
    //创建时间
    private long createTime;
    //失效时间
    private long invalidTime;
    //用户备注
    private String userRemark;
    //支付状态
    private int payStatus;
    //总价
    private int amt;
    //购买商品列表
    private List<DollInfo> mDollInfos = new ArrayList<>();

    public long getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(long orderNum) {
        this.orderNum = orderNum;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(long invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public int getAmt() {
        return amt;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public List<DollInfo> getDollInfos() {
        return mDollInfos;
    }

    /**
     * The list passed in is stored, not copied, so later parseInfo calls append to it and changes
     * the caller makes to it show up here.
     */
    public void setDollInfos(List<DollInfo> dollInfos) {
        mDollInfos = dollInfos;
    }


    /**
     * Every scalar field is overwritten on each call, but items are appended to the existing list,
     * so parsing twice into one object keeps the first call's items. Any exception ends the parse
     * where it occurs, for example dollList holding something other than an array. Fields set so
     * far keep their new values, and later ones keep their old ones.
     */
    public void parseInfo(JSONObject jsonObject) {
        try {
            orderNum = jsonObject.optLong("orderNum", 0);
            uid = jsonObject.optLong("uid", 0);
            address = jsonObject.optString("address", "");
            receiver = jsonObject.optString("receiver", "");
            phone = jsonObject.optLong("phone", 0);
            status = jsonObject.optInt("status", 0);
            createTime = jsonObject.optLong("createTime", 0);
            invalidTime = jsonObject.optLong("invalidTime", 0);
            userRemark = jsonObject.optString("userRemark", "");
            payStatus = jsonObject.optInt("payStatus", 0);
            amt = jsonObject.optInt("amt", 0);
            // isNull is true both when dollList is absent and when it is JSON null, so either case
            // leaves the list untouched.
            if (!jsonObject.isNull("dollList")) {
                JSONArray jsonArray = jsonObject.getJSONArray("dollList");
                for (int n = 0; n < jsonArray.length(); n++) {
                    // getJSONObject throws if an element is not an object, which jumps to the
                    // outer catch and stops the loop; items added before that element remain in
                    // the list.
                    JSONObject jsonObject_back = jsonArray.getJSONObject(n);
                    DollInfo dollInfo = new DollInfo();
                    dollInfo.parseInfo(jsonObject_back);
                    mDollInfos.add(dollInfo);

                }
            }


        } catch (Exception e) {

        }
    }


}
