package com.telrivan.tcgx.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's banner, a {@link CarouselView}.
 */
public class HomeBanner extends CarouselView {

    public HomeBanner(Context context) {
        super(context);
    }

    public HomeBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
