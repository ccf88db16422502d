// Stand-in for the contrarywind WheelView (JCenter only, not served by Maven Central): a plain View
// that draws its adapter's items around the current one, the current one between two divider
// lines, and moves the current item by one row for each row height dragged.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private WheelAdapter<?> adapter;
    private int currentItem;
    private int itemsVisibleCount = 5;
    private int textColorCenter = Color.BLACK;
    private int textColorOut = Color.GRAY;
    private float lineSpacingMultiplier = 1.6f;
    private DividerType dividerType = DividerType.FILL;
    private int dividerColor = Color.LTGRAY;
    private float downY;
    /** Drawn after the current item, e.g. an hour wheel's unit. */
    private String label;
    private boolean cyclic;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemsVisibleCount(int count) {
        itemsVisibleCount = count;
        requestLayout();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    /** Whether a drag past the last item goes on from the first (and back). */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setDividerType(DividerType type) {
        dividerType = type;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    /** The text size, not its measured height: the host's graphics may measure text as 0 high. */
    private float rowHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) Math.ceil(rowHeight() * itemsVisibleCount);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float textOffset = (paint.descent() + paint.ascent()) / 2;
        paint.setColor(dividerColor);
        float dividerStart = dividerType == DividerType.FILL ? 0 : getWidth() / 4f;
        float dividerEnd = getWidth() - dividerStart;
        canvas.drawLine(dividerStart, centerY - row / 2, dividerEnd, centerY - row / 2, paint);
        canvas.drawLine(dividerStart, centerY + row / 2, dividerEnd, centerY + row / 2, paint);
        if (adapter == null) return;
        int half = itemsVisibleCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= adapter.getItemsCount()) continue;
            paint.setColor(i == 0 ? textColorCenter : textColorOut);
            String text = String.valueOf(adapter.getItem(index));
            if (i == 0 && label != null) text += " " + label;
            canvas.drawText(text, centerX, centerY + i * row - textOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = (int) ((downY - event.getY()) / rowHeight());
                if (rows != 0) {
                    int count = adapter.getItemsCount();
                    currentItem = cyclic && count > 0 ? Math.floorMod(currentItem + rows, count)
                            : Math.max(0, Math.min(count - 1, currentItem + rows));
                    downY -= rows * rowHeight(); // a part-row dragged counts toward the next move
                    invalidate();
                }
                return true;
            default:
                // The lift is the wheel's too, wherever the finger is: a dialog would close on one left outside it.
                return true;
        }
    }
}
