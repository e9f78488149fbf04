package com.brarofen.photo.calbriapps.utils.fcm

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.util.Log

import channels.OnboardingBinding

import com.brarofen.photo.calbriapps.MainActivity
import com.brarofen.photo.calbriapps.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import notifications.AudioAttributesHelper
import notifications.NotificationBuilder

class MyFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Intent for the activity you want to start
        val resultIntent = Intent(this, MainActivity::class.java)

        // Now create the Pending Intent
        val pIntent = PendingIntent.getActivity(this, 100, resultIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)

        // Notification sound
        val defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        // Create the notification
        val mNotifyBuilder = NotificationBuilder(this, "newID") //declare context and channel id
        mNotifyBuilder.notification.icon = R.drawable.ic_baseline_notifications_24
        // RemoteMessage.notification is null for data-only messages, so title and body may be null
        // here.
        mNotifyBuilder.contentTitle = NotificationBuilder.limitLength(remoteMessage.notification?.title)
        mNotifyBuilder.contentText = NotificationBuilder.limitLength(remoteMessage.notification?.body)
        mNotifyBuilder.setAutoCancel(true) //clear notification after click
        val notification = mNotifyBuilder.notification
        notification.sound = defaultSound
        notification.audioStreamType = Notification.STREAM_DEFAULT
        notification.audioAttributes = AudioAttributesHelper.build(
            AudioAttributesHelper.setUsage(
                AudioAttributesHelper.setContentType(
                    AudioAttributesHelper.newBuilder(),
                    AudioAttributes.CONTENT_TYPE_SONIFICATION
                ),
                AudioAttributes.USAGE_NOTIFICATION
            )
        )
        mNotifyBuilder.contentIntent = pIntent

        // Create the Notification Manager
        val mNM = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        // Check for Android version being 8.0 or newer and then build a notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8.0 and newer, a notification posted to a channel that doesn't exist is
            // not shown, so the channel is created before notify.
            OnboardingBinding.prepare()
            mNM.createNotificationChannel(OnboardingBinding.createChannel(getString(R.string.default_notification_channel_id)))
        }
        // The fixed id 100 means each new message replaces the previous notification instead of
        // stacking.
        mNM.notify(100, mNotifyBuilder.build())
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is only logged here.
        Log.d("MyFirebaseMessagingService", "onNewToken: $token")
    }
}
