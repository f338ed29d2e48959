/*
 * Shows the outcome of a payment that the paying screen left in PayHelper. On success it
 * broadcasts "com.brinevia.pay.result" so PayActivity closes, shows the success text and after 2 s
 * acts on PayHelper.getCurrentPayProduct: 1 just closes, 2 opens the ticket order list, and 3 or 4
 * opens the crowd order list with that value as the "data" extra. On failure it shows the failure
 * text and a button that closes the screen.
 */
package com.brinevia.passenger.ui.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brinevia.common.PayHelper;
import com.brinevia.passenger.R;

public class PayResultActivity extends Activity {
    private static final String TAG = "PayResultActivity";

    Context context;
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Set before setContentView so the layout is inflated with the translucent theme.
        setTheme(R.style.translucent);
        // Picks the layout and setup from the stored result, so PayHelper must be filled before
        // this screen starts.
        if (PayHelper.getPayResult()) {
            setContentView(R.layout.activity_pay_result_success);
            initPaySuccess();
        } else {
            setContentView(R.layout.activity_pay_result_fail);
            initPayFail();
        }
    }

    void initPaySuccess() {
        sendOnPayFinishBroadcast();
        TextView tvContext = (TextView) findViewById(R.id.tv_content);
        tvContext.setText(PayHelper.getPaySuccessDesc());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any product value outside 1–4 does nothing and leaves the screen open.
                switch (PayHelper.getCurrentPayProduct()) {
                    case 1:
                        finish();
                        break;
                    case 2:
                        Intent intent = new Intent(context, TicketOrderListActivity.class);
                        startActivity(intent);
                        finish();
                        break;
                    case 3:
                        Intent tourIntent = new Intent(context, CrowdOrderListActivity.class);
                        tourIntent.putExtra("data", 3);
                        startActivity(tourIntent);
                        finish();
                        break;
                    case 4:
                        Intent busIntent = new Intent(context, CrowdOrderListActivity.class);
                        busIntent.putExtra("data", 4);
                        startActivity(busIntent);
                        finish();
                        break;

                }
            }
        }, 2000);
    }

    void initPayFail() {
        Button btnRepay = (Button) findViewById(R.id.btn_repay);
        btnRepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvContext = (TextView) findViewById(R.id.tv_content);
        tvContext.setText(PayHelper.getPayFailDesc());
    }

    /**
     * Sent only on the success path.
     */
    void sendOnPayFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.brinevia.pay.result");
        sendBroadcast(intent);
    }

    /**
     * Leaving with back before the 2 s are up drops the pending move to the order list.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message of this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
