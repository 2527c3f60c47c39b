/*
 * Carries one notification as a flat record of sender, recipient, message and system-notice
 * fields, with no parsing or logic of its own. Most values come in through the setters and go out
 * through the getters, and nothing is checked on the way. Unset strings stay null and unset ints
 * stay 0. Because it is Serializable, it can be passed whole between components, which also needs
 * any ForbidInfo it holds to be serializable.
 */
package com.evleria.app.bean;

import java.io.Serializable;

public class NotificationIQ implements Serializable
{
    /**
     * id and m_id are separate fields, so setting one never changes the other.
     */
    private String id;
    private String m_id;
    private String body;
    /**
     * A plain int with no range check: any value stored by setDection is returned unchanged.
     */
    private int dection;
    private String fromUsername;
    private String fromUid;
    private String toUid;
    private int msgType;
    /**
     * Kept as text exactly as it was set. No date parsing or format check happens here.
     */
    private String sendTime;
    private String head;
    /**
     * 0 is also the value of a state that was never set, so a reader can't tell an explicit 0 from
     * a missing one.
     */
    private int state;
    private String systemContent;
    private String systemUrl;
    private String systemButton;
    private String systemId;
    private String systemName;
    /**
     * Same rule as state: an unset target reads as 0.
     */
    private int systemTarget;
    private String systemTitle;
    private String systemImg;
    private String imageLarge;
    private String imageSmall;
    private String shareCode;
    /**
     * Held by reference. Serializing this object also serializes the ForbidInfo, so a
     * non-serializable value here would make serialization fail.
     */
    private ForbidInfo forbidInfo;
    private String leanFrom;
    private int needSave;
    private String noticeTitle;
    private String systemNotice;

    /**
     * Returns whatever setId stored, which is null on a new object.
     */
    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getM_id()
    {
        return m_id;
    }

    public void setM_id(String m_id)
    {
        this.m_id = m_id;
    }

    public String getBody()
    {
        return body;
    }

    public void setBody(String body)
    {
        this.body = body;
    }

    public int getDection()
    {
        return dection;
    }

    public void setDection(int dection)
    {
        this.dection = dection;
    }

    public String getFromUsername()
    {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername)
    {
        this.fromUsername = fromUsername;
    }

    public String getFromUid()
    {
        return fromUid;
    }

    public void setFromUid(String fromUid)
    {
        this.fromUid = fromUid;
    }

    public String getToUid()
    {
        return toUid;
    }

    public void setToUid(String toUid)
    {
        this.toUid = toUid;
    }

    public int getMsgType()
    {
        return msgType;
    }

    public void setMsgType(int msgType)
    {
        this.msgType = msgType;
    }

    public String getSendTime()
    {
        return sendTime;
    }

    public void setSendTime(String sendTime)
    {
        this.sendTime = sendTime;
    }

    public String getHead()
    {
        return head;
    }

    public void setHead(String head)
    {
        this.head = head;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getSystemContent()
    {
        return systemContent;
    }

    public void setSystemContent(String systemContent)
    {
        this.systemContent = systemContent;
    }

    public String getSystemUrl()
    {
        return systemUrl;
    }

    public void setSystemUrl(String systemUrl)
    {
        this.systemUrl = systemUrl;
    }

    public String getSystemButton()
    {
        return systemButton;
    }

    public void setSystemButton(String systemButton)
    {
        this.systemButton = systemButton;
    }

    public String getSystemId()
    {
        return systemId;
    }

    public void setSystemId(String systemId)
    {
        this.systemId = systemId;
    }

    public String getSystemName()
    {
        return systemName;
    }

    public void setSystemName(String systemName)
    {
        this.systemName = systemName;
    }

    public int getSystemTarget()
    {
        return systemTarget;
    }

    public void setSystemTarget(int systemTarget)
    {
        this.systemTarget = systemTarget;
    }

    public String getSystemTitle()
    {
        return systemTitle;
    }

    public void setSystemTitle(String systemTitle)
    {
        this.systemTitle = systemTitle;
    }

    public String getSystemImg()
    {
        return systemImg;
    }

    public void setSystemImg(String systemImg)
    {
        this.systemImg = systemImg;
    }

    public String getImageLarge()
    {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge)
    {
        this.imageLarge = imageLarge;
    }

    public void setImageSmall(String imageSmall)
    {
        this.imageSmall = imageSmall;
    }

    public String getShareCode()
    {
        return shareCode;
    }

    public void setShareCode(String shareCode)
    {
        this.shareCode = shareCode;
    }

    /**
     * Returns the same object that was passed to setForbidInfo, not a copy, so changes to it are
     * seen through both references.
     */
    public ForbidInfo getForbidInfo()
    {
        return forbidInfo;
    }

    /**
     * Stores the caller's object as it is. Passing null clears the reference.
     */
    public void setForbidInfo(ForbidInfo forbidInfo)
    {
        this.forbidInfo = forbidInfo;
    }

    /**
     * The class has no setter for this field, so on a newly constructed object this getter returns
     * null.
     */
    public String getLeanFrom()
    {
        return leanFrom;
    }

    /**
     * There is no setter here either; a new object reports 0.
     */
    public int getNeedSave()
    {
        return needSave;
    }

    public String getNoticeTitle()
    {
        return noticeTitle;
    }

    public String getSystemNotice()
    {
        return systemNotice;
    }
}
