/*
 * Builds and posts the app's notifications, all on the single channel named by CHANNEL_ID. On
 * Android O and above, createNotificationChannel has to run before anything is posted, because the
 * system drops notifications whose channel does not exist. getStationEtaNotification only builds
 * an ongoing notification and leaves posting to its caller. notify builds and posts in one step
 * and returns the id it used. clearNotification and clearAll cancel by that id or cancel
 * everything.
 */
package com.zenravik.tehranbus.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import com.zenravik.tehranbus.common.androidservice.WatchEtaService
import com.zenravik.tehranbus.common.utils.getUniqueInt
import app.extension.replaceDigitsWithPersian
import com.zenravik.tehranbus.splash.SplashActivity
import com.neda.buseta.R

class AppNotificationManager {
    companion object {

        /**
         * Default id for notify. Because notify cancels the given id and reposts under it,
         * repeated calls that keep the default replace one another instead of stacking.
         */
        const val NEW_MEESSAGE_NOTIFICATION_ID = 1001
        /**
         * Serves as the request code of the cancel action's PendingIntent that starts
         * WatchEtaService.
         */
        const val ETA_NOTIFICATION_ID = 10005
        const val CHAT_SERVICE_NOTIFICATION_ID = 66
        const val SYNC_SERVICE_NOTIFICATION_ID = 67
        /**
         * Shared by the channel registered in createNotificationChannel and by
         * getStationEtaNotification. notify repeats the same text as a literal, so a rename here
         * must change that literal as well.
         */
        const val CHANNEL_ID = "PUBLIC_TRANSPORT_CHANNEL_ID"

        /**
         * Returns an unposted, ongoing notification whose title and text have their digits
         * converted by replaceDigitsWithPersian. Its one action starts WatchEtaService with a
         * plain Intent. The sound, vibration and priority set on the builder take effect only
         * below Android O; from O onward the channel's settings decide them.
         */
        fun getStationEtaNotification(
            context: Context,
            title: String,
            text: String
        ): Notification {

            val intent = Intent(context, SplashActivity::class.java).setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            )

// Create a notification compat builder
            val builder =
                NotificationCompat.Builder(
                    context,
                    CHANNEL_ID
                )
                    .setOngoing(true)
                    .setContentTitle(title.replaceDigitsWithPersian()) // Title for notification
                    .setContentText(text.replaceDigitsWithPersian()) // Message for notification.
                    .setSmallIcon(getNotificationIcon()) // required add icon else notification would not fire.
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_SERVICE)

