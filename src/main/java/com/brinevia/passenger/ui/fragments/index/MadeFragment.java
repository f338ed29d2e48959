/*
 * Lets a passenger set up a scheduled round trip by choosing a start place, an end place, an
 * outbound time and a return time, then submitting them. Tapping a place field opens
 * MapSearchActivity from the host activity, and setStartPoint and setEndPoint are the public
 * entries that store the chosen GeoPoint and show its clear icon. The submit button checks the
 * fields and login in a fixed order, then runHttpRequestForMadeFrom posts the outbound leg. Only
 * when that succeeds does runHttpRequestForMadeTo post the reversed return leg, and a single
 * loading dialog stays up across both requests.
 */
package com.brinevia.passenger.ui.fragments.index;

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
import com.brinevia.passenger.ui.activites.MapSearchActivity;
import com.brinevia.passenger.ui.fragments.BaseFragment;

import java.util.Calendar;

import org.json.JSONObject;

public class MadeFragment extends BaseFragment {

    final int LAYOUT = R.layout.fragment_made;
    View view;
    TextView tvStart;
    TextView tvEnd;
    ImageView ivStartClear;
    ImageView ivEndClear;
    TextView tvStartTime;
    TextView tvEndTime;
    Button btnMade;

    /**
     * These are set only by setStartPoint and setEndPoint, and the clear icons set them back to
     * null; the submit check refuses to send while either is null, so both request builders can
     * dereference them.
     */
    GeoPoint startPoint;
    GeoPoint endPoint;

    public static MadeFragment newInstance() {
        MadeFragment fragment = new MadeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout attributes get no parent to resolve
        // against; the result is kept in view because initView looks up every child through it.
        view = inflater.inflate(LAYOUT, null);
        initView();
        return view;
    }

