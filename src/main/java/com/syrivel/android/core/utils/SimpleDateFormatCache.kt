/*
 * Keeps one SimpleDateFormat per pattern string. Each one is built on first request and returned
 * again for later requests.
 */
package com.syrivel.android.core.utils

import java.text.SimpleDateFormat

object SimpleDateFormatCache {

    private val formats = HashMap<String, SimpleDateFormat>()

    fun getSimpleDateFormat(format: String): SimpleDateFormat = formats.getOrPut(format) { SimpleDateFormat(format) }
}
