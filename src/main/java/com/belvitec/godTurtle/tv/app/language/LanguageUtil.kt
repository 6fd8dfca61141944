package com.belvitec.godTurtle.tv.app.language

import android.content.Context
import java.util.Locale

/**
 * 切换应用语言
 */
object LanguageUtil {
    /**
     * Sets the locale of the context's resources for a LanguageType code ("ch", "en", "th").
     * Any other value, including null or empty, leaves the current language.
     */
    @JvmStatic
    fun changeAppLanguage(context: Context, language: String?) {
        val locale = when (language) {
            LanguageType.CHINESE.language -> Locale.SIMPLIFIED_CHINESE
            LanguageType.ENGLISH.language -> Locale.ENGLISH
            LanguageType.THAILAND.language -> Locale("th")
            else -> return
        }
        Locale.setDefault(locale)
        val resources = context.resources
        val config = resources.configuration
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
