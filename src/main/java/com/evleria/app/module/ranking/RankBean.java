/*
 * Holds one ranking response: the ranked entries and the current user's own entry. init sorts the
 * entries by rank and derives each entry's display fields for the given page type. Both fields
 * must be non-null before init runs.
 */
package com.evleria.app.module.ranking;

import com.evleria.app.requestengine.request.RequestBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RankBean extends RequestBean {

    public RankItemBean selfRank;
    public ArrayList<RankItemBean> rankItemList;

    public void init(int type){
        // Ascending rank order matters because the adapter shows the first three entries on the
        // podium and the rest as rows.
        Collections.sort(rankItemList, new Comparator<RankItemBean>() {
            @Override
            public int compare(RankItemBean o1, RankItemBean o2) {
                return Integer.compare(o1.rank, o2.rank);
            }
        });
        for (RankItemBean item :rankItemList){
            item.initItem(type);
        }
        // The self entry takes its name and avatar from stored user info before its display fields
        // are built.
        selfRank.initSelf();
        selfRank.initItem(type);
    }
}
