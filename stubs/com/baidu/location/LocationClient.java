// Stand-in for the Baidu location SDK, which no registry here serves. Started, it subscribes to
// the device's GPS fixes through LocationManager and hands each one, on the main thread, to the
// registered listeners; stopped, it unsubscribes.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            BDLocation fix = new BDLocation(location, option.needAddress);
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(fix);
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
    }

    public void stop() {
        locationManager.removeUpdates(gpsListener);
    }
}
