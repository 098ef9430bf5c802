// Stand-in for the Baidu location SDK, which no registry here serves: the listener that
// LocationClient hands each fix to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
