/*
 * Handles taps on the message notification. If MainActivity is not the top activity it is
 * launched, the notification is cancelled by the id carried in the intent, and the message JSON is
 * emitted to React Native as a "NotificationClicked" device event. The event is only delivered
 * when React Native already has a current context.
 */
package com.peltania.live.receiver

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.peltania.live.MainApplication
import com.peltania.live.activity.MainActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class NotificationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent!!.action == "notification_clicked") {
            // Only the top task is inspected, so MainActivity is started whenever some other
            // activity is in front. NEW_TASK is needed because a receiver's context is not an
            // activity.
            if (context != null && !isMainActivityRunning(context)) {
                val mainActivityIntent = Intent(context, MainActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context?.startActivity(mainActivityIntent)
            }
            // 关闭通知
            val notificationId = intent.getIntExtra("notification_id", 0)
            context?.let { NotificationManagerCompat.from(it).cancel(notificationId) }
            // 通过 RN 的 DeviceEventEmitter 发送回调参数
            val params = intent.getStringExtra("message") ?: ""
            val eventData: WritableMap = Arguments.createMap().apply {
                putString("message", params)
            }

            // 获取 MainApplication 中的 ReactInstanceManager 并发送事件
            val reactInstanceManager = MainApplication.getInstance()
                .reactNativeHost.reactInstanceManager
            // When React Native has no current context yet, for example right after the launch
            // above, the chain stops at null and the event is dropped, not queued.
            reactInstanceManager?.currentReactContext
                ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit("NotificationClicked", eventData)
        }
    }
    // 工具方法：判断主界面是否正在运行
    private fun isMainActivityRunning(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // On recent Android versions this returns only the app's own tasks, which is enough
        // because only MainActivity's class name is compared.
        val tasks = activityManager.getRunningTasks(1)
        if (!tasks.isNullOrEmpty()) {
            val topActivity = tasks[0].topActivity
            return topActivity?.className == MainActivity::class.java.name
        }
        // An empty or null task list counts as not running, so the caller starts MainActivity.
        return false
    }
}
