package com.telrivan.tcgx.ui.EditText;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

/**
 * An EditText for a 6-digit verification code or pay password. Accepts at most six digits and
 * shows them as dots unless told otherwise with {@link #isShowContent(boolean)}.
 */
public class PasswordInputView extends AppCompatEditText {

    private static final int MAX_LENGTH = 6;

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Digits are filtered before the length, so pasted text keeps up to six digits.
        setFilters(new InputFilter[]{
                DigitsKeyListener.getInstance("0123456789"),
                new InputFilter.LengthFilter(MAX_LENGTH)
        });
        isShowContent(false);
    }

    /**
     * Shows the digits themselves when show is true, dots otherwise.
     */
    public void isShowContent(boolean show) {
        setTransformationMethod(show ? null : PasswordTransformationMethod.getInstance());
        setSelection(length());
    }
}
