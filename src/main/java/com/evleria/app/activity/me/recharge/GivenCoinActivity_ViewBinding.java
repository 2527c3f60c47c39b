/*
 * Binds GivenCoinActivity's UID field, coin field and send button from a view tree by ID, and
 * clears them again on unbind.
 */
package com.evleria.app.activity.me.recharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evleria.app.R;

public class GivenCoinActivity_ViewBinding implements Unbinder {
  private GivenCoinActivity target;

  public GivenCoinActivity_ViewBinding(GivenCoinActivity target) {
    // Uses the window's decor view as the root in which the three views are looked up.
    this(target, target.getWindow().getDecorView());
  }

  public GivenCoinActivity_ViewBinding(GivenCoinActivity target, View source) {
    this.target = target;

    target.givenUidET = Utils.findRequiredViewAsType(source, R.id.given_uid_et, "field 'givenUidET'", EditText.class);
    target.givenCoinET = Utils.findRequiredViewAsType(source, R.id.given_coin_et, "field 'givenCoinET'", EditText.class);
    target.givenBtn = Utils.findRequiredViewAsType(source, R.id.given_btn, "field 'givenBtn'", Button.class);
  }

  @Override
  public void unbind() {
    GivenCoinActivity target = this.target;
    // Unbinding works once: the target is nulled, so a second call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.givenUidET = null;
    target.givenCoinET = null;
    target.givenBtn = null;
  }
}
