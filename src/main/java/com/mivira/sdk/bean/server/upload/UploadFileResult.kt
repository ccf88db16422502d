package com.mivira.sdk.bean.server.upload

/**
 * Where the server keeps an uploaded file.
 */
class UploadFileResult {
    var url: String? = null

    override fun toString(): String = "UploadFileResult(url=$url)"
}
