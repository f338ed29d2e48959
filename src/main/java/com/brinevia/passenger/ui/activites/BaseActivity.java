package com.brinevia.passenger.ui.activites;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.brinevia.common.APPConfig;
import com.brinevia.passenger.R;
import com.google.gson.Gson;

/**
 * Base of the app's screens. Subclasses set hasBackButton after setContentView(); the title-bar
 * view btn_back then goes back as the back key does.
 */
public class BaseActivity extends FragmentActivity {

    protected Context context;
    protected String LOGTAG = getClass().getSimpleName();
    protected Gson gson = new Gson();
    protected boolean hasBackButton = false;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs after the subclass's onCreate, so hasBackButton has its final value here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (hasBackButton) {
            View btnBack = findViewById(R.id.btn_back);
            if (btnBack != null) {
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
    }

    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Safe to call when no dialog is showing.
     */
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * True when logged in; otherwise LoginActivity opens and the answer is false.
     */
    public boolean checkLogin() {
        return APPConfig.getUserMsg(context);
    }

    public void startNewActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }
}
