package com.mivira.fit.bean.watch

/**
 * 服务器表盘信息
 */
data class WatchFaceServer(
    var name: String?,
    var displayName: String?,
    var uuid: String?,
    var type: Int,
    var style: Int,
    var picUrl: String?,
    var fileUrl: String?,
    var fileSize: Long,
    var fileMd5: String?,
    var resolution: String?,
    var remark: String? // 备注
)
