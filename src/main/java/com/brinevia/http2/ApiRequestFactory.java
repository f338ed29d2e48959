/*
 * Builds the signed HTTP POST for an API call. For a known action code it signs the body with an
 * MD5 over the app id, body and key, appends that signature to the URL as query parameters, and
 * sends the body as UTF-8 plain text. Any other action yields null.
 */
package com.brinevia.http2;

import com.brinevia.common.DebugConfig;
import com.brinevia.utils.Commons;

import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class ApiRequestFactory
{
	public static final String	LOGTAG						= "ApiRequestFactory";
	public static final boolean	DEBUG						= true;

	/**
	 * Action codes that get a POST; the static block below fills it once with every code from 0 to
	 * 37, 38 in all.
	 */
	private static ArrayList<Integer> GET_REQUESTS = new ArrayList<Integer>();
	private static ArrayList<Integer> POST_REQUESTS = new ArrayList<Integer>();
	static {
		POST_REQUESTS.add(0);
		POST_REQUESTS.add(1);
		POST_REQUESTS.add(2);
		POST_REQUESTS.add(3);
		POST_REQUESTS.add(4);
		POST_REQUESTS.add(5);
		POST_REQUESTS.add(6);
		POST_REQUESTS.add(7);
		POST_REQUESTS.add(8);
		POST_REQUESTS.add(9);
		POST_REQUESTS.add(10);
		POST_REQUESTS.add(11);
		POST_REQUESTS.add(12);
		POST_REQUESTS.add(13);
		POST_REQUESTS.add(14);
		POST_REQUESTS.add(15);
		POST_REQUESTS.add(16);
		POST_REQUESTS.add(17);
		POST_REQUESTS.add(18);
		POST_REQUESTS.add(19);
		POST_REQUESTS.add(20);
		POST_REQUESTS.add(21);
		POST_REQUESTS.add(22);
		POST_REQUESTS.add(23);
		POST_REQUESTS.add(24);
		POST_REQUESTS.add(25);
		POST_REQUESTS.add(26);
		POST_REQUESTS.add(27);
		POST_REQUESTS.add(28);
		POST_REQUESTS.add(29);
		POST_REQUESTS.add(30);
		POST_REQUESTS.add(31);
		POST_REQUESTS.add(32);
		POST_REQUESTS.add(33);
		POST_REQUESTS.add(34);
		POST_REQUESTS.add(35);
		POST_REQUESTS.add(36);
		POST_REQUESTS.add(37);

	}

	public static HttpUriRequest getRequest(String url, int action, String postData)
	{

		HttpPost httpPost = null;

		// Codes outside 0..37 skip this block, so the method returns null and callers must handle
		// that.
		if (POST_REQUESTS.contains(action))
		{
			try {
				// request is signed with the md5 of app id, body and key
				String md5str = "app=YOUR_APP_ID&body=" + postData + "&key=YOUR_SIGN_KEY";
				String sign = Commons.getMd5Value(md5str);
				// The app and sign parameters are joined straight onto url with no separator
				// added, so url must already end in a query separator such as "?".
				String mUrl = url + "app=YOUR_APP_ID&sign=" + sign;
				DebugConfig.Log.v(LOGTAG, "url "+ mUrl);
				
				httpPost = new HttpPost(mUrl);
				httpPost.addHeader("Content-Type", "text/plain;charset=UTF-8");

				httpPost.setEntity(new StringEntity(postData, "UTF-8"));
				DebugConfig.Log.v(LOGTAG,"encode  httpPost.getEntity().toString() " + httpPost.getEntity().toString());
			} catch (Exception e) {
				// On failure the trace is printed and whatever was built is returned: null if
				// construction failed, or a post without a body if only the entity failed.
				e.printStackTrace();
			}
			if (DEBUG)
			{
				// postData must not be null, since it is dereferenced here outside the try.
				DebugConfig.Log.v(LOGTAG, postData.toString());
			}
		} 

		return httpPost;
	}

}
