// Stand-in for the Baidu map SDK's BitmapDescriptor, not the vendor's code: it keeps the
// resource id or the view it was made from, and makes no bitmap.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    private final int resourceId;
    private final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public int getResourceId() {
        return resourceId;
    }

    public View getView() {
        return view;
    }
}
