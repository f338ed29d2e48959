/*
 * Collects a start place, an end place, a departure time and a return time on a form inflated from
 * fragment_crowd, then submits them as two trip requests to WebApi.ACTION_USER_SCHPLAN_MADE.
 * Tapping a place row opens MapSearchActivity through the hosting activity, and the chosen places
 * arrive through setStartPoint and setEndPoint, which fill the startPoint and endPoint fields that
 * the submit button checks. Submission runs in sequence: runHttpRequestForMadeFrom sends the
 * outbound leg, and only when that result succeeds does it call runHttpRequestForMadeTo for the
 * return leg, with one loading dialog covering both calls.
 */
package com.brinevia.passenger.ui.fragments;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.GeoPoint;
import com.brinevia.passenger.ui.activites.MadeListActivity;
import com.brinevia.passenger.ui.activites.MapSearchActivity;

import java.util.Calendar;

import org.json.JSONObject;

public class CrowdFragment extends BaseFragment {
	
	final int LAYOUT = R.layout.fragment_crowd;
	
	View view;
	TextView tvStart;
	TextView tvEnd;
	ImageView ivStartClear;
	ImageView ivEndClear;
	TextView tvStartTime;
	TextView tvEndTime;
	Button btnMade;
	Button btnMyMade;
	
