/*
 * Mutable style settings for a single bar: background colour, label, title, size, spacing,
 * padding, corner radius, alpha, selection scale and custom flags.
 */
package unnamed

import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Declared open; numeric fields start at 0, so alpha 0f means fully transparent until set, and
 * title starts empty and label null.
 */
open class ViewStyle {
    /**
     * 背景颜色
     * */
    @ColorInt
    var color = Color.TRANSPARENT

    /**
     * 标签文字
     * */
    var label: String? = null

    /**
     * 条标题
     * */
    var title = ""

    /**
     * 条标高
     * */
    var height = 0

    /**
     * 单个条宽度(条纯宽度)
     * */
    var width = 0

    /**
     * 相邻2个条偏移量间的距离
     * */
    var offset = 0

    /**
     * 相邻2个条间的距离
     * */
    var margin = 0

    /**
     * 条的内边距
     * */
    var padding = 0

    /**
     * 条的圆角
     * */
    var radius = 0

    /**
     * 条透明度 0(透明) ~ 1(不透明)
     * */
    var alpha = 0f

    /**
     * 选择条是否缩小
     * */
    var scale = 0f

    /**
     * 用以自定义类型
     * */
    var flags = 0
}
