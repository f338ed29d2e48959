/*
 * Turns an action number, its URL and its parameters into an Apache HttpClient request. Membership
 * in the two static lists picks the method. GET actions get the map URL-encoded into a query
 * string. POST actions get a UTF-8 body: either a Gson JSON object built from the map or a
 * caller-supplied JSON string sent unchanged. Every action constant in WebApi is registered in
 * POST_REQUESTS, and an action in neither list yields null.
 */
package com.brinevia.http;

import com.google.gson.Gson;
import com.brinevia.common.DebugConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class ApiRequestFactory {
	public static final String LOGTAG = "ApiRequestFactory";
	public static final boolean DEBUG = true;

	/**
	 * Filled once by the static block; getRequest tests these with contains, which autoboxes the
	 * action int.
	 */
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> POST_REQUESTS = new ArrayList<Integer>();

	static {

		// A new action must be added here as well as in WebApi, or getRequest returns null for it.
		POST_REQUESTS.add(WebApi.ACTION_SCH_PLANT_DEFAULT); //发车表
		POST_REQUESTS.add(WebApi.ACTION_ORDER_LIST); 
		POST_REQUESTS.add(WebApi.ACTION_LOGIN);
		POST_REQUESTS.add(WebApi.ACTION_ORDER_DETAIL);
		POST_REQUESTS.add(WebApi.ACTION_STATUS_UPLOAD);
		POST_REQUESTS.add(WebApi.ACITON_GPS_UPLOAD);
		POST_REQUESTS.add(WebApi.ACTION_CHECK_TICKET);
		POST_REQUESTS.add(WebApi.ACTION_FEEDBACK); //意见反馈
		POST_REQUESTS.add(WebApi.ACTION_LINEPOI);  //班线点
		POST_REQUESTS.add(WebApi.ACTION_SCH_PLANT);
		POST_REQUESTS.add(WebApi.ACTION_USER_SCHPLANT_DETAIL);
		POST_REQUESTS.add(WebApi.ACTION_USER_SCHPLANT_PRESALEINFO);
		POST_REQUESTS.add(WebApi.ACTION_USER_SENDVCODE);
		POST_REQUESTS.add(WebApi.ACTION_USER_VERIFYVCODE);
		POST_REQUESTS.add(WebApi.ACTION_USER_LOCKSEAT);
		POST_REQUESTS.add(WebApi.ACTION_USER_ORDER);
		POST_REQUESTS.add(WebApi.ACTION_USER_ORDER_DETAIL);
		POST_REQUESTS.add(WebApi.ACTION_USER_WEIXIN_PREORDER);
		POST_REQUESTS.add(WebApi.ACTION_USER_ORDER_CANCEL);
		POST_REQUESTS.add(WebApi.ACTION_USER_PAYBACK);
		POST_REQUESTS.add(WebApi.ACTION_USER_ORDER_SEAT);  //屏幕锁定
		POST_REQUESTS.add(WebApi.ACTION_USER_DRIVER_GPS);
		POST_REQUESTS.add(WebApi.ACTION_USER_SCHPLAN_MADE);
		POST_REQUESTS.add(WebApi.ACTION_USER_MADE_VOTE);
		POST_REQUESTS.add(WebApi.ACTION_USER_MADE_INITIATOR);
		POST_REQUESTS.add(WebApi.ACTION_USER_MADE_USER_VOTE);
		POST_REQUESTS.add(WebApi.ACTION_USER_GOUPON_LIST);
		POST_REQUESTS.add(WebApi.ACTION_USER_GOUPON_EXCHANGE);
		POST_REQUESTS.add(WebApi.ACTION_USER_WALLET);
		POST_REQUESTS.add(WebApi.ACTION_USER_WALLET_CONSUME);
		POST_REQUESTS.add(WebApi.ACTION_USER_WALLET_RECHARGE);
		POST_REQUESTS.add(WebApi.ACTION_USER_ALIPAY);
		POST_REQUESTS.add(WebApi.ACTION_RECHARGE_TYPE);
		POST_REQUESTS.add(WebApi.ACTION_RECHARGE_ORDER);
		POST_REQUESTS.add(WebApi.ACTION_RECHARGE_ORDER_SEARCH);
		POST_REQUESTS.add(WebApi.ACTION_USER_WEIXIN_PREORDER_WALLET);
		POST_REQUESTS.add(WebApi.ACTION_USER_WALLET_PAY_LOCKSEAT);
		POST_REQUESTS.add(WebApi.ACTION_USER_SHAREID);
		POST_REQUESTS.add(WebApi.ACTION_USER_ORDER_CANCEL_LIST);
		POST_REQUESTS.add(WebApi.ACTION_SYSTEM_CONFIG);
	}
	
	
	public static HttpUriRequest getRequest(String url, int action, HashMap<String, String> param) {
		HttpUriRequest request = null;

		// Builds "?k1=v1&k2=v2" with URL-encoded values; a null value is sent as an empty string.
		if (GET_REQUESTS.contains(action)) {
			Object[] keyArr = param.keySet().toArray();
			StringBuilder urlBuilder = new StringBuilder(url);
			urlBuilder.append("?");
			for (Object key : keyArr) {
				String value = param.get(key);
				if (value == null) {
					value = "";

					DebugConfig.Log.e(LOGTAG, key + ": value is null");

				}
				try {
					urlBuilder.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

				}
			}
			// Removes the trailing "&", e.g. {"id":"7"} gives url + "?id=7". With an empty map it
			// removes the lone "?" instead, leaving the URL unchanged.
			urlBuilder.deleteCharAt(urlBuilder.length() - 1);

			DebugConfig.Log.v(DEBUG, LOGTAG, "whole url:" + urlBuilder.toString());

			request = new HttpGet(urlBuilder.toString());
		} else if (POST_REQUESTS.contains(action)) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "text/plain;charset=UTF-8");
			Gson gson = new Gson();
			// Gson writes the map as a flat JSON object, e.g. a map holding phone=123 becomes
			// {"phone":"123"} as the body text.
			String postMsg = gson.toJson(param);
			try {
				httpPost.setEntity(new StringEntity(postMsg, "UTF-8"));
			} catch (Exception e) {

			}
			DebugConfig.Log.v(LOGTAG, postMsg.toString());
			request = httpPost;
		}
		return request;
	}

	/**
	 * Only POST actions are handled, and any other action returns null. The string is posted as it
	 * is, so the caller supplies the whole JSON body.
	 */
	public static HttpUriRequest getRequest(String url, int action, String JsonParams) {
		HttpUriRequest request = null;

		if (POST_REQUESTS.contains(action)) {
			HttpPost httpPost = new HttpPost(url);
			httpPost.addHeader("Content-Type", "text/plain;charset=UTF-8");
			try {
				httpPost.setEntity(new StringEntity(JsonParams, "UTF-8"));
			} catch (Exception e) {

			}
			DebugConfig.Log.v(LOGTAG, JsonParams.toString());
			request = httpPost;
		}
		return request;
	}
}
