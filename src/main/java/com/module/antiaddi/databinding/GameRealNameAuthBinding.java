/*
 * Holds direct references to the eleven views of the real-name authentication layout (two text
 * inputs, a commit button, a close image, labels and divider views) and offers static factories
 * that inflate that layout or attach to an already inflated one. Every factory passes
 * R.layout.game_real_name_auth to the ViewDataBinding inflate or bind helpers. The object returned
 * is the concrete subclass those helpers pick for the layout. Callers read the public fields after
 * creation, and nothing here reassigns them.
 */
package com.module.antiaddi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.module.antiaddi.R;

public abstract class GameRealNameAuthBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnCommit;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etNum;

  @NonNull
  public final TextView gameTextview5;

  @NonNull
  public final TextView gameTextview6;

  @NonNull
  public final View gameView2;

  @NonNull
  public final View gameView4;

  @NonNull
  public final ImageView realNameClose;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  /**
   * Only subclasses construct this. Each view argument is stored once in a final field, so the set
   * of views is fixed for the binding's lifetime and must match what the subclass maps out of the
   * layout.
   */
  protected GameRealNameAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnCommit, EditText etName, EditText etNum, TextView gameTextview5,
      TextView gameTextview6, View gameView2, View gameView4, ImageView realNameClose,
      TextView textView4, TextView textView5, TextView textView6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCommit = btnCommit;
    this.etName = etName;
    this.etNum = etNum;
    this.gameTextview5 = gameTextview5;
    this.gameTextview6 = gameTextview6;
    this.gameView2 = gameView2;
    this.gameView4 = gameView4;
    this.realNameClose = realNameClose;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
  }

  @NonNull
  public static GameRealNameAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default DataBindingComponent. With attachToRoot false, root only
    // supplies layout params and the view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.module.antiaddi.R.layout.game_real_name_auth, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static GameRealNameAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it, typed as this
    // class.
    return ViewDataBinding.<GameRealNameAuthBinding>inflateInternal(inflater, R.layout.game_real_name_auth, root, attachToRoot, component);
  }

  @NonNull
  public static GameRealNameAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.inflate(inflater, com.module.antiaddi.R.layout.game_real_name_auth, null, false, component)
   */
  @NonNull
  @Deprecated
  public static GameRealNameAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<GameRealNameAuthBinding>inflateInternal(inflater, R.layout.game_real_name_auth, null, false, component);
  }

  public static GameRealNameAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static GameRealNameAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view that was already inflated from this layout, so the view is
    // expected to be that layout's root.
    return (GameRealNameAuthBinding)bind(component, view, R.layout.game_real_name_auth);
  }
}
