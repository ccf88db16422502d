package unnamed

/**
 * 用来封装选项数据来源.
 */
object TabOptions {

    // 第一项选项
    val firstOption = NaviTypeItem(
        StringResourceIds.tabOneTitle,
        DrawableRes.tabOneIconSelected,
        DrawableRes.tabOneIconNormal,
        1
    )

    // 第二项选项
    val secondOption = NaviTypeItem(
        StringResourceIds.tabTwoTitle,
        DrawableRes.tabTwoIconSelected,
        DrawableRes.tabTwoIconNormal,
        2
    )

    // 第三项选项
    val thirdOption = NaviTypeItem(
        StringResourceIds.tabThreeTitle,
        DrawableRes.tabThreeIconSelected,
        DrawableRes.tabThreeIconNormal,
        3
    )

    // 包含所有选项的列表
    val options = listOf(
        firstOption,
        secondOption,
        thirdOption
    )
}
