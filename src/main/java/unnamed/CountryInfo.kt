package unnamed

import android.content.Context
import com.google.gson.Gson

/**
 * A country and its calling code, e.g. China / 86. The list comes from the string array
 * country_codes ("name|code" items); [init] loads it and [release] drops it again. A picked
 * country travels between pages as JSON ([toJson] / [parse]); the last picked code is kept.
 */
data class CountryInfo(val name: String, val code: Int) {

    fun toJson(): String = Gson().toJson(this)

    companion object {
        // The app data's preferences and key, where the SDK's app data keeps it too.
        private const val PREFS_NAME = "mivira_data"
        private const val KEY_LATEST_CODE = "sp_key_latest_country_code"

        private var countries: List<CountryInfo> = emptyList()
        private var users = 0

        @JvmStatic
        fun init(context: Context) {
            if (users++ == 0 || countries.isEmpty()) {
                countries = context.resources.getStringArray(R.array.country_codes).mapNotNull { item ->
                    val parts = item.split("|")
                    val code = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: return@mapNotNull null
                    CountryInfo(parts[0].trim(), code)
                }
            }
        }

        @JvmStatic
        fun release() {
            if (users > 0 && --users == 0) {
                countries = emptyList()
            }
        }

        /** The loaded countries, in the order of the list. */
        @JvmStatic
        fun all(): List<CountryInfo> = countries

        /** The calling code last picked, "86" until one is picked. */
        @JvmStatic
        fun getLatestCode(context: Context): String =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_LATEST_CODE, null)
                .takeUnless { it.isNullOrEmpty() } ?: "86"

        @JvmStatic
        fun saveLatestCode(context: Context, code: String) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_LATEST_CODE, code).apply()
        }

        /** The country in a page result, or null when the text is missing or not one. */
        @JvmStatic
        fun parse(json: String?): CountryInfo? {
            if (json.isNullOrEmpty()) return null
            return try {
                Gson().fromJson(json, CountryInfo::class.java)?.takeIf { it.code > 0 }
            } catch (e: Exception) {
                null
            }
        }
    }
}
