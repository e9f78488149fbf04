/*
 * Checks, under Robolectric, that a push message carrying a title and a body, handed straight to
 * the messaging service's onMessageReceived, ends as one posted notification with that title and
 * text. The notification must sit on the channel named by the default_notification_channel_id
 * string, and it is read back through the shadow of the system NotificationManager.
 */
package com.brarofen.photo.calbriapps

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.brarofen.photo.calbriapps.utils.fcm.MyFirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {
    @Test
    fun receivedMessagePostsItsNotificationOnTheAppChannel() {
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val message = RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Hello")
            putString("gcm.n.body", "World")
        })
        service.onMessageReceived(message)
        val manager = service.getSystemService(NotificationManager::class.java)
        // single() fails when no notification or more than one was posted, so a duplicate post
        // also fails the test.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("World", posted.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(service.getString(R.string.default_notification_channel_id), posted.channelId)
    }
}
