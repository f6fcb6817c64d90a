package com.telrivan.tcgx.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers.
 */
public class JsonParseUtil {

  /**
   * Returns the string value of key in the JSON object text, e.g. {"code":1,"error":"x"} with
   * "error" gives "x". Throws JSONException when the text is null, not a JSON object, or lacks the
   * key.
   */
  public static String parseJSONObject(String json, String key) throws JSONException {
    if (json == null) {
      throw new JSONException("null text");
    }
    return new JSONObject(json).getString(key);
  }
}
