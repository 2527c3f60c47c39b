/*
 * Binds a PrivacyWebViewActivity's two buttons and its content text view, and sends debounced
 * clicks on the buttons to its agree and disagree methods. The one-argument constructor looks up
 * views in the activity window's decor view. unbind clears the activity's fields and removes the
 * click listeners this binding set. It can run only once per binding.
 */
package com.evleria.app.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class PrivacyWebViewActivity_ViewBinding implements Unbinder {
  private PrivacyWebViewActivity target;

  /**
   * Kept so that unbind can detach the click listener this binding put on each button.
   */
  private View agreeBtnView;
  private View disagreeBtnView;

  public PrivacyWebViewActivity_ViewBinding(PrivacyWebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyWebViewActivity_ViewBinding(final PrivacyWebViewActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the error that is raised if the id is missing from source.
    view = Utils.findRequiredView(source, R.id.agree_btn, "field 'agreeBtn' and method 'agree'");
    target.agreeBtn = Utils.castView(view, R.id.agree_btn, "field 'agreeBtn'", Button.class);
    agreeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.agree();
      }
    });
    view = Utils.findRequiredView(source, R.id.disagree_btn, "field 'disagreeBtn' and method 'disagree'");
    target.disagreeBtn = Utils.castView(view, R.id.disagree_btn, "field 'disagreeBtn'", Button.class);
    disagreeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.disagree();
      }
    });
    target.privacyContent = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'privacyContent'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivacyWebViewActivity target = this.target;
    // After the first call, target is null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.agreeBtn = null;
    target.disagreeBtn = null;
    target.privacyContent = null;

    agreeBtnView.setOnClickListener(null);
    agreeBtnView = null;
    disagreeBtnView.setOnClickListener(null);
    disagreeBtnView = null;
  }
}
