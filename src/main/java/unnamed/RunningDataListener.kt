package unnamed

import com.mivira.sdk.bean.sport.RunningRealData

/**
 * Generic callback that receives real-time running data of one RunningRealData subtype.
 */
interface RunningDataListener<T : RunningRealData> {
    fun onData(data: T)
}
