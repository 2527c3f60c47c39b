/*
 * Connects RankItemHolder's fields to views in a row layout and sends clicks on the reward view to
 * getBtu. Every view is required, so a missing id fails at construction. unbind nulls the fields,
 * detaches the click listener and works only once.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class RankItemHolder_ViewBinding implements Unbinder {
  private RankItemHolder target;

  private View view2131297148;

  public RankItemHolder_ViewBinding(final RankItemHolder target, View source) {
    this.target = target;

    View view;
    target.meRankNum = Utils.findRequiredViewAsType(source, R.id.me_rank_num, "field 'meRankNum'", TextView.class);
    target.meImg = Utils.findRequiredViewAsType(source, R.id.me_img, "field 'meImg'", ImageView.class);
    target.meName = Utils.findRequiredViewAsType(source, R.id.me_name, "field 'meName'", TextView.class);
    target.meScoreNum = Utils.findRequiredViewAsType(source, R.id.me_score_num, "field 'meScoreNum'", TextView.class);
    target.rankVip = Utils.findRequiredViewAsType(source, R.id.rank_vip, "field 'rankVip'", TextView.class);
    // The reward view serves as both field and click target. It is fetched untyped, cast to
    // TextView, and remembered for unbind.
    view = Utils.findRequiredView(source, R.id.rang_get_tv, "field 'rangGetTv' and method 'getBtu'");
    target.rangGetTv = Utils.castView(view, R.id.rang_get_tv, "field 'rangGetTv'", TextView.class);
    view2131297148 = view;
    // The debouncing listener filters rapid repeated taps before they reach getBtu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getBtu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RankItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.meRankNum = null;
    target.meImg = null;
    target.meName = null;
    target.meScoreNum = null;
    target.rankVip = null;
    target.rangGetTv = null;

    // Removing the listener keeps clicks from reaching a holder whose fields are now null.
    view2131297148.setOnClickListener(null);
    view2131297148 = null;
  }
}