	/**
	 * Null until a place is delivered through setStartPoint or setEndPoint, and set back to null
	 * by the clear icons; the submit handler sends nothing while either one is null.
	 */
	GeoPoint startPoint;
	GeoPoint endPoint;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initView looks up every widget in this view, so the field must be assigned before it
		// runs.
		view = inflater.inflate(R.layout.fragment_crowd, null);
		initView();
		return view;
	}      
	
	void initView(){

		tvStart = (TextView)view.findViewById(R.id.tv_start_location);
		tvEnd = (TextView)view.findViewById(R.id.tv_end_location);
		ivStartClear = (ImageView)view.findViewById(R.id.iv_start_clear);
		ivEndClear = (ImageView)view.findViewById(R.id.iv_end_clear);
		tvStartTime = (TextView)view.findViewById(R.id.tv_start_time);
		tvEndTime = (TextView)view.findViewById(R.id.tv_end_time);
		btnMade = (Button)view.findViewById(R.id.btn_search);
		btnMyMade = (Button)view.findViewById(R.id.btn_setting);
		
		tvStart.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 1011 and 1012 let the start-place search be told apart from the end-place search
				// when the result comes back.
				startActivityForResult(1011);
			}
		});
		
		tvEnd.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivityForResult(1012);
			}
		});
		
		ivStartClear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Clearing only the text would leave the old place in startPoint and let a stale
				// place be submitted, so the field is nulled and the icon hidden in the same step.
				tvStart.setText("");
				ivStartClear.setVisibility(View.GONE);
				startPoint = null;
			}
		});
		
		ivEndClear.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tvEnd.setText("");
				ivEndClear.setVisibility(View.GONE);
				endPoint = null;
			}
		});
		
		// The picker's default hour and minute are read once here, when the view is built, so a
		// picker opened later still starts at that time and not at the time of the click.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		final int hour = c.get(Calendar.HOUR_OF_DAY);
		final int minute = c.get(Calendar.MINUTE);
		tvStartTime.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						// Builds a zero-padded 24-hour string: hour 9 and minute 5 give "09:05",
						// while 14 and 30 give "14:30"; this text is later sent unchanged as
						// GoTime.
						String time = "";
						if(hourOfDay < 10)
							time += "0";
						time += hourOfDay + ":";
						if(minute < 10)
							time += "0";
						time += minute;
						tvStartTime.setText(time);
					}
				}, hour, minute, true);
				time.show();
			}
		});
		tvEndTime.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String time = "";
						if(hourOfDay < 10)
							time += "0";
						time += hourOfDay + ":";
						if(minute < 10)
							time += "0";
						time += minute;
						tvEndTime.setText(time);
					}
				}, hour, minute, true);
				time.show();
			}
		});
		
		btnMade.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Checks run in order and stop at the first gap, with one toast for it: start
				// place, end place, departure time, return time, and only then login; nothing is
				// sent unless all of them pass.
				if(startPoint == null)
					showToast("起点不能为空");
				else if(endPoint == null)
					showToast("终点不能为空");
				else if(TextUtils.isEmpty(tvStartTime.getText()))
					showToast("出发时间不能为空");
				else if(TextUtils.isEmpty(tvEndTime.getText()))
					showToast("返程时间不能为空");
				else if(checkLogin())
					runHttpRequestForMadeFrom();
			}
		});
		
		btnMyMade.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(checkLogin())
					startNewActivity(MadeListActivity.class);
			}
		});
	}
	
	void startActivityForResult(int code)
	{
		// The request is started on the hosting activity rather than on the fragment, so the
		// result for this code reaches the activity's onActivityResult.
		Intent intent = new Intent(getActivity(), MapSearchActivity.class);
		getActivity().startActivityForResult(intent, code);
	}
	
	public void setStartPoint(GeoPoint startPoint) {
		// Needs a non-null point and a view that is already built, because getName and the text
		// view are used right away; the clear icon is shown so the choice can be undone.
		this.startPoint = startPoint;
		tvStart.setText(startPoint.getName());
		ivStartClear.setVisibility(View.VISIBLE);
	}

	public void setEndPoint(GeoPoint endPoint) {
		this.endPoint = endPoint;
		tvEnd.setText(endPoint.getName());
		ivEndClear.setVisibility(View.VISIBLE);
	}

	/**
	 * http请求提交意向
	 * 
	 */
	private void runHttpRequestForMadeFrom() {
		// The dialog opens here and closes only when this call fails or when the return-leg call
		// finishes, so it stays visible across both requests.
		showLoadingDialog();
		JSONObject rootObject = new JSONObject();
		JSONObject fromObject = new JSONObject();
		JSONObject toObject = new JSONObject();
		try {
			fromObject.put("Name", startPoint.getName());
			fromObject.put("Longitude", startPoint.getLongitude());
			fromObject.put("Latitude", startPoint.getLantitude());

			toObject.put("Name", endPoint.getName());
			toObject.put("Longitude", endPoint.getLongitude());
			toObject.put("Latitude", endPoint.getLantitude());
			
			rootObject.put("Initiator", APPConfig.UserData.getId());
			rootObject.put("GoFromPoi", fromObject);
			rootObject.put("GoToPoi", toObject);
			rootObject.put("GoTime", tvStartTime.getText());
		} catch (Exception e) {
			// A JSON error is only printed, and the request is still sent with whatever fields
			// were added before it.
			e.printStackTrace();
		}
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLAN_MADE,
				rootObject.toString(), new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						if (responseData.getResult()) {
							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());
							// The return leg is sent only after the outbound leg succeeds, so a
							// failed first call stops the sequence.
							runHttpRequestForMadeTo();
						} else {
							hideLoadingDialog();
							showToast("提交失败");
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						hideLoadingDialog();
						showToast("连接服务器失败");
					}
				});
	}
	

	/**
	 * http请求提交意向
	 * 
	 */
	private void runHttpRequestForMadeTo() {
		JSONObject rootObject = new JSONObject();
		JSONObject fromObject = new JSONObject();
		JSONObject toObject = new JSONObject();
		try {
			fromObject.put("Name", startPoint.getName());
			fromObject.put("Longitude", startPoint.getLongitude());
			fromObject.put("Latitude", startPoint.getLantitude());

			toObject.put("Name", endPoint.getName());
			toObject.put("Longitude", endPoint.getLongitude());
			toObject.put("Latitude", endPoint.getLantitude());
			
			rootObject.put("Initiator", APPConfig.UserData.getId());
			// The places are swapped for the return leg: GoFromPoi carries the end place and
			// GoToPoi the start place, and the return time from tvEndTime becomes GoTime.
			rootObject.put("GoFromPoi", toObject);
			rootObject.put("GoToPoi", fromObject);
			rootObject.put("GoTime", tvEndTime.getText());
		} catch (Exception e) {
			e.printStackTrace();
		}
		WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLAN_MADE,
				rootObject.toString(), new ApiRequestListener() {

					@Override
					public void onSuccess(ResponseData responseData) {
						if (responseData.getResult()) {
							hideLoadingDialog();
							DebugConfig.Log.v(LOGTAG,
									responseData.getResponseString());
							showToast("提交成功");
						} else {
							hideLoadingDialog();
							showToast("提交失败");
							DebugConfig.Log.v(LOGTAG, "errorcode:"
									+ responseData.getErrorCode() + " errormsg:"
									+ responseData.getErrorMsg());
						}
					}

					@Override
					public void onError(int statusCode, String errorMsg) {
						hideLoadingDialog();
						showToast("连接服务器失败");
					}
				});
	}

	public void onLoginSuccess() {
		
	}

	public void onLogoutSuccess() {
		
	}
	
	boolean checkLogin()
	{
		// Submission and the list screen are allowed only when this returns true.
		return APPConfig.getUserMsg(context);
	}

}
