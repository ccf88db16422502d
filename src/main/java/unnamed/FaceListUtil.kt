package unnamed

import com.mivira.sdk.bean.face.WatchFace

/** List helpers of the installed faces. */
object FaceListUtil {
    /** Removes, in place, each face that the order puts level with an earlier one. */
    fun dedupe(faces: MutableList<WatchFace>, order: Comparator<WatchFace>) {
        val kept = ArrayList<WatchFace>()
        for (face in faces) {
            if (kept.none { order.compare(it, face) == 0 }) kept.add(face)
        }
        faces.clear()
        faces.addAll(kept)
    }
}

/** Faces by their file on the watch (case ignored), so one file is one face. */
class FaceDisplayOrder : Comparator<WatchFace> {
    override fun compare(a: WatchFace, b: WatchFace): Int =
        (a.watchFile?.path ?: a.uuid).compareTo(b.watchFile?.path ?: b.uuid, ignoreCase = true)
}

/** Built-in face names are "watch" and a number ("WATCH2" is 2). */
object FaceNameParser {
    fun parseId(name: String?): Int? {
        if (name == null || !name.startsWith("watch", ignoreCase = true)) return null
        return name.substring(5).toIntOrNull()
    }
}
