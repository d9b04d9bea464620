/*
 * Builds an intent whose action is the package name plus .SMART_ACTION. It carries the QR code
 * parsed as its data URI and is limited to this app's package.
 */
package com.syrivel.infrastructure.android.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class NavigationIntentFactory {

    public static Intent newSmartActionIntent(String qrCode, Context context) {
        return new Intent(context.getPackageName() + ".SMART_ACTION", Uri.parse(qrCode))
                .setPackage(context.getPackageName());
    }
}
