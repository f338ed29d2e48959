/*
 * Shows one order, fetched by its number, with bus, ticket calendar and payment details, and a
 * single button leading to the route map. The order number comes in the int extra "data" and is
 * sent as {"orderNo": n}. A successful response is parsed into UserOrderDetail, and only then are
 * the views filled in, in a fixed order. A false result flag or an HTTP error shows a toast and
 * finishes the activity. Unlike OrderDetailActivity, the layout is activity_orderdetail_cancel and
 * no refund action is offered.
 */
package com.brinevia.passenger.ui.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.bean.UserOrderDetail;
import com.brinevia.passenger.ui.component.CalendarUserDetailAdapter;
import com.brinevia.passenger.ui.view.MGridView;
import com.brinevia.utils.DateUtils;

import org.json.JSONObject;

public class OrderDetailCancelActivity extends BaseActivity {
    int orderno;
    CalendarUserDetailAdapter calV;
    UserOrderDetail userOrderDetail;
    String orderString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderdetail_cancel);
        hasBackButton = true;
        // A missing extra gives 0, which is still sent as the order number.
        orderno = getIntent().getIntExtra("data", 0);
        getOrderNo();
    }

    void getOrderNo() {
        String json = "";
        // If JSONObject.put throws its checked exception, json stays empty and the request is
        // still made.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderNo", orderno);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same request and body as OrderDetailActivity.
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_ORDER_DETAIL, json, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                // A false result flag is treated like a failed connection: a toast, then the
                // screen closes.
                if (responseData.getResult()) {
                    orderString = responseData.getResponseString();
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                    userOrderDetail = gson.fromJson(responseData.getResponseString(), new TypeToken<UserOrderDetail>() {
                    }.getType());
                    DebugConfig.Log.v(LOGTAG, "userOrderDetail:" + userOrderDetail.toString());
                    // The init methods all read userOrderDetail, so they run only after it has
                    // been parsed here.
                    initView();
                } else {
                    showToast("数据出错");
                    finish();
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // Status code and message are not shown; the user sees only the generic connection
                // toast.
                showToast("连接服务器失败");
                finish();
            }
        });
    }

    void initView() {
        initBusMsg();
        initCalendar();
        initPayInfo();
        initButton();
    }

    void initBusMsg() {
        TextView tvTime, tvBusNumber, tvStar, tvEnd, tvPrice;
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvBusNumber = (TextView) findViewById(R.id.tv_bus_number);
        tvStar = (TextView) findViewById(R.id.tv_start);
        tvEnd = (TextView) findViewById(R.id.tv_end);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTime.setText(userOrderDetail.getSchTime() + "始发");
        tvBusNumber.setText(userOrderDetail.getSchCode());
        tvStar.setText(userOrderDetail.getStartPoiName());
        tvEnd.setText(userOrderDetail.getEndPoiName());
        // Unit price is total money divided by ticket count, for example 30 over 3 tickets gives
        // 10 followed by 元.
        tvPrice.setText(userOrderDetail.getTotalMoney() / userOrderDetail.getTotalCount() + "元");
    }

    void initCalendar() {
        calV = new CalendarUserDetailAdapter(this, getResources());
        TextView tvMoney = (TextView) findViewById(R.id.tv_money);
        TextView tvDay = (TextView) findViewById(R.id.tv_day);
        TextView tvMonth = (TextView) findViewById(R.id.tv_month);
        // The month label is taken from the calendar adapter's month through DateUtils, and 月 is
        // appended.
        tvMonth.setText(DateUtils.monthToUppder(calV.getMonth()) + "月");
        calV.setOrderDetailInfo(userOrderDetail.getOrderDetail());
        MGridView gridView = (MGridView) findViewById(R.id.gridview);
        gridView.setAdapter(calV);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    void initPayInfo() {
        TextView tvTotalMoney, tvActuallyMoney, tvPayType, tvOrderno, tvOrderTime;
        tvTotalMoney = (TextView) findViewById(R.id.tv_total_money);
        tvActuallyMoney = (TextView) findViewById(R.id.tv_actually_money);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvOrderno = (TextView) findViewById(R.id.tv_order_no);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvTotalMoney.setText("" + userOrderDetail.getTotalMoney());
        tvActuallyMoney.setText("" + userOrderDetail.getActuallyPaid());
        tvPayType.setText(userOrderDetail.getPayType());
        // Order number and ticket count are combined: order 123 with 2 tickets reads "123(2张)".
        tvOrderno.setText(userOrderDetail.getOrderNo() + "(" + userOrderDetail.getTotalCount() + "张)");
        tvOrderTime.setText(userOrderDetail.getCreateTime());
    }

    void initButton() {
        Button btnPay;
        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看线路
                Intent intent = new Intent(context, BusLineDetailMapActivity.class);
                // The route map receives the schedule plan id and the schedule time; this activity
                // then finishes.
                intent.putExtra("data_1", userOrderDetail.getSchPlantId());
                intent.putExtra("data_2", userOrderDetail.getSchTime());
                startActivity(intent);
                finish();
            }
        });
    }

}
