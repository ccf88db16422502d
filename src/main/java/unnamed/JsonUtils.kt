/*
 * Wraps one shared Gson for JSON conversion; toJson returns an empty string when the object is
 * null or its toString() is empty.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.Gson
import java.lang.reflect.Type

object JsonUtils {

    private val gson: Gson = Gson()

    fun <T> fromJson(str: String, type: Type): T? {
        return gson.fromJson(str, type)
    }

    fun toJson(obj: Any?): String {
        return if (obj == null || TextUtils.isEmpty(obj.toString())) {
            ""
        } else {
            gson.toJson(obj)
        }
    }

}
