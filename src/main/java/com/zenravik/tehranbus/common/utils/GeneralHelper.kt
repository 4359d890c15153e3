/*
 * Top-level Android helpers for device IDs, keyboard control, intents for settings, web pages, APK
 * install and dialing, delayed main-thread callbacks and AlertDialogs. The ShowDialog overloads
 * chain down to the ten-argument version, with null for unused buttons and cancelable true by
 * default. The ID helpers build strings from build properties, random UUIDs or the clock.
 */
package com.zenravik.tehranbus.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import com.neda.buseta.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Ignores context, so the result depends only on the build properties and serial read in
 * getUniquePsuedoID.
 */
fun getUniqueID(context: Context): String {
    return getUniquePsuedoID()
}

/**
 * Returns null when no package with that name is installed.
 */
fun getPlayServicesVersionName(context: Context): String? {
    try {
        val info = context.packageManager
                .getPackageInfo("com.google.android.gms", 0)

        return info.versionName

    } catch (nnfex: PackageManager.NameNotFoundException) {
        return null
    }

}

fun hideSoftKeypad(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view = activity.currentFocus
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
        view = View(activity)
    }
    imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
}

fun hideSoftKeypad(view: View) {
    // Exceptions are caught and dropped, so this call never throws.
    try {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.RESULT_UNCHANGED_SHOWN)
    } catch (e: Exception) {
    }

}

