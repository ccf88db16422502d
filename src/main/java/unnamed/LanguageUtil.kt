package unnamed

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale

/**
 * The settings list and the watch sync name the same helper LanguageHelper.
 */
typealias LanguageHelper = LanguageUtil

/**
 * The app's language: follow the system (AUTO) or one of LOCALES, kept as AppCompat's per-app
 * locales, so every activity takes it.
 */
object LanguageUtil {

    /**
     * Stands for "follow the system"; it is not a real language, so compare it with equalsLocale.
     */
    @JvmField
    val AUTO: Locale = Locale.ROOT

    /**
     * The choices of the language page, in list order.
     */
    @JvmField
    val LOCALES: List<Locale> = listOf(AUTO, Locale.ENGLISH, Locale.SIMPLIFIED_CHINESE)

    /**
     * The watch's code of each language (the byte of the set-language command).
     */
    private val WATCH_INDEX = mapOf("zh" to 0.toByte(), "en" to 1.toByte())

    fun isAutoLanguage(): Boolean = AppCompatDelegate.getApplicationLocales().isEmpty

    /**
     * The language the app shows: the chosen one, or the system's when it follows the system.
     */
    fun getLocale(): Locale = AppCompatDelegate.getApplicationLocales()[0] ?: systemLocale()

    /**
     * The system's language, whatever the app chose.
     */
    fun systemLocale(): Locale =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0] ?: Locale.getDefault()

    /**
     * Same language and country; AUTO only equals AUTO.
     */
    fun equalsLocale(first: Locale?, second: Locale?): Boolean {
        if (first == null || second == null) return first === second
        return first.language == second.language && first.country == second.country
    }

    fun setAutoLanguage(context: Context): Boolean {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        return true
    }

    fun setLanguage(context: Context, locale: Locale): Boolean {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
        return true
    }

    /**
     * The watch's code of the language, or null when the watch has no such language.
     */
    fun watchLanguageIndex(locale: Locale): Byte? = WATCH_INDEX[locale.language]

    /**
     * The name of the language the app is set to, for the settings list.
     */
    fun currentLabelRes(): Int = LanguageNames.getNameRes(if (isAutoLanguage()) AUTO else getLocale())
}

/**
 * The shown name of each language of the language page.
 */
object LanguageNames {

    fun getNameRes(locale: Locale): Int = when {
        LanguageUtil.equalsLocale(locale, LanguageUtil.AUTO) -> R.string.language_follow_system
        locale.language == "zh" -> R.string.language_chinese
        else -> R.string.language_english
    }
}
