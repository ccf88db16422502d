package com.mivira.sdk.bean.face

/**
 * A photo (DIY) face the user made: the watch (sn), the template face (uuid and name) and the
 * picture on the phone used as its background.
 */
class CustomWatchFace {
    var watchSn: String? = null
    var faceUuid: String? = null
    var name: String? = null
    var customBgPath: String? = null
}
