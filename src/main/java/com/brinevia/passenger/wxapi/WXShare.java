/*
 * Sends a web page link with a title and description to WeChat through the WeChat SDK, either to
 * Moments or to a single chat.
 */
package com.brinevia.passenger.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Shares a web page to WeChat.
 */
public class WXShare {

    private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

    /**
     * isTimeline true posts to Moments, false sends it to a chat.
     */
    public static void ashareToWX(Context context, String title, String description, boolean isTimeline, String url) {
        // A new API object is created and registered with the app id on every share.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);

        WXWebpageObject webpage = new WXWebpageObject(url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes each request's transaction string differ from earlier ones.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // The flag alone picks the scene: Moments for true, a chat session for false.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }
}
