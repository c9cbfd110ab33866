/*
 * Checks location reporting after JS calls startGetLocation. A fixed GPS position is simulated
 * before each test. With permissions granted, onLocation events carry latitude, longitude and an
 * address; with them denied, there are no events and no order service is bound.
 */
package com.peltania.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class LocationTest extends PhoneTest {
    /**
     * Coarse, fine and background location are granted or denied together.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"};

    @Before
    public void start() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(phone.app.getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    private long locations() {
        // Counts only the onLocation events among everything sent to the React side.
        return phone.react().events.stream().filter(e -> e.getKey().equals("onLocation")).count();
    }

    @Test
    public void allowedLocationIsEmittedEveryIntervalUntilLogout() throws Exception {
        shadowOf(phone.app).grantPermissions(LOCATION);
        phone.call("{'type':'startGetLocation'}");
        // The first fix is sent at once, before any time passes.
        assertEquals(1, locations());
        JavaOnlyMap location = (JavaOnlyMap) phone.react().events.get(0).getValue();
        assertEquals(31.23, (Double) location.get("latitude"), 1e-9);
        assertEquals(121.47, (Double) location.get("longitude"), 1e-9);
        assertTrue(location.containsKey("address"));

        // Five minutes of main-looper time bring exactly one more fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(2, locations());

        phone.call("{'type':'logout','ip':'127.0.0.1','port':" + phone.server.getPort() + "}");
        assertNull(phone.orderService);
        // After logout the order service is gone, and ten more minutes add no events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(2, locations());
    }

    @Test
    public void refusedLocationBindsNothing() throws Exception {
        shadowOf(phone.app).denyPermissions(LOCATION);
        phone.call("{'type':'startGetLocation'}");
        assertNull(phone.orderService);
        assertEquals(0, locations());
    }
}
