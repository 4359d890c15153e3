/*
 * Stateless Android helpers for store and Play services checks, browser and navigation intents,
 * the soft keyboard, accessibility status and a device identifier built from Build fields.
 * isStoreAvailable needs both isGooglePlayServicesOk and isPlayStoreInstalled, and the latter
 * scans installed packages through isPackageInstalled.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import com.google.android.gms.common.GoogleApiAvailability
import java.util.Date
import java.util.UUID

object AppUtils
{
    fun isStoreAvailable(context: Context): Boolean
    {
        return isGooglePlayServicesOk(context) && isPlayStoreInstalled(context)
    }

    @JvmStatic
    fun createBrowseIntent(webAddress: String): Intent
    {
        // The literal action string equals Intent.ACTION_VIEW.
        return createChooserIntent(webAddress, "android.intent.action.VIEW")
    }

    /**
     * Helper method to create an intent with the given action and URL but *without*
     * explicitly specifying a component name. This allows the user to choose their
     * preferred browser on their device.
     */
    fun createChooserIntent(webAddress: String, action: String): Intent
    {
        val browseIntent = Intent(action, Uri.parse(webAddress))
        return Intent.createChooser(browseIntent, "مشاهده ...")
    }

    @JvmStatic
    fun getGmsVersionName(context: Context): String?
    {
        try
        {
            // Returns null when the Play services package is not installed.
            val packageInfo = context.packageManager.getPackageInfo("com.google.android.gms", 0)
            return packageInfo.versionName
        } catch (ex: PackageManager.NameNotFoundException)
        {
            return null
        }

    }

    @JvmStatic
    fun getDeviceId(context: Context): String? = buildDeviceId()

    fun getCurrentTimeInt(): Int
    {
        val time = Date()
        // Epoch milliseconds cut to Int keep only the low 32 bits, so the result wraps and may be
        // negative.
        return time.time.toInt()
    }

    private fun buildDeviceId(): String?
    {
        // Six digits follow "35", each the last digit of a Build field's length, so a 12-character
        // BOARD adds 2. The hash of this string fills the UUID's high bits.
        val dev =
            "35" +
                    Build.BOARD.length % 10 +
                    Build.BRAND.length % 10 +
                    Build.DEVICE.length % 10 +
                    Build.MANUFACTURER.length % 10 +
                    Build.MODEL.length % 10 +
                    Build.PRODUCT.length % 10
        var serial: String
        try
        {
            // Build.SERIAL is read by reflection, so a missing field or any other failure in the
            // lookup falls into the catch.
            serial = Build::class.java.getField("SERIAL").get(null).toString()
            return UUID(
                dev.hashCode().toLong(), serial.hashCode().toLong()
            ).toString()
        } catch (e: Exception)
        {
            // Fixed low bits when the serial can't be read
            return UUID(dev.hashCode().toLong(), -1821971948L).toString()
        }

    }

    fun isGooglePlayServicesOk(context: Context): Boolean
    {
        // Only those three codes count as unavailable; success and any other result code pass.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context).let {
            // 2: update required, 1: missing, 3: disabled
            it != 2 &&
                    it != 1 &&
                    it != 3
        }
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity)
    {
        val inputManager = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        val currentFocusedView = activity.currentFocus
        // Without a focused view, a fresh unattached View supplies the token, which is null
        // because it has no window.
        inputManager.hideSoftInputFromWindow(
            (currentFocusedView ?: View(activity)).windowToken, 0
        )
    }

    fun hideKeyboardFromView(view: View)
    {
        // Any failure, including a missing input method service, is swallowed.
        try
        {
            val inputManager = view.context.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager?
            inputManager!!.hideSoftInputFromWindow(view.windowToken, 0)
        } catch (e: Exception)
        {
        }

    }

    @JvmStatic
    fun isAccessibilityEnabled(context: Context): Boolean
    {
        val manager = context
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled()
    }

    fun isPlayStoreInstalled(context: Context): Boolean
    {
        return isPackageInstalled(context, "com.android.vending")
    }

    fun isPackageInstalled(context: Context, targetPackage: String): Boolean
    {
        val packageManager = context.packageManager
        // Linear scan with flags 0; on Android 11 and later, package visibility rules may hide the
        // target and give false.
        val applications = packageManager.getInstalledApplications(0)
        for (applicationInfo in applications)
        {
            if (applicationInfo.packageName == targetPackage)
            {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun openNavigation(context: Context, lat: Double, lng: Double)
    {
        try
        {
            // mode=w asks Google Maps for walking directions, and any failure to start it, such as
            // no app handling the URI, is swallowed.
            val gmmIntentUri = Uri.parse("google.navigation:q=$lat,$lng&mode=w")
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            context.startActivity(mapIntent)
        } catch (e: Exception)
        {
        }

    }

    fun showKeyboard(activity: Activity, view: View)
    {
        val inputManager = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        // SHOW_IMPLICIT marks the request as not coming directly from the user, so the system may
        // decline it.
        inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
