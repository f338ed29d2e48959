/*
 * Holds the routing table from integer action codes to endpoint URLs, and the entry point that
 * starts a request. A static initializer fills API_URL_MAP once, at class load, from
 * SERVER_ADDRESS. ApiRequestFactory reads the map for each request. startHttpRequest wraps a code,
 * a body and a listener in an ApiAsyncTask and starts it.
 */
package com.brinevia.okhttp;

import android.content.Context;
import android.util.SparseArray;


public class OKHttpAPI {

    /**
     * Read once, when the class loads, from the crowd.server system property, so the property must
     * be set before OKHttpAPI is first used. The value must end with a slash because the paths
     * below are appended without one.
     */
    private static final String SERVER_ADDRESS = System.getProperty("crowd.server", "http://api.transit.example:8002/");
    /**
     * Codes run from 0x25 to 0x37 with no gaps, and 0x26 is declared apart below. Each of the
     * nineteen codes has exactly one map entry, so a new code needs both a constant and a put.
     */
    public static final int ACTION_USER_CORWDFUNDING = 0x25;
    public static final int ACTION_USER_CORWDFUNDING_DETAIL = 0x27;
    public static final int ACTION_USER_CORWDFUNDING_ORDER_SUBMIT = 0x28;
    public static final int ACTION_USER_CORWDFUNDING_PAY_WEIXIN = 0x29;
    public static final int ACTION_USER_CORWDFUNDING_SUPPORT = 0x2a;
    public static final int ACTION_USER_CORWDFUNDING_PARTNER = 0x2b;
    public static final int ACTION_USER_CORWDFUNDING_FAVORITES = 0x2c;
    public static final int ACTION_USER_CORWDFUNDING_ITEM = 0x2d;
    public static final int ACTION_USER_CORWDFUNDING_ORDER_CANCEL = 0x2e;
    public static final int ACTION_USER_CORWDFUNDING_ORDER_LIST = 0x2f;
    public static final int ACTION_USER_CORWDFUNDING_FAVORITES_ADD = 0x30;
    public static final int ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL = 0x31;
    public static final int ACTION_USER_CORWDFUNDING_FAVORITES_LIST = 0x32;
    public static final int ACTION_USER_CORWDFUNDING_BUS_LIST = 0x33;
    public static final int ACTION_USER_CORWDFUNDING_BUS_DETAIL = 0x34;
    public static final int ACTION_USER_CORWDFUNDING_BUS_PREPAY = 0x35;
    public static final int ACTION_USER_CORWDFUNDING_BUS_ORDER_SUBMIT = 0x36;
    public static final int ACTION_USER_CORWDFUNDING_BUS_ORDER_LIST = 0x37;

    public static final int ACTION_USER_CORWDFUNDING_ITEM_REBACK = 0x26;

    /**
     * Public and not final, so any code can replace the map or change its entries.
     * ApiRequestFactory reads it on every request, so such changes affect later requests.
     */
    public static SparseArray<String> API_URL_MAP = new SparseArray<>();

    static {
        // Every path ends in ? so ApiRequestFactory can append the app and sign parameters
        // directly. For example, 0x25 resolves to the server base plus
        // v2/crowdfunding/projects?app=...&sign=...
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING,SERVER_ADDRESS +"v2/crowdfunding/projects?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_DETAIL,SERVER_ADDRESS +"v2/crowdfunding/projects/info?");
        // Entries are looked up by key, so this put's place in the list does not matter, and
        // SparseArray keeps its keys sorted anyway.
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_ITEM_REBACK,SERVER_ADDRESS +"v2/crowdfunding/projects/items?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_ORDER_SUBMIT,SERVER_ADDRESS +"v2/crowdfunding/order?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_PAY_WEIXIN,SERVER_ADDRESS +"v2/crowdfunding/order/wxpay?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_SUPPORT,SERVER_ADDRESS +"v2/crowdfunding/projects/supporters?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_PARTNER, SERVER_ADDRESS + "v2/crowdfunding/projects/partner?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_FAVORITES, SERVER_ADDRESS + "v2/crowdfunding/projects/favorites?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_ITEM, SERVER_ADDRESS + "v2/crowdfunding/item?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_ORDER_CANCEL, SERVER_ADDRESS + "v2/crowdfunding/order/cancel?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_ORDER_LIST, SERVER_ADDRESS + "v2/crowdfunding/my/travel?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_FAVORITES_ADD, SERVER_ADDRESS + "v2/crowdfunding/projects/favorites/add?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_FAVORITES_CANCEL, SERVER_ADDRESS + "v2/crowdfunding/projects/favorites/cancel?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_FAVORITES_LIST, SERVER_ADDRESS + "v2/crowdfunding/my/favorites?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_BUS_LIST, SERVER_ADDRESS + "v2/crowdfunding/bus/lines?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_BUS_DETAIL, SERVER_ADDRESS + "v2/crowdfunding/bus/detail?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_BUS_PREPAY, SERVER_ADDRESS + "v2/crowdfunding/bus/prepay?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_BUS_ORDER_SUBMIT, SERVER_ADDRESS + "v2/crowdfunding/bus/order?");
        API_URL_MAP.put(ACTION_USER_CORWDFUNDING_BUS_ORDER_LIST, SERVER_ADDRESS + "v2/crowdfunding/my/bus?");
    }


    /**
     * AsyncTask.execute must be called on the main thread, and a task runs only once, so each
     * request needs a new call. The returned task lets the caller cancel it, which clears its
     * listener through onCancelled.
     */
    public static ApiAsyncTask startHttpRequest(Context context, final int action,String json, ApiRequestListener listener){
        ApiAsyncTask asyncTask =  new ApiAsyncTask(context,action,listener,json);
        asyncTask.execute();
        return asyncTask;
    }
}
