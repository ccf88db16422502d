package com.mivira.sdk.bean.stock

/**
 * A stock and its quote: data holds the code (gid, e.g. "sh601009") and name; dapandata the index
 * point, price change and rate, as text.
 */
class StockInfo {
    var data: Data? = null
    var dapandata: Dapandata? = null

    class Data {
        var gid: String? = null
        var name: String? = null

        override fun toString(): String = "Data(gid=$gid, name=$name)"
    }

    class Dapandata {
        var dot: String? = null
        var name: String? = null
        var nowPic: String? = null
        var rate: String? = null

        override fun toString(): String = "Dapandata(dot=$dot, nowPic=$nowPic, rate=$rate)"
    }

    override fun toString(): String = "StockInfo(data=$data, dapandata=$dapandata)"
}
