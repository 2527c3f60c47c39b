/*
 * Wraps a list of DollRoomChat entries in a data field with no parsing of its own; the list is
 * stored as given and starts out null.
 */
package com.evleria.app.bean;

import java.util.List;

public class DollRoomChatList {

    private List<DollRoomChat> data;

    public List<DollRoomChat> getData() {
        return data;
    }

    public void setData(List<DollRoomChat> data) {
        this.data = data;
    }
}
