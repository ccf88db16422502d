package unnamed

import android.content.res.Resources

object IndicatorUtils {

    /**
     * 将dp值转换为px值
     * @param dp 需要转换的dp值
     * @return 转换后的px值（四舍五入取整）
     */
    @JvmStatic
    fun dpToPx(dp: Float): Int {
        val scale = Resources.getSystem().displayMetrics.density
        // Adding 0.5 before truncating rounds non-negative results to nearest, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, so 28.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 计算指定索引处指示器的偏移位置
     * @param indicatorOptions 指示器配置参数
     * @param max 指示器最大尺寸（宽度/高度）
     * @param currentItem 当前索引位置
     * @return 计算后的偏移量（浮点值）
     */
    fun getIndicatorOffset(indicatorOptions: IndicatorOptions, max: Float, currentItem: Int): Float {
        // Half of max plus one width-and-gap step per index, e.g. max 8, width 8, gap 4, item 2: 4
        // + 12 × 2 = 28.
        return getHalfSize(max) + (indicatorOptions.sliderWidth + indicatorOptions.sliderGap) * currentItem
    }

    /**
     * 计算指定尺寸的一半值
     * @param size 原始尺寸值
     * @return 原始尺寸的一半
     */
    fun getHalfSize(size: Float): Float {
        return size / 2
    }
}
