package com.mivira.sdk.bean.data

/**
 * Which app a build is, by the code the server keys its upgrade packages on (the appType query).
 */
enum class AppType(val code: Int) {
    NewWear(1);

    companion object {

        /**
         * The type with this code; an unknown code gives null.
         */
        @JvmStatic
        fun fromCode(code: Int): AppType? = entries.firstOrNull { it.code == code }
    }
}
