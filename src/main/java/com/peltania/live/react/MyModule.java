/*
 * Bridges React Native JavaScript to native app state, the push connection, an order service and a
 * local chat store. JavaScript sends a map whose type field picks an action in handleMessage.
 * Settings go to the MainApplication singleton, push connect and bind calls go to CIMPushManager,
 * and chat actions run greenDAO queries on the Chat table through the application's DaoSession.
 * The location flow spans several calls: startGetLocation requests permissions and binds
 * OrderService, the connection callback stores the service and starts location, and logout later
 * unbinds it through the same serviceConnection. Query results reach JavaScript as JSON strings
 * built with JacksonUtil.
 */
package com.peltania.live.react;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.peltania.live.MainApplication;
import com.peltania.live.dao.ChatDao;
import com.peltania.live.dao.DaoSession;
import com.peltania.live.model.Chat;
import com.peltania.live.service.OrderService;
import com.peltania.live.utils.JacksonUtil;
import com.peltania.live.utils.NotificationsUtils;
import com.peltania.live.utils.PermissionInterceptor;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;

public class MyModule extends ReactContextBaseJavaModule {

    ReactApplicationContext mContext;
    private final String TAG = "MyModule";

    public MyModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks this module up by this name, so changing it breaks those lookups.
        return "MyModule";
    }
    @ReactMethod
    public void handleMessage(ReadableMap map, Promise promise) {
        try {
            // A map without a type returns here, before the switch, so its promise is neither
            // resolved nor rejected.
            if(!map.hasKey("type")){
                return;
            }
            // Only the query cases resolve the promise. The other cases leave it unsettled unless an
            // exception rejects it.
            switch (map.getString("type")) {
                case "login":

                    // The token and uid are stored on the application first, so they are kept even
                    // when the push bind below is skipped because the connection is not up yet.
                    String token = map.getString("token");

                    String uid = map.getString("uid");
                    MainApplication.getInstance().setToken(token);
                    MainApplication.getInstance().setUid(uid);

                    if(CIMPushManager.isConnected(MainApplication.getInstance())){

                        //绑定当前登录用户的账号
                        CIMPushManager.bind(MainApplication.getInstance(), uid);
                    }else {
                        Log.d("CIM","服务器还没有连接成功，无法绑定账号");
                    }
                    // 登录后启动订单服务
                    try {
                        // API 26 and above use startForegroundService, and older levels use
                        // startService. A failure here rejects the promise, and the case then
                        // still breaks normally.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            getCurrentActivity().startForegroundService(new Intent(getCurrentActivity(), OrderService.class));
                        } else {
                            getCurrentActivity().startService(new Intent(getCurrentActivity(), OrderService.class));
                        }
                    } catch (Exception e) {
                        promise.reject(e);
                    }
                    break;
                case "setVoice":
                     boolean voiceEnabled = map.getBoolean("voiceEnabled");
                     MainApplication.getInstance().setVoice(voiceEnabled);
                    break;
                case "setVibration":
                    boolean vibrationEnabled = map.getBoolean("vibrationEnabled");
                    MainApplication.getInstance().setVibration(vibrationEnabled);
                    break;
                case "setUrl":
                    String url = map.getString("url");
                    MainApplication.getInstance().setUrl(url);
                    break;
                case "connectCIM":
                    connectCIM(map);
                    break;
                case "logout":
                    MainApplication.getInstance().setToken(null);
                    MainApplication.getInstance().setUid(null);
                    // Logout releases the binding made by startGetLocation, so stopping the order
                    // service ends it.
                    if (orderService != null) {
                        orderService = null;
                        getCurrentActivity().unbindService(serviceConnection);
                    }
                    getCurrentActivity().stopService(new Intent(getCurrentActivity(), OrderService.class));
                    // After the push connection stops, connectCIM reopens it with this same map's
                    // ip and port, so a logout map needs those keys as well.
                    CIMPushManager.stop(MainApplication.getInstance());
                    connectCIM(map);
                    break;
                case "mockSend":
                    map.getInt("orderType");
                    break;
                case "check_notice_enabled":
                    // Resolves with a boolean, unlike the chat queries below, which resolve with
                    // strings.
                    promise.resolve(NotificationsUtils.isNotificationEnabled(getCurrentActivity()));
                    break;
                case "set_notice_enabled":
                    goToSet();
                    break;
                case "check_sys_permission":
                    //应用 续航保障 相关权限
                    checkSysPermission();
                    break;
                case "setMessageRead":
                    String targetId = map.getString("targetId");
                    String currentUserId = map.getString("currentUserId");
                    updateChatRead(currentUserId, targetId);
                    break;
                case "getHistoryMessages":
                    // targetId and currentUserId reuse the variables declared in the
                    // setMessageRead case, because every case shares one switch scope.
                    targetId = map.getString("targetId");
                    currentUserId = map.getString("currentUserId");
                    List<Chat> chats = getHistoryMessages(currentUserId, targetId);
                    String chatJson = JacksonUtil.toJSon(chats);
                    promise.resolve(chatJson);
                    break;
                case "getEarlyMessages":
                    targetId = map.getString("targetId");
                    currentUserId = map.getString("currentUserId");
                    String messageId = map.getString("messageId");
                    List<Chat> earlyMessages = getEarlyMessages(currentUserId, targetId,messageId);
                    String earlyJson = JacksonUtil.toJSon(earlyMessages);
                    promise.resolve(earlyJson);
                    break;
                case "getUnreadMessagesCount":
                    currentUserId = map.getString("currentUserId");
                    int count = getUnreadMessagesCount(currentUserId);
                    // The count is sent as a string, so JavaScript must parse it.
                    promise.resolve(String.valueOf(count));
                    break;
                case "insertMessage":
                    String message = map.getString("message");
                    // The message arrives as a JSON string, and JacksonUtil maps it onto a Chat
                    // before the insert.
                    Chat chat = JacksonUtil.readValue(message, Chat.class);
                    insertMessage(chat);
                    break;
                case "clearMessages":
                    clearMessages();
                    break;
                case "deleteSession":
                    currentUserId = map.getString("currentUserId");
                    targetId = map.getString("targetId");

                    deleteSession(currentUserId,targetId);
                    break;
                case "getSessionList":
                    currentUserId = map.getString("currentUserId");
                    List<Chat> sessionList = getSessionList(currentUserId);
                    String sessionJson = JacksonUtil.toJSon(sessionList);
                    promise.resolve(sessionJson);
                    break;
                case "startGetLocation":
                    // This only starts the permission request. Binding the service and starting
                    // location happen later, in the permission callback and serviceConnection.
                    checkLocationPermission();
            }
        } catch (Exception e) {
            // Any exception thrown by a case, such as a failing DAO call or JSON conversion, is
            // logged here and rejects the promise.
            e.printStackTrace();
            promise.reject(e);
        }
    }
    /**
     * Set by onServiceConnected and cleared by logout. Logout treats a non-null value as meaning
     * the service is still bound.
     */
    OrderService orderService;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the binder handed back by OrderService to be its LocalBinder.
            OrderService.LocalBinder binder = (OrderService.LocalBinder) service;
            orderService = binder.getService();
            if(orderService != null){
                orderService.startGetLocation();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    /**
     * Loads every message between the two users in either direction, then deletes the rows one by
     * one through the DAO. An empty match deletes nothing.
     */
    private void deleteSession(String currentUserId, String targetId) {
        DaoSession daoSession = MainApplication.getInstance().getDaoSession();
        QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
        qb.where(qb.or(qb.and(ChatDao.Properties.SenderId.eq(currentUserId), ChatDao.Properties.ReceiverId.eq(targetId)),
                qb.and(ChatDao.Properties.SenderId.eq(targetId), ChatDao.Properties.ReceiverId.eq(currentUserId))));

        List<Chat> chatList = qb.list();

        for (Chat chat : chatList) {
            daoSession.getChatDao().delete(chat);
        }
    }
    /**
     * Builds one session entry per conversation partner. Rows involving the user come newest
     * first, so the first row seen for a partner is that conversation's latest message. Example
     * with current user u1: rows u1→u2 at 30, u2→u1 at 20 and u3→u1 at 10 give key u2 from the row
     * at 30 and key u3 from the row at 10. The row at 20 is skipped.
     */
    private List<Chat> getSessionList(String currentUserId) {
        DaoSession daoSession = MainApplication.getInstance().getDaoSession();
        QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
        qb.whereOr(ChatDao.Properties.ReceiverId.eq(currentUserId),
                ChatDao.Properties.SenderId.eq(currentUserId));

        qb.orderDesc(ChatDao.Properties.Timestamp);


        List<Chat> chats = qb.list();

        Map<String, Chat> uniqueChatMap = new HashMap<>();

        for (Chat chat : chats) {
            String senderId = chat.getSenderId();
            String receiverId = chat.getReceiverId();

            // The key is always the other party: the receiver when the user sent the row,
            // otherwise the sender.
            String key = currentUserId.equals(senderId) ? receiverId : senderId;

            if (!uniqueChatMap.containsKey(key)) {
                // 如果是自己发送的消息，extra字段取对方最近一条消息的extra

                if (currentUserId.equals(senderId)) {
                    // When the latest row was sent by the user, its extra is replaced by the
                    // partner's newest message to the user. In the example, the u1→u2 row at 30
                    // takes the extra of the u2→u1 row at 20. If there is no such message, the row
                    // keeps its own extra.
                    QueryBuilder<Chat> newQb = daoSession.getChatDao().queryBuilder();
                    newQb.where(newQb.and(ChatDao.Properties.SenderId.eq(receiverId),
                            ChatDao.Properties.ReceiverId.eq(currentUserId)));
                    newQb.orderDesc(ChatDao.Properties.Timestamp);
                    newQb.limit(1);
                    List<Chat> targetRecords = newQb.list();
                    if (!targetRecords.isEmpty()) {
                        chat.setExtra(targetRecords.get(0).getExtra());
                    }
                }


                uniqueChatMap.put(key, chat);
            }
        }

        //统计未读
        for(String targetUserId : uniqueChatMap.keySet()){
            // The unread count covers IsRead 0 rows in both directions of the conversation. It
            // therefore differs from getUnreadMessagesCount, which counts only rows received by
            // the user.
            QueryBuilder<Chat> newQb = daoSession.getChatDao().queryBuilder();
            newQb.where(
                    newQb.or(
                            newQb.and(ChatDao.Properties.SenderId.eq(targetUserId),
                                    ChatDao.Properties.ReceiverId.eq(currentUserId)),
                            newQb.and(ChatDao.Properties.SenderId.eq(currentUserId),
                                    ChatDao.Properties.ReceiverId.eq(targetUserId))
                    ),
                    ChatDao.Properties.IsRead.eq(0)
            );
            newQb.orderAsc(ChatDao.Properties.Timestamp);
            List<Chat> chatRecords = newQb.list();
            uniqueChatMap.get(targetUserId).setUnreadCount(chatRecords.size());
        }


        // The list follows HashMap iteration order, not timestamp order, so callers must sort it
        // if they need recency.
        List<Chat> result = new ArrayList<>(uniqueChatMap.values());
        // The extra and unread counts set above belong to this list only. Detaching the cached rows
        // keeps later queries from returning them changed.
        daoSession.getChatDao().detachAll();

        return result;
    }

    /**
     * Deletes every Chat row for all users, not only the current user's.
     */
    private void clearMessages() {
        MainApplication.getInstance().getDaoSession().getChatDao().deleteAll();
    }

    /**
     * Inserts the row as it is, with no check for an existing copy.
     */
    private void insertMessage(Chat message) {
        MainApplication.getInstance().getDaoSession().getChatDao().insert(message);
    }

    /**
     * Returns the latest page of a conversation in time order. Example: 25 messages at times 1 to
     * 25 give the 20 newest, times 6 to 25, oldest first. A conversation with fewer than 20
     * messages returns all of them.
     */
    private List<Chat> getHistoryMessages(String currentUserId, String targetId) {
        DaoSession daoSession = MainApplication.getInstance().getDaoSession();
        QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
        qb.where(qb.or(qb.and(ChatDao.Properties.SenderId.eq(currentUserId), ChatDao.Properties.ReceiverId.eq(targetId)),
                qb.and(ChatDao.Properties.SenderId.eq(targetId), ChatDao.Properties.ReceiverId.eq(currentUserId))));

        // 按时间降序排序
        qb.orderDesc(ChatDao.Properties.Timestamp);

        // 分页：每页加载20条数据
        qb.limit(20);

        List<Chat> chatList = qb.list();

        // 因为排序是降序，需要反转列表以保持升序（从前到后的时间顺序）
        Collections.reverse(chatList);

        return chatList;
    }
    /**
     * Loads the page before a given message: rows of the conversation whose Id is below
     * firstMessageId, the newest 20 by timestamp, then reversed to oldest first. Any exception is
     * logged and yields an empty list, so JavaScript receives an empty result rather than a
     * rejection.
     */
    private List<Chat> getEarlyMessages(String currentUserId, String targetId,String firstMessageId) {
        try {
            DaoSession daoSession = MainApplication.getInstance().getDaoSession();
            QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
            qb.where(
                    qb.and(
                            qb.or(qb.and(ChatDao.Properties.SenderId.eq(currentUserId), ChatDao.Properties.ReceiverId.eq(targetId)),
                                    qb.and(ChatDao.Properties.SenderId.eq(targetId), ChatDao.Properties.ReceiverId.eq(currentUserId))),
                            ChatDao.Properties.Id.lt(firstMessageId) // ID小于firstMessageId的消息
                    )
            );
            qb.orderDesc(ChatDao.Properties.Timestamp);
            qb.limit(20); // 每页加载20条数据

            List<Chat> earlyMessages = qb.list();

            // 反转列表以从最早的消息开始
            Collections.reverse(earlyMessages);

            return earlyMessages;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>(); // 返回空列表
        }
    }

    /**
     * Counts unread rows received by the user from all senders by loading them and taking the list
     * size.
     */
    private int getUnreadMessagesCount(String currentUserId) {
        DaoSession daoSession = MainApplication.getInstance().getDaoSession();
        QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
        qb.where(ChatDao.Properties.ReceiverId.eq(currentUserId),
                ChatDao.Properties.IsRead.eq(0));

        List<Chat> chatList = qb.list();

        return chatList.size();
    }

    /**
     * Marks unread rows in both directions of a conversation as read. If one update throws, the
     * loop stops there: earlier rows stay read, the error is only logged, and handleMessage does
     * not reject.
     */
    private static void updateChatRead(String currentUserId,String targetId) {
        DaoSession daoSession = MainApplication.getInstance().getDaoSession();
        QueryBuilder<Chat> qb = daoSession.getChatDao().queryBuilder();
        qb.where(qb.or(qb.and(
                                        ChatDao.Properties.SenderId.eq(currentUserId),
                                        ChatDao.Properties.ReceiverId.eq(targetId)),
                        qb.and(
                                ChatDao.Properties.SenderId.eq(targetId),
                                ChatDao.Properties.ReceiverId.eq(currentUserId))
                ),
                ChatDao.Properties.IsRead.eq(0));


        List<Chat> chatList = qb.list();
        try {
            for (Chat c : chatList) {
                c.setIsRead(1);
                daoSession.getChatDao().update(c);
            }
        } catch (Exception e) {
            Log.e("TAG", "更新失败", e);
        }
    }
    /**
     * Requests the listed permissions through XXPermissions, passing the explanation text to
     * PermissionInterceptor. The result is only logged, and the denied handler also runs the
     * library's default onDenied.
     */
    private void checkSysPermission() {
        XXPermissions.with(getCurrentActivity())
                // 申请忽略电池优化权限
                .permission("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                // 申请通知栏权限
                .permission("android.permission.NOTIFICATION_SERVICE")
                .interceptor(new PermissionInterceptor("为了让您更好的接单，我们需要开启一下权限：\n1.忽略电池优化,允许应用后台运行\n2.通知显示权限"))
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Log.d("权限获取成功",""+all);

                    }
                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Log.d("权限获取失败",permissions.toString()+","+never);
                        OnPermissionCallback.super.onDenied(permissions, never);
                    }
                });
    }


    /**
     * Requests coarse, fine and background location in one request.
     */
    private void checkLocationPermission() {
        XXPermissions.with(getCurrentActivity())
                // 申请定位权限
                .permission("android.permission.ACCESS_COARSE_LOCATION")
                .permission("android.permission.ACCESS_FINE_LOCATION")
                .permission("android.permission.ACCESS_BACKGROUND_LOCATION")
                .interceptor(new PermissionInterceptor("为了让您更好的接单，我们需要开启您的手机定位权限"))
                // 全部授权后绑定订单服务开始定位
                .request((permissions, all) -> {
                    // With a partial grant nothing is bound and location does not start.
                    // BIND_AUTO_CREATE creates OrderService if it is not running, and
                    // onServiceConnected then starts location.
                    if (all) {
                        Intent intent = new Intent(getCurrentActivity(), OrderService.class);
                        getCurrentActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                });
    }
    /**
     * Opens this app's system details page so the user can change its settings, such as
     * notifications.
     */
    protected void goToSet() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Every API level from 9 up takes the first branch, so the FROYO branch serves only older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getCurrentActivity().getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getCurrentActivity().getPackageName());
        }
        getCurrentActivity().startActivity(intent);

    }

    /**
     * Saves the ip and port on the application, then opens the push connection to them.
     */
    private void connectCIM(ReadableMap map) {
        String ip = map.getString("ip");
        int port = map.getInt("port");
        MainApplication.getInstance().setCim_ip(ip);
        MainApplication.getInstance().setCim_port(port);
        CIMPushManager.connect(MainApplication.getInstance(), ip, port);

    }


}
