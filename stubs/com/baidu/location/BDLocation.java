// Stand-in for the Baidu location SDK, which no registry here serves: one fix of the device's GPS.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private final double longitude;
    private final double latitude;
    private final Address address;

    BDLocation(Location location, boolean needAddress) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        address = new Address(needAddress ? location.getExtras() : null);
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public Address getAddress() {
        return address;
    }
}
