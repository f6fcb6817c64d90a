package com.telrivan.tcgx.tools;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialog helpers.
 */
public class ToolDialog {

  /**
   * Shows a spinning progress dialog with the message and returns it, so the caller can dismiss it.
   * Touching outside does not close it.
   */
  public static Dialog showSpinnerDialog(Context context, String message) {
    ProgressDialog dialog = new ProgressDialog(context);
    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    dialog.setIndeterminate(true);
    dialog.setMessage(message);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    return dialog;
  }
}
