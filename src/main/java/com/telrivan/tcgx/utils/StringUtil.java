package com.telrivan.tcgx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtil {

  /**
   * Formats as "yyyy-MM-dd HH:mm:ss" in the default time zone. Null gives null.
   */
  public static String formatDate(Date date) {
    if (date == null) {
      return null;
    }
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
  }
}
