/*
 * Looks up a string resource by its name at runtime through the Context Koin supplies, so Koin
 * must be started first. An unknown name gives id 0, which getString rejects.
 */
package com.syrivel.data.local

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object ResourceUtils : KoinComponent {

    fun getLocalizedString(name: String): String {
        val context: Context = get()
        return context.getString(context.resources.getIdentifier(name, "string", context.packageName))
    }
}
