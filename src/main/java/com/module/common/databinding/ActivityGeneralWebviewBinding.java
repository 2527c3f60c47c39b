/*
 * Gives typed access to the views of the activity_general_webview layout through the data binding
 * library: a progress bar, a title text, a back image and a WebView. Every inflate and bind
 * overload ends in ViewDataBinding for R.layout.activity_general_webview. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent(). The class is abstract, so a
 * subclass sets the four final view fields once through the protected constructor.
 */
package com.module.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.module.common.R;

public abstract class ActivityGeneralWebviewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView titleTv;

  @NonNull
  public final ImageView webBack;

  @NonNull
  public final WebView webview;

  protected ActivityGeneralWebviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progress, TextView titleTv, ImageView webBack,
      WebView webview) {
    // ViewDataBinding must receive the component, root and local field count before the views are
    // stored; the fields never change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.progress = progress;
    this.titleTv = titleTv;
    this.webBack = webBack;
    this.webview = webview;
  }

  @NonNull
  public static ActivityGeneralWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root comes back detached and the caller
    // decides where to add it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGeneralWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Only the component is defaulted here; root and attachToRoot are passed through unchanged to
    // the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGeneralWebviewBinding>inflateInternal(inflater, R.layout.activity_general_webview, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same call as the overload above with root fixed to null and attachToRoot to false; the
    // layout id is identical, so both paths build the same kind of binding.
    return ViewDataBinding.<ActivityGeneralWebviewBinding>inflateInternal(inflater, R.layout.activity_general_webview, null, false, component);
  }

  public static ActivityGeneralWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view to the layout; the binding component is passed as a plain Object.
   */
  @Deprecated
  public static ActivityGeneralWebviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a plain ViewDataBinding, so the cast relies on the view having been
    // inflated from activity_general_webview.
    return (ActivityGeneralWebviewBinding)bind(component, view, R.layout.activity_general_webview);
  }
}
