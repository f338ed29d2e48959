/*
 * Drives a wallet top-up in two server round trips. onCreate registers the payment-result receiver
 * and requests the recharge types. That response's listener fills typeList and only then builds
 * the grid and pay button through initView. Tapping an item moves the adapter's selection. Tapping
 * pay looks up that index in typeList and sends an order request, whose listener reads the order
 * number and launches PayActivity. The receiver must stay registered from onCreate to onDestroy,
 * since it is what closes this screen once payment reports back.
 */
package com.brinevia.passenger.ui.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.RechargeTypeItem;
import com.brinevia.passenger.ui.component.RechargeTypeAdapter;
import com.brinevia.passenger.ui.view.MGridView;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists recharge types from the server, creates an order for the chosen type, then
 * opens PayActivity. The screen finishes when a "com.brinevia.pay.result" broadcast arrives.
 */
public class WalletRechargeActivity extends BaseActivity {

    /**
     * Bound in initView, so it stays null until the type list has arrived.
     */
    MGridView gridView;

    /**
     * Set from the first response. The pay button indexes into it with the adapter's selection, so
     * the adapter must hold this same list in the same order.
     */
    List<RechargeTypeItem> typeList;
    RechargeTypeAdapter rechargeTypeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_walletrecharge);
        hasBackButton = true;
        // Registered before any request, so the receiver exists before PayActivity can be
        // launched. onDestroy unregisters it, and the two calls must stay paired because
        // unregistering a receiver that was never registered throws.
        registerReceiver();

        getRechargeType();
    }




    void getRechargeType(){

        showLoadingDialog();

        String content = "";
        try {
            // The request body is an empty JSON object, because the recharge type list needs no
            // parameters.
            JSONObject json = new JSONObject();

            content = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // List of available recharge types
        WebApi.startHttpRequest(context, WebApi.ACTION_RECHARGE_TYPE, content, listener);
    }

    ApiRequestListener listener = new ApiRequestListener() {
        @Override
        public void onSuccess(ResponseData data) {
            hideLoadingDialog();
            // When the server reports failure, the dialog is hidden and nothing else happens, so
            // the screen stays empty with no message.
            if(data.getResult()){

                DebugConfig.Log.v(LOGTAG, "response:"+data.getResponseString());

                // Gson reads the whole response string as a JSON array of RechargeTypeItem.
                // initView must run after this assignment because both the adapter and the pay
                // button read typeList.
                typeList = gson.fromJson(data.getResponseString(),new TypeToken<List<RechargeTypeItem>>(){}.getType());

                initView();
                DebugConfig.Log.v(LOGTAG, "typeList:" + typeList.toString());

            }

        }

        @Override
        public void onError(int code, String errorDesc) {
            hideLoadingDialog();
            showToast("连接服务器失败");
        }
    };

    private void initView(){

        gridView = (MGridView)findViewById(R.id.gridview);

        rechargeTypeAdapter = new RechargeTypeAdapter(context, typeList);
        gridView.setAdapter(rechargeTypeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView,
                                    View view,
                                    int position,
                                    long id
            ) {
                // The adapter keeps the selected position itself. Redrawing is needed so the
                // highlight moves to the tapped cell.
                rechargeTypeAdapter.setSelectItem(position);
                rechargeTypeAdapter.notifyDataSetChanged();
            }
        });

        final Button btnPay = (Button)findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns the adapter's selected position into that item's recharge type code. The
                // selected position must be a valid index into typeList whenever pay is pressed.
                runHttpRequestForOrder(typeList.get(rechargeTypeAdapter.getSelectItem()).getRechargeType());

            }
        });

    }

    void runHttpRequestForOrder(int rechargeType){
        showLoadingDialog();

        String content = "";
        try {
            JSONObject json = new JSONObject();
            // The order is tied to the signed-in user through APPConfig.UserData and to the chosen
            // recharge type code.
            json.put("userId", APPConfig.UserData.getId());
            json.put("rechargeType",rechargeType);

            content = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create a wallet recharge order
        WebApi.startHttpRequest(context, WebApi.ACTION_RECHARGE_ORDER, content, listenerForOrder);
    }

    ApiRequestListener listenerForOrder = new ApiRequestListener() {
        @Override
        public void onSuccess(ResponseData data) {
            hideLoadingDialog();
            if(data.getResult()){

                DebugConfig.Log.v(LOGTAG, "response:"+data.getResponseString());
                try {

                    JSONObject json = new JSONObject(data.getResponseString());
                    // OrderNo must be an integer field. If it is missing or not numeric, getInt
                    // throws, the catch logs it, and PayActivity is not opened.
                    int orderno = json.getInt("OrderNo");

                    Intent intent = new Intent(WalletRechargeActivity.this, PayActivity.class);
                    // PayActivity receives the payment kind under data_1 and the order number
                    // under data_2. These key names are the contract with PayActivity.
                    intent.putExtra("data_1", APPConfig.PAY_TYPE_WALLET_ORDER);
                    intent.putExtra("data_2", orderno);

                    // This screen is not finished here. It stays beneath PayActivity until the
                    // payment-result broadcast arrives.
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        @Override
        public void onError(int code, String errorDesc) {
            hideLoadingDialog();
            showToast("连接服务器失败");
        }
    };

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate. Without it the activity would leak its receiver.
        unRegisterReceiver();
        super.onDestroy();
    }

    void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brinevia.pay.result");
        registerReceiver(broadcastReceiver,filter);
    }
    void unRegisterReceiver(){
        unregisterReceiver(broadcastReceiver);
    }

    // Closes this screen once the payment result is broadcast
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.brinevia.pay.result")){
                // Closes this screen on any payment-result broadcast, whatever outcome the intent
                // carries, since no extras are read.
                finish();
            }

        }
    };

}
