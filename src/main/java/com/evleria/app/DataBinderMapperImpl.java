/*
 * Maps layout resources to generated binding classes for data binding. Each layout id is first
 * turned into a local constant through INTERNAL_LAYOUT_ID_LOOKUP, then the root view's tag is
 * checked against the expected tag string before a binding is built. getLayoutId and
 * convertBrIdToString do the reverse lookups through two static tables, and collectDependencies
 * lists the mappers of the library and modules this app binds against.
 */
package com.evleria.app;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evleria.app.databinding.ActivityDailyRewardBindingImpl;
import com.evleria.app.databinding.ItemDailyActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYDAILYREWARD = 1;

  private static final int LAYOUT_ITEMDAILYACTIVITY = 2;

  /**
   * Layout resource id to local constant; SparseIntArray.get returns 0 for an absent key, which is
   * why callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_daily_reward, LAYOUT_ACTIVITYDAILYREWARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_daily_activity, LAYOUT_ITEMDAILYACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout not in the table yields 0 and falls through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // A null tag throws RuntimeException, a wrong tag throws IllegalArgumentException, and only
      // the exact "_0" tag builds a binding.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDAILYREWARD: {
          if ("layout/activity_daily_reward_0".equals(tag)) {
            return new ActivityDailyRewardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_daily_reward is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDAILYACTIVITY: {
          if ("layout/item_daily_activity_0".equals(tag)) {
            return new ItemDailyActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_daily_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only the first view's tag is checked; no case here builds a binding from several roots, so
    // every call that does not throw returns null.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Reverse of the tag table: a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id outside 0 to 2.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.module.antiaddi.DataBinderMapperImpl());
    result.add(new com.module.common.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys match the constants in BR, so id 1 converts to "item".
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "itemHolder");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Tag string to layout resource id, the inverse of the tag checks in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/activity_daily_reward_0", com.evleria.app.R.layout.activity_daily_reward);
      sKeys.put("layout/item_daily_activity_0", com.evleria.app.R.layout.item_daily_activity);
    }
  }
}
