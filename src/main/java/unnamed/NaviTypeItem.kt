/*
 * Data class with a name resource, checked and normal image resources, and an integer type.
 */
package unnamed

data class NaviTypeItem(
    val nameRes: Int,
    val checkedImgRes: Int,
    val normalImgRes: Int,
    val type: Int
)
