/*
 * Tests push messages end to end. Each test drives MyModule through phone.call as JS would,
 * connects to the local CIM server and pushes chat or order JSON through it, then waits on the
 * looper until the effect shows. Effects are read back from Robolectric shadows and the React
 * context: stored chat rows, emitted events, the notification under id 529, spoken text, vibration
 * and whether OrderService exists. The last tests vary the order of login and connection, and
 * drive a notification tap both from its intent and from a direct broadcast.
 */
package com.peltania.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.facebook.react.bridge.ReadableMap;
import com.farsunset.cim.sdk.android.CIMPushManager;
import com.peltania.live.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PushTest extends PhoneTest {
    /**
     * A chat frame with id 7 in text format; the tests derive an image-format frame with another
     * id by string replacement.
     */
    private static final String CHAT = "{'id':7,'action':'chat','title':'Ann','content':'hello','sender':'u2','receiver':'u1','extra':'x','format':'text','timestamp':5}";
    /**
     * The content is itself JSON text, escaped for Java and again inside the single-quoted JSON,
     * so the app sees title "new order", message "order 42 placed" and orderNo "42".
     */
    private static final String ORDER = "{'id':8,'action':'order','title':'New order','content':'{\\\"title\\\":\\\"new order\\\",\\\"message\\\":\\\"order 42 placed\\\",\\\"orderNo\\\":\\\"42\\\"}','receiver':'u1'}";
    private NotificationManager notifications;

    @Before
    public void start() throws Exception {
        notifications = phone.app.getSystemService(NotificationManager.class);
    }

    /**
     * Waits for the socket before login, then for the server to map uid u1 to this connection, so
     * pushes addressed to u1 reach the app.
     */
    private void connectAndLogin() throws Exception {
        phone.call("{'type':'connectCIM','ip':'127.0.0.1','port':" + phone.server.getPort() + "}");
        phone.waitFor(() -> CIMPushManager.isConnected(phone.app));
        phone.call("{'type':'login','token':'t1','uid':'u1'}");
        phone.waitFor(() -> phone.server.isBound("u1"));
    }

    /**
     * Returns the events the React context recorded under the given name, in the list's order,
     * each as an entry of name and payload.
     */
    private List<Map.Entry<String, Object>> events(String name) {
        return phone.react().events.stream().filter(e -> e.getKey().equals(name)).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Throws a NullPointerException when no notification has that id, so callers wait for it
     * first.
     */
    private CharSequence notificationText(int id) {
        return shadowOf(notifications).getNotification(id).extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    private String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    private ShadowVibrator vibrator() {
        return shadowOf(phone.app.getSystemService(android.os.Vibrator.class));
    }

    @Test
    public void loginBindsTheUidAndStartsOrderServiceInTheForeground() throws Exception {
        connectAndLogin();
        assertEquals("t1", phone.app.getToken());
        assertNotNull(phone.orderService);
        assertNotNull(shadowOf(phone.orderService.get()).getLastForegroundNotification());
    }

    @Test
    public void chatIsStoredOnceEmittedAndNotified() throws Exception {
        connectAndLogin();
        phone.push(CHAT);
        phone.waitFor(() -> events("onChatReceived").size() == 1);
        assertEquals("hello", notificationText(529).toString());
        phone.push(CHAT);
        // The repeated id 7 must add neither a row nor an event, so after the image chat with id 9
        // there are two of each, and the notification shows the image placeholder instead of the
        // content.
        phone.push(CHAT.replace("'id':7", "'id':9").replace("'format':'text'", "'format':'image'"));
        phone.waitFor(() -> events("onChatReceived").size() == 2);

        assertEquals(2, phone.app.getDaoSession().getChatDao().count());
        assertEquals("hello", phone.app.getDaoSession().getChatDao().load("7").getContent());
        assertEquals("7", ((ReadableMap) events("onChatReceived").get(0).getValue()).getString("id"));
        assertEquals("[图片]", notificationText(529).toString());
    }

    @Test
    public void orderIsSpokenVibratedEmittedAndNotifiedUnlessSwitchedOff() throws Exception {
        connectAndLogin();
        phone.push(ORDER);
        phone.waitFor(() -> events("onUpdateOrder").size() == 1);
        assertEquals("42", ((ReadableMap) events("onUpdateOrder").get(0).getValue()).getString("orderNo"));
        // Speech uses the title from the parsed content, the notification its message, and the
        // event its orderNo.
        assertEquals("new order", spoken());
        assertTrue(vibrator().isVibrating());
        assertEquals("order 42 placed", notificationText(529).toString());

        phone.call("{'type':'setVoice','voiceEnabled':false}");
        phone.call("{'type':'setVibration','vibrationEnabled':false}");
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).clearLastSpokenText();
        // Runs main-looper tasks due within two seconds, so what the first order scheduled has run
        // before the second is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // The frame keeps id 8, yet a second event is expected, so orders are not dropped by id as
        // repeated chats are; the replacement changes both message and orderNo.
        phone.push(ORDER.replace("42", "43"));
        phone.waitFor(() -> events("onUpdateOrder").size() == 2);
        assertNull(spoken());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void orderThatDoesNotParseIsNotSpokenOrEmitted() throws Exception {
        connectAndLogin();
        phone.push("{'id':10,'action':'order','title':'Bad','content':'not json','receiver':'u1'}");
        // With content that is not JSON, the notification falls back to the raw content, and
        // neither speech nor an event follows.
        phone.waitFor(() -> shadowOf(notifications).getNotification(529) != null);
        assertEquals("not json", notificationText(529).toString());
        assertNull(spoken());
        assertTrue(events("onUpdateOrder").isEmpty());
    }

    @Test
    public void tappingTheNotificationCancelsItOpensMainActivityAndEmits() throws Exception {
        connectAndLogin();
        phone.push(CHAT);
        phone.waitFor(() -> shadowOf(notifications).getNotification(529) != null);
        // Clears the activities started so far, so the next one read is the one the tap opens.
        shadowOf(phone.app).clearNextStartedActivities();
        assertTrue(shadowOf(shadowOf(notifications).getNotification(529).contentIntent).isImmutable());
        shadowOf(notifications).getNotification(529).contentIntent.send();
        phone.idle();

        assertNull(shadowOf(notifications).getNotification(529));
        assertEquals(MainActivity.class.getName(), shadowOf(phone.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, events("NotificationClicked").size());
    }

    @Test
    public void tapWhileMainActivityIsOnTopDoesNotOpenItAgain() throws Exception {
        // Fakes a running task whose top activity is MainActivity, so the tap must only emit the
        // event.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(phone.app, MainActivity.class);
        shadowOf(phone.app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));
        shadowOf(phone.app).clearNextStartedActivities();
        phone.app.sendBroadcast(new Intent(phone.app, com.peltania.live.receiver.NotificationReceiver.class)
                .setAction("notification_clicked"));
        phone.idle();
        assertNull(shadowOf(phone.app).getNextStartedActivity());
        assertEquals(1, events("NotificationClicked").size());
    }

    @Test
    public void logoutStopsOrderServiceAndTheConnectionAndReconnects() throws Exception {
        connectAndLogin();
        // call idles the looper, so the service stop and the uid reset are done when it returns;
        // the reconnect takes longer and is waited for.
        phone.call("{'type':'logout','ip':'127.0.0.1','port':" + phone.server.getPort() + "}");
        assertNull(phone.orderService);
        assertNull(phone.app.getUid());
        phone.waitFor(() -> !phone.server.isBound("u1") && CIMPushManager.isConnected(phone.app));
    }

    @Test
    public void orderServiceBindsTheUidAfterConnectingWhenTheSdkDidNot() throws Exception {
        // Login before any connection starts OrderService, but the server cannot bind u1 yet; the
        // service does so once connectCIM connects.
        phone.call("{'type':'login','token':'t1','uid':'u1'}");
        assertNotNull(phone.orderService);
        assertFalse(phone.server.isBound("u1"));
        phone.call("{'type':'connectCIM','ip':'127.0.0.1','port':" + phone.server.getPort() + "}");
        phone.waitFor(() -> phone.server.isBound("u1"));
    }
}
