package com.telrivan.tcgx.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a three-row window over a column of fixed-height rows, the middle row being the
 * selection. After any scroll it settles on a whole row and reports that row once to its
 * {@link OnWheelViewListener}.
 */
public class WheelView extends ScrollView {

    /**
     * Told which item the wheel settled on; selectedIndex indexes the list given to setItems.
     */
    public static interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final int ROW_HEIGHT_DP = 40;
    private static final int VISIBLE_ROWS = 3;
    private static final long SETTLE_DELAY_MS = 100;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFFBBBBBB;

    private final LinearLayout container;
    private final int rowHeight;
    private final List<String> items = new ArrayList<>();
    private OnWheelViewListener listener;
    /**
     * True while a finger is down; settling waits for it to lift.
     */
    private boolean touching;
    private boolean settlePending;

    private final Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            settle();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.scrollViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rowHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
                getResources().getDisplayMetrics()));
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setItems(new ArrayList<String>());
    }

    /**
     * Replaces the items and goes back to the first one.
     */
    public void setItems(List<String> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        container.removeAllViews();
        container.addView(createRow(""));
        for (String item : items) {
            container.addView(createRow(item));
        }
        container.addView(createRow(""));
        scrollTo(0, 0);
        refreshColors(0);
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER);
        row.setSingleLine(true);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        row.setText(text);
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(rowHeight * VISIBLE_ROWS, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshColors(indexAt(t + rowHeight / 2));
        scheduleSettle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (settlePending) {
                settlePending = false;
                scheduleSettle();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void scheduleSettle() {
        removeCallbacks(settleRunnable);
        postDelayed(settleRunnable, SETTLE_DELAY_MS);
    }

    /**
     * Snaps to the nearest row, which scrolls and so comes back here, or reports the row the wheel
     * rests on.
     */
    private void settle() {
        if (touching) {
            settlePending = true;
            return;
        }
        int y = getScrollY();
        int remainder = y % rowHeight;
        if (remainder != 0) {
            int target = remainder < rowHeight / 2 ? y - remainder : y - remainder + rowHeight;
            target = Math.max(0, Math.min(target, Math.max(0, items.size() - 1) * rowHeight));
            if (target != y) {
                scrollTo(0, target);
                if (getScrollY() != y) {
                    return;
                }
            }
        }
        if (listener != null && !items.isEmpty()) {
            int index = indexAt(getScrollY());
            listener.onSelected(index, items.get(index));
        }
    }

    /**
     * The item index whose row is in the middle of the window at the given scroll offset, clamped
     * into range.
     */
    private int indexAt(int scrollY) {
        int index = scrollY / rowHeight;
        return Math.max(0, Math.min(index, items.size() - 1));
    }

    private void refreshColors(int selectedIndex) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i - 1 == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleRunnable);
        super.onDetachedFromWindow();
    }
}
