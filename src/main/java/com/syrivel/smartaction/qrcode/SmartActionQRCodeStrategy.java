/*
 * Recognises QR codes written in the app's own URI scheme and passes them on as a navigation
 * broadcast. Matching fills the scheme placeholder from a string resource. Resolving sends the
 * broadcast and reports the scanner ready.
 */
package com.syrivel.smartaction.qrcode;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.gui.qrcode.QRCodeState;
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

class SmartActionQRCodeStrategy extends QrCodeResponseResolver {

    private static final String HOST_PATTERN = "@HOST@";
    private static final String SCHEME_NAME_PATTERN = "@SCHEME_NAME@";
    private static final String SMART_ACTION_QRCODE_PATTERN = "@SCHEME_NAME@://[a-zA-Z]*(/.+)?";
    private static final String SMART_ACTION_LANDING_PATTERN = "http://@HOST@/landing/qr/[a-zA-Z]+(\\?[a-zA-Z]+=[a-zA-Z0-9]+)?";

    SmartActionQRCodeStrategy(Context context) {
        super(context);
    }

    @Override
    public boolean validatesConditions(String qrCode) {
        // matches() needs the whole text to fit, so trailing text after a valid code fails.
        return qrCode.matches(SMART_ACTION_QRCODE_PATTERN.replaceAll(SCHEME_NAME_PATTERN, context.getString(R.string.scheme_name)));
    }

    @Override
    public QRCodeState resolve(String qrCode) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(qrCode, context));
        return QRCodeState.STATE_READY;
    }
}
