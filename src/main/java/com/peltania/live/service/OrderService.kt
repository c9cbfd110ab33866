/*
 * Runs as a foreground service kept alive by a persistent notification, and listens to the CIM
 * connection. onCreate registers it for CIM messages, prepares audio and text-to-speech, posts the
 * foreground notification and configures location without starting it. startGetLocation, reached
 * through LocalBinder, begins periodic fixes. Chat messages are stored through DaoSession and
 * forwarded to React Native. Other messages are parsed as MsgData, optionally spoken and vibrated
 * according to the app's voice and vibration flags, and reported as order updates. Every result
 * reaches JS through sendEvent, which drops events while React Native is unavailable.
 */
package com.peltania.live.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.net.NetworkInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.speech.tts.TextToSpeech
import android.util.Log
import androidx.core.app.NotificationCompat
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.peltania.live.MainApplication
import com.peltania.live.R
import com.peltania.live.activity.MainActivity
import com.peltania.live.dao.DaoSession
import com.peltania.live.model.Chat
import com.peltania.live.model.MsgData
import com.peltania.live.utils.AudioPlayer
import com.peltania.live.utils.JacksonUtil
import com.peltania.live.utils.Utils
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.farsunset.cim.sdk.android.CIMEventListener
import com.farsunset.cim.sdk.android.CIMListenerManager
import com.farsunset.cim.sdk.android.CIMPushManager
import com.farsunset.cim.sdk.android.model.Message
import com.farsunset.cim.sdk.android.model.ReplyBody
import com.farsunset.cim.sdk.android.model.SentBody
import io.reactivex.disposables.CompositeDisposable
import java.util.Locale

class OrderService : Service(), CIMEventListener {

    /**
     * In-process clients that bind get the service instance itself, for example to call
     * startGetLocation.
     */
    inner class LocalBinder : Binder() {
        fun getService(): OrderService = this@OrderService
    }

    private val TAG = "NotificationService"

    private val disposables = CompositeDisposable()

    private val CHANNEL_ID = "com.peltania.live"
    private val CHANNEL_NAME = "deen"
    /**
     * Id of the foreground notification; startForeground requires a non-zero value.
     */
    private val GRAY_SERVICE_ID = 1

    private val binder = LocalBinder()
    /**
     * Assigned in initTts during onCreate; onDestroy calls shutdown on it, so onCreate must have
     * run first.
     */
    private lateinit var tts: TextToSpeech
    /**
     * Set only from the asynchronous TTS init callback; until then speak silently ignores text.
     */
    private var isTtsInitialized = false
    /**
     * Only the most recent chat id is remembered, so a duplicate is skipped only when it arrives
     * right after the original.
     */
    private var lastMessageId = ""

    private var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var locationListener: AMapLocationListener? = null

    override fun onCreate() {
        super.onCreate()
        Log.d("订单服务", "启动服务onCreate")
        // Registered with the same manager that CIMPushMessageReceiver notifies, so every pushed
        // message reaches onMessageReceived here.
        CIMListenerManager.registerMessageListener(this)
        AudioPlayer.init()
        initTts()
        // Must run soon after the service is started in the foreground, or the system stops it.
        // The notification built here also creates the shared channel on API 26 and later.
        startForeground(GRAY_SERVICE_ID, getNotification())
        // Location is only configured here; fixes begin when startGetLocation is called.
        initLocation()
    }

    /**
     * 初始化定位客户端和回调
     */
    private fun initLocation() {
        // 1. 初始化客户端
        locationClient = AMapLocationClient(this)

        // 2. 配置定位参数
        locationOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy // 高精度模式
            interval = 5 * 60 * 1000 // 每5分钟定位一次（单位：毫秒）
            isNeedAddress = true // 需要返回地址信息
        }

        // 3. 定位结果回调
        locationListener = AMapLocationListener { location ->
            location?.let {
                // 将定位数据转换为 WritableMap 并发送到 RN
                val locationData = Arguments.createMap().apply {
                    putDouble("latitude", location.latitude) // 纬度
                    putDouble("longitude", location.longitude) // 经度
                    putString("province", location.province)
                    putString("city", location.city)
                    putString("district", location.district)
                    putString("street", location.street)
                    putString("address", location.description)
                }
                // Only non-null results are forwarded; the address fields are filled because
                // isNeedAddress is set.
                sendEvent("onLocation",locationData)
            }
        }

