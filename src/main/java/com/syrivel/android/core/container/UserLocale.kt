/*
 * Reads the primary locale from the context's current resource configuration.
 */
package com.syrivel.android.core.container

import android.content.Context
import java.util.Locale

fun getUserCurrentLocalePref(context: Context): Locale = context.resources.configuration.locales[0]
