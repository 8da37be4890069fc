/*
 * Formats and parses dates with four shared SimpleDateFormat instances in the default locale, one
 * per pattern: HH:mm, yyyy-MM, yyyy and yyyy-MM-dd. Each parse method prints the stack trace and
 * returns the current time when parsing throws.
 */
package com.didi.dimina.container.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    /**
     * These are public mutable vars, so a caller can replace a formatter, and every method here
     * then uses the new one.
     */
    @JvmField
    var timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    @JvmField
    var monthFormat = SimpleDateFormat("yyyy-MM", Locale.getDefault())
    @JvmField
    var yearFormat = SimpleDateFormat("yyyy", Locale.getDefault())
    @JvmField
    var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    fun formatDateMillis(millis: Long): String {
        return formatDate(Date(millis))
    }

    fun formatDate(date: Date): String {
        return dateFormat.format(date)
    }

    fun parseDate(date: String): Date {
        // A failed parse yields the current Date, so callers cannot tell a bad string from the
        // present moment.
        return try {
            dateFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatMonth(date: Date): String {
        return monthFormat.format(date)
    }

    fun parseMonth(date: String): Date {
        return try {
            monthFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    /**
     * This uses timeFormat, so only hour and minute come out, for example "14:05", and the date
     * part is dropped.
     */
    fun formatDateTimeMillis(millis: Long): String {
        return formatDateTime(Date(millis))
    }

    fun formatDateTime(datetime: Date): String {
        return timeFormat.format(datetime)
    }

    fun parseDateTime(datetime: String): Date {
        return try {
            timeFormat.parse(datetime)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }

    fun formatYear(date: Date): String {
        return yearFormat.format(date)
    }

    fun parseYear(date: String): Date {
        return try {
            yearFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            Date()
        }
    }
}
