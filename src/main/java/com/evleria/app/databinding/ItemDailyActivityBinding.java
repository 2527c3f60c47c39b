/*
 * Abstract data-binding class for one item_daily_activity row: it exposes the button, description,
 * image, time and title views plus two bindable variables, an activity entry and the holder that
 * receives button clicks. The setters are abstract so the subclass can mark the binding dirty and
 * rebind; the getters just return whatever was last set, which may be null. The static inflate and
 * bind overloads mirror ActivityDailyRewardBinding, differing only in the layout id.
 */
package com.evleria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evleria.app.R;
import com.evleria.app.activity.act.DailyActBean;
import com.evleria.app.activity.act.DailyActItemHolder;

public abstract class ItemDailyActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button itemDailyActBtn;

  @NonNull
  public final TextView itemDailyActDesc;

  @NonNull
  public final ImageView itemDailyActImg;

  @NonNull
  public final TextView itemDailyActTime;

  @NonNull
  public final TextView itemDailyActTitle;

  /**
   * Last value passed to setItem; the row's text views are derived from it.
   */
  @Bindable
  protected DailyActBean.ActBean mItem;

  /**
   * Last value passed to setItemHolder; its onBtnClick receives clicks on the row button.
   */
  @Bindable
  protected DailyActItemHolder mItemHolder;

  protected ItemDailyActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button itemDailyActBtn, TextView itemDailyActDesc, ImageView itemDailyActImg,
      TextView itemDailyActTime, TextView itemDailyActTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDailyActBtn = itemDailyActBtn;
    this.itemDailyActDesc = itemDailyActDesc;
    this.itemDailyActImg = itemDailyActImg;
    this.itemDailyActTime = itemDailyActTime;
    this.itemDailyActTitle = itemDailyActTitle;
  }

  /**
   * Implementations store the value and schedule a rebind, so the text updates on the next binding
   * pass, not immediately.
   */
  public abstract void setItem(@Nullable DailyActBean.ActBean item);

  @Nullable
  public DailyActBean.ActBean getItem() {
    return mItem;
  }

  public abstract void setItemHolder(@Nullable DailyActItemHolder itemHolder);

  @Nullable
  public DailyActItemHolder getItemHolder() {
    return mItemHolder;
  }

  @NonNull
  public static ItemDailyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDailyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDailyActivityBinding>inflateInternal(inflater, R.layout.item_daily_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDailyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDailyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a view tree.
    return ViewDataBinding.<ItemDailyActivityBinding>inflateInternal(inflater, R.layout.item_daily_activity, null, false, component);
  }

  public static ItemDailyActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDailyActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated item_daily_activity layout for the cast to hold.
    return (ItemDailyActivityBinding)bind(component, view, R.layout.item_daily_activity);
  }
}
