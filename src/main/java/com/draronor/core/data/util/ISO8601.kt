/*
 * Converts between UTC timestamp text and epoch millis. Every formatter comes from utcFormat, set
 * to UTC and strict parsing. Incoming text is tried against several accepted forms in turn, and
 * outgoing text always uses the one fixed form.
 */
package com.draronor.core.data.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Conversions between the server's UTC timestamps (ISO-8601 text such as "2020-03-14T17:30:00Z")
 * and the epoch millis the local database stores. Days travel as "yyyy-MM-dd".
 */
object ISO8601 {
    /**
     * The 'Z' is a literal and is correct only because utcFormat sets UTC. Milliseconds are
     * dropped on output.
     */
    private const val PATTERN_OUT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    private const val PATTERN_DAY = "yyyy-MM-dd"

    /**
     * Forms the server is read in: with or without fractions and offset, and with a space in place
     * of the 'T'. A value without an offset is UTC.
     */
    private val PATTERNS_IN = arrayOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ssXXX",
        "yyyy-MM-dd HH:mm:ss"
    )

    private fun utcFormat(pattern: String): SimpleDateFormat {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state and must
        // not be shared between threads. Locale.US keeps digits and calendar fixed whatever the
        // device language.
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        // Strict mode rejects out-of-range fields, such as month 13, instead of rolling them over.
        format.isLenient = false
        return format
    }

    /**
     * Millis of a UTC timestamp. A null value throws NullPointerException and text in none of the
     * known forms throws ParseException; callers catch these and fall back.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun UTCtoLocalMillis(utc: String?): Long {
        if (utc == null) throw NullPointerException("timestamp is null")
        val text = utc.trim()
        // Order matters: parse may stop before the end of the text, so a form without an offset
        // tried earlier would read "2020-03-14T17:30:00+02:00" as 17:30 UTC. Example:
        // "2020-03-14T17:30:00Z" fails the first form and matches the second, whose XXX reads Z,
        // giving 1584207000000.
        for (pattern in PATTERNS_IN) {
            try {
                return utcFormat(pattern).parse(text)!!.time
            } catch (e: ParseException) {
                // try the next form
            }
        }
        throw ParseException("Unparseable timestamp: $utc", 0)
    }

    /**
     * The millis of a UTC timestamp as text, or "0" when it is missing or unreadable.
     */
    @JvmStatic
    fun UTCtoLocal(utc: String?): String {
        return try {
            UTCtoLocalMillis(utc).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     * The UTC timestamp of epoch millis.
     */
    @JvmStatic
    fun LocalToUtc(millis: Long): String {
        // Example: 1584207000123 gives "2020-03-14T17:30:00Z". The 123 ms are lost, so reading the
        // text back gives 1584207000000.
        return utcFormat(PATTERN_OUT).format(Date(millis))
    }

    /**
     * The current time as a UTC timestamp.
     */
    @JvmStatic
    fun CurrentToUtc(): String {
        return LocalToUtc(currentToUtc())
    }

    /**
     * The current time in epoch millis.
     */
    @JvmStatic
    fun currentToUtc(): Long {
        return Calendar.getInstance().timeInMillis
    }

    /**
     * The UTC day of epoch millis, e.g. "2020-03-14".
     */
    @JvmStatic
    fun UTCMillisToDAY(millis: Long): String {
        // This is the UTC day: 1584207000000 gives "2020-03-14" even where the local date has
        // already moved on.
        return utcFormat(PATTERN_DAY).format(Date(millis))
    }

    /**
     * Millis at the start (UTC) of a "yyyy-MM-dd" day. Throws ParseException for other text.
     */
    @JvmStatic
    @Throws(ParseException::class)
    fun UTCDAYtoLocalMillis(day: String): Long {
        // Example: "2020-03-14" gives 1584144000000, and strict mode rejects "2020-02-30".
        return utcFormat(PATTERN_DAY).parse(day.trim())!!.time
    }
}
