/*
 * Callbacks for when a watch face is applied or removed.
 */
package unnamed

import com.mivira.sdk.bean.face.WatchFace

interface WatchFaceListener {
	fun onFaceApplied(watchFace: WatchFace)
	fun onFaceRemoved(watchFace: WatchFace)
}
