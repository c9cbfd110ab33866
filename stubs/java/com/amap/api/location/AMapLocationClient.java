/* Stand-in for the AMap location SDK (a device service): takes the phone's newest known location from
 * Android's LocationManager, fills its address from Geocoder when asked, and hands it to the
 * listener on the main thread every interval until stopped. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /**
     * Reports only the newest cached fix across enabled providers and stays silent when none
     * exists, while the AMap SDK locates afresh and reports failures through an error code.
     */
    private void locate() {
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        Location fix = null;
        for (String provider : locationManager.getProviders(true)) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (fix == null || known.getTime() > fix.getTime())) {
                fix = known;
            }
        }
        if (fix != null && listener != null) {
            listener.onLocationChanged(new AMapLocation(fix, option.isNeedAddress() ? address(fix) : null));
        }
        handler.postDelayed(locate, option.getInterval());
    }

    private Address address(Location fix) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
