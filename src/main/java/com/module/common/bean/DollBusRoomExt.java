/*
 * Serializable holder of bus id, price and seat, so it can go into a Bundle or Intent extra as it
 * is. Unset fields read 0.
 */
package com.module.common.bean;

import java.io.Serializable;

public class DollBusRoomExt implements Serializable {
    private int busId;
    private int price;
    private int seat;

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }
}