    void initView() {
        tvStart = (TextView) view.findViewById(R.id.tv_start_location);
        tvEnd = (TextView) view.findViewById(R.id.tv_end_location);
        ivStartClear = (ImageView) view.findViewById(R.id.iv_start_clear);
        ivEndClear = (ImageView) view.findViewById(R.id.iv_end_clear);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);
        btnMade = (Button) view.findViewById(R.id.btn_search);

        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1011 and 1012 tell the start and end lookups apart; because the request is
                // started from the activity, the result arrives in the activity's onActivityResult
                // rather than in this fragment's.
                startActivityForResult(1011);
            }
        });

        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(1012);
            }
        });

        ivStartClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text, the icon and the stored point are reset together so that the submit
                // check matches what the screen shows.
                tvStart.setText("");
                ivStartClear.setVisibility(View.GONE);
                startPoint = null;
            }
        });

        ivEndClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvEnd.setText("");
                ivEndClear.setVisibility(View.GONE);
                endPoint = null;
            }
        });

        // The hour and minute are read once, when the view is built, so both pickers open at that
        // moment's time, not at the time of the tap and not at a value chosen earlier.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last constructor argument, true, makes the picker use the 24-hour clock, so
                // hourOfDay runs from 0 to 23.
                TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Both parts are zero-padded: 9 and 5 give "09:05", and 14 and 30 give
                        // "14:30"; this text is later sent as the outbound GoTime.
                        String time = "";
                        if (hourOfDay < 10) time += "0";
                        time += hourOfDay + ":";
                        if (minute < 10) time += "0";
                        time += minute;
                        tvStartTime.setText(time);
                    }
                }, hour, minute, true);
                time.show();
            }
        });

        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same formatting as the outbound picker, but the result goes to tvEndTime and
                // becomes the return leg's GoTime.
                TimePickerDialog time = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String time = "";
                        if (hourOfDay < 10) time += "0";
                        time += hourOfDay + ":";
                        if (minute < 10) time += "0";
                        time += minute;
                        tvEndTime.setText(time);
                    }
                }, hour, minute, true);
                time.show();
            }
        });

        btnMade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first one that fails, showing one toast
                // for it: start, end, outbound time, return time, then login; the request is sent
                // only when all of them pass.
                if (startPoint == null) {
                    showToast("起点不能为空");
                } else if (endPoint == null) {
                    showToast("终点不能为空");
                } else if (TextUtils.isEmpty(tvStartTime.getText())) {
                    showToast("出发时间不能为空");
                } else if (TextUtils.isEmpty(tvEndTime.getText())) {
                    showToast("返程时间不能为空");
                } else if (checkLogin()) {
                    runHttpRequestForMadeFrom();
                }
            }
        });

    }

    /**
     * Takes only a request code and always launches MapSearchActivity through getActivity(), so
     * getActivity() must not be null when a place field is tapped.
     */
    void startActivityForResult(int code) {
        Intent intent = new Intent(getActivity(), MapSearchActivity.class);
        getActivity().startActivityForResult(intent, code);
    }

    /**
     * Must be called after onCreateView, because it writes to tvStart, and with a non-null point,
     * because getName is called on it.
     */
    public void setStartPoint(GeoPoint startPoint) {
        this.startPoint = startPoint;
        tvStart.setText(startPoint.getName());
        ivStartClear.setVisibility(View.VISIBLE);
    }

    /**
     * Same preconditions as setStartPoint, applied to the end place.
     */
    public void setEndPoint(GeoPoint endPoint) {
        this.endPoint = endPoint;
        tvEnd.setText(endPoint.getName());
        ivEndClear.setVisibility(View.VISIBLE);
    }

    private void runHttpRequestForMadeFrom() {
        // This dialog is hidden only when this leg fails or when the return leg reports any
        // outcome; on success it stays open into runHttpRequestForMadeTo.
        showLoadingDialog();
        JSONObject rootObject = new JSONObject();
        JSONObject fromObject = new JSONObject();
        JSONObject toObject = new JSONObject();

        try {
            // Both place objects use the same three keys, Name, Longitude and Latitude, and the
            // Latitude value comes from getLantitude.
            fromObject.put("Name", startPoint.getName());
            fromObject.put("Longitude", startPoint.getLongitude());
            fromObject.put("Latitude", startPoint.getLantitude());
            toObject.put("Name", endPoint.getName());
            toObject.put("Longitude", endPoint.getLongitude());
            toObject.put("Latitude", endPoint.getLantitude());
            rootObject.put("Initiator", APPConfig.UserData.getId());
            rootObject.put("GoFromPoi", fromObject);
            rootObject.put("GoToPoi", toObject);
            // GoTime holds the text that the outbound picker callback wrote, for example "08:30".
            rootObject.put("GoTime", tvStartTime.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLAN_MADE, rootObject.toString(), new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A false result means the server answered but refused the plan, while onError
                // handles a failed connection; each path closes the dialog.
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    // The return leg is sent only after the outbound leg succeeds. Both legs use
                    // ACTION_USER_SCHPLAN_MADE.
                    runHttpRequestForMadeTo();
                } else {
                    hideLoadingDialog();
                    showToast("提交失败");
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                hideLoadingDialog();
                showToast("连接服务器失败");
            }
        });
    }

    // Return trip: start and end points are swapped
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
            // The place objects are swapped here: with start A and end B, this leg goes from B to
            // A at the return time.
            rootObject.put("GoFromPoi", toObject);
            rootObject.put("GoToPoi", fromObject);
            rootObject.put("GoTime", tvEndTime.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SCHPLAN_MADE, rootObject.toString(), new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    // This closes the loading dialog opened in runHttpRequestForMadeFrom on every
                    // outcome of the second leg.
                    hideLoadingDialog();
                    DebugConfig.Log.v(LOGTAG, responseData.getResponseString());
                    showToast("提交成功");
                } else {
                    hideLoadingDialog();
                    showToast("提交失败");
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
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
     * The login state comes from APPConfig.getUserMsg with this fragment's context, and its
     * boolean is the last gate before submitting.
     */
    boolean checkLogin() {
        return APPConfig.getUserMsg(context);
    }

    /**
     * Login and logout need no change to this screen, so these hooks do nothing.
     */
    public void onLoginSuccess() {
    }

    public void onLogoutSuccess() {
    }
}
