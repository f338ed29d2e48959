// Stand-in for the Umeng update SDK's UpdateResponse, not the vendor's code: the newer version.
package com.umeng.update;

public class UpdateResponse {
    public final int versionCode;

    UpdateResponse(int versionCode) {
        this.versionCode = versionCode;
    }
}
