/*
 * Builds the account page: a phone label and a column of rows, each of which leads to another
 * screen. Most rows go through checkLogin, which asks APPConfig.getUserMsg, before starting their
 * activity. The settings row skips that check and starts SettingActivity for a result with code
 * 1020 from the host activity. The share row first asks the server for share data in
 * runHttpRequestForShareId and opens WebViewShareActivity through openWebView only when the reply
 * parses. onLoginSuccess and onLogoutSuccess keep the phone label in step with the login state.
 */
package com.brinevia.passenger.ui.fragments.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevia.common.APPConfig;
import com.brinevia.common.DebugConfig;
import com.brinevia.http.ApiRequestListener;
import com.brinevia.http.ResponseData;
import com.brinevia.http.WebApi;
import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.activites.BusLineMadeActivity;
import com.brinevia.passenger.ui.activites.CouponActivity;
import com.brinevia.passenger.ui.activites.CrowdBusDetailActivity;
import com.brinevia.passenger.ui.activites.CrowdFavOrderListActivity;
import com.brinevia.passenger.ui.activites.CrowdOrderListActivity;
import com.brinevia.passenger.ui.activites.FeedbackActivity;
import com.brinevia.passenger.ui.activites.SettingActivity;
import com.brinevia.passenger.ui.activites.TicketOrderListActivity;
import com.brinevia.passenger.ui.activites.WalletActivity;
import com.brinevia.passenger.ui.activites.WebViewShareActivity;
import com.brinevia.passenger.ui.fragments.BaseFragment;

import java.util.HashMap;

import org.json.JSONObject;

public class MineFragment extends BaseFragment {

    final int LAYOUT = R.layout.fragment_mine;
    View view;
    RelativeLayout layoutUseOrder;
    RelativeLayout layoutUseCrowd;
    RelativeLayout layoutUserFav;
    RelativeLayout layoutWallet;
    RelativeLayout layoutLine;
    RelativeLayout layoutVoucher;
    RelativeLayout layoutShare;
    RelativeLayout layoutComplain;
    RelativeLayout layoutLogout;
    LinearLayout layoutLogin;

    TextView tvPhone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    void initData() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All the views are bound here, right after inflation, so the fields are null until
        // onCreateView has run.
        view = inflater.inflate(LAYOUT, null);

        tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        layoutUseOrder = (RelativeLayout) view.findViewById(R.id.layout_user_order);
        layoutUseCrowd = (RelativeLayout) view.findViewById(R.id.layout_user_crowd);
        layoutUserFav = (RelativeLayout) view.findViewById(R.id.layout_user_fav);
        layoutWallet = (RelativeLayout) view.findViewById(R.id.my_wallet);
        layoutLine = (RelativeLayout) view.findViewById(R.id.my_line);
        layoutVoucher = (RelativeLayout) view.findViewById(R.id.my_voucher);
        layoutShare = (RelativeLayout) view.findViewById(R.id.my_share);
        layoutComplain = (RelativeLayout) view.findViewById(R.id.my_complain);
        layoutLogout = (RelativeLayout) view.findViewById(R.id.my_logout);
        layoutLogin = (LinearLayout) view.findViewById(R.id.layout_login);

