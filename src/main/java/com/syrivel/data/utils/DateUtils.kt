/*
 * Formats and parses dates, taking the formatter for each pattern from SimpleDateFormatCache. Each
 * public format method reads its pattern from a string resource through getFormat on the
 * Koin-injected Context, then hands it to formatDate. parseDate instead uses a pattern given by
 * the caller, and it logs any failure and returns null. use24HourFormat is worked out once, on
 * first access, from the user's locale preference.
 */
package com.syrivel.data.utils

import android.content.Context
import com.syrivel.android.R
import com.syrivel.android.core.container.getUserCurrentLocalePref
import com.syrivel.android.core.utils.SimpleDateFormatCache
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object DateUtils : KoinComponent {

    /**
     * Resolved from Koin on first use, so Koin must be started before any format call or before
     * use24HourFormat is read.
     */
    private val context: Context by inject()

    private fun formatDate(date: Date, fmt: String): String {
        return SimpleDateFormatCache.getSimpleDateFormat(fmt).format(date)
    }

    /**
     * Any exception, including one from an unparseable string, is logged and becomes null, so
     * callers must handle a null result.
     */
    fun parseDate(date: String, format: String): Date? {
        return try {
            SimpleDateFormatCache.getSimpleDateFormat(format).parse(date)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }

    /**
     * Patterns are resource strings, so the same method can give a different pattern under a
     * different resource configuration of the injected Context.
     */
    private fun getFormat(id: Int) = context.getString(id)

    fun formatLongWeekdayLongMonth(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_weekdaylong_monthlong_day))

    fun formatShortDayShortMonth(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_weekdayshort_monthshort_day))

    fun formatShortDayShortMonthYear(date: Date): String =
        formatDate(date, getFormat(R.string.date_format_weekdayshort_monthshort_day_year))

    fun formatShortDayShortMonthAndHour(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_weekdayshort_monthshort_day_hour_minute))

    fun formatHourOnly(date: Date): String = formatDate(date, getFormat(R.string.date_format_hour_only))

    fun formatHourMinute(date: Date): String = formatDate(date, getFormat(R.string.date_format_hour_minute))

    fun formatHourAndWeekDayName(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_hour_weekday))

    fun formatLongWeekdayLongMonthAndHour(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_weekdaylong_monthlong_day_hour_minute))

    fun formatLongMonthAndHour(date: Date): String =
            formatDate(date, getFormat(R.string.date_format_monthlong_day_number_hour_minute))

    fun formatHourExtensionOnly(date: Date): String = formatDate(date, getFormat(R.string.date_format_am_pm))

    /**
     * Holds country codes matched exactly against the locale's country, so with only "FR" every
     * other country reports false.
     */
    private val countriesSupporting24HourFormat = arrayOf("FR")

    // True when the user's current locale country is one of the 24-hour-format countries
    val use24HourFormat: Boolean by lazy {
        // Computed a single time, so a later change to the locale preference does not change the
        // value for the rest of the process.
        countriesSupporting24HourFormat.contains(getUserCurrentLocalePref(context).country)
    }
}
