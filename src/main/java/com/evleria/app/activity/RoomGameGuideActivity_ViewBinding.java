/*
 * ButterKnife view binding for RoomGameGuideActivity. The constructor finds the close icon and
 * guide text in a source view (the window's decor view by default), assigns them to the activity's
 * fields and routes debounced clicks to closeGuide. unbind clears those fields and the listener;
 * it works only once.
 */
package com.evleria.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class RoomGameGuideActivity_ViewBinding implements Unbinder {
  private RoomGameGuideActivity target;

  private View view2131296489;

  public RoomGameGuideActivity_ViewBinding(RoomGameGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RoomGameGuideActivity_ViewBinding(final RoomGameGuideActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised if the view is missing from source.
    view = Utils.findRequiredView(source, R.id.close_icon_iv, "field 'closeIcon' and method 'closeGuide'");
    target.closeIcon = Utils.castView(view, R.id.close_icon_iv, "field 'closeIcon'", ImageView.class);
    // The view is kept so that unbind can detach its click listener later.
    view2131296489 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeGuide();
      }
    });
    target.playGuideTV = Utils.findRequiredViewAsType(source, R.id.play_guide_tv, "field 'playGuideTV'", TextView.class);
  }

  @Override
  public void unbind() {
    RoomGameGuideActivity target = this.target;
    // Because target is nulled below, a second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeIcon = null;
    target.playGuideTV = null;

    // Removing the listener drops the view's reference to the activity through the click callback.
    view2131296489.setOnClickListener(null);
    view2131296489 = null;
  }
}
