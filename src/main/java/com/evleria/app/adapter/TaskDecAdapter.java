/*
 * Shows each TaskInfo as an icon plus reward text in list_item_task_box_dec rows, caching both
 * views in a ViewHolder stored as the row's tag.
 */
package com.evleria.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evleria.app.R;
import com.evleria.app.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class TaskDecAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor's argument, so a null argument makes
     * getCount fail.
     */
    private List<TaskInfo> taskInfoList = new ArrayList<>();
    private LayoutInflater mInflater;

    public TaskDecAdapter(Activity mActivity, List<TaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
        mInflater = LayoutInflater.from(mActivity);
    }

    /**
     * Only swaps the reference; the list redraws only after notifyDataSetChanged is called on the
     * adapter.
     */
    public void setTaskInfoList(List<TaskInfo> taskInfoList) {
        this.taskInfoList = taskInfoList;
    }


    @Override
    public int getCount() {
        return taskInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the root's layout attributes resolve
            // against the list without adding the row to it.
            convertView = mInflater.inflate(R.layout.list_item_task_box_dec, parent, false);

            holder.dec_img = (ImageView) convertView.findViewById(R.id.dec_img);
            holder.dec_tv = (AutofitTextView) convertView.findViewById(R.id.dec_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskInfo info = taskInfoList.get(position);
        // Type 1 shows the ic_task_hongbao icon; every other type shows the coin icon.
        holder.dec_img.setImageResource(info.getType() == 1 ? R.drawable.ic_task_hongbao : R.drawable.ic_task_coin);
        holder.dec_tv.setText(info.getRewardDec());

        return convertView;
    }


    private class ViewHolder {
        ImageView dec_img;
        AutofitTextView dec_tv;
    }
}
