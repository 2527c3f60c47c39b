/*
 * Binds the podium image to RankHeaderItemHolder and clears it on unbind. The three slots are
 * bound separately, each by its HeaderItem.
 */
package com.evleria.app.module.ranking;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class RankHeaderItemHolder_ViewBinding implements Unbinder {
  private RankHeaderItemHolder target;

  public RankHeaderItemHolder_ViewBinding(RankHeaderItemHolder target, View source) {
    this.target = target;

    target.rankHeaderPodium = Utils.findRequiredViewAsType(source, R.id.rank_header_podium, "field 'rankHeaderPodium'", ImageView.class);
  }

  @Override
  public void unbind() {
    RankHeaderItemHolder target = this.target;
    // Unbinding twice throws because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rankHeaderPodium = null;
  }
}
