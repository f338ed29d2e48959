// Stand-in for the old WeChat SDK's BaseResp, not the vendor's code. errCode 0 is success, -1
// failure, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;

    public abstract int getType();
}
