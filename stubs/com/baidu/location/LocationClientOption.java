// Stand-in for the Baidu location SDK, which no registry here serves: what LocationClient is asked for.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
