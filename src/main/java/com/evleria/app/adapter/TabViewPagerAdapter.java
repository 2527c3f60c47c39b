package com.evleria.app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.evleria.app.bean.TabInfo;
import com.evleria.app.widget.TabView;

import java.util.List;

/**
 * One TabView page per tab; the tab names are the page titles the strip shows. Both lists are
 * held by reference, so the caller edits them and then calls notifyDataSetChanged.
 */
public class TabViewPagerAdapter extends PagerAdapter {
    private List<TabView> mViewList;
    private List<TabInfo> mTabInfos;

    public TabViewPagerAdapter(List<TabView> mViewList, List<TabInfo> mTabInfos) {
        this.mViewList = mViewList;
        this.mTabInfos = mTabInfos;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TabView tabView = mViewList.get(position);
        container.addView(tabView);
        return tabView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * A view trimmed from the list reports POSITION_NONE, so the pager drops its page.
     */
    @Override
    public int getItemPosition(Object object) {
        int index = mViewList.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabInfos.get(position).getName();
    }
}
