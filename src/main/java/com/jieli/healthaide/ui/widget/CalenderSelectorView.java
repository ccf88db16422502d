/*
 * Keeps one range of the current type, from leftTime up to but not including rightTime, and
 * redraws the label and the next arrow whenever it changes. updateTime is the single entry point,
 * and setType and both arrows go through it. It snaps any time to the start of its day, week,
 * month or year, and uses field() to find the next range's start. It then notifies the listener.
 * The constructor shows today's day range before a listener can be set, so the first callback
 * comes from the caller's own setType or updateTime.
 */
package com.jieli.healthaide.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Chart range bar: "<  range  >". The type picks the range (0 day, 1 week, 2 month, 3 year);
 * the arrows step one range back or forward (not past the range holding today). Each change hands
 * the type, the range's first millisecond and the next range's first millisecond to the listener.
 */
public class CalenderSelectorView extends LinearLayout {

    public interface OnTimeChangeListener {
        void onTimeChange(int type, long leftTime, long rightTime);
    }

    private final TextView previousTv;
    private final TextView rangeTv;
    private final TextView nextTv;
    private OnTimeChangeListener listener;
    private int type;
    private long leftTime;
    private long rightTime;

    public CalenderSelectorView(Context context) {
        this(context, null);
    }

    public CalenderSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        previousTv = arrow(context, "<");
        rangeTv = new TextView(context);
        rangeTv.setGravity(Gravity.CENTER);
        nextTv = arrow(context, ">");
        addView(previousTv);
        addView(rangeTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(nextTv);
        previousTv.setOnClickListener(v -> step(-1));
        nextTv.setOnClickListener(v -> step(1));
        updateTime(System.currentTimeMillis());
    }

    private static TextView arrow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 12 dp of horizontal and 6 dp of vertical padding, in pixels.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }

    public void setListener(OnTimeChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the range type and shows the range of that type holding the current left time. */
    public void setType(int type) {
        this.type = type;
        // Re-snaps from the current left time: a day range on the 10th, switched to type 2,
        // becomes the range starting on the 1st of that month.
        updateTime(leftTime);
    }

    public int getType() {
        return type;
    }

    public long getLeftTime() {
        return leftTime;
    }

    public long getRightTime() {
        return rightTime;
    }

    /** Shows the range of the current type that holds the given time. */
    public void updateTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY); // weeks start on Monday, as the week charts' labels do
        calendar.setTimeInMillis(time);
        // Clears the time of day first, so every type's range starts at 00:00:00.000 local time.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (type) {
            case 1:
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                // Keeps leftTime at or before time: if setting the Monday gives a later instant,
                // one week is taken off.
                if (calendar.getTimeInMillis() > time) calendar.add(Calendar.WEEK_OF_YEAR, -1);
                break;
            case 2:
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case 3:
                calendar.set(Calendar.DAY_OF_YEAR, 1);
                break;
            default:
                break;
        }
        // Example: type 1 with a time on a Wednesday gives leftTime at midnight on the Monday
        // before it and rightTime at midnight on the following Monday.
        leftTime = calendar.getTimeInMillis();
        // One field() unit later; Calendar supplies month and year lengths, so February and leap
        // years need no special case.
        calendar.add(field(), 1);
        rightTime = calendar.getTimeInMillis();
        showRange();
        if (listener != null) {
            listener.onTimeChange(type, leftTime, rightTime);
        }
    }

    /**
     * Any type outside 1 to 3 counts as a day, as in updateTime's default branch.
     */
    private int field() {
        switch (type) {
            case 1:
                return Calendar.WEEK_OF_YEAR;
            case 2:
                return Calendar.MONTH;
            case 3:
                return Calendar.YEAR;
            default:
                return Calendar.DAY_OF_MONTH;
        }
    }

    private void step(int count) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(leftTime);
        calendar.add(field(), count);
        // A step is ignored when the new range would start after now, so the range holding today
        // is the last one reachable. Backward steps have no limit.
        if (calendar.getTimeInMillis() > System.currentTimeMillis()) return;
        updateTime(calendar.getTimeInMillis());
    }

    private void showRange() {
        SimpleDateFormat format = new SimpleDateFormat(type == 3 ? "yyyy" : type == 2 ? "yyyy/MM" : "yyyy/MM/dd", Locale.getDefault());
        String text = format.format(leftTime);
        if (type == 1) {
            // Week ranges show both ends; rightTime - 1 falls on Sunday, so the label ends on
            // Sunday and not on the next Monday.
            text += " - " + format.format(rightTime - 1);
        }
        rangeTv.setText(text);
        // Enabled only when the next range has already begun, the same test that step applies.
        nextTv.setEnabled(rightTime <= System.currentTimeMillis());
    }
}
