/*
 * Binds the daily-reward screen's layout: a root LinearLayout holding a back image button, a
 * title, a swipe-refresh layout and a reward list. The constructor collects the views into a
 * bindings array and passes the four child views to the base class. The layout has no variables or
 * expressions, so the dirty-flag cycle only sets the flag and clears it.
 */
package com.evleria.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evleria.app.R;

public class ActivityDailyRewardBindingImpl extends ActivityDailyRewardBinding  {

  /**
   * null because the layout includes no other layouts.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes =
  null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root, so
    // the children fill slots 1 to 4.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.left_img, 1);
    sViewsWithIds.put(R.id.title_tv, 2);
    sViewsWithIds.put(R.id.list_refresh, 3);
    sViewsWithIds.put(R.id.daily_reward_list, 4);
  }
  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ActivityDailyRewardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 slots: the root plus the four views mapped in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ActivityDailyRewardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observed fields. The casts must match the slot numbers in
    // sViewsWithIds, or the wrong view reaches the base class.
    super(bindingComponent, root, 0
      , (androidx.recyclerview.widget.RecyclerView) bindings[4]
      , (android.widget.ImageButton) bindings[1]
      , (com.evleria.app.widget.MySwipeRefreshLayout) bindings[3]
      , (android.widget.TextView) bindings[2]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and asks for a rebind, so executeBindings runs once after
    // construction.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Only bit 0 is in use, because there is nothing else to track.
        mDirtyFlags = 0x1L;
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

  /**
   * Stores nothing and returns true for any id.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so no change ever needs a rebind.
    return false;
  }

  /**
   * No expressions to evaluate: clearing the flags is the whole rebind, after which
   * hasPendingBindings returns false.
   */
  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
