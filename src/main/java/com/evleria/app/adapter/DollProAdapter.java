/*
 * Adapter in which row i shows the i-th string of the supplied list.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleria.app.R;

import java.util.List;

/**
 * One text row per line of a doll's shipping details. The list is held by reference, so the
 * caller edits it in place and then calls notifyDataSetChanged.
 */
public class DollProAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mProList;

    public DollProAdapter(Context mContext, List<String> mProList) {
        this.mContext = mContext;
        this.mProList = mProList;
    }

    @Override
    public int getCount() {
        return mProList.size();
    }

    @Override
    public Object getItem(int position) {
        return mProList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not stay with its string when the list is
        // edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each inflated row keeps its Holder in the tag, so a recycled row only needs its text
        // set, and findViewById runs only on first inflation.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflated without a parent, so the layout root's layout_ attributes are not applied.
            convertView = View.inflate(mContext, R.layout.doll_pro_item, null);
            holder.proTv = (TextView) convertView.findViewById(R.id.proTv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.proTv.setText(mProList.get(position));
        return convertView;
    }

    class Holder {
        private TextView proTv;
    }
}
