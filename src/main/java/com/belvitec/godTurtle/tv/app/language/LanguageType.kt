/*
 * Lists the three supported app languages, each with a short code string.
 */
package com.belvitec.godTurtle.tv.app.language

/**
 * describe 支持的语言类型
 */
enum class LanguageType(val language: String) {
    CHINESE("ch"),
    ENGLISH("en"),
    THAILAND("th")
}
