// Stand-in for the Umeng update SDK's UmengUpdateListener, not the vendor's code. Status 0: an
// update, 1: no update, 2: no connection, 3: time out (the stand-in gives only 0 and 1).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
