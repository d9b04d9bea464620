/*
 * Base for QR code handlers that keeps a Context for subclasses. validatesConditions tells whether
 * a code applies, and resolve turns a code into a QRCodeState.
 */
package com.syrivel.atouch.domain.qrcode;

import android.content.Context;

import com.syrivel.android.gui.qrcode.QRCodeState;

public abstract class QrCodeResponseResolver {

    protected final Context context;

    protected QrCodeResponseResolver(Context context) {
        this.context = context;
    }

    public abstract boolean validatesConditions(String qrCode);

    public abstract QRCodeState resolve(String qrCode);
}
