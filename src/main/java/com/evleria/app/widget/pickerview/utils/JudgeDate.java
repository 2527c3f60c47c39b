/*
 * Checks whether a string parses strictly against a SimpleDateFormat pattern; null input gives
 * false.
 */
package com.evleria.app.widget.pickerview.utils;

import java.text.SimpleDateFormat;

public class JudgeDate {
  public static boolean isDate(String str_input, String rDateFormat) {
    if (!isNull(str_input)) {
      SimpleDateFormat formatter = new SimpleDateFormat(rDateFormat);
      // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
      // over.
      formatter.setLenient(false);
      try {
        formatter.format(formatter.parse(str_input));
      } catch (Exception e) {
        return false;
      }
      return true;
    }
    return false;
  }

  public static boolean isNull(String str) {
    if (str == null)
      return true;
    return false;
  }

}
