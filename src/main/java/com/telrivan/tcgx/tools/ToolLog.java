package com.telrivan.tcgx.tools;

import android.util.Log;

/**
 * Logging helpers.
 */
public class ToolLog {

  /**
   * Logs at info level. A null message is logged as "null".
   */
  public static void i(String tag, String message) {
    Log.i(tag, String.valueOf(message));
  }
}
