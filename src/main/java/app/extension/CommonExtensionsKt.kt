/*
 * Android helpers for views, resources, text, Persian digits and Neshan map coordinates, mostly
 * written as extensions. replaceDigitsWithLatin turns Persian and Arabic-Indic digits into Latin
 * ones, and replaceDigitsWithPersian does the reverse. The one-liners at the end only delegate to
 * the earlier helpers.
 */
@file:JvmName("CommonExtensionsKt")

package app.extension

import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import org.neshan.common.model.LatLng
import org.neshan.common.model.LatLngBounds
import java.util.Calendar
import java.util.Date

/**
 * A leading 0 becomes the +98 code, so "0912" gives "+98912"; other strings, empty ones included,
 * pass through unchanged.
 */
fun String.NormalizePhoneNumber(): String =
    if (this.startsWith("0")) "+98" + this.substring(1) else this

fun Resources.getColorCompat(id: Int): Int =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getColor(id, null)
    } else {
        @Suppress("DEPRECATION")
        getColor(id)
    }

fun List<LatLng>.getLatLngBounds(): LatLngBounds
{
    // Each point pushes out whichever corner it exceeds, and an empty list returns these two
    // starting corners unchanged.
    var northEast = LatLng(-100.0, -100.0)
    var southWest = LatLng(100.0, 100.0)

    this.forEach {
        if (it.latitude < southWest.latitude) southWest.latitude = it.latitude
        if (it.latitude > northEast.latitude) northEast.latitude = it.latitude

        if (it.longitude > northEast.longitude) northEast.longitude = it.longitude
        if (it.longitude < southWest.longitude) southWest.longitude = it.longitude
    }

    return LatLngBounds(northEast, southWest)
}

/**
 * Multiplies by the system display density and truncates, so 10 at density 2.75 gives 27.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * A null message gives a generic Persian word for error, and a message containing "resolve host"
 * gives a fixed Persian request to retry after a connection failure. Any other message is returned
 * as is.
 */
fun Throwable.getErrorText(): String? = when
{
    this.message == null -> "خطا"
    this.message!!.contains("resolve host") -> "کاربر گرامی\nبه علت بروز خطا در برقراری ارتباط، لطفا مجددا اقدام فرمایید."
    else -> this.message
}


fun View.setGone()
{
    this.visibility = View.GONE
}

fun View.setInvisible()
{
    this.visibility = View.INVISIBLE
}

