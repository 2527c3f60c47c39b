/*
 * Shows a list of RedRecordInfo entries as withdraw_record_item rows with a title, an optional
 * description, a formatted time and a signed, coloured amount. Views are looked up once per
 * inflated row and cached in a Holder stored as its tag; each getView call then rebinds every
 * field and sets padding based on where the row sits in the list.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.RedRecordInfo;
import com.evleria.app.utils.DisplayUtils;
import com.evleria.app.utils.StringUtils;
import com.evleria.app.utils.TimeUtils;

import java.util.List;

public class WithdrawRecordAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Read by index in getView and compared against its size to find the last row.
     */
    private List<RedRecordInfo> mRedRecordInfos;

    public WithdrawRecordAdapter(Context context, List<RedRecordInfo> list) {
        this.mContext = context;
        this.mRedRecordInfos = list;
    }

    @Override
    public int getCount() {
        return mRedRecordInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mRedRecordInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.withdraw_record_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.moneyDetail = (TextView) convertView.findViewById(R.id.moneyDetail);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        RedRecordInfo redRecordInfo = mRedRecordInfos.get(position);

        holder.title.setText(redRecordInfo.getRemark());

        // Only amounts above zero get an explicit "+" and the add colour, e.g. 5 shows "+5".
        if (redRecordInfo.getAmt() > 0) {
            holder.moneyDetail.setText("+" + redRecordInfo.getAmt());
            holder.moneyDetail.setTextColor(mContext.getResources().getColor(R.color.add_coin_color));
        } else {
            // Zero and negative amounts land here: -3 shows "-3" with its own sign, and 0 shows
            // "0" in the reduce colour.
            holder.moneyDetail.setText(redRecordInfo.getAmt()+"");
            holder.moneyDetail.setTextColor(mContext.getResources().getColor(R.color.reduce_coin_color));
        }

        // The description view is hidden when blank and shown again for a later record that has
        // one, since rows are recycled.
        if (!StringUtils.isBlank(redRecordInfo.getDesc())){
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(redRecordInfo.getDesc());
        } else {
            holder.content.setVisibility(View.GONE);
        }

        // The record's time value is passed to TimeUtils.dateLongtoString for display.
        holder.time.setText(TimeUtils.dateLongtoString(redRecordInfo.getTime()));


        // The first row gets 24dp top padding and the last gets 32dp bottom; the rest use 16dp on
        // both sides. Because the first test is checked before the last, a one-item list gets 24dp
        // top and 16dp bottom.
        if (position == 0){
            convertView.setPadding(0, DisplayUtils.dip2px(DollApplication.getInstance(),24), 0, DisplayUtils.dip2px(DollApplication.getInstance(),16));
        } else if (position == mRedRecordInfos.size()-1){
            convertView.setPadding(0, DisplayUtils.dip2px(DollApplication.getInstance(),16), 0, DisplayUtils.dip2px(DollApplication.getInstance(),32));
        } else {
            convertView.setPadding(0, DisplayUtils.dip2px(DollApplication.getInstance(),16), 0, DisplayUtils.dip2px(DollApplication.getInstance(),16));
        }

        return convertView;
    }


    /**
     * Caches the four text views of one row so rebinding skips findViewById.
     */
    class Holder {

        private TextView title;
        private TextView content;
        private TextView time;
        private TextView moneyDetail;


    }

}