        // 4. 绑定配置到客户端
        locationClient?.apply {
            setLocationOption(locationOption)
            setLocationListener(locationListener)
        }

    }

    /**
     * 开始定位
     */
    fun startGetLocation() {
        // Does nothing when the client was never created; the option set in initLocation makes it
        // repeat every 300000 ms.
        locationClient?.startLocation()
    }

    private fun initTts() {
        // The callback runs later on engine startup; language, rate and pitch are applied only on
        // SUCCESS.
        tts = TextToSpeech(applicationContext) { status ->
            if (status == TextToSpeech.SUCCESS) {
                isTtsInitialized = true
                // 设置语音引擎参数
                tts.language = Locale.SIMPLIFIED_CHINESE
                // A rate of 1.5 speaks 50% faster than normal; pitch 1.0 is the default.
                tts.setSpeechRate(1.5f)
                tts.setPitch(1.0f)
            }
        }
    }

    private fun speak(message: String) {
        if (isTtsInitialized) {
            // QUEUE_FLUSH cuts off any announcement still playing, so only the newest order title
            // is heard.
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, null)
        }
    }
    // 封装事件发送方法
    private fun sendEvent(eventName: String, params: WritableMap) {
        // Null contexts and exceptions both end silently, so events sent before React Native is
        // ready are lost rather than retried.
        try {
            val reactContext = MainApplication.getReactApplicationContext()
            reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName, params)
        } catch (e: Exception) {
            // 处理错误（如RN 未初始化）
        }
    }


    /**
     * Deprecated callback kept only for logging; start handling happens in onStartCommand.
     */
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
        Log.d("订单服务", "启动服务onStart")
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    private fun getNotification(): Notification {

        // Tapping the foreground notification opens MainActivity; FLAG_IMMUTABLE is required when
        // targeting Android 12 and later.
        val pendingIntent: PendingIntent =
            Intent(this, MainActivity::class.java).let { notificationIntent ->
                PendingIntent.getActivity(
                    this, 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            }

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setChannelId(CHANNEL_ID)
            .setContentTitle(getText(R.string.app_name))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentText("服务正在后台运行")
            .setOngoing(true)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setContentIntent(pendingIntent)


        // This channel uses IMPORTANCE_HIGH and the same id as the message notifications, so when
        // it is created first it governs both.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(channel)
            notificationBuilder.setChannelId(CHANNEL_ID)
        }
        return notificationBuilder.build()
    }



    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY makes the system recreate the service after it is killed, calling this with
        // a null intent, which is not read.
        return START_STICKY
    }

    override fun onDestroy() {
        // Teardown order: remove the foreground notification, then dispose pending work, stop
        // listening, close the CIM connection, stop location updates and shut down speech.
        stopForeground(true)
        super.onDestroy()
        Log.d("CIM", "CIM服务停止")
        // 如果有未完成的请求就取消
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        CIMListenerManager.removeMessageListener(this)
        // 自行保证传入正确的context
        CIMPushManager.destroy(this)
        locationClient?.stopLocation()
        locationClient?.onDestroy()
        // Releases the speech engine; isTtsInitialized is not reset, so speak must not run after
        // destroy.
        tts.shutdown()
    }

    override fun getEventDispatchOrder(): Int {
        return 0
    }

    override fun onMessageReceived(message: Message?) {
        if (message==null) {
            return
        }

        // This split by action matches CIMPushMessageReceiver, so stored chats and order alerts
        // line up with what the notification showed.
        if("chat" == message.action){

            val daoSession: DaoSession = (application as MainApplication).daoSession

            // The return inside apply leaves onMessageReceived, so a repeated id is neither
            // inserted nor emitted.
            val chat = Chat().apply {
                // 同一条消息只处理一次
                if(lastMessageId == message.id.toString()){
                    return
                }
                id = message.id.toString()
                title = message.title
                senderId = message.sender
                receiverId = message.receiver
                content = message.content
                extra = message.extra
                format = message.format
                timestamp= message.timestamp
            }
            daoSession.chatDao.insert(chat)
            val params = Arguments.createMap().apply {
                putString("id", message.id.toString())
                putString("title", message.title)
                putString("senderId", message.sender)
                putString("receiverId", message.receiver)
                putString("content", message.content)
                putString("extra", message.extra)
                putString("format", message.format)
                putString("timestamp", message.timestamp.toString())
            }
            sendEvent("onChatReceived",params)
            // Recorded only after the insert and the event, so a message whose insert throws is
            // not marked as seen.
            lastMessageId = message.id.toString()
        }else{

            Log.d("CIM", "收到订单消息:$message")

            // A null result, when the content is not MsgData JSON, skips speech and the order
            // event, though vibration still happens.
            val msg = JacksonUtil.readValue(message.content, MsgData::class.java)
            if(MainApplication.getInstance().voice ){
                if (msg != null && !msg.title.isNullOrBlank()) {
                    speak(msg.title!!)
                }
            }
            if(MainApplication.getInstance().vibration ){
                // Vibrates for 1000 ms on each order message while the vibration flag is on.
                Utils.vibrate(this, 1000)
            }
            if (msg != null) {
                val params = Arguments.createMap().apply {
                    putString("orderNo", msg.orderNo)
                }
                sendEvent("onUpdateOrder",params)
            }
        }



    }

    override fun onReplyReceived(body: ReplyBody?) {
        /// 向服务端发送请求，获得相应时调用
        Log.d("CIM", "向服务端发送请求，获得相应时调用:$body")

    }

    override fun onSendFinished(body: SentBody?) {
        /// 调用CIMPushManager.sendRequest()向服务端发送请求成功时调用
        Log.d("CIM", "调用CIMPushManager.sendRequest()向服务端发送请求成功时:$body")
    }

    override fun onNetworkChanged(info: NetworkInfo?) {
        /// 当手机网络发生变化时调用
        Log.d("CIM", "当手机网络发生变化时调用:$info")
    }

    /**
     * When the SDK did not bind automatically, the current uid is bound here; with no uid the
     * connection stays unbound until a later bind.
     */
    override fun onConnectFinished(hasAutoBind: Boolean) {
        /// 当连接服务器成功时回调
        Log.d("CIM", "当连接服务器成功时回调:$hasAutoBind,"+MainApplication.getInstance().uid)
        val uid = MainApplication.getInstance()?.uid
        if (!hasAutoBind) {
            if (!uid.isNullOrEmpty()) {
                CIMPushManager.bind(this, uid)
            }

        }
    }

    override fun onConnectionClosed() {
        /// 断开服务器连接时调用
        Log.d("CIM", "断开服务器连接")
    }

    override fun onConnectFailed() {
        /// 连接服务器失败
        Log.d("CIM", "连接服务器失败")
    }

}
