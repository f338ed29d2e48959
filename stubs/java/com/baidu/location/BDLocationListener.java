// Stand-in for the Baidu location SDK's BDLocationListener (the old one-method form), not the
// vendor's code.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
