/*
 * Stores each custom photo face as Gson JSON in the custom_watch_face preferences, keyed by watch
 * serial and face uuid; callers reach the Dao through the lazily built shared instance.
 */
package unnamed

import android.content.Context
import com.google.gson.Gson
import com.mivira.sdk.bean.face.CustomWatchFace

/**
 * The photo faces the user made, kept on the phone (one per watch and template face).
 */
class CustomFaceStore private constructor() {

    private val dao = Dao()

    fun getDao(): Dao = dao

    class Dao {
        private val prefs
            get() = AppContainer.instance.context.getSharedPreferences("custom_watch_face", Context.MODE_PRIVATE)

        fun save(face: CustomWatchFace) {
            prefs.edit().putString(key(face.watchSn, face.faceUuid), Gson().toJson(face)).apply()
        }

        fun find(sn: String?, uuid: String?): CustomWatchFace? =
            prefs.getString(key(sn, uuid), null)?.let { Gson().fromJson(it, CustomWatchFace::class.java) }

        /**
         * A null serial or uuid becomes empty, so serial A with no uuid gives "A|"; saving the
         * same pair again overwrites the stored face.
         */
        private fun key(sn: String?, uuid: String?) = "${sn ?: ""}|${uuid ?: ""}"
    }

    companion object {
        private val shared by lazy { CustomFaceStore() }

        @JvmStatic
        fun getInstance(): CustomFaceStore = shared
    }
}
