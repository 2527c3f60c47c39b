/*
 * Feeds a grid from a held list of UserInfo. getCount and getItem read that list directly. getView
 * loads each user's head URL through Glide into a circle-cropped ImageView, and reuses a recycled
 * cell when the grid passes one back. The list is held by reference, so edits to it show only
 * after the grid is notified.
 */
package com.evleria.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.utils.CircleTransform;
import com.evleria.app.utils.DisplayUtils;

import java.util.List;

/**
 * Round avatars of a room's watchers, one 30dp cell per user, for a one-row grid.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Used only to build new ImageViews; Glide is bound to the application instance, not to this
     * context.
     */
    private Context mContext;
    private List<UserInfo> userInfoList;

    public ImageAdapter(Context mContext, List<UserInfo> userInfoList) {
        this.mContext = mContext;
        this.userInfoList = userInfoList;
    }

    /**
     * Replaces the list reference only. The grid shows the new list after notifyDataSetChanged.
     */
    public void setUserInfoList(List<UserInfo> userInfoList) {
        this.userInfoList = userInfoList;
    }

    @Override
    public int getCount() {
        // A null list throws here; an empty list gives zero cells.
        return userInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return userInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A new cell gets square 30dp layout params, converted to pixels. A recycled cell keeps
        // the params it was built with.
        if (convertView == null) {
            imageView = new ImageView(mContext);
            int size = DisplayUtils.dip2px(mContext, 30);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            imageView = (ImageView) convertView;
        }
        // The placeholder shows until the image arrives, and loading into a reused view replaces
        // that view's earlier Glide request.
        Glide.with(DollApplication.getInstance()).load(userInfoList.get(position).getHead())
                .transform(new CircleTransform(DollApplication.getInstance()))
                .placeholder(R.drawable.pic_avatar_round)
                .into(imageView);
        return imageView;
    }
}
