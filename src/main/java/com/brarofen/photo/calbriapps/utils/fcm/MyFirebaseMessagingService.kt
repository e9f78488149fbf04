package com.brarofen.photo.calbriapps.utils.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import com.brarofen.photo.calbriapps.MainActivity
import androidx.core.app.NotificationCompat
import com.brarofen.photo.calbriapps.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Intent for the activity you want to start
        val resultIntent = Intent(this, MainActivity::class.java)

        // Now create the Pending Intent
        val pendingIntent = PendingIntent.getActivity(this, 100, resultIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // Notification sound
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Create the notification
        // The channel id is the one the channel below is created with.
        val notificationBuilder = NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id)) //declare context and channel id
        notificationBuilder.setSmallIcon(R.drawable.ic_baseline_notifications_24)
        // RemoteMessage.notification is null for data-only messages, so title and body may be null
        // here.
        notificationBuilder.setContentTitle(remoteMessage.notification?.title)
        notificationBuilder.setContentText(remoteMessage.notification?.body)
        notificationBuilder.setAutoCancel(true) //clear notification after click
        // Default sound with notification audio attributes.
        notificationBuilder.setSound(defaultSound)
        notificationBuilder.setContentIntent(pendingIntent)

        // Create the Notification Manager
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Check for Android version being 8.0 or newer and then build a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and newer, a notification posted to a channel that doesn't exist is
            // not shown, so the channel is created before notify.
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    getString(R.string.default_notification_channel_id),
                    getString(R.string.notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // The fixed id 100 means each new message replaces the previous notification instead of
        // stacking.
        notificationManager.notify(100, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is only logged here.
        Log.d("MyFirebaseMessagingService", "onNewToken: $token")
    }
}
