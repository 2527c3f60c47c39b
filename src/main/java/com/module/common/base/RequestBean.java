package com.module.common.base;

/**
 * Common reply fields: state and message.
 */
public class RequestBean {
    private boolean state;
    private String msg;

    public boolean isState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }
}
