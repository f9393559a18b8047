package com.jetbrains.analyzer

/**
 * Base name of the message resource bundle, looked up on the classpath.
 */
private val BUNDLE: String = "messages.LanguageServerAnalyzerBundle"

/**
 * Messages of the analyzer, read from the [BUNDLE] resource bundle and formatted with
 * [java.text.MessageFormat].
 */
object LanguageServerAnalyzerBundle {
    private val bundle: java.util.ResourceBundle by lazy {
        java.util.ResourceBundle.getBundle(BUNDLE, java.util.Locale.ROOT, LanguageServerAnalyzerBundle::class.java.classLoader)
    }

    @JvmStatic
    fun message(key: String, vararg params: Any?): String {
        val pattern = bundle.getString(key)
        return if (params.isEmpty()) pattern else java.text.MessageFormat.format(pattern, *params)
    }
}
