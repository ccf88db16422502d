package com.mivira.sdk.bean.stat

/**
 * A watch face installed from the market, counted by the server per watch model.
 */
class WatchFaceDownloaded(val model: String, val uuid: String)
