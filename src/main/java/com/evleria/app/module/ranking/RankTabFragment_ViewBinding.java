/*
 * Connects a RankTabFragment to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's field, and attaches click listeners that call onViewClicked or
 * clickRewardBtn. unbind undoes all of this. ButterKnife's Utils helpers throw when an id is
 * missing or has the wrong type, and the text argument names the field in that error.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;
import com.evleria.app.widget.MySwipeRefreshLayout;

public class RankTabFragment_ViewBinding implements Unbinder {
  private RankTabFragment target;

  /**
   * The four clickable views are kept so unbind can detach their listeners.
   */
  private View tvDayView;
  private View tvWeekView;
  private View tvMonthView;
  private View rangGetTvView;

  public RankTabFragment_ViewBinding(final RankTabFragment target, View source) {
    this.target = target;

    target.tvBg = Utils.findRequiredView(source, R.id.tv_bg, "field 'tvBg'");
    View view;
    view = Utils.findRequiredView(source, R.id.tv_day, "field 'tvDay' and method 'onViewClicked'");
    target.tvDay = Utils.castView(view, R.id.tv_day, "field 'tvDay'", TextView.class);
    tvDayView = view;
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession before passing
    // the view to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_week, "field 'tvWeek' and method 'onViewClicked'");
    target.tvWeek = Utils.castView(view, R.id.tv_week, "field 'tvWeek'", TextView.class);
    tvWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_month, "field 'tvMonth' and method 'onViewClicked'");
    target.tvMonth = Utils.castView(view, R.id.tv_month, "field 'tvMonth'", TextView.class);
    tvMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check for views without click
    // handlers.
    target.rankList = Utils.findRequiredViewAsType(source, R.id.rank_list, "field 'rankList'", RecyclerView.class);
    target.meRankNum = Utils.findRequiredViewAsType(source, R.id.me_rank_num, "field 'meRankNum'", TextView.class);
    target.meImg = Utils.findRequiredViewAsType(source, R.id.me_img, "field 'meImg'", ImageView.class);
    target.meName = Utils.findRequiredViewAsType(source, R.id.me_name, "field 'meName'", TextView.class);
    target.meAmountNum = Utils.findRequiredViewAsType(source, R.id.me_meili_num, "field 'meAmountNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rang_get_tv, "field 'rangGetTv' and method 'clickRewardBtn'");
    target.rangGetTv = Utils.castView(view, R.id.rang_get_tv, "field 'rangGetTv'", TextView.class);
    rangGetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRewardBtn(p0);
      }
    });
    target.layoutMe = Utils.findRequiredViewAsType(source, R.id.layout_me, "field 'layoutMe'", ConstraintLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", MySwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RankTabFragment target = this.target;
    // The target is cleared first, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBg = null;
    target.tvDay = null;
    target.tvWeek = null;
    target.tvMonth = null;
    target.rankList = null;
    target.meRankNum = null;
    target.meImg = null;
    target.meName = null;
    target.meAmountNum = null;
    target.rangGetTv = null;
    target.layoutMe = null;
    target.refreshLayout = null;

    // The listeners hold the fragment through their anonymous classes, so they are removed before
    // the view references are dropped.
    tvDayView.setOnClickListener(null);
    tvDayView = null;
    tvWeekView.setOnClickListener(null);
    tvWeekView = null;
    tvMonthView.setOnClickListener(null);
    tvMonthView = null;
    rangGetTvView.setOnClickListener(null);
    rangGetTvView = null;
  }
}
