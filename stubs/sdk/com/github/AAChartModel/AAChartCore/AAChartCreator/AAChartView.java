// Stand-in for the AAChartCore chart view (a web chart renderer not served by Maven Central): a
// plain View that keeps the options it is asked to draw and reports each draw as finished.
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;

public class AAChartView extends View {

    public interface AAChartViewCallBack {
        void chartViewDidFinishLoad(AAChartView aaChartView);

        void chartViewMoveOverEventMessage(AAChartView aaChartView, AAMoveOverEventMessageModel messageModel);
    }

    public AAChartViewCallBack callBack;

    private AAOptions chartOptions;

    public AAChartView(Context context) {
        super(context);
    }

    public AAChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AAChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Keeps the options as the chart's content and tells the callback the chart is loaded. */
    public void aa_drawChartWithChartOptions(AAOptions options) {
        this.chartOptions = options;
        invalidate();
        if (callBack != null) {
            callBack.chartViewDidFinishLoad(this);
        }
    }

    /** The chart as it is drawn now, as a picture (at least 1 x 1 pixel). */
    public android.graphics.Bitmap captureBitmap() {
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    public AAOptions getChartOptions() {
        return chartOptions;
    }
}
