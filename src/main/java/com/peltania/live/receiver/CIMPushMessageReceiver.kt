/*
 * Receives CIM push events, first passes each incoming message to the registered CIM listeners and
 * then shows it as a notification. Tapping the notification sends a broadcast to
 * NotificationReceiver that carries the message serialized as JSON and its action. The same
 * notification id and PendingIntent request code are used for every message, so each new message
 * replaces the earlier notification and its tap data.
 */
package com.peltania.live.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.peltania.live.MainApplication
import com.peltania.live.R
import com.peltania.live.model.MsgData
import com.peltania.live.utils.JacksonUtil
import com.farsunset.cim.sdk.android.CIMEventBroadcastReceiver
import com.farsunset.cim.sdk.android.CIMListenerManager
import com.farsunset.cim.sdk.android.model.Message

class CIMPushMessageReceiver : CIMEventBroadcastReceiver() {



    /**
     * Listeners such as OrderService, which registers itself in its onCreate, are given the
     * message before any notification is built.
     */
    override fun onMessageReceived(sdkMessage: Message, intent: Intent?) {
        CIMListenerManager.notifyOnMessageReceived(sdkMessage)

        showMessageNotification(sdkMessage)

    }


    private fun showMessageNotification(message: Message) {
        // Chat messages show their own content, and images show a fixed placeholder label. Any
        // other action is parsed as MsgData JSON and its message field is shown, or the raw content
        // when it does not parse.
        val content: String = if ("chat" == message.action) {
            if("image" == message.format){"[图片]"}else{message.content}
        } else {
            val msg = JacksonUtil.readValue(message.content, MsgData::class.java)
            msg?.message ?: message.content
        }

        val intent = Intent(context, NotificationReceiver::class.java).apply {
            action = "notification_clicked" // 设置自定义 Action
            // 529 matches the id passed to notify below, so NotificationReceiver can cancel
            // exactly this notification from the extra.
            putExtra("notification_id", 529) // 传递通知 ID
            // The whole message travels as JSON; NotificationReceiver forwards this string
            // unchanged to React Native.
            putExtra("message", JacksonUtil.toJSon(message))
            putExtra("action", message.action)
        }
        // Request code 0 is shared by every message, so there is one PendingIntent whose extras
        // get replaced. FLAG_IMMUTABLE is required when targeting Android 12 and later.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE // 使用 FLAG_UPDATE_CURRENT 确保每次都传递最新的数据
        )

        val notificationManager = ContextCompat.getSystemService(
            MainApplication.getInstance(), NotificationManager::class.java
        )

        val notificationBuilder =
            NotificationCompat.Builder(MainApplication.getInstance(), "com.peltania.live")
                .setChannelId("com.peltania.live")
                .setContentTitle(message.title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(content)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(pendingIntent) // 添加点击事件
                .setAutoCancel(true)
        // From API 26 a notification is only shown on a registered channel. The id equals
        // OrderService's CHANNEL_ID, and recreating an existing channel does not change its
        // importance, so whichever side creates it first decides between HIGH and DEFAULT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "com.peltania.live", "deen12live", NotificationManager.IMPORTANCE_DEFAULT
            )
            channel.lockscreenVisibility = android.app.Notification.VISIBILITY_PUBLIC
            notificationManager!!.createNotificationChannel(channel)
            notificationBuilder.setChannelId("com.peltania.live")
        }
        // The fixed id 529 replaces any previous message notification instead of stacking, and
        // differs from the foreground service's id 1.
        notificationManager!!.notify(529, notificationBuilder.build())
    }

}
