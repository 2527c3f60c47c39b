/*
 * Adapts a List to the WheelAdapter contract, giving each element's toString() text by position;
 * getMaximumLength returns the length passed to the constructor, or -1 by default.
 */
package com.evleria.app.widget.pickerview.adapter;

import java.util.List;

/**
 * ListWheelAdapter
 */
public class ListWheelAdapter<T> implements WheelAdapter {

  /**
   * 默认长度
   */
  public static final int DEFAULT_LENGTH = -1;

  // items
  private List<T> mList;
  // length
  private int length;


  public ListWheelAdapter (List<T> mList, int length) {
    this.mList = mList;
    this.length = length;
  }

  public ListWheelAdapter (List<T> mList) {
    this(mList, DEFAULT_LENGTH);
  }


  public int getItemsCount () {
    return mList.size();
  }

  public String getItem (int index) {
    // Indices outside 0..size-1 return null instead of throwing.
    if (index >= 0 && index < mList.size()) {
      return mList.get(index).toString();
    }
    return null;
  }

  public int getMaximumLength () {
    return length;
  }

}
