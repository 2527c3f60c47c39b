/*
 * Mutable holder with plain getters and setters and no checks or logic. Int fields read 0 and the
 * bitmap and direction read null until set.
 */
package com.evleria.app.widget.seattag;

import android.graphics.Bitmap;

/**
 * One seat tag: its seat data, where it is drawn and the bounds of its last drawn frame.
 */
public class SeatTagViewModel {

    /**
     * seat, busId and price use the same names and int types as DollBusRoomExt; nothing in this
     * class copies between the two.
     */
    private int seat;
    private int busId;
    private int price;
    private int status;
    private int hasClick;
    /**
     * Drawing position in whole pixels, while left to bottom hold float bounds.
     */
    private int x;
    private int y;
    private int picWidth;
    private int picHeight;
    private int degree;
    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Stored as given; this class never copies or recycles the bitmap.
     */
    private Bitmap bgBmp;
    private SeatPosDir seatPosDir;

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHasClick() {
        return hasClick;
    }

    public void setHasClick(int hasClick) {
        this.hasClick = hasClick;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public void setPicWidth(int picWidth) {
        this.picWidth = picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }

    public void setPicHeight(int picHeight) {
        this.picHeight = picHeight;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }

    public Bitmap getBgBmp() {
        return bgBmp;
    }

    public void setBgBmp(Bitmap bgBmp) {
        this.bgBmp = bgBmp;
    }

    public SeatPosDir getSeatPosDir() {
        return seatPosDir;
    }

    public void setSeatPosDir(SeatPosDir seatPosDir) {
        this.seatPosDir = seatPosDir;
    }
}
