/*
 * Adds a load-more footer to a RecyclerView: setFootView takes an already inflated footer and
 * looks up its parts, and the other methods switch its text and spinner between loading and idle
 * states or change its visibility.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.R;

public class CustomRecyclerView extends RecyclerView {


    private View foot;

    public LinearLayout foot_ll;

    private TextView more_tv;

    private ProgressBar progressbar;

    private View split_tv;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the other footer methods; until then they do nothing because the footer
     * fields are null. isVisit chooses VISIBLE or GONE for the footer row.
     */
    public void setFootView(View view,boolean isVisit) {
        foot=view;
        progressbar=  foot.findViewById(R.id.progressbar);
        foot_ll=  foot.findViewById(R.id.foot_ll);
        more_tv=  foot.findViewById(R.id.more_tv);
        split_tv=  foot.findViewById(R.id.line_view);

        if(isVisit){
            foot_ll.setVisibility(View.VISIBLE);
        }else {
            foot_ll.setVisibility(View.GONE);
        }
    }

    public void setFootLoading(){
        // Only more_tv is checked; progressbar is looked up in the same setFootView call.
        if(more_tv!=null) {
            more_tv.setText(R.string.loading_more);
            progressbar.setVisibility(View.VISIBLE);
        }
    }
    public void setFootUnLoading(){
        if(more_tv!=null) {
            more_tv.setText(R.string.click_loading_more);
            progressbar.setVisibility(View.GONE);
        }
    }

    /**
     * visit takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setFootViewVisit(int visit){
        if(foot_ll!=null) {
            foot_ll.setVisibility(visit);
        }
    }

}
