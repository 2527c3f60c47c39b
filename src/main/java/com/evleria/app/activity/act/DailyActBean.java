/*
 * Reply that carries a list of activities. Each ActBean holds one entry: status, action and the
 * start and end times are public fields, while title, describe, imgUrl, url, target and targetId
 * are private and read through getters. Neither class declares setters.
 */
package com.evleria.app.activity.act;

import com.evleria.app.requestengine.request.RequestBean;

import java.util.List;

public class DailyActBean extends RequestBean {
    private List<ActBean> activitiesList;

    public List<ActBean> getActivitiesList() {
        return activitiesList;
    }

    public static class ActBean {
        public int status;
        public int action;
        public String startTime;
        public String endTime;
        private String title;
        private String describe;
        private String imgUrl;
        private String url;
        private int target;
        private long targetId;

        public String getTitle() {
            return title;
        }

        public String getDescribe() {
            return describe;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getUrl() {
            return url;
        }

        public int getTarget() {
            return target;
        }

        public long getTargetId() {
            return targetId;
        }
    }
}
