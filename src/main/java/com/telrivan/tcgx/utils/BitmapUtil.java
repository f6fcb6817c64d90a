package com.telrivan.tcgx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers.
 */
public class BitmapUtil {

  private static final int MAX_SIDE = 1280;

  /**
   * Decodes the image file at path, halving it until the longer side is at most 1280px, and
   * returns it as JPEG bytes at quality 80. Returns null when the file cannot be decoded.
   */
  public static byte[] bitmapToBytes(String path) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);
    int longer = Math.max(options.outWidth, options.outHeight);
    int sampleSize = 1;
    while (longer / sampleSize > MAX_SIDE) {
      sampleSize *= 2;
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    Bitmap bitmap = BitmapFactory.decodeFile(path, options);
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
    bitmap.recycle();
    return out.toByteArray();
  }
}
