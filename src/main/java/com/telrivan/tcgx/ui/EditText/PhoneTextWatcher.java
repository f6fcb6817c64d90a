package com.telrivan.tcgx.ui.EditText;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Groups a phone number with spaces as it is typed, 3-4-4 ("13800138000" shows
 * "138 0013 8000"), and keeps the cursor at the end.
 */
public class PhoneTextWatcher implements TextWatcher {

    private final EditText editText;
    /**
     * True while this watcher rewrites the text, so its own edit is not formatted again.
     */
    private boolean selfChange;

    public PhoneTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (selfChange) {
            return;
        }
        String current = s.toString();
        String formatted = format(current.replace(" ", ""));
        if (!formatted.equals(current)) {
            selfChange = true;
            try {
                s.replace(0, s.length(), formatted);
            } finally {
                selfChange = false;
            }
        }
        editText.setSelection(editText.length());
    }

    /**
     * Puts a space after the 3rd and the 7th character; anything past the 11th stays in the last
     * group.
     */
    private static String format(String number) {
        StringBuilder sb = new StringBuilder(number.length() + 2);
        for (int i = 0; i < number.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(number.charAt(i));
        }
        return sb.toString();
    }
}
