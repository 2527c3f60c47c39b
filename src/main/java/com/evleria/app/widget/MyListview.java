/*
 * List view that measures itself at its full content height, for use inside a scrolling parent,
 * with an optional load-more footer. addFootView must run before setFootLoading, setFootUnLoading
 * or setFootClick, which use the footer views without checks.
 */
package com.evleria.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evleria.app.R;

public class MyListview extends ListView {
	private Context context;

	private View foot;

	private LinearLayout foot_ll;

	private ProgressBar progressbar;

	private TextView more_tv;

	public MyListview(Context context) {
		super(context);
		this.context=context;
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public MyListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so shifting right by 2 gives the
		// largest size that fits; AT_MOST lets the list grow to all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void addFootView(){
		foot = LayoutInflater.from(context).inflate(R.layout.list_footer, null, false);
		// Added with null data and marked not selectable, and it starts hidden until
		// setFootViewVisit shows it.
		addFooterView(foot, null, false);
		progressbar=(ProgressBar)foot.findViewById(R.id.progressbar);
		foot_ll=(LinearLayout)foot.findViewById(R.id.foot_ll);
		more_tv=(TextView)foot.findViewById(R.id.more_tv);
		foot_ll.setVisibility(View.GONE);
	}

	public void setFootText(String foot){
		// Safe to call before addFootView; the text is ignored until then.
		if(more_tv!=null) {
			more_tv.setText(foot);
		}
	}

	public void setFootLoading(){
		more_tv.setText(R.string.loading_more);
		progressbar.setVisibility(View.VISIBLE);
	}

	public void setFootUnLoading(){
		more_tv.setText(R.string.click_loading_more);
		progressbar.setVisibility(View.GONE);
	}

	public void setFootClick(OnClickListener l){
		foot_ll.setOnClickListener(l);
	}

	public void setFootViewVisit(int visit){
		if(foot_ll==null){
			return;
		}
		foot_ll.setVisibility(visit);
	}
}
