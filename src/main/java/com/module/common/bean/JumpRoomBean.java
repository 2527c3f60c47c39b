/*
 * Plain holder for a typed message whose data payload is kept as a raw string for the receiver to
 * parse.
 */
package com.module.common.bean;

public class JumpRoomBean {

    /**
     * type : 1
     * data : {"forbidBusId":2645,"dollBusOpts":[{"dollBusId":2503,"dollId":2052},{"dollBusId":2505,"dollId":1366},{"dollBusId":2507,"dollId":61}],"time":274,"identifier":38290212}
     */

    public int type;
    public String data;

}
