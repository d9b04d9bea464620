/*
 * Outcome returned when a QR code is resolved; it has one value, ready.
 */
package com.syrivel.android.gui.qrcode

enum class QRCodeState { STATE_READY }
