/*
 * Feeds a ranking list to a RecyclerView. Position 0 is the podium header showing the first three
 * entries, and each later position is a row for the next entry. setData replaces the list and
 * redraws. rewardDone clears every pending reward and redraws. The page type given at construction
 * picks the podium image and is reapplied whenever display fields are rebuilt.
 */
package com.evleria.app.module.ranking;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.R;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<BaseItemHolder> {


    private List<RankItemBean> itemBeans = null;
    private int pageType = 0;

    public RankListAdapter(int type) {
        this.pageType = type;
    }

    public void setData(List<RankItemBean> list) {
        itemBeans = list;
        notifyDataSetChanged();
    }


    /**
     * Recomputes display fields for each entry whose reward was pending, so its button shows the
     * claimed style.
     */
    public void rewardDone() {
        if (itemBeans != null) {
            for (RankItemBean item : itemBeans
            ) {
                if (item.hasReward) {
                    item.hasReward = false;
                    item.initItem(pageType);
                }
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public BaseItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_list, parent, false);
            return new RankItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_list_header, parent, false);
            return new RankHeaderItemHolder(view, pageType);

        }

    }

    @Override
    public void onBindViewHolder(BaseItemHolder holder, int position) {
        // Row position p shows entry p + 2, because the header uses entries 0 to 2. For example,
        // position 1 shows index 3, the fourth-ranked entry.
        if (holder instanceof RankHeaderItemHolder) {
            ((RankHeaderItemHolder) holder).refresh(itemBeans);
        } else if (holder instanceof RankItemHolder) {
            ((RankItemHolder) holder).refresh(position, itemBeans.get(position + 2));
        }
    }

    @Override
    public int getItemCount() {
        if (itemBeans == null) return 0;
        // One header plus size − 3 rows gives size − 2 items, so 5 entries give 3 items. With
        // fewer than three entries nothing is shown, so the header never reads past the end of the
        // list.
        return (itemBeans.size() >= 3) ? itemBeans.size() - 2 : 0;
    }


    @Override
    public int getItemViewType(int position) {

        // Type 0 makes onCreateViewHolder build the header holder. Every other position is a row.
        if (position == 0) return 0;

        return 1;
    }
}
