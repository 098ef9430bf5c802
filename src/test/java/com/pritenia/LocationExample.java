/*
 * Runs the whole location flow once in Robolectric and prints what LocationMethod hands back.
 * startModule registers the app's packages the way React Native would. The test then clicks allow
 * on the explanation dialog, grants the permissions, and uses giveFix to feed a GPS fix with
 * address extras through the main looper. A second call shows the answer coming from the fix
 * stored by the first.
 */
package com.pritenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.react.NativeModuleRegistryBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.ReactChoreographer;
import com.pritenia.rnmethod.LocationMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * The example (mvn -q test -Dtest=LocationExample): plays React Native, the person and the device.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationExample {

    /**
     * The permissions the location flow requests, in the exact order answerRequest expects to see
     * them requested.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    /**
     * KEYS and ADDRESS are parallel arrays: giveFix stores ADDRESS[i] under KEYS[i], and the tests
     * expect the six values back in this order after longitude and latitude.
     */
    static final String[] KEYS = {"country", "province", "city", "district", "street", "address"};

    static final String[] ADDRESS = {"中国", "北京市", "北京市", "东城区", "东长安街", "中国北京市东城区东长安街"};

    /** React Native's part: registers the host's packages and takes the module LocationMethod. */
    static LocationMethod startModule(MainActivity activity) throws Exception {
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        // Makes the activity the context's current one, so modules built from this context can
        // reach it.
        reactContext.onHostResume(activity);
        ReactChoreographer.initialize();
        // getPackages is protected on ReactNativeHost, so it is reached by reflection and made
        // accessible.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        NativeModuleRegistryBuilder registry = new NativeModuleRegistryBuilder(reactContext, null);
        // Each package's modules are added as React Native would add them at start, so the module
        // comes from MainApplication's own package list.
        for (Object reactPackage : (List<?>) getPackages.invoke(application.getReactNativeHost())) {
            registry.processPackage((ReactPackage) reactPackage);
        }
        LocationMethod module = registry.build().getModule(LocationMethod.class);
        assertEquals("LocationMethod", module.getName());
        return module;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The device's part: a GPS fix, its address in the extras. */
    static void giveFix() {
        // Longitude 116.397 and latitude 39.909 are the values the tests expect back, first as
        // numbers and later as strings.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.397);
        fix.setLatitude(39.909);
        Bundle extras = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            extras.putString(KEYS[i], ADDRESS[i]);
        }
        fix.setExtras(extras);
        shadowOf(locationManager()).simulateLocation(fix);
        // Updates are delivered on the main looper, so idling it runs the listeners before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        LocationMethod locationMethod = startModule(activity);
        Callback print = args -> System.out.println("LocationMethod answers: " + Arrays.toString(args));
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        locationMethod.startLocation(print);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // The new int array is all zeros, which is PERMISSION_GRANTED for each permission; 100 is
        // the request code the tests see used.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
        giveFix();

        System.out.println("Called again, it answers from the stored fix:");
        locationMethod.startLocation(print);
    }
}
