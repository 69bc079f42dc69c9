// Plain stand-in for the Baidu location SDK (com.baidu.location), native and not served here:
// the listener that LocationClient calls with each result.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