fun showSoftKeypad(activity: Activity) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    //Find the currently focused view, so we can grab the correct window token from it.
    var view = activity.currentFocus
    //If no view currently has focus, create a new one, just so we can grab a window token from it
    if (view == null) {
        view = View(activity)
    }
    // SHOW_IMPLICIT asks for the keyboard without forcing it, so the input method may decline.
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun showSoftKeypad(activity: Activity, view: View) {
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an Application.
 */
fun openNetworkSettings(context: Context) {
    val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

/**
 * String plus Int appends digits, so each Build field adds one digit, its length mod 10. With
 * BOARD length 7 and BRAND length 6 the prefix starts "3576". The prefix hash fills the UUID's
 * high 64 bits and the serial hash fills the low 64 bits.
 */
@SuppressLint("HardwareIds")
private fun getUniquePsuedoID(): String {
    // Builds an ID from the device build properties and the serial number,
    // falling back to a fixed value when the serial can't be read.
    var m_szDevIDShort = "35" +
            Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
            Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10

    // The serial is read by reflection, as android.os.Build.SERIAL may be missing
    var serial: String? = null
    try {
        // Reading the field by reflection means a missing field or a null value throws and is
        // handled in the catch.
        serial = Build::class.java.getField("SERIAL").get(null).toString()

        // This is the normal return; the code below runs only after an exception.
        return UUID(m_szDevIDShort.hashCode().toLong(), serial!!.hashCode().toLong()).toString()
    } catch (e: Exception) {
        // With this fixed word, devices whose serial can't be read differ only by their
        // build-property digits.
        serial = "Serial"
    }

    return UUID(m_szDevIDShort.hashCode().toLong(), serial!!.hashCode().toLong()).toString()
}

fun generateUniqString(): String {
    // The UUID without dashes gives 32 hex characters, followed by the epoch time in milliseconds,
    // so the result is typically 45 characters.
    return UUID.randomUUID().toString().replace("-", "") + Date().time
}

fun createWebIntent(webAddress: String): Intent {
    return createWebIntent(webAddress, Intent.ACTION_VIEW)

}

fun createWebIntent(webAddress: String, action: String): Intent {
    // The chooser has a fixed title and makes the user pick an app each time, rather than opening
    // a default handler.
    return Intent.createChooser(Intent(action, Uri.parse(webAddress)),
            "مشاهده ...")

}

fun openApk(context: Context, apkFile: File) {
    val intent = Intent(Intent.ACTION_VIEW)
    val apkFileUri = Uri.fromFile(apkFile)
    // This MIME type routes the file to the system package installer.
    intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive")
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context.startActivity(intent)
}

fun startInstalledAppDetailsActivity(context: Activity?) {
    // A null activity makes this a no-op.
    if (context == null) {
        return
    }

    val intent = Intent()
    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
    intent.addCategory(Intent.CATEGORY_DEFAULT)
    // The package: scheme selects this app's own details page.
    intent.data = Uri.parse("package:" + context.packageName)
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    // These flags keep the settings screen out of the back stack and the recents list.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
    context.startActivity(intent)
}

fun delay(millis: Long = 100, afterDelay: () -> Unit = {}) {
    // Emits once after millis ms; observeOn makes afterDelay run on the main thread, so it may
    // touch views.
    Observable.timer(millis, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { afterDelay() }
}


fun call(context: Context, number: String) {
    val number = "tel:" + number.trim()
    // ACTION_VIEW with a tel: Uri opens the dialer with the number filled in rather than placing
    // the call.
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(number)
    context.startActivity(intent)
}


fun Activity.ShowAreYouShureDialog(title: String, message: String, positiveListener: () -> Unit) {
    // The "no" listener is empty, so that button only dismisses the dialog.
    ShowDialog(this, title, message,
            getString(R.string.yes), DialogInterface.OnClickListener { _, _ -> positiveListener() },
            getString(R.string.no), DialogInterface.OnClickListener { dialog, which -> })
}

fun Fragment.ShowAreYouShureDialog(title: String, message: String, positiveListener: () -> Unit) {
    // activity!! throws if the fragment is not attached, so call this only while it is attached.
    ShowDialog(activity!!, title, message,
            getString(R.string.yes), DialogInterface.OnClickListener { _, _ -> positiveListener() },
            getString(R.string.no), DialogInterface.OnClickListener { dialog, which -> })
}

/**
 * With no listeners, the resulting dialog shows a single neutral OK button.
 */
fun ShowDialog(context: Context, title: String, message: String) = ShowDialog(context, title, message, null, null, null, null)

fun ShowDialog(context: Context, title: String, message: String, positiveText: String?, positiveClick: DialogInterface.OnClickListener?, negativeText: String?, negativeClick: DialogInterface.OnClickListener?) = ShowDialog(context, title, message, positiveText, positiveClick, negativeText, negativeClick, true)


fun ShowDialog(context: Context, title: String, message: String, positiveText: String?, positiveClick: DialogInterface.OnClickListener?,
               negativeText: String?, negativeClick: DialogInterface.OnClickListener?, isCancelable: Boolean) =
        ShowDialog(context, title, message, positiveText, positiveClick, negativeText, negativeClick, null, null, isCancelable)


fun ShowDialog(context: Context, title: String, message: String, positiveText: String?, positiveClick: DialogInterface.OnClickListener?,
               negativeText: String?, negativeClick: DialogInterface.OnClickListener?, neutralText: String?, neutralClick: DialogInterface.OnClickListener?, isCancelable: Boolean) {

    Timber.w("ShowDialog message:$message")
    val builder = AlertDialog.Builder(context);
    builder.setMessage(message)
            .setTitle(title)
            .setCancelable(isCancelable)

    // The positive slot depends on positiveClick, not positiveText: without a listener, the
    // positive button is left out and a neutral OK is shown instead.
    if (positiveClick == null)
        builder.setNeutralButton(R.string.ok, null)
    else
        builder.setPositiveButton(positiveText, positiveClick)

    if (negativeClick != null)
        builder.setNegativeButton(negativeText, negativeClick)

    // A neutral listener replaces the OK button set above, because a dialog has only one neutral
    // slot.
    if (neutralClick != null)
        builder.setNeutralButton(neutralText, neutralClick)

    builder.create()
    if (context is Activity && context.isFinishing) {
        // if this activity is already getting finished, we should do nothing.
        return
    }
    builder.show()
}

/**
 * toInt keeps the low 32 bits of the milliseconds, so values can be negative and repeat about
 * every 49.7 days (2^32 ms).
 */
fun getUniqueInt(): Int = Date().time.toInt()

/**
 * True when accessibility is turned on in the system.
 */
fun isAccessibilityEnable(context: Context): Boolean = (context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager).isEnabled
