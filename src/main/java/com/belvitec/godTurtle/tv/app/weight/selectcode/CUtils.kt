package com.belvitec.godTurtle.tv.app.weight.selectcode

import android.content.Context

object CUtils {

    /**
     * Reads the asset [fileName] as UTF-8 text.
     */
    fun getJson(context: Context, fileName: String): String {
        return context.assets.open(fileName).bufferedReader().use { it.readText() }
    }
}