        // Each row's click only hands off to its open method, which holds the login check and the
        // navigation.
        layoutUseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserOrder();
            }
        });
        layoutUseCrowd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserCrowd();
            }
        });
        layoutUserFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserFav();
            }
        });
        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
        layoutLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLine();
            }
        });
        layoutVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVoucher();
            }
        });
        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShare();
            }
        });
        layoutComplain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComplain();
            }
        });
        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogout();
            }
        });

        layoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {

                }
            }
        });

        // UserData can be null before anyone logs in, so the phone number is filled only when it
        // is present; otherwise the layout's own text stays.
        if (APPConfig.UserData != null) {
            tvPhone.setText(APPConfig.UserData.getPhone());
        }

        return view;
    }

    /**
     * Each of these open methods does nothing when checkLogin returns false, and otherwise starts
     * its screen through startNewActivity.
     */
    void openUserOrder() {
        if (checkLogin()) {
            startNewActivity(TicketOrderListActivity.class);
        }
    }

    void openUserCrowd() {
        if (checkLogin()) {
            startNewActivity(CrowdOrderListActivity.class);
        }
    }

    void openUserFav() {
        if (checkLogin()) {
            startNewActivity(CrowdFavOrderListActivity.class);
        }
    }

    void openWallet() {
        if (checkLogin()) {
            startNewActivity(WalletActivity.class);
        }
    }

    void openLine() {
        if (checkLogin()) {
            startNewActivity(BusLineMadeActivity.class);
        }
    }

    void openVoucher() {
        if (checkLogin()) {
            startNewActivity(CouponActivity.class);
        }
    }

    /**
     * Here a passed login check leads to a network request, not straight to a screen; the page
     * opens only from that request's callback.
     */
    void openShare() {
        if (checkLogin()) {
            runHttpRequestForShareId();
        }
    }

    void openComplain() {
        if (checkLogin()) {
            startNewActivity(FeedbackActivity.class);
        }
    }

    /**
     * No login check is made here, and the cast requires the context to be an Activity; with code
     * 1020 the result returns to that activity's onActivityResult.
     */
    void openLogout() {
        ((Activity)context).startActivityForResult(new Intent(context, SettingActivity.class), 1020);
    }

    void test() {
        Intent intent = new Intent(context, CrowdBusDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Same check as in MadeFragment, so both screens judge login the same way.
     */
    boolean checkLogin() {
        return APPConfig.getUserMsg(context);
    }

    /**
     * Assumes APPConfig.UserData is already set and the view exists, since both are dereferenced
     * without a check.
     */
    public void onLoginSuccess() {
        tvPhone.setText(APPConfig.UserData.getPhone());
    }

    /**
     * Replaces the phone number with the fixed logged-out label.
     */
    public void onLogoutSuccess() {
        tvPhone.setText("未登陆");
    }

    /**
     * ACTION_USER_SHAREID takes the user id and answers with Data.sharedId and Data.template.title
     * and content. If parsing stops partway, the share page does not open.
     */
    void runHttpRequestForShareId() {
        HashMap<String, String> params = new HashMap<>();
        // The user id comes from APPConfig.UserData, which openShare reaches only after checkLogin
        // returns true.
        params.put("userId", APPConfig.UserData.getId());
        WebApi.startHttpRequest(context, WebApi.ACTION_USER_SHAREID, params, new ApiRequestListener() {
            @Override
            public void onSuccess(ResponseData responseData) {
                if (responseData.getResult()) {
                    // The raw reply is logged first so that it can still be seen when the parsing
                    // below fails.
                    DebugConfig.Log.v(LOGTAG, "response:" + responseData.getResponseString());
                    String title = "";
                    String content = "";
                    String shareId = "";
                    try {
                        // getJSONObject and getString throw on a missing key or a wrong type, so a
                        // reply such as {"Data":{"sharedId":"7"}} with no template ends in the
                        // catch, which shows a toast and returns.
                        JSONObject dataObject = new JSONObject(responseData.getResponseString()).getJSONObject("Data");
                        shareId = dataObject.getString("sharedId");
                        title = dataObject.getJSONObject("template").getString("title");
                        content = dataObject.getJSONObject("template").getString("content");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("获取分享信息失败");
                        return;
                    }
                    // Passes the parsed title, shareId and content to openWebView together with
                    // the fixed share page address.
                    openWebView(title, "http://share.example/share/index", shareId, content);
                } else {
                    DebugConfig.Log.v(LOGTAG, "errorcode:" + responseData.getErrorCode() + " errormsg:" + responseData.getErrorMsg());
                    showToast("获取分享信息失败");
                }
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                // A failed connection only shows a toast; nothing else changes on this screen.
                showToast("连接服务器失败");
            }
        });
    }

    /**
     * The extras data_1 to data_4 carry the title, the url, the shareId and the content in that
     * order, and these keys are how the values reach WebViewShareActivity.
     */
    void openWebView(String title, String url, String shareId, String content) {
        DebugConfig.Log.v(LOGTAG, "title " + title + "url " + url + "shareId " + shareId + "content " + content);
        Intent intent = new Intent(context, WebViewShareActivity.class);
        intent.putExtra("data_1", title);
        intent.putExtra("data_2", url);
        intent.putExtra("data_3", shareId);
        intent.putExtra("data_4", content);
        startActivity(intent);
    }
}