val String.urlIntent: Intent
    get()
    {
        var url = this
        if (!url.startsWith("https") && !url.startsWith("http"))
        {
            url = "https://$url"
        }
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

/**
 * Splits on ';' into pairs written longitude first, so "51.4,35.7;51.5,35.8" gives LatLng(35.7,
 * 51.4) then LatLng(35.8, 51.5). A pair with one part or a non-number throws, and parsing repeats
 * on every read.
 */
val String.neshanLatLngList: List<LatLng>
    get() =
    {
        this.split(";")
            .map {
                it.split(",").let { coordinates ->
                    LatLng(coordinates[1].toDouble(), coordinates[0].toDouble())
                }
            }
    }()


/**
 * Rounds up to coarse steps: 37 gives (46)/10, that is "40 متر" (meters), 250 gives 300 meters and
 * 950 gives 1 kilometer. 1450 gives (549)/100, that is "1.5 کیلومتر", 2500 gives 3 km and exactly
 * 3000 gives 3 km. Values up to 10, negatives included, show 10 meters.
 */
fun meterToText(distance: Int): String =
    when
    {
        distance <= 10 -> "10 متر"
        distance <= 100 -> "${(distance + 9) / 10}0 متر"
        distance <= 900 -> "${(distance + 99) / 100}00 متر"
        distance <= 1000 -> "1 کیلومتر"
        distance <= 1900 -> "1.${(distance - 1000 + 99) / 100} کیلومتر"
        distance <= 2000 -> "2 کیلومتر"
        distance % 1000 != 0 -> "${(distance / 1000) + 1} کیلومتر"
        else -> "${distance / 1000} کیلومتر"
    }

/**
 * Slices come from drop and take, so 5 items with chunkSize 2 give sizes 2, 2 and 1. An empty list
 * calls nothing, and a chunkSize of 0 or less makes step throw IllegalArgumentException.
 */
inline fun <T> List<T>.forEachChunk(chunkSize: Int, crossinline callback: (List<T>) -> Unit)
{
    for (current in 0 until this.size step chunkSize)
        callback.invoke(drop(current).take(chunkSize))
}

fun View.setAnimatedBackground(res: Int)
{
    // A resource that is not an AnimationDrawable fails the cast, and the exception is swallowed,
    // leaving the background set but not animating.
    try
    {
        this.setBackgroundResource(res)
        (this.background as AnimationDrawable).start()
    } catch (e: Exception)
    {
    }

}

fun View.setVisibilityBy(b: Boolean)
{
    // false hides with INVISIBLE, which keeps the layout space, not GONE.
    if (b)
        setVisible()
    else
        setInvisible()
}

fun DialogFragment.`addFragment`(manager: FragmentManager, tag: String)
{
    manager.beginTransaction().add(this, tag).commit()
}

fun Int.makeTowDigit(): String =
    if (this.toString().length == 1)
        "0$this"
    else
        this.toString()

val Long.currentTime: String
    get()
    {
        // The Long is read as epoch milliseconds in the default time zone, giving a 24-hour time
        // like "09 : 05".
        val calendar = Calendar.getInstance()
        calendar.time = Date(this)

        val hour = calendar.get(Calendar.HOUR_OF_DAY).makeTowDigit()
        val minute = calendar.get(Calendar.MINUTE).makeTowDigit()
        return "$hour : $minute"
    }

val String.enDigits: String
    get()
    {
        return replaceDigitsWithLatin(this)
    }

fun replaceDigitsWithLatin(text: String): String
{
    val persianDigits = arrayOf("۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹")
    val arabicDigits = arrayOf("٠", "١", "٢", "٣", "٤", "٥", "٦", "٧", "٨", "٩")
    var englishDigits = text

    // Pass i swaps both the Arabic-Indic and the Persian form of digit i for the Latin i, so "۱۲٣"
    // becomes "123".
    for (i in persianDigits.indices)
    {
        englishDigits = englishDigits.replace(arabicDigits[i], i.toString(), false)
            .replace(persianDigits[i], i.toString(), false)
    }
    return englishDigits
}

val String?.persianDigits: String?
    get() =
    {
        this.replaceDigitsWithPersian()
    }()

private val persianDigitArray = arrayOf("۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹")

fun String?.replaceDigitsWithPersian(): String?
{
    if (this == null) return null
    var result = ""
    for (char in this)
    {
        // Latin digits index persianDigitArray, so "3.5" becomes "۳.۵". The Arabic decimal
        // separator ٫ becomes the Arabic comma ، and every other character is copied.
        if (char in '0'..'9')
        {
            val i = char.toString().toInt()
            result += persianDigitArray[i]
        }
        else if (char== '٫') result += "،"
        else result += char
    }
    return result
}

fun View.setVisible()
{
    this.visibility = View.VISIBLE
}

// The names the program's callers use for the helpers above.

fun String.normalizePhoneNumber(): String = NormalizePhoneNumber()

fun parseLatLngList(vertices: String): List<LatLng> = vertices.neshanLatLngList

fun String?.toPersianDigits(): String? = replaceDigitsWithPersian()

fun toEnglishDigits(text: String): String = replaceDigitsWithLatin(text)

fun Int.formatDistance(): String = meterToText(this)

fun formatTime(time: Long): String = time.currentTime

fun createUrlIntent(url: String): Intent = url.urlIntent

fun dpToPx(value: Int): Int = value.dp

fun View.gone() = setGone()

fun View.visible() = setVisible()
