/*
 * Binds a list of DollInfo records to list rows, each showing an image, a name, a time and a
 * result label. Rows are recycled through a Holder stored as the view tag, so getView refills
 * every field on each call. setDollInfos swaps the backing list, and the list shows the new
 * records once the caller asks the adapter to redraw.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollInfo;

import java.util.List;

public class GameRecordAdapter extends BaseAdapter {

    Context mContext;
    List<DollInfo> mDollInfos;

    public GameRecordAdapter(Context context, List<DollInfo> dollInfos) {
        this.mContext = context;
        this.mDollInfos = dollInfos;
    }

    @Override
    public int getCount() {
        return mDollInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDollInfos.get(position);
    }

    public void setDollInfos(List<DollInfo> dollInfos) {
        this.mDollInfos = dollInfos;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.game_record_item, null);
            holder.dollImg = (ImageView) convertView.findViewById(R.id.dollImg);
            holder.dollName = (TextView) convertView.findViewById(R.id.dollName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.result = (TextView) convertView.findViewById(R.id.result);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DollInfo dollInfo = mDollInfos.get(position);
        // Glide is given the application context, so the load follows the app's lifetime rather
        // than the hosting screen's.
        Glide.with(DollApplication.getInstance())
                .load(dollInfo.getDollImg())
                .into(holder.dollImg);
        holder.dollName.setText(dollInfo.getDollName());
        holder.time.setText(dollInfo.getTime());
        // Only a result of exactly 0 counts as failure and uses dec_text_color. Any other value,
        // including negatives, shows the success label in reduce_coin_color.
        if (dollInfo.getResult() == 0) {
            holder.result.setText("抓取失败");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.dec_text_color));
        } else {
            holder.result.setText("抓取成功");
            holder.result.setTextColor(mContext.getResources().getColor(R.color.reduce_coin_color));
        }
        return convertView;
    }

    /**
     * Caches the four child views found once per inflated row, so rebinding avoids repeated
     * findViewById lookups.
     */
    class Holder {
        private ImageView dollImg;
        private TextView dollName;
        private TextView time;
        private TextView result;

    }
}
