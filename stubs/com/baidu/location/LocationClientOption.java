// Plain stand-in for the Baidu location SDK's LocationClientOption (com.baidu.location): the options
// the app sets. No address lookup exists here, so results carry empty address fields either way.
package com.baidu.location;

public class LocationClientOption {
    private boolean isNeedAddress;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
