/*
 * Extension helpers for a Persian UI: digit conversion between Latin, Persian and Arabic-Indic
 * forms, Iranian dates and clock times from epoch milliseconds, map-point parsing, dp/px
 * conversion, view visibility and rounded distance labels.
 */
package com.zenravik.tehranbus.common.utils.extention

import android.content.res.Resources
import android.os.Build
import android.support.annotation.ColorRes
import android.view.View
import com.google.android.gms.maps.model.LatLng
import com.zenravik.tehranbus.common.utils.CalendarTool
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

private val persianNumbers =
    arrayOf("۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹")

/**
 * Null stays null; ASCII digits index into persianNumbers and the Arabic decimal separator becomes
 * the Arabic comma, so "3٫5" yields "۳،۵".
 */
fun toPersianNumber(text: String?): String? {
    if (text == null) {
        return null
    }
    var out: String = ""
    val length: Int = text.length
    for (i in 0 until length) {
        val ch: Char = text[i]
        if ('0'.toInt() <= ch.toInt() && ch.toInt() <= '9'.toInt()) {
            val number: Int = Integer.parseInt("" + ch)
            out += persianNumbers[number]
        } else if (ch == '٫') {
            out += '،'
        } else {
            out += ch
        }
    }
    return out
}

/**
 * Uses US grouping, e.g. 1234567 gives "1,234,567"; toPersianCurrency then keeps those ASCII
 * commas.
 */
fun toPercentFormat(value: Number): String =
    (NumberFormat.getNumberInstance(Locale.US) as DecimalFormat).format(value)

fun Long.toPersianDateString(): String {
    val cal = Calendar.getInstance()
    cal.time = Date(this)
    val ct = CalendarTool()
    // Calendar.MONTH is zero-based, hence the +1; the device's default time zone applies.
    ct.setGregorianDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH))
    return ct.iranianDate
}

fun Long.toHourMinute(): String {
    val cal = Calendar.getInstance()
    cal.time = Date(this)
    // A time of 9:05 gives "09 : 05".
    return "${cal.get(Calendar.HOUR_OF_DAY).to2DigitString()} : ${cal.get(Calendar.MINUTE).to2DigitString()}"
}

fun String.to2Digit(): String =
    if (length == 1) "0" + this else this

fun Int.to2DigitString(): String =
    if (this.toString().length == 1) "0" + this else "" + this





fun Long.toPersianCurrency(): String? = toPersianNumber(toPercentFormat(this))

fun String.toPersian() = toPersianNumber(this)

/**
 * Pairs are "lng,lat" joined by ";" and are swapped into LatLng; a pair without a comma, or an
 * empty string, throws IndexOutOfBoundsException.
 */
fun String.parseVertices(): List<LatLng> =
    split(";").map {
        val location = it.split(",")
        LatLng(location[1].toDouble(), location[0].toDouble())
    }


/**
 * Truncates: 10 at density 2.625 gives 26.
 */
val Int.dpToPx: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Int.toDp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()

fun toLatinNumber(text: String): String {
    var temp = text
    val arabicNumbers = arrayOf("٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩")
    val persianNumbers = arrayOf("۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹")
    for (i in 0..9) {
        temp = temp.replace(arabicNumbers[i], i.toString())
            .replace(persianNumbers[i], i.toString())
    }
    return temp
}



fun String.toLatin() = toLatinNumber(this)

fun Resources.fetchColor(@ColorRes intColor: Int): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) getColor(intColor,
        null) else getColor(intColor)

fun View.visible() { this.visibility = View.VISIBLE }

fun View.invisible() { this.visibility = View.INVISIBLE }

fun View.gone() { this.visibility = View.GONE }

/**
 * A false value means INVISIBLE, which keeps the view's layout space, not GONE.
 */
fun View.setVisibility(visible: Boolean) {
    if (visible) visible() else invisible()
}




/**
 * For example, "0912" becomes "+98912".
 */
fun String.convertToIranRegionMobileNumber(): String = if (startsWith("0")) "+98${substring(1)}" else this


/**
 * A null message gives a fixed Persian error word; a message containing "resolve host"
 * (case-sensitive) gives a fixed connection notice; others pass through.
 */
fun Throwable.getMessageDescription(): String? {
    if (this.message == null) {
        return "خطا"
    }
    val errorMessage = this.message!!
    return if (errorMessage.contains("resolve host", ignoreCase = false)) {
        "کاربر گرامی\nبه علت بروز خطا در برقراری ارتباط، لطفا مجددا اقدام فرمایید."
    } else {
        this.message
    }
}

fun <T> List<T>.runBySteps(step: Int, callback: (sublist: List<T>) -> Unit) {
    // hands the list to the callback in chunks of at most `step` items
    for (index in 0 until size step step) {
        // With five items and step 2, indices 0, 2 and 4 give chunks of two, two and one; step
        // must be positive or the range throws.
        callback.invoke(drop(index).take(step))
    }
}

fun Int.roundUpMeter(): String {
    // Rounds up in 100 m steps below 1 km, in 0.1 km steps up to 2 km, then to whole km: 250 gives
    // 300 m, 1250 gives 1.3 km, 2500 gives 3 km.
    return when {

        this <= 100 -> "100 متر"

        this < 900 -> "${(this / 100) + 1}00 متر"

        this == 900 -> "900 متر"

        this <= 1000 -> "1 کیلومتر"

        this <= 1100 -> "1.1 کیلومتر"

        this < 1900 -> "1.${((this - 1000) / 100) + 1} کیلومتر"

        this == 1900 -> "1.9 کیلومتر"

        this <= 2000 -> "2 کیلومتر"


        this % 1000 != 0 -> "${(this / 1000) + 1} کیلومتر"

        else -> "${this / 1000} کیلومتر"
    }
}
