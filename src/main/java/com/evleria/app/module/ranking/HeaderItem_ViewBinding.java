/*
 * Connects HeaderItem's fields to views found under a root view and sends clicks on the reward
 * view to getBtu. The constructor does every lookup at once, and any missing view makes it fail.
 * unbind nulls the fields, detaches the click listener and can succeed only once.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class HeaderItem_ViewBinding implements Unbinder {
  private HeaderItem target;

  private View view2131297155;

  public HeaderItem_ViewBinding(final HeaderItem target, View source) {
    this.target = target;

    View view;
    target.rankHeaderImg = Utils.findRequiredViewAsType(source, R.id.rank_header_img, "field 'rankHeaderImg'", ImageView.class);
    target.rankHeaderBg = Utils.findRequiredViewAsType(source, R.id.rank_header_bg, "field 'rankHeaderBg'", ImageView.class);
    target.rankHeaderName = Utils.findRequiredViewAsType(source, R.id.rank_header_name, "field 'rankHeaderName'", TextView.class);
    target.rankVip = Utils.findRequiredViewAsType(source, R.id.rank_vip, "field 'rankVip'", TextView.class);
    target.rankHeaderNum = Utils.findRequiredViewAsType(source, R.id.rank_header_num, "field 'rankHeaderNum'", TextView.class);
    // The reward view is both a field and a click target. It is fetched untyped, cast to TextView,
    // and kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.rank_header_gold, "field 'rankHeaderGold' and method 'getBtu'");
    target.rankHeaderGold = Utils.castView(view, R.id.rank_header_gold, "field 'rankHeaderGold'", TextView.class);
    view2131297155 = view;
    // The debouncing listener filters rapid repeated clicks before they reach getBtu.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getBtu(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeaderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankHeaderImg = null;
    target.rankHeaderBg = null;
    target.rankHeaderName = null;
    target.rankVip = null;
    target.rankHeaderNum = null;
    target.rankHeaderGold = null;

    // Detaching the listener stops clicks from reaching a HeaderItem whose fields are now null.
    view2131297155.setOnClickListener(null);
    view2131297155 = null;
  }
}
