/*
 * Holds one shared Baidu LocationClient set to include address details. init must run before
 * startLocation or stop, and MainApplication calls it at process start.
 */
package com.pritenia.util;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Drives the Baidu LocationClient; the application hands it its context when it starts.
 */
public class LocationUtil {

    private static LocationUtil instance = new LocationUtil();

    public static LocationUtil getInstance() {
        return instance;
    }

    private LocationClient mLocationClient;

    public void init(Context context) {
        mLocationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);//需要地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * Registers the listener and then starts updates; registered listeners stay registered after
     * stop, so each later start reaches them again.
     */
    public void startLocation(BDAbstractLocationListener listener) {
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.stop();
    }
}
