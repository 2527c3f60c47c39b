/*
 * Integer ids 0 to 2 for bindable properties, mapped back to their names by DataBinderMapperImpl.
 */
package com.evleria.app;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;

  public static final int itemHolder = 2;
}
