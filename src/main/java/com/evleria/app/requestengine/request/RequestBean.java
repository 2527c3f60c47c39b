/*
 * Gives the PostRequest reply types the common fields of the server's reply envelope. Gson fills
 * msg, result and state from the JSON by field name, and code carries the request code.
 */
package com.evleria.app.requestengine.request;

/**
 * Gson base of the PostRequest replies: the common reply envelope plus the request code.
 */
public class RequestBean {

    private String msg;
    private int result;
    /**
     * Gson leaves keys that are missing from the reply at their defaults: null for msg, 0 for
     * result and code, false for state.
     */
    private boolean state;
    private int code;

    /**
     * A no-argument constructor, so Gson can build the object before it sets the fields.
     */
    public RequestBean() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
