/*
 * Runs the whole app as a script under Robolectric. It starts a Phone on the CIM port, grants the
 * manifest's permissions and sets a GPS fix, then plays each line of the calls file as a JS call,
 * a payment, a push, a notification tap or a permission answer. After every line it lets the phone
 * run, prints what is new (notifications, started activities, spoken text, vibration, dialogs,
 * permission prompts) and advances the main looper two seconds. The seen and newest fields carry
 * state from one line to the next.
 */
package com.peltania.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.speech.tts.TextToSpeech;

import com.fasterxml.jackson.databind.JsonNode;
import com.peltania.live.pay.alipay.AlipayModule;
import com.peltania.live.react.MyModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The start example: launches the app under Robolectric and plays JS and the world around the
 * phone from a file of calls (-Dcalls=FILE, one JSON object a line), printing what reached the
 * user or JS. The CIM server listens on 127.0.0.1 at -Dcim.port (9966).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * Keyed by identity, so two equal but distinct objects are still reported separately.
     */
    private final Map<Object, Boolean> seen = new IdentityHashMap<>();
    private Phone phone;
    /**
     * The last new notification reported; a "tap" line needs an earlier line to have set it.
     */
    private Notification newest;

    @Test
    public void run() throws Exception {
        // Integer.getInteger reads -Dcim.port and falls back to 9966; try-with-resources closes
        // the phone however the run ends.
        try (Phone started = new Phone(Integer.getInteger("cim.port", 9966))) {
            phone = started;
            System.out.println("started " + phone.activity.getLocalClassName() + " with "
                    + phone.react().getNativeModule(MyModule.class).getName() + ", "
                    + phone.react().getNativeModule(AlipayModule.class).getName());
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2304);
            fix.setLongitude(121.4737);
            fix.setTime(System.currentTimeMillis());
            shadowOf(phone.app.getSystemService(LocationManager.class)).simulateLocation(fix);
            // Permissions start out granted; an "allow" line can change that for later prompts.
            answerPermissions(true);
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
                if (!line.isBlank()) {
                    System.out.println("> " + line);
                    play(Phone.JSON.readTree(line));
                    phone.run(300);
                    report();
                    // Advancing two seconds lets delayed main-thread work from this line run
                    // before the next one.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                }
            }
        }
    }

    private void play(JsonNode call) throws Exception {
        // The first key present, checked in this order, decides the action; a line with none of
        // them is only echoed and reported.
        if (call.has("type")) {
            phone.call(call.toString());
        } else if (call.has("module")) {
            // Payment lines need an orderInfo field, whose text goes to AlipayModule.pay with a
            // fresh Settled as the second argument.
            phone.react().getNativeModule(AlipayModule.class).pay(call.get("orderInfo").asText(),
                    new Phone.Settled());
        } else if (call.has("push")) {
            phone.push(call.get("push").toString());
        } else if (call.has("tap")) {
            newest.contentIntent.send();
        } else if (call.has("allow")) {
            answerPermissions(call.get("allow").asBoolean());
        }
    }

    /** The user's answer to the permission prompts that follow. */
    private void answerPermissions(boolean allow) throws Exception {
        // Every permission the package requests in its manifest is granted or denied at once.
        String[] permissions = phone.app.getPackageManager().getPackageInfo(phone.app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (allow) {
            shadowOf(phone.app).grantPermissions(permissions);
        } else {
            shadowOf(phone.app).denyPermissions(permissions);
        }
    }

    private boolean isNew(Object shown) {
        // put returns null only the first time an object is added, so each object is reported
        // once; null never counts as new.
        return shown != null && seen.put(shown, true) == null;
    }

    private void report() {
        for (StatusBarNotification posted : phone.app.getSystemService(NotificationManager.class).getActiveNotifications()) {
            Notification notification = posted.getNotification();
            if (isNew(notification)) {
                newest = notification;
                System.out.println("notification " + posted.getId() + " " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // getNextStartedActivity removes each intent it returns, so the loop drains every start
        // since the last report.
        for (Intent started; (started = shadowOf(phone.app).getNextStartedActivity()) != null; ) {
            System.out.println("activity started " + started);
        }
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (tts != null && shadowOf(tts).getLastSpokenText() != null) {
            System.out.println("spoken " + shadowOf(tts).getLastSpokenText());
            // Cleared after printing so the same phrase is not printed again unless it is spoken
            // again.
            shadowOf(tts).clearLastSpokenText();
        }
        // There is no seen check here: a vibration that is still running is printed again at each
        // report.
        if (shadowOf(phone.app.getSystemService(Vibrator.class)).isVibrating()) {
            System.out.println("vibrating " + shadowOf(phone.app.getSystemService(Vibrator.class)).getMilliseconds() + " ms");
        }
        if (isNew(ShadowAlertDialog.getLatestAlertDialog())) {
            System.out.println("dialog " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        }
        if (isNew(shadowOf(phone.activity).getLastRequestedPermission())) {
            System.out.println("permission prompt " + String.join(", ", shadowOf(phone.activity).getLastRequestedPermission().requestedPermissions));
        }
    }
}
