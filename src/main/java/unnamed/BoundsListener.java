package unnamed;

import android.graphics.Rect;

/**
 * 边界监听器接口
 * <p>接收一个矩形区域的回调接口</p>
 */
public interface BoundsListener {
    /**
     * 边界回调方法
     *
     * @param bounds 边界矩形区域
     */
    void onBoundsChanged(Rect bounds);
}
