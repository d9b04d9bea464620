/*
 * Binds one shared SmartActionQRCodeStrategy, built with an injected dependency, as the
 * QrCodeResponseResolver.
 */
package com.syrivel.smartaction.qrcode

import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver
import org.koin.dsl.module

val smartActionModule = module {
    single<QrCodeResponseResolver> { SmartActionQRCodeStrategy(get()) }
}
