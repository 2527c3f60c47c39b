/*
 * Binds ShowShareImageActivity's image view and sends back-button clicks to its onClick; unbind
 * clears both the field and the listener.
 */
package com.evleria.app.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

/**
 * Binds the shared image view and the back button's click.
 */
public class ShowShareImageActivity_ViewBinding implements Unbinder {
  private ShowShareImageActivity target;

  private View backView;

  /**
   * Looks views up from the window's decor view, so setContentView must already have run.
   */
  public ShowShareImageActivity_ViewBinding(ShowShareImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShowShareImageActivity_ViewBinding(final ShowShareImageActivity target, View source) {
    this.target = target;

    target.shareImageView = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'shareImageView'", ImageView.class);
    backView = Utils.findRequiredView(source, R.id.back_title_img1, "method 'onClick'");
    // A missing back_title_img1 throws during lookup, so backView is never null once the
    // constructor returns.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    ShowShareImageActivity target = this.target;
    // A second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareImageView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
