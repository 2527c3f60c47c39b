/*
 * Holds one exchangeable doll: id, name, image address, price in jewels, stock and the count
 * already exchanged. parseInfo replaces all six fields from a JSON object, using 0 or an empty
 * string for missing keys.
 */
package com.evleria.app.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class EDollInfo implements Serializable {
    //dollId
    private int dollId;
    //娃名称
    private String dollName;
    //娃图
    private String dollImg;
    //娃钻石数
    private int jewelNum;
    //库存数
    private int inventory;
    //已兑换数
    private int exchangedNum;

    public int getDollId() {
        return dollId;
    }

    public void setDollId(int dollId) {
        this.dollId = dollId;
    }

    public String getDollName() {
        return dollName;
    }

    public void setDollName(String dollName) {
        this.dollName = dollName;
    }

    public String getDollImg() {
        return dollImg;
    }

    public void setDollImg(String dollImg) {
        this.dollImg = dollImg;
    }

    public int getJewelNum() {
        return jewelNum;
    }

    public void setJewelNum(int jewelNum) {
        this.jewelNum = jewelNum;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public int getExchangedNum() {
        return exchangedNum;
    }

    public void setExchangedNum(int exchangedNum) {
        this.exchangedNum = exchangedNum;
    }

    /**
     * optInt also accepts numbers sent as strings, such as "5", and falls back to 0 for values it
     * cannot read as numbers. A null argument throws NullPointerException to the caller.
     */
    public void parseInfo(JSONObject jsonObject) {
        dollId = jsonObject.optInt("dollId", 0);
        dollName = jsonObject.optString("dollName", "");
        dollImg = jsonObject.optString("dollImg", "");
        jewelNum = jsonObject.optInt("jewelNum", 0);
        inventory = jsonObject.optInt("inventory", 0);
        exchangedNum = jsonObject.optInt("exchangedNum", 0);
    }
}
