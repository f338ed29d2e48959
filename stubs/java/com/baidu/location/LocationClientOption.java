// Stand-in for the Baidu location SDK's LocationClientOption, not the vendor's code. Only the
// scan span changes what the stand-in client does; fixes are always bd09ll.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 the client gives a single fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
