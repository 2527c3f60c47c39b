/*
 * Abstract data-binding class for the activity_daily_reward layout that exposes its list, image
 * button, refresh layout and title text as final fields. Every static inflate or bind overload
 * ends in ViewDataBinding.inflateInternal or bind with that layout id, using the default binding
 * component unless one is passed.
 */
package com.evleria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.R;
import com.evleria.app.widget.MySwipeRefreshLayout;

public abstract class ActivityDailyRewardBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView dailyRewardList;

  @NonNull
  public final ImageButton leftImg;

  @NonNull
  public final MySwipeRefreshLayout listRefresh;

  @NonNull
  public final TextView titleTv;

  /**
   * The subclass passes views already located in the inflated layout; the fields never change
   * afterwards.
   */
  protected ActivityDailyRewardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dailyRewardList, ImageButton leftImg, MySwipeRefreshLayout listRefresh,
      TextView titleTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dailyRewardList = dailyRewardList;
    this.leftImg = leftImg;
    this.listRefresh = listRefresh;
    this.titleTv = titleTv;
  }

  @NonNull
  public static ActivityDailyRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDailyRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.activity_daily_reward into root, attaching only when attachToRoot is true.
    return ViewDataBinding.<ActivityDailyRewardBinding>inflateInternal(inflater, R.layout.activity_daily_reward, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDailyRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDailyRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the caller must attach the returned root view
    // itself.
    return ViewDataBinding.<ActivityDailyRewardBinding>inflateInternal(inflater, R.layout.activity_daily_reward, null, false, component);
  }

  public static ActivityDailyRewardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDailyRewardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires that view is the root of an activity_daily_reward layout.
    return (ActivityDailyRewardBinding)bind(component, view, R.layout.activity_daily_reward);
  }
}
