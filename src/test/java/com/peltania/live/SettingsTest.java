/*
 * Tests the settings commands MyModule handles, each sent through phone.call and checked against
 * Robolectric's shadows of the notification manager, activity, dialogs and log.
 */
package com.peltania.live;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class SettingsTest extends PhoneTest {

    @Test
    public void checkNoticeEnabledFollowsThePhonesSetting() throws Exception {
        // The promise resolves with a Boolean; notifications start enabled in Robolectric, and the
        // shadow switch flips the answer.
        assertEquals(true, phone.call("{'type':'check_notice_enabled'}"));
        shadowOf(phone.app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        assertEquals(false, phone.call("{'type':'check_notice_enabled'}"));
    }

    @Test
    public void setNoticeEnabledOpensTheAppDetailsPage() throws Exception {
        phone.call("{'type':'set_notice_enabled'}");
        // Read from the activity's shadow, since the module starts the page from the activity.
        Intent settings = shadowOf(phone.activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.peltania.live", settings.getDataString());
    }

    @Test
    public void checkSysPermissionExplainsThenAsksAndLogsTheAnswer() throws Exception {
        // Only the battery permission is granted; after the dialog about battery optimisation,
        // both permissions are requested from the activity, and the two log tags record false and
        // a list led by the notification permission.
        shadowOf(phone.app).grantPermissions("android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
        phone.call("{'type':'check_sys_permission'}");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("忽略电池优化"));
        assertArrayEquals(new String[]{"android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", "android.permission.NOTIFICATION_SERVICE"},
                shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(ShadowLog.getLogsForTag("权限获取成功").get(0).msg.equals("false"));
        assertTrue(ShadowLog.getLogsForTag("权限获取失败").get(0).msg.startsWith("[android.permission.NOTIFICATION_SERVICE]"));
    }

    @Test
    public void setUrlStoresTheUrl() throws Exception {
        phone.call("{'type':'setUrl','url':'https://api.test/'}");
        assertEquals("https://api.test/", phone.app.getUrl());
    }
}
