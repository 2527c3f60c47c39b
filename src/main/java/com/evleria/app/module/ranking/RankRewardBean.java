/*
 * Event posted when a reward button is claimed. type carries the page type of the claimed entry.
 */
package com.evleria.app.module.ranking;

import com.evleria.app.requestengine.request.RequestBean;

public class RankRewardBean extends RequestBean {

    public boolean clickToGet = false;
    public int type = 0;

    public RankRewardBean(boolean clickToGet, int type) {
        this.clickToGet = clickToGet;
        this.type = type;
    }
}
