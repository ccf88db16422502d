package com.mivira.sdk.bean.face

/**
 * The market's watch faces of one style; style is the group's position in the list.
 */
class WatchFaceStyleGroup {
    var style: Int = 0
    var styleName: String? = null
    var watchFaces: List<WatchFace>? = null
}
