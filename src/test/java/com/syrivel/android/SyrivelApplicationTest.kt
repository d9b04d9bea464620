/*
 * Boots the real application under Robolectric and checks what its Koin container supplies: the
 * Context, the QR resolver and the leads database. It also checks the date and email-export
 * helpers that use them.
 */
package com.syrivel.android

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import com.syrivel.android.gui.qrcode.QRCodeState
import com.syrivel.atouch.domain.qrcode.QrCodeResponseResolver
import com.syrivel.data.local.LeadsDatabase
import com.syrivel.data.utils.DateUtils
import com.syrivel.domain.leads.LeadsRepository
import java.text.SimpleDateFormat
import java.util.GregorianCalendar
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// DateUtils keeps the first app's Context and computes use24HourFormat once, so only fr-rFR tests touch it
@RunWith(RobolectricTestRunner::class)
class SyrivelApplicationTest : KoinComponent {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test's application calls startKoin in onCreate, and Koin refuses that call while a
     * container is still running.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun startsAndHandsOutItsContext() {
        assertTrue(app is SyrivelApplication)
        assertSame(app, get<Context>())
    }

    @Test
    fun resolvesSmartActionCodes() {
        val resolver = get<QrCodeResponseResolver>()
        // Only the syrivel scheme passes. Resolving such a code should broadcast one intent that
        // carries the code unchanged as its data.
        assertTrue(resolver.validatesConditions("syrivel://agenda/42"))
        assertFalse(resolver.validatesConditions("other://agenda/42"))
        assertEquals(QRCodeState.STATE_READY, resolver.resolve("syrivel://agenda/42"))
        assertEquals("syrivel://agenda/42", shadowOf(app).broadcastIntents.single().dataString)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun formatsAndParsesDates() {
        // Months are zero-based, so 2 is March: 5 March 2024 at 14:07.
        val date = GregorianCalendar(2024, 2, 5, 14, 7).time
        // Under fr-rFR the hour 14 still comes out as an unpadded 2.
        assertEquals("2:07", DateUtils.formatHourMinute(date))
        // The expected text uses the same format resource, so this checks the wiring, not the
        // pattern itself.
        assertEquals(
            SimpleDateFormat(app.getString(R.string.date_format_weekdaylong_monthlong_day)).format(date),
            DateUtils.formatLongWeekdayLongMonth(date)
        )
        assertEquals(date, DateUtils.parseDate("05/03/2024 14:07", "dd/MM/yyyy HH:mm"))
        // Text that does not fit the pattern gives null instead of throwing.
        assertNull(DateUtils.parseDate("tomorrow", "dd/MM/yyyy"))
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun usesTheFrenchTwentyFourHourClock() {
        assertTrue(DateUtils.use24HourFormat)
    }

    @Test
    fun exportsLeadsToAnEmailApp() {
        // The first company holds a comma, which tests CSV quoting.
        get<LeadsDatabase>().writableDatabase.execSQL(
            "INSERT INTO leads VALUES (?, ?, ?, ?), (?, ?, ?, ?)",
            arrayOf("Ann", "Lee", "ann@acme.com", "Acme, Inc", "Bob", "Ray", "bob@bobco.com", "Bobco")
        )
        // A fake activity that answers mailto SENDTO intents, so the export has an email app to
        // find.
        val mailApp = ComponentName("com.mail", "com.mail.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(mailApp, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })

        LeadsRepository.exportLeadsAndSendByEmail()
        // The chooser may start after the export call returns, so the test polls every 50 ms for
        // up to 10 seconds.
        val end = System.currentTimeMillis() + 10_000
        var chooser = shadowOf(app).nextStartedActivity
        while (chooser == null && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            chooser = shadowOf(app).nextStartedActivity
        }

        // The mail intent sits inside the chooser's EXTRA_INTENT.
        val mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("Syrivel leads export", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        assertArrayEquals(arrayOf("ann@acme.com", "bob@bobco.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        val uri = mail.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The attachment comes as a content URI and is read back through the content resolver.
        assertEquals("content", uri.scheme)
        val csv = app.contentResolver.openInputStream(uri)!!.reader().readText()
        // Fields are double-quoted and rows end in CRLF, so the comma inside the first company
        // stays within one field. The last row is checked without its line ending.
        assertTrue(csv.contains("\"Ann\",\"Lee\",\"ann@acme.com\",\"Acme, Inc\"\r\n"))
        assertTrue(csv.contains("\"Bob\",\"Ray\",\"bob@bobco.com\",\"Bobco\""))
    }
}
