/*
 * Feeds a list of DailyActBean.ActBean into RecyclerView rows, each inflated from the daily
 * activity item layout and bound by a DailyActItemHolder.
 */
package com.evleria.app.activity.act;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.R;
import com.evleria.app.databinding.ItemDailyActivityBinding;

import java.util.List;

public class DailyActListAdapter extends RecyclerView.Adapter<BindingItemHolder> {
    private List<DailyActBean.ActBean> data;
    public void setData(List<DailyActBean.ActBean> activitiesList) {
        // Keeps the caller's list reference and redraws every row; null is allowed and shows no
        // rows.
        data=activitiesList;
        notifyDataSetChanged();
    }

    @Override
    public BindingItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDailyActivityBinding binding= DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_daily_activity,parent,false);
        return new DailyActItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(BindingItemHolder holder, int position) {
        // The adapter is typed on BindingItemHolder, so the check guards the cast to the one
        // holder type it creates.
        if(holder instanceof DailyActItemHolder){
            ((DailyActItemHolder) holder).refresh(data.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return data==null?0:data.size();
    }
}
