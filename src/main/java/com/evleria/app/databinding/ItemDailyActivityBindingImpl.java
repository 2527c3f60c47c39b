/*
 * Maps the row layout's views, tracks which variables changed with dirty bits, and applies them in
 * executeBindings. Setters record a bit and request a rebind; executeBindings snapshots and clears
 * the bits under the lock, then sets the three text views only if the item bit or the full-rebind
 * bit is set, and the button listener only if the holder bit or full-rebind bit is set. Clicks
 * reach the holder through a reused OnClickListenerImpl.
 */
package com.evleria.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evleria.app.BR;
import com.evleria.app.R;

public class ItemDailyActivityBindingImpl extends ItemDailyActivityBinding  {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
  null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Only the image view is found by id, at slot 5; the root and the other four views are located
    // by their binding tags into slots 0 to 4.
    sViewsWithIds.put(R.id.item_daily_act_img, 5);
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // variables
  private OnClickListenerImpl mItemHolderOnBtnClickAndroidViewViewOnClickListener;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemDailyActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private ItemDailyActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order: 4 button, 3 description, 5 image, 1 time, 2 title.
    super(bindingComponent, root, 0
      , (android.widget.Button) bindings[4]
      , (android.widget.TextView) bindings[3]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[2]
      );
    // Binding tags are cleared once the views are mapped.
    this.itemDailyActBtn.setTag(null);
    this.itemDailyActDesc.setTag(null);
    this.itemDailyActTime.setTag(null);
    this.itemDailyActTitle.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills all views.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is item, 0x2 is itemHolder and 0x4 forces a full rebind, so executeBindings
        // treats both variables as changed.
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns false for any id other than BR.item or BR.itemHolder, so callers can tell the
    // variable was ignored.
    boolean variableSet = true;
    if (BR.item == variableId) {
      setItem((com.evleria.app.activity.act.DailyActBean.ActBean) variable);
    }
    else if (BR.itemHolder == variableId) {
      setItemHolder((com.evleria.app.activity.act.DailyActItemHolder) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setItem(@Nullable com.evleria.app.activity.act.DailyActBean.ActBean Item) {
    this.mItem = Item;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }
  @Override
  public void setItemHolder(@Nullable com.evleria.app.activity.act.DailyActItemHolder ItemHolder) {
    this.mItemHolder = ItemHolder;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.itemHolder);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (local field count 0), so field changes never trigger a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing under the lock means a setter called during this pass sets a fresh
      // bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
      com.evleria.app.activity.act.DailyActBean.ActBean Item = mItem;
      com.evleria.app.activity.act.DailyActItemHolder ItemHolder = mItemHolder;

    // 0x5 selects the item bit plus the full-rebind bit; with startTime 08:00 and endTime 10:00
    // the time view shows 08:00-10:00, and with a null item it shows null-null.
    long itemFlags = dirtyFlags & 0x5L;
    java.lang.String ItemDescribe = null;
    java.lang.String ItemEndTimeStartTime = null;
    java.lang.String ItemTitle = null;
    if (itemFlags != 0) {
      java.lang.String ItemEndTime = null;
      java.lang.String ItemStartTime = null;
      if (Item != null) {
        // read Item.endTime
        ItemEndTime = Item.endTime;
        // read Item.describe
        ItemDescribe = Item.getDescribe();
        // read Item.title
        ItemTitle = Item.getTitle();
        // read Item.startTime
        ItemStartTime = Item.startTime;
      }


      // read Item.startTime + "-"
      java.lang.String itemStartTimeJavaLangObjectNull = ItemStartTime + "-";


      // read (Item.startTime + "-") + (Item.endTime)
      ItemEndTimeStartTime = (itemStartTimeJavaLangObjectNull) + (ItemEndTime);
    }
    // 0x6 selects the holder bit plus the full-rebind bit.
    long itemHolderFlags = dirtyFlags & 0x6L;
    OnClickListenerImpl ItemHolderOnBtnClickAndroidViewViewOnClickListener = null;
    // The listener object is created once and reused; with a null holder the listener stays null
    // and the button's click listener is cleared.
    if ((itemHolderFlags != 0) && (ItemHolder != null)) {
      // read ItemHolder::onBtnClick
      ItemHolderOnBtnClickAndroidViewViewOnClickListener = (((mItemHolderOnBtnClickAndroidViewViewOnClickListener == null) ? (mItemHolderOnBtnClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mItemHolderOnBtnClickAndroidViewViewOnClickListener).setValue(ItemHolder));
    }
    // batch finished
    if ((itemHolderFlags) != 0) {
      // api target 1
      this.itemDailyActBtn.setOnClickListener(ItemHolderOnBtnClickAndroidViewViewOnClickListener);
    }
    if ((itemFlags) != 0) {
      // api target 1
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemDailyActDesc, ItemDescribe);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemDailyActTime, ItemEndTimeStartTime);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemDailyActTitle, ItemTitle);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private com.evleria.app.activity.act.DailyActItemHolder value;
    /**
     * Returns null for a null holder so the button gets no listener.
     */
    public OnClickListenerImpl setValue(com.evleria.app.activity.act.DailyActItemHolder value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onBtnClick(arg0); 
    }
  }
}
