package com.mivira.sdk.bean.server

import com.google.gson.annotations.SerializedName

/**
 * The server's answer envelope. code 200 is success; otherwise msg says why. The payload is read
 * from "data" (or "t").
 */
class BaseResponse<T> {
    var code: Int = 0
    var msg: String? = null

    @SerializedName(value = "data", alternate = ["t"])
    var t: T? = null

    override fun toString(): String = "BaseResponse{code=$code, msg=$msg, t=$t}"
}
