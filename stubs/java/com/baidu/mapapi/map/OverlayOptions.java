// Stand-in for the Baidu map SDK's OverlayOptions, not the vendor's code.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
