/*
 * Sets up debug logging and the Koin container when the process starts. The container holds the
 * application as its Context, one shared leads database built from that Context, and the
 * smart-action bindings.
 */
package com.syrivel.android

import android.app.Application
import android.content.Context
import com.syrivel.data.local.LeadsDatabase
import com.syrivel.smartaction.qrcode.smartActionModule
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber

class SyrivelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Timber.plant(Timber.DebugTree())
        startKoin {
            modules(module {
                single<Context> { this@SyrivelApplication }
                single { LeadsDatabase(get()) }
            }, smartActionModule)
        }
    }
}
