/*
 * Maps each API action number to its endpoint URL and starts requests for it. An action constant
 * is the index of its URL in API_URLS, which ApiAsyncTask and ApiResponseFactory read directly;
 * ApiRequestFactory uses the same number to choose GET or POST. The startHttpRequest overloads
 * build an ApiAsyncTask with either a parameter map or a ready JSON string and execute it at once.
 */
package com.brinevia.http;

import android.content.Context;

import java.util.HashMap;

public class WebApi {

	// 以下与服务器对应
	public static final int ACTION_SCH_PLANT_DEFAULT = 0;
	/**
	 * Values run from 0 to 39 without gaps and match the 40 entries of API_URLS by position, e.g.
	 * ACTION_LINEPOI = 8 selects the ninth entry, the linepoi list path. A new action needs the
	 * next number, a URL appended at that position, and an entry in ApiRequestFactory's lists.
	 */
	public static final int ACTION_ORDER_LIST = 1;
	public static final int ACTION_LOGIN = 2;
	public static final int ACTION_ORDER_DETAIL = 3;
	public static final int ACTION_STATUS_UPLOAD = 4;
	public static final int ACITON_GPS_UPLOAD = 5;
	public static final int ACTION_CHECK_TICKET = 6;
	public static final int ACTION_FEEDBACK = 7;  //意见反馈
	public static final int ACTION_LINEPOI = 8; //班线点
	public static final int ACTION_SCH_PLANT = 9;
	public static final int ACTION_USER_SCHPLANT_DETAIL = 10;
	public static final int ACTION_USER_SCHPLANT_PRESALEINFO = 11;
	public static final int ACTION_USER_SENDVCODE = 12;
	public static final int ACTION_USER_VERIFYVCODE = 13;
	public static final int ACTION_USER_LOCKSEAT = 14;
	public static final int ACTION_USER_ORDER = 15;
	public static final int ACTION_USER_ORDER_DETAIL = 16;
	public static final int ACTION_USER_WEIXIN_PREORDER = 17;
	public static final int ACTION_USER_PAYBACK = 18;
	public static final int ACTION_USER_ORDER_CANCEL = 19;
	public static final int ACTION_USER_ORDER_SEAT = 20;  //屏幕锁定
	public static final int ACTION_USER_DRIVER_GPS = 21;
	public static final int ACTION_USER_SCHPLAN_MADE = 22;
	public static final int ACTION_USER_MADE_VOTE = 23;
	public static final int ACTION_USER_MADE_INITIATOR = 24;
	public static final int ACTION_USER_MADE_USER_VOTE = 25;
	public static final int ACTION_USER_GOUPON_LIST = 26;
	public static final int ACTION_USER_GOUPON_EXCHANGE = 27;
	public static final int ACTION_USER_WALLET = 28;
	public static final int ACTION_USER_WALLET_CONSUME = 29;
	public static final int ACTION_USER_WALLET_RECHARGE = 30;
	public static final int ACTION_USER_ALIPAY = 31;
	public static final int ACTION_RECHARGE_TYPE = 32;
	public static final int ACTION_RECHARGE_ORDER= 33;
	public static final int ACTION_RECHARGE_ORDER_SEARCH= 34;
	public static final int ACTION_USER_WEIXIN_PREORDER_WALLET= 35;
	public static final int ACTION_USER_WALLET_PAY_LOCKSEAT= 36;
	public static final int ACTION_USER_SHAREID= 37;
	public static final int ACTION_USER_ORDER_CANCEL_LIST= 38;
	public static final int ACTION_SYSTEM_CONFIG = 39;
	
	/**
	 * Read once from the "api.server" system property when the class loads, falling back to the
	 * built-in address. Every path in API_URLS is appended directly, so the value must end with
	 * "/" or the host runs straight into "rest-api".
	 */
	private static final String SERVER_ADDRESS = System.getProperty("api.server", "http://api.busline.example:8000/");

	// 前部分URL地址
	static final String[] API_URLS = { SERVER_ADDRESS + "rest-api/v1/schplant/times/default/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/driver/orders/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/user/login/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schforsale/detail/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schforsale/status/upload/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schforsale/gps/upload/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schforsale/checkin/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/user/advice/add/?access_token=ACCESS_TOKEN",   //意见反馈
			SERVER_ADDRESS + "rest-api/v1/schplant/linepoi/list/?access_token=ACCESS_TOKEN",  //班线
			SERVER_ADDRESS + "rest-api/v1/schplant/times/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schplant/detail/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schforsale/presaleinfo/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/user/sendvcode/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/user/verifyvcode/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/lockseat/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/detail/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/weixin/unifiedorder/ticket/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/cancel/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/unlock/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/seats/?access_token=ACCESS_TOKEN",      //屏幕锁定
			SERVER_ADDRESS + "rest-api/v1/driver/newestgps/?access_token=ACCESS_TOKEN", //获取司机实时gps
			SERVER_ADDRESS + "rest-api/v1/schplant/customize/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schplant/voter/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schplant/initiator/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/schplant/customize/vote/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/coupon/list/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/coupon/exchange/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/consume/history/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/recharge/history/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/alipay/sign/ticket/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/recharge/type/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/recharge/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/wallet/recharge/order/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/weixin/unifiedorder/recharge/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/lockseat/commit/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/user/shareid/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/order/cancel/list/?access_token=ACCESS_TOKEN",
			SERVER_ADDRESS + "rest-api/v1/config/?access_token=ACCESS_TOKEN"};

	/**
	 * Creates the task and executes it immediately, so this must be called on the UI thread, as
	 * AsyncTask.execute requires. For POST actions the map becomes a Gson JSON body. The returned
	 * task can be cancelled, which also clears its listener.
	 */
	public static ApiAsyncTask startHttpRequest(Context context, int action, HashMap<String, String> params,
			ApiRequestListener listener) {
		ApiAsyncTask task = new ApiAsyncTask(context, action, listener, params);
		task.execute();
		return task;
	}

	/**
	 * Same, except the string is posted unchanged as the body, and only actions in POST_REQUESTS
	 * get a request.
	 */
	public static ApiAsyncTask startHttpRequest(Context context, int action, String params,
			ApiRequestListener listener) {
		ApiAsyncTask task = new ApiAsyncTask(context, action, listener, params);
		task.execute();
		return task;
	}
}
