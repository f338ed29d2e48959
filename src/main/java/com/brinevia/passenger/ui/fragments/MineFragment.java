/*
 * Shows the account page: the signed-in user's phone number, plus rows that open the wallet,
 * order, line, coupon and settings screens. Each row's click calls a small open method. The
 * wallet, order, line and coupon methods first call checkLogin, which asks APPConfig.getUserMsg,
 * and navigate only when it returns true. The settings row skips that check and starts its screen
 * from the host activity for a result. The phone text is set from APPConfig.UserData when the view
 * is built, and later by onLoginSuccess and onLogoutSuccess, which must be called after the view
 * exists.
 */
package com.brinevia.passenger.ui.fragments;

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
import com.brinevia.passenger.R;
import com.brinevia.passenger.ui.activites.CouponActivity;
import com.brinevia.passenger.ui.activites.MadeListActivity;
import com.brinevia.passenger.ui.activites.OrderListActivity;
import com.brinevia.passenger.ui.activites.SettingActivity;
import com.brinevia.passenger.ui.activites.WalletActivity;

public class MineFragment extends BaseFragment{
    final int LAYOUT = R.layout.fragment_mine;
    View view;
    TextView tvPhone;
    RelativeLayout layoutWallet;
    RelativeLayout layoutOrder;
    RelativeLayout layoutLine;
    RelativeLayout layoutVoucher;
    RelativeLayout layoutLogout;
    LinearLayout layoutLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(LAYOUT, null);

        tvPhone = (TextView)view.findViewById(R.id.tv_phone);
        layoutWallet = (RelativeLayout)view.findViewById(R.id.my_wallet);
        layoutOrder = (RelativeLayout)view.findViewById(R.id.my_order);
        layoutLine = (RelativeLayout)view.findViewById(R.id.my_line);
        layoutVoucher = (RelativeLayout)view.findViewById(R.id.my_voucher);
        layoutLogout = (RelativeLayout)view.findViewById(R.id.my_logout);
        layoutLogin = (LinearLayout)view.findViewById(R.id.layout_login);

        layoutWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallet();
            }
        });
        layoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrder();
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
        layoutLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLogout();
            }
        });
        layoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!checkLogin()){
                }
            }
        });
        // UserData is null until a user is known, so the phone text keeps its layout value until
        // then.
        if(APPConfig.UserData!=null){
            tvPhone.setText(APPConfig.UserData.getPhone());
        }
        return view;
    }
    void openWallet(){
        if(checkLogin()){
            startNewActivity(WalletActivity.class);
        }
    }
    void openOrder(){
        if(checkLogin()){
            startNewActivity(OrderListActivity.class);
        }
    }
    void openLine(){
        if(checkLogin()){
            startNewActivity(MadeListActivity.class);
        }
    }
    void openVoucher(){
        if(checkLogin()){
            startNewActivity(CouponActivity.class);
        }
    }

    /**
     * Casts context to Activity, so the fragment must be attached to an Activity. Request code
     * 1020 lets the host's onActivityResult tell this result apart from others.
     */
    void openLogout(){
        ((Activity)context).startActivityForResult(new Intent(context,SettingActivity.class),1020);
    }

    /**
     * Every gated row goes through here, so what counts as logged in is decided entirely by
     * APPConfig.getUserMsg.
     */
    boolean checkLogin(){
        return APPConfig.getUserMsg(context);
    }

    /**
     * Reads UserData without a null check, so call it only after UserData has been set and after
     * onCreateView has assigned tvPhone.
     */
    public void onLoginSuccess(){
        tvPhone.setText(APPConfig.UserData.getPhone());
    }
    /**
     * Puts back the fixed placeholder label shown when no user is known.
     */
    public void onLogoutSuccess(){
        tvPhone.setText("未登陆");
    }


}
