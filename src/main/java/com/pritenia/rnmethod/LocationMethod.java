/*
 * Exposes one React Native method that reports the device location through a JavaScript callback,
 * backed by a private "location" preferences cache. startLocation keeps the callback, answers from
 * the cache when a longitude is stored, and then asks PermissionsUtil for location permissions;
 * once they are granted, location() starts LocationUtil with the shared listener. The listener
 * answers the kept callback only while the cache is empty, then caches the fix and stops
 * LocationUtil. Both paths pass eight values in the order longitude, latitude, country, province,
 * city, district, street, address.
 */
package com.pritenia.rnmethod;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.pritenia.util.LocationUtil;
import com.pritenia.util.PermissionsUtil;

public class LocationMethod extends ReactContextBaseJavaModule {

    /**
     * The longitude key doubles as the flag that a fix has been cached.
     */
    private SharedPreferences sp;

    public LocationMethod(ReactApplicationContext reactContext) {
        super(reactContext);
        sp = reactContext.getSharedPreferences("location", Context.MODE_PRIVATE);
    }

    @Override
    public String getName() {
        return "LocationMethod";
    }

    /**
     * Holds the callback of the latest startLocation call; a later call replaces it before an
     * earlier fix arrives.
     */
    private Callback currentCallBack;

    private LocationListener listener = new LocationListener();

    private void requestPermissions() {
        PermissionsUtil.getInstance().requestLocationPermissions(getCurrentActivity(), new PermissionsUtil.PermissionsCall() {
            @Override
            public void isJurisdiction() {
                // Runs only after every requested permission is granted, which may follow dialogs
                // or the settings screen.
                location();
            }
        });
    }

    private void location() {
        LocationUtil.getInstance().startLocation(listener);
    }

    @ReactMethod
    public void startLocation(Callback callback) {
        currentCallBack = callback;
        // Any cached longitude answers at once with the stored values; a fresh fix is still
        // requested, and the listener only stores it, for the next call.
        if(!TextUtils.isEmpty(sp.getString("longitude", ""))){
            Log.e("startLocation","已经有定位数据，直接回调。");
            invoke(callback);
        }
        requestPermissions();

    }

    /**
     * Values come back as the stored strings, empty for any key never written.
     */
    private void invoke(Callback callback) {
        callback.invoke(sp.getString("longitude", ""), sp.getString("latitude", ""),
                sp.getString("country", ""), sp.getString("province", ""),
                sp.getString("city", ""), sp.getString("district", ""),
                sp.getString("street", ""), sp.getString("address", ""));
    }

    class LocationListener extends BDAbstractLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            Address address = bdLocation.getAddress();

            // Checked before saveLocation, since saving fills longitude and would make this false;
            // with a cached fix the callback was already answered in startLocation.
            if(isLocationNull()){
                currentCallBack.invoke(bdLocation.getLongitude(), bdLocation.getLatitude(),
                        address.country, address.province, address.city, address.district, address.street, address.address);
            }

            saveLocation(bdLocation,address);

            // Stopping after the first fix keeps one fix per startLocation call.
            LocationUtil.getInstance().stop();

            Log.e("LocationUtil", "经度" + bdLocation.getLongitude() + "纬度" + bdLocation.getLatitude() +
                    address.country + "/" + address.province + "/" + address.city + "/" + address.district + "/" + address.street + "/" + address.address);
        }
    }

    private void saveLocation(BDLocation bdLocation, Address address) {
        SharedPreferences.Editor editor = sp.edit();
        // Coordinates are stored as text, e.g. 116.4 becomes "116.4", so an empty string can mean
        // no fix yet.
        editor.putString("longitude", bdLocation.getLongitude() + "");
        editor.putString("latitude", bdLocation.getLatitude() + "");
        editor.putString("country", address.country);
        editor.putString("province", address.province);
        editor.putString("city",  address.city);
        editor.putString("district", address.district);
        editor.putString("street", address.street);
        editor.putString("address", address.address);
        editor.apply();
    }

    private boolean isLocationNull() {
        return TextUtils.isEmpty(sp.getString("longitude", ""));
    }

    public interface LocationFace {
        void location(double longitude, double latitude, String country, String province, String city, String road, String street, String address);
    }
}