                    .setSound(
                        Uri.parse(
                            ContentResolver.SCHEME_ANDROID_RESOURCE + "://${context.packageName}/${R.raw.notification_sound}"
                        )
                    )
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .addAction(
                        android.R.drawable.ic_media_pause,
                        "انصراف",
                        PendingIntent.getService(
                            context,
                            ETA_NOTIFICATION_ID, // <- id
                            Intent(
                                context,
                                WatchEtaService::class.java
                            ), // <-  data
                            PendingIntent.FLAG_IMMUTABLE
                        )
                    )
            return builder.build()

        }


        /**
         * Below Android O this does nothing. Once a channel exists, the system keeps its sound,
         * importance and vibration, so edits to those values here never reach devices that already
         * created the channel.
         */
        fun createNotificationChannel(context: Context) {

            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channelName = context.getString(R.string.app_name)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(CHANNEL_ID, channelName, importance)


                // USAGE_ALARM makes the channel sound play as an alarm, so it follows the alarm
                // volume rather than the notification volume.
                val att = AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build()

                mChannel.setSound(
                    Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://${context.packageName}/${R.raw.notification_sound}"),
                    att
                );
                mChannel.lockscreenVisibility =
                    NotificationCompat.VISIBILITY_PUBLIC
                mChannel.enableVibration(true)
                notificationManager.createNotificationChannel(mChannel)
            }


        }


        /**
         * From Lollipop onward the system draws small icons as a white silhouette of their alpha
         * channel, so the black-and-white launcher icon is used there and the full-colour one on
         * older versions.
         */
        private fun getNotificationIcon(): Int {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    R.drawable.launcher_bw
                }
                else -> {
                    R.drawable.launcher
                }
            }
        }


        /**
         * Posts a notification and returns the id it was posted under. For example, passing
         * notificationId = null skips the initial cancel and posts under a fresh getUniqueInt()
         * value, which the caller must keep to call clearNotification later. With the default of
         * 1001, each call replaces the earlier notification.
         */
        fun notify(
            context: Context,
            title: String,
            message: String = "",
            notificationId: Int? = NEW_MEESSAGE_NOTIFICATION_ID,
            resultActivityIntent: Intent? = null,
            parentActivity: Class<*>? = null,
            showProgress: Boolean = false,
            multiLineData: Array<String>? = null,
            buttonText: String? = null,
            @DrawableRes buttonImageResId: Int? = null,
            buttonClickIntent: Intent? = null,
            @RawRes soundResId: Int? = null
        ): Int {

            //clear notification only if notificationId param was given (an old id)
            notificationId?.let { clearNotification(context, notificationId) }

            //notification builder
            val builder = NotificationCompat.Builder(context, "PUBLIC_TRANSPORT_CHANNEL_ID")
                .setSmallIcon(getNotificationIcon())
                .setContentTitle(title)
                .setContentText(message)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)

            // The same id also serves as the request code of every PendingIntent below, so a later
            // notify with that id updates those intents' extras through FLAG_UPDATE_CURRENT.
            val notifId = notificationId ?: getUniqueInt()

            //result which happens after clicking result intent
            resultActivityIntent?.let { resultIntent ->
                val resultPendingIntent: PendingIntent
                // The back-stack path uses the same id as its request code.
                if (parentActivity != null) {
                    //if parent activity given
                    val stackBuilder = TaskStackBuilder.create(context)
                    // Adds the parent chain declared in the manifest for parentActivity, so Back
                    // from the opened screen goes to its parent instead of leaving the app.
                    stackBuilder.addParentStack(parentActivity)
                    stackBuilder.addNextIntent(resultIntent)
                    resultPendingIntent =
                        stackBuilder.getPendingIntent(notifId, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)!!
                } else {
                    // Without a parent activity, the click only opens resultIntent and builds no
                    // back stack.
                    resultPendingIntent = PendingIntent.getActivity(
                        context,
                        notifId,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                }
                builder.setContentIntent(resultPendingIntent)
            }

            //multi line content
            multiLineData?.let {
                // An empty array leaves the plain single-line content and sets no inbox style.
                if (multiLineData.isNotEmpty()) {
                    val inboxStyle = NotificationCompat.InboxStyle()
                    inboxStyle.setBigContentTitle(title)
                    multiLineData.forEach { inboxStyle.addLine(it) }
                    builder.setStyle(inboxStyle)
                }
            }

            builder.setAutoCancel(true)

            //button action
            buttonText?.let {
                // Supplying buttonText also requires buttonImageResId; if it is null the !!
                // throws.
                builder.addAction(
                    buttonImageResId!!,
                    buttonText,
                    PendingIntent.getActivity(context, notifId, buttonClickIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                )
            }

            //progress bar
            if (showProgress) {
                // With max and progress both 0, true shows an indeterminate bar.
                builder.setProgress(0, 0, true)
            } else {
                // Zero values with false remove any progress bar, including one shown by an
                // earlier post under the same id.
                builder.setProgress(0, 0, false)
            }


            val notificationManager = NotificationManagerCompat.from(context)
            // Posting under an id that is already showing replaces that notification; with
            // setOnlyAlertOnce, the replacement does not sound again.
            notificationManager.notify(notifId, builder.build())
            return notifId
        }

        fun clearNotification(context: Context, notificationId: Int) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Has no effect if nothing is showing under notificationId.
            mNotificationManager.cancel(notificationId)
        }

        fun clearAll(context: Context) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels every notification this app has posted, including any ETA notification built
            // above.
            mNotificationManager.cancelAll()
        }
    }
}
