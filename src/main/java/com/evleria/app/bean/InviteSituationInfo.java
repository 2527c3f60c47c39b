/*
 * Reports whether inviting is still open: one flag for passing the maximum count, one for the time
 * check, and an optional nested invite red-packet record parsed by InviteTimeRedInfo.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

//邀请情况描述
public class InviteSituationInfo implements Serializable {

    //是否超过最大限制
    private boolean isOverNum;
    //是否超出当前时间
    private boolean isBefore;
    /**
     * Stays null unless inviteRedpacketRes is present and not JSON null, so callers check it
     * before use.
     */
    private InviteTimeRedInfo mInviteTimeRedInfo;

    public boolean isOverNum() {
        return isOverNum;
    }

    public void setOverNum(boolean overNum) {
        isOverNum = overNum;
    }

    public boolean isBefore() {
        return isBefore;
    }

    public void setBefore(boolean before) {
        isBefore = before;
    }

    public InviteTimeRedInfo getInviteTimeRedInfo() {
        return mInviteTimeRedInfo;
    }

    public void setInviteTimeRedInfo(InviteTimeRedInfo inviteTimeRedInfo) {
        mInviteTimeRedInfo = inviteTimeRedInfo;
    }

    /**
     * Both flags default to false. If inviteRedpacketRes holds something other than an object,
     * getJSONObject throws and the catch swallows it. The flags then keep their new values and the
     * nested record stays as it was.
     */
    public void parseInfo(JSONObject jsonObject) {
        try {
            isOverNum = jsonObject.optBoolean("isOverNum", false);
            isBefore = jsonObject.optBoolean("isBefore", false);
            if (!jsonObject.isNull("inviteRedpacketRes")) {
                JSONObject jsonObject1 = jsonObject.getJSONObject("inviteRedpacketRes");
                mInviteTimeRedInfo = new InviteTimeRedInfo();
                mInviteTimeRedInfo.parseInfo(jsonObject1);
            }
        } catch (Exception e) {

        }
    }

}
