/*
 * Serializable owner banner data: owner uid, name and head, two text lines, and a webp image with
 * its display time. DollDeviceInfo holds one as busOwners. parseOwner fills most fields from
 * org.json, mapping welcomeDesc to nameContent and roomNumDesc to busContent. webpWidth and
 * webpHeight are not parsed and come only from setters.
 */
package com.module.common.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class WebpInfo implements Serializable {

    private String nameContent;

    public String getNameContent() {
        return nameContent;
    }

    public void setNameContent(String nameContent) {
        this.nameContent = nameContent;
    }

    public String getBusContent() {
        return busContent;
    }

    public void setBusContent(String busContent) {
        this.busContent = busContent;
    }

    private String busContent;
    private int webpWidth;
    private int webpHeight;

    public int getWebpWidth() {
        return webpWidth;
    }

    public void setWebpWidth(int webpWidth) {
        this.webpWidth = webpWidth;
    }

    public int getWebpHeight() {
        return webpHeight;
    }

    public void setWebpHeight(int webpHeight) {
        this.webpHeight = webpHeight;
    }

    public String getWebpUrl() {
        return webpUrl;
    }

    public void setWebpUrl(String webpUrl) {
        this.webpUrl = webpUrl;
    }

    private String webpUrl;
    /**
     * The field default matches the parse fallback, so an instance that was never parsed and one
     * parsed without webpTime both hold 3000.
     */
    private int webpTime = 3000;

    public int getWebpTime() {
        return webpTime;
    }

    public void setWebpTime(int webpTime) {
        this.webpTime = webpTime;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    private String head;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    private long uid;

    public void parseOwner(JSONObject owner) {
        // A null owner throws at the first read and is swallowed by the empty catch, so every
        // field keeps its previous value.
        try {
            // Read as a long with fallback 0, so large uids are not cut to int.
            uid = owner.optLong("uid", 0);
            name = owner.optString("name", "");
            head = owner.optString("head", "");
            //追加内容
            nameContent = owner.optString("welcomeDesc", "");
            busContent = owner.optString("roomNumDesc", "");

            webpUrl = owner.optString("webp", "");
            webpTime = owner.optInt("webpTime", 3000);
        } catch (Exception e) {

        }
    }
}
