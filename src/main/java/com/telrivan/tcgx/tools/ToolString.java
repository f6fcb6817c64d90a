package com.telrivan.tcgx.tools;

/**
 * String helpers.
 */
public class ToolString {

  /**
   * Removes every whitespace character, including full-width and no-break spaces, e.g.
   * "138 0013 8000" gives "13800138000". Null stays null.
   */
  public static String removeAllSpace(String text) {
    if (text == null) {
      return null;
    }
    return text.replaceAll("[\\s\\u00A0\\u3000]+", "");
  }
}
