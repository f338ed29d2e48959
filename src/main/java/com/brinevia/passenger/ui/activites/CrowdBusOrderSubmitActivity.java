/*
 * Lets the user place a one-ticket crowdfunded bus order and then pass it to payment. onCreate
 * sends the ids from the launching intent to the prepay endpoint. Only when that call succeeds is
 * the reply parsed into crowdBusPrepayBean and initView run, so every view binding and dialog
 * relies on that bean being set. Three pick-list dialogs fill the time, boarding and drop-off
 * labels. The pay button checks the form and posts the order, and the returned order number and
 * amount open CrowdPayActivity. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, closes the screen when a payment result is broadcast.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.okhttp.ApiRequestListener;
import com.brinevia.okhttp.OKHttpAPI;
import com.brinevia.okhttp.ResponseData;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.CrowdBusPrepayBean;
import com.brinevia.utils.Commons;

import java.util.HashMap;

import org.json.JSONObject;

public class CrowdBusOrderSubmitActivity extends BaseActivity {
    private TextView mProjNameTextView;
    private TextView mProjDescTextView;
    private TextView mTicketNumberTextView;
    private TextView mPriceTextView;
    private TextView mNameTextView;
    private TextView mPhoneTextView;
    private TextView mTimeTextView;
    private TextView mStartNameTextView;
    private ImageView mStartArrowImageView;
    private TextView mEndNameTextView;
    private ImageView mEndArrowImageView;
    private EditText mNameEditText;
    private EditText mPhoneEditText;
    private EditText mFeedbackEditText;
    private RelativeLayout mBusTimeRelativeLayout;
    private RelativeLayout mBusStartRelativeLayout;
    private RelativeLayout mBusEndRelativeLayout;
    private Button       mPayButton;
    private ImageView mTimeArrowImageView;

    /**
     * Ids from the launching intent, sent unchanged in the prepay request; data_2 and data_3 fall
     * back to 0 when absent.
     */
    String schPlantId;
    int projectId;
    int itemId;
    private static HashMap<Integer,Integer> timeRemain = new HashMap<>();
    int remainTime=15;
    /**
     * Set only by a successful prepay response and null until then; initView, all three dialogs
     * and the submit request read it without a null check.
     */
    CrowdBusPrepayBean crowdBusPrepayBean;
    /**
     * Placeholder label texts: the pay check compares each label with these strings to tell an
     * unset field from a chosen one, and reuses them in its prompt toasts.
     */
    String timeStr = "选择上车时间";
    String startStr = "选择上车点";
    String endStr = "选择下车点";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so a payment result broadcast can close this screen; onDestroy removes
        // it again.
        registerReceiver();
        schPlantId = getIntent().getStringExtra("data_1");
        projectId = getIntent().getIntExtra("data_2",0);
        itemId = getIntent().getIntExtra("data_3",0);
        setContentView(R.layout.activity_crowd_bus_order_submit);
        // Views are not bound here; the success callback calls initView once the bean has arrived,
        // so until then only the raw layout shows behind the loading dialog.
        runHttpRequestGetOrder();
        hasBackButton = true;
    }
    void initView() {
        mProjNameTextView = (TextView) findViewById(R.id.tv_proj_name);
        mProjDescTextView = (TextView) findViewById(R.id.tv_proj_desc);
        mTicketNumberTextView = (TextView) findViewById(R.id.tv_ticket_number);
        mPriceTextView = (TextView) findViewById(R.id.tv_price);
        mNameTextView = (TextView) findViewById(R.id.tv_name);
        mNameEditText = (EditText) findViewById(R.id.edit_name);
        mPhoneTextView = (TextView) findViewById(R.id.tv_phone);
        mPhoneEditText = (EditText) findViewById(R.id.edit_phone);
        mTimeTextView = (TextView) findViewById(R.id.tv_time);
        mBusTimeRelativeLayout = (RelativeLayout) findViewById(R.id.layout_bus_time);
        mStartNameTextView = (TextView) findViewById(R.id.tv_start_name);
        mBusStartRelativeLayout = (RelativeLayout) findViewById(R.id.layout_bus_start);
        mEndNameTextView = (TextView) findViewById(R.id.tv_end_name);
        mEndArrowImageView = (ImageView) findViewById(R.id.iv_end_arrow);
        mBusEndRelativeLayout = (RelativeLayout) findViewById(R.id.layout_bus_end);
        mFeedbackEditText = (EditText) findViewById(R.id.edit_feedback);
        mPayButton = (Button) findViewById(R.id.btn_pay);
        // Seeding the labels with the placeholder strings is what lets the pay check spot fields
        // the user has not picked yet.
        mTimeTextView.setText(timeStr);
        mStartNameTextView.setText(startStr);
        mEndNameTextView.setText(endStr);

        // The item description is rendered as HTML, and the price is a yuan sign followed by
        // Commons.SubZero applied to the item money.
        mProjNameTextView.setText(Html.fromHtml(crowdBusPrepayBean.getItem().getItemDesc()));
        mProjDescTextView.setText(crowdBusPrepayBean.getItem().getFulfillDesc());
        mPriceTextView.setText("￥"+Commons.SubZero(crowdBusPrepayBean.getItem().getMoney()));
        mBusTimeRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForTime();
            }
        });
        mBusStartRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForStart();
            }
        });
        mBusEndRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogForEnd();
            }
        });

        mPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: name, phone, time, boarding point, drop-off point.
                // Only the first failure is reported, and the order is submitted only when all
                // five pass. For example, with name and phone filled in but no time picked, the
                // toast is the prompt prefix joined to timeStr.
                if(TextUtils.isEmpty(mNameEditText.getText().toString())){
                    showToast("联系人不能为空");
                }else if(TextUtils.isEmpty(mPhoneEditText.getText().toString())){
                    showToast("手机号码不能为空");
                }else  if(mTimeTextView.getText().toString().equals(timeStr)){
                    showToast("请"+timeStr);
                }else  if(mStartNameTextView.getText().toString().equals(startStr)){
                    showToast("请"+startStr);
                }else  if(mEndNameTextView.getText().toString().equals(endStr)){
                    showToast("请"+endStr);
                }else
                runHttpRequestSubmitOrder();
            }
        });
    }

    void showDialogForTime() {
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_select);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        textView.setText("请选择上车时间");
        // Entries are added in getTimes order, so a clicked list position indexes straight back
        // into that list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_textview_dialog, R.id.tv_content);
        for(int i=0; i< crowdBusPrepayBean.getTimes().size(); i++) {
          adapter.add(crowdBusPrepayBean.getTimes().get(i));
        }
        ListView listView = (ListView)dialog.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen string becomes the label text, which the submit request later sends
                // as userTime.
                mTimeTextView.setText(crowdBusPrepayBean.getTimes().get(position));
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    void showDialogForStart() {
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_select);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        textView.setText("请选择上车点");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_textview_dialog, R.id.tv_content);
        for(int i=0; i< crowdBusPrepayBean.getPoion().size(); i++) {
            // Only titles are listed; the click handler maps the position back into getPoion to
            // read the same title.
            adapter.add(crowdBusPrepayBean.getPoion().get(i).getTitle());
        }
        ListView listView = (ListView)dialog.findViewById(R.id.listview);
        //padding
        float scale = getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels with rounding: at density 2.0 this is 8 * 2.0 + 0.5 = 16.5,
        // truncated to 16 px; at 1.5 it gives 12.5, truncated to 12 px.
        int padVertical = (int) (8 * scale + 0.5f);
        listView.setPadding(0,padVertical,0,padVertical);
        //divider
        listView.setDividerHeight(1);
        // Together with the 1 px divider height set just above, this colour draws a thin gray line
        // between stops.
        int color = getResources().getColor(R.color.gray_bebebe);
        listView.setDivider(new ColorDrawable(color));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mStartNameTextView.setText(crowdBusPrepayBean.getPoion().get(position).getTitle());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void showDialogForEnd() {
        final Dialog dialog = new Dialog(context, R.style.MBUSDialog);
        dialog.setContentView(R.layout.dialog_select);
        TextView textView = (TextView) dialog.findViewById(R.id.tv_title);
        textView.setText("请选择下车点");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.item_textview_dialog, R.id.tv_content);
        // Built the same way as the boarding dialog, but from getPoiof, and it writes into the
        // drop-off label.
        for(int i=0; i< crowdBusPrepayBean.getPoiof().size(); i++) {
            adapter.add(crowdBusPrepayBean.getPoiof().get(i).getTitle());
        }
        ListView listView = (ListView)dialog.findViewById(R.id.listview);
        //padding
        float scale = getResources().getDisplayMetrics().density;
        int padVertical = (int) (8 * scale + 0.5f);
        listView.setPadding(0, padVertical, 0, padVertical);
        //divider
        listView.setDividerHeight(1);
        int color = getResources().getColor(R.color.gray_bebebe);
        listView.setDivider(new ColorDrawable(color));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mEndNameTextView.setText(crowdBusPrepayBean.getPoiof().get(position).getTitle());
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    void runHttpRequestGetOrder() {
        showLoadingDialog();
        // Stays empty if building the JSON throws, and the request is still sent with that empty
        // body.
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("schPlantId",schPlantId);
            jsonObject.put("projectId",projectId);
            jsonObject.put("itemId",itemId);

            postData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks hide the loading dialog first, so it closes on either outcome.
        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_PREPAY, postData, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                hideLoadingDialog();
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG,"response:"+responseData.getResponseString());
                    // Parses the whole response string through the gson instance; initView has to
                    // follow this assignment because it reads the bean at once.
                    crowdBusPrepayBean = gson.fromJson(responseData.getResponseString(),
                            new TypeToken<CrowdBusPrepayBean>() {
                            }.getType());
                    DebugConfig.Log.v(LOGTAG, "response:crowdBusPrepayBean "+crowdBusPrepayBean.toString());
                    initView();
                } else {
                    //获取失败
                    showToast(responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode,String errorMsg) {
                hideLoadingDialog();
                // On a network or HTTP failure the message shows in a long toast, and the form is
                // not built, since initView runs only on success.
                Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
            }
        });

    }
    void runHttpRequestSubmitOrder() {
        showLoadingDialog();
        String postData = "";
        try {
            JSONObject jsonObject = new JSONObject();
            // Project and item ids come from the prepay reply, not from the intent extras.
            jsonObject.put("projectId",crowdBusPrepayBean.getProject().getProjectId());
            jsonObject.put("projectItemId",crowdBusPrepayBean.getItem().getItemId());
            jsonObject.put("userId",APPConfig.UserData.getId());
            jsonObject.put("contact",mNameEditText.getText().toString());
            jsonObject.put("phone",mPhoneEditText.getText().toString());
            // One ticket per order, so totalMoney is just the item's money.
            jsonObject.put("totalCount",1);
            jsonObject.put("totalMoney",crowdBusPrepayBean.getItem().getMoney());
            // Label texts are sent as they are; once the pay check has passed, none of them is a
            // placeholder string.
            jsonObject.put("userTime",""+mTimeTextView.getText().toString());
            jsonObject.put("userGetOn",""+mStartNameTextView.getText().toString());
            jsonObject.put("userGetOff",""+mEndNameTextView.getText().toString());
            jsonObject.put("userRemark",""+mFeedbackEditText.getText().toString());

            postData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        OKHttpAPI.startHttpRequest(context, OKHttpAPI.ACTION_USER_CORWDFUNDING_BUS_ORDER_SUBMIT, postData, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                hideLoadingDialog();
                if (responseData.getResult()) {
                    DebugConfig.Log.v(LOGTAG,"response:"+responseData.getResponseString());
                    // These defaults remain if the reply lacks OrderNo or TotalMoney or is not
                    // valid JSON; startPay is then still called, with an empty order number and 0.
                    String OrderNo = "";
                    float totalMoney = 0;
                    try {
                        JSONObject jsonObject = new JSONObject(responseData.getResponseString());
                        OrderNo = jsonObject.getString("OrderNo");
                        // The double is narrowed to float to match startPay's parameter.
                        totalMoney = (float)jsonObject.getDouble("TotalMoney");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    startPay(OrderNo,totalMoney);
                } else {
                    //获取失败
                    showToast(responseData.getErrorMsg());
                }
            }

            @Override
            public void onError(int statusCode,String errorMsg) {
                hideLoadingDialog();
                Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Opens the payment screen with the order number, the amount and the fixed value 4 under
     * extras data_1 to data_3. This activity stays open until the payment result broadcast
     * finishes it.
     */
    void startPay(String orderNo,float totalMoney) {
        Intent intent = new Intent(context,CrowdPayActivity.class);
        intent.putExtra("data_1",orderNo);
        intent.putExtra("data_2",totalMoney);
        intent.putExtra("data_3",4);
        startActivity(intent);
    }
    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, matching the registration made in onCreate.
        unRegisterReceiver();
        super.onDestroy();
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the pay result action finishes the screen, and the filter registers no other
            // action.
            if(intent.getAction().equals("com.brinevia.pay.result")) {
                finish();
            }
        }
    };
    void registerReceiver() {
        // 收到支付结果广播时finish该页面
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinevia.pay.result");
        registerReceiver(broadcastReceiver, filter);
    }

    void unRegisterReceiver() {
        unregisterReceiver(broadcastReceiver);
    }
}
