package com.module.common.base;

/**
 * Common reply fields: state, result code and message.
 */
public class RequestBean {
    private boolean state;
    private int result;
    private String msg;

    public boolean isState() {
        return state;
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
